/*
 * Forwards each broadcast it receives, with the same context and intent, to a new
 * AdjustReferrerReceiver and does nothing else.
 */
package com.torvivex.hawa.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.AdjustReferrerReceiver;

public class MyInstallReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        new AdjustReferrerReceiver().onReceive(context, intent);
    }
}
