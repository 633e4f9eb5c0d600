// Stand-in for MPAndroidChart 2.0's DataSet: a labelled list of entries with the colour and value-text style they are drawn in.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class DataSet<T extends Entry> {
    private final List<T> yVals;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private boolean drawValues = true;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 7f;

    public DataSet(List<T> yVals, String label) {
        // A null list stays null here, whereas MPAndroidChart's DataSet swaps it for an empty
        // list.
        this.yVals = yVals;
        this.label = label;
    }

    public List<T> getYVals() { return yVals; }

    public String getLabel() { return label; }

    public void setColor(int color) { this.color = color; }

    public int getColor() { return color; }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }

    public boolean isDrawValuesEnabled() { return drawValues; }

    public void setValueTextColor(int color) { valueTextColor = color; }

    public int getValueTextColor() { return valueTextColor; }

    /** In dp. */
    public void setValueTextSize(float size) { valueTextSize = size; }

    public float getValueTextSize() { return valueTextSize; }
}
