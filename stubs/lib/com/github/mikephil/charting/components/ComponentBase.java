// Stand-in for MPAndroidChart 2.0's ComponentBase: whether a chart part is drawn, and its text size and colour.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class ComponentBase {
    private boolean enabled = true;
    private float textSize = 10f;
    private int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }

    /** In dp, between 6 and 24. */
    public void setTextSize(float size) { textSize = Math.max(6f, Math.min(24f, size)); }

    public float getTextSize() { return textSize; }

    public void setTextColor(int color) { textColor = color; }

    public int getTextColor() { return textColor; }
}
