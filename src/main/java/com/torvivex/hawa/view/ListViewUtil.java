package com.torvivex.hawa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView for use inside a ScrollView: it is as tall as all its rows, so it shows every row
 * without scrolling itself.
 */
public class ListViewUtil extends ListView {

    public ListViewUtil(Context context) {
        super(context);
    }

    public ListViewUtil(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** As tall as all its rows, measured again whenever its adapter changes. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    /** Lays the list out again: onMeasure makes it as tall as all its rows. */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        listView.requestLayout();
    }
}
