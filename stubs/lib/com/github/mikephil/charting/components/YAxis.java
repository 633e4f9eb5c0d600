// Stand-in for MPAndroidChart 2.0's YAxis: a value axis starting at zero, its top fixed or the largest value plus a percentage of space.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private float customAxisMax = Float.NaN;
    private float spacePercentTop = 10f;

    public void setAxisMaxValue(float max) { customAxisMax = max; }

    public float getAxisMaxValue() { return customAxisMax; }

    public void setSpaceTop(float percent) { spacePercentTop = percent; }

    public float getSpaceTop() { return spacePercentTop; }
}
