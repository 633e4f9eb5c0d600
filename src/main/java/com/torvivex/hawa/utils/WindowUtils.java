package com.torvivex.hawa.utils;

import android.app.Activity;

import com.torvivex.hawa.tools.CommonUtils;

public class WindowUtils {

    /**
     * Hides the soft keyboard of the activity's focused view, if any.
     */
    public static void hideSoftInput(Activity activity) {
        CommonUtils.hideKeyboard(activity, activity.getCurrentFocus());
    }
}
