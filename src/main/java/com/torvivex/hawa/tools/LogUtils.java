/*
 * Logging helpers. One method splits messages too long for a single logcat entry into fixed-size
 * slices. The others prefix each message with the calling method and line, and are gated by the
 * enabled flag. The caller is found by reading a fixed depth of the current stack trace.
 */
package com.torvivex.hawa.tools;

import android.util.Log;

public class LogUtils {
    /**
     * Each slice is logged under TAG plus its start offset. For example, a 7000-char message gives
     * TAG0 and TAG3000 with 3000 chars each, then TAG6000 with the last 1000. This method ignores
     * enabled.
     */
    public static void logLong(String TAG, String message) {
        int slice = 3000;
       if (message.length() > slice) {
            String shortString = "";
            for (int i = 0; i < message.length(); i = i + slice) {
                if (i + slice < message.length()) {
                    shortString = message.substring(i, i + slice);
                    Log.d(TAG + i, shortString);
                } else {
                    shortString = message.substring(i, message.length());
                    Log.d(TAG + i, shortString);
                }
            }
        } else {
            Log.e(TAG, message);
        }
    }

    /**
     * Read once when the class loads; being public and non-final, it can be switched at runtime.
     */
    public static boolean enabled = AppConstants.FeatureFlags.isDebugMode();

    public static void logDebug(final String message) {
        if (!enabled) return;
        StackTraceElement caller = getCallerElement();
        Log.d(caller.getClassName(), "[" + caller.getMethodName() + ":" + caller.getLineNumber() + "]" + message);
    }

    public static void logError(final String message) {
        if (!enabled) return;
        StackTraceElement caller = getCallerElement();
        Log.e(caller.getClassName(), "[" + caller.getMethodName() + ":" + caller.getLineNumber() + "]" + message);
    }

    public static void logInfo(final String message) {
        if (!enabled) return;
        StackTraceElement caller = getCallerElement();
        Log.i(caller.getClassName(), "[" + caller.getMethodName() + ":" + caller.getLineNumber() + "]" + message);
    }

    public static void logVerbose(final String message) {
        if (!enabled) return;
        StackTraceElement caller = getCallerElement();
        Log.v(caller.getClassName(), "[" + caller.getMethodName() + ":" + caller.getLineNumber() + "]" + message);
    }

    public static void logWarn(final String message) {
        if (!enabled) return;
        StackTraceElement caller = getCallerElement();
        Log.w(caller.getClassName(), "[" + caller.getMethodName() + ":" + caller.getLineNumber() + "]" + message);
    }

    // index 4 is the caller of the public logging method
    private static StackTraceElement getCallerElement() {
        // The fixed depth holds only when this is called directly from one of the public log
        // methods. Calling it through an extra helper would report the wrong frame.
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        return elements[4];
    }
}
