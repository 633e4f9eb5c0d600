/*
 * Sends the store's install-referrer broadcast to the app's own package and checks that the
 * referrer string is saved in the "adjust" shared preferences.
 */
package com.torvivex.hawa.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyInstallReceiverTest {

    @Test
    public void theInstallReferrerReachesAdjust() {
        Application app = RuntimeEnvironment.getApplication();
        // Setting the package limits delivery to this app's receivers.
        Intent install = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName());
        app.sendBroadcast(install.putExtra("referrer", "utm_source=hawa_site"));
        // Broadcast delivery is queued on the main looper, so the receiver runs only once the
        // looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals("utm_source=hawa_site", app.getSharedPreferences("adjust", Context.MODE_PRIVATE).getString("referrer", null));
    }
}
