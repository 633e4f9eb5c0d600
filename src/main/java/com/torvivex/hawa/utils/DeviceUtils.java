package com.torvivex.hawa.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

import com.torvivex.hawa.tools.KeyboardUtils;
import com.torvivex.hawa.ui.MainTabActivity;

public class DeviceUtils {

    /** Taps closer together than this count as a double click. */
    private static final long DOUBLE_CLICK_MS = 500;
    private static long lastClickTime;
    /** Last measured soft keyboard height; the default is used until a keyboard has been seen. */
    private static int keyboardHeight = dpToPx(260);

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * True when the previous call was less than DOUBLE_CLICK_MS ago.
     */
    public static boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        boolean tooSoon = now - lastClickTime < DOUBLE_CLICK_MS;
        lastClickTime = now;
        return tooSoon;
    }

    /**
     * Opens the app's main screen; used when a screen opened from outside (a push) is left.
     */
    public static void launchApp(Activity activity) {
        Intent intent = new Intent(activity, MainTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Returns the url with "http://" in front unless it already starts with http.
     */
    public static String addHttpPrefix(String url) {
        if (url != null && !url.startsWith("http")) {
            url = "http://" + url;
        }
        return url;
    }

    public static boolean isKeyboardShowing(Activity activity) {
        return KeyboardUtils.isKeyboardShowing(activity);
    }

    public static void showKeyboard(EditText editText) {
        editText.requestFocus();
        KeyboardUtils.showKeyboard(editText, editText.getContext());
    }

    public static void hideKeyboard(EditText editText) {
        KeyboardUtils.hideKeyboard(editText, editText.getContext());
    }

    /**
     * Height of the soft keyboard: the part of the screen below the visible window frame. While no
     * keyboard is up, the last measured height (or the default) is returned, so a panel shown in
     * its place keeps the keyboard's size.
     */
    public static int getScreenHeight(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        int height = decorView.getRootView().getHeight() - r.bottom;
        if (height > 0 && isKeyboardShowing(activity)) {
            keyboardHeight = height;
        }
        return keyboardHeight;
    }

    /**
     * Height available to the content view above the keyboard or the panel standing in for it.
     */
    public static int getContentHeight(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        int[] location = new int[2];
        content.getLocationOnScreen(location);
        Rect r = new Rect();
        content.getWindowVisibleDisplayFrame(r);
        int height = r.bottom - location[1];
        if (r.bottom >= activity.getWindow().getDecorView().getRootView().getHeight()) {
            height -= keyboardHeight;
        }
        return height;
    }

    /**
     * Distance the emoji panel slides in from: its height below the screen edge.
     */
    public static int getPanelOffset(Activity activity) {
        return keyboardHeight;
    }
}
