package com.torvivex.hawa.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Utils;

import com.torvivex.hawa.R;

/**
 * Custom implementation of the MarkerView class.
 */
public class ChartMarkerView extends MarkerView {

    /**
     * layoutResource must contain a TextView with id tvContent, or refreshing the marker fails.
     */
    private TextView contentView;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param context
     * @param layoutResource the layout resource to use for the MarkerView
     */
    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentView = (TextView) findViewById(R.id.tvContent);
    }

    /**
     * 每次回调重绘
     *
     * @param e
     * @param index
     */
    @Override
    public void refreshContent(Entry e, int index) {

        // The shown value depends on the entry type. Both branches format it with the same Utils.formatNumber
        // arguments, so only the source value differs.
        if (e instanceof CandleEntry) {
            CandleEntry c = (CandleEntry) e;
            contentView.setText("" + Utils.formatNumber(c.getHigh(), 0, true));
        } else {
            contentView.setText("" + Utils.formatNumber(e.getVal(), 0, true));
        }
    }

    /**
     * Example: a 120 px wide marker returns -60, which puts its middle on the selected point.
     */
    @Override
    public int getXOffset() {
        // this will center the marker-view horizontally
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset() {
        // this will cause the marker-view to be above the selected value
        return -getHeight();
    }
}
