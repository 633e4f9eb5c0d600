package com.torvivex.hawa.tools;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class JsonUtils {

    /**
     * Counts one occurrence of the named event in the analytics.
     */
    public static void createEmptyJson(Context context, String id) {
        MobclickAgent.onEvent(context, id);
    }
}
