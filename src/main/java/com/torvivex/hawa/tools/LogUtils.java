package com.torvivex.hawa.tools;

import android.util.Log;

public class LogUtils {
    public static void logLong(String TAG, String message) {
        // Logcat truncates long entries, so long messages are split into 3000-char chunks. For
        // example, 7000 chars log as TAG0, TAG3000 and TAG6000.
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
            // Short messages go out at error level, while chunks go out at debug level.
            Log.e(TAG, message);
        }
    }
}
