package com.torvivex.hawa.tools;

import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.torvivex.hawa.Wait;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.server.HawaServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceTokenManagerTest {

    private static HawaServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HawaServer.start();
    }

    @Test
    public void storesTheTokenThatDeviceInitHandsOut() throws Exception {
        DeviceTokenManager.requestDeviceToken();
        Wait.until(() -> !TextUtils.isEmpty(HawaApp.userPrefs.getDeviceToken()));
        assertTrue(server.deviceTokens.containsValue(HawaApp.userPrefs.getDeviceToken()));
    }
}
