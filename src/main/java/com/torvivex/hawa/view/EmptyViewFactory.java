package com.torvivex.hawa.view;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

/**
 * Hands out the empty, zero-height view that stands in a list's ad slot. It is made on first use
 * for a context and kept until the list screen lets it go, so it does not hold a dead screen.
 */
public class EmptyViewFactory {

    private static View emptyView;

    public static View createView(Context context) {
        if (emptyView == null || emptyView.getContext() != context) {
            emptyView = new View(context);
            emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        }
        return emptyView;
    }

    /** Lets the view go, so the next createView makes a new one. */
    public static void release() {
        emptyView = null;
    }

    public static void clear() {
        release();
    }

    public static void releaseView() {
        release();
    }
}
