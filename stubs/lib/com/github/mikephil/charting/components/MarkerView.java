// Stand-in for MPAndroidChart 2.0's MarkerView: a view made from a layout that a chart shows over a selected value.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;

public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Called with the selected entry before the marker is drawn. */
    public abstract void refreshContent(Entry e, int dataSetIndex);

    /** Where the marker is drawn relative to the selected point. */
    public abstract int getXOffset();

    public abstract int getYOffset();
}
