// Stand-in for Adjust's AdjustReferrerReceiver: keeps the install referrer it is handed in this app's "adjust" preferences.
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdjustReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer == null) {
            return;
        }
        context.getSharedPreferences("adjust", Context.MODE_PRIVATE).edit().putString("referrer", referrer).apply();
    }
}
