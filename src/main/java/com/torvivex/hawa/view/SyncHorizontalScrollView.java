/*
 * A HorizontalScrollView that, once bound, keeps a reference to another view and the screen width
 * in pixels.
 */
package com.torvivex.hawa.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;

public class SyncHorizontalScrollView extends HorizontalScrollView {
    private Activity activity;

    /**
     * 需要联动的对象
     */
    private View syncedView;

    /**
     * 屏幕宽度
     */
    private int screenWidth = 0;

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * 设置需要联动的对象
     *
     */
    public void bindSyncedView(View view, Activity activity) {
        this.activity = activity;
        syncedView = view;
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    public void reset(){
    }
}
