/*
 * Tests push handling for a signed-in user: JPush and Firebase messages become notifications, and
 * tapping one leads through MainTabActivity to a tip or post detail screen. Other tests cover the
 * tips switch and the upload of a refreshed token to the server. Helpers read the posted
 * notifications and replay a tap.
 */
package com.torvivex.hawa.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.torvivex.hawa.SignedIn;
import com.torvivex.hawa.Wait;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.User;
import com.torvivex.hawa.server.HawaServer;
import com.torvivex.hawa.service.InstanceIDService;
import com.torvivex.hawa.service.MessagingService;
import com.torvivex.hawa.service.NotificationRegisterIntentService;
import com.torvivex.hawa.ui.Coterie_Detail_Activity;
import com.torvivex.hawa.ui.MainTabActivity;
import com.torvivex.hawa.ui.Tips_Detail_Activity_bea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads every notification posted through the system NotificationManager; tests take the first
     * one as the newest because they cancel or count them.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps the newest notification as the user would: the app is running, past its splash. */
    private Intent tapNewest() {
        // A content intent can hold several intents; the last one is the screen the tap shows on
        // top, so that one is used.
        Intent[] intents = shadowOf(notifications().get(0).contentIntent).getSavedIntents();
        Intent tap = intents[intents.length - 1];
        HawaApp.welcomeShown = true;
        // MainTabActivity handles the tap intent and starts the detail screen; that started intent
        // is returned for the tests to check.
        Activity main = Robolectric.buildActivity(MainTabActivity.class, tap).setup().get();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void jpushMessagesForATipAndAPostOpenTheirDetailScreens() throws Exception {
        SignedIn.as(1);
        // The JSON extras pick the screen: postType "1" opens a tip with tips_id taken from
        // postId, and postType "2" opens a post with coterie_id.
        JPushInterface.deliverMessage(app, "Tip baru", "{\"postType\":\"1\",\"postId\":\"5\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(1, notifications().size());
        Intent detail = tapNewest();
        assertEquals(Tips_Detail_Activity_bea.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, detail.getIntExtra("tips_id", 0));

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        JPushInterface.deliverMessage(app, "Balasan baru", "{\"postType\":\"2\",\"postId\":\"7\"}");
        ShadowLooper.idleMainLooper();
        detail = tapNewest();
        assertEquals(Coterie_Detail_Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals(7, detail.getIntExtra("coterie_id", 0));
    }

    @Test
    public void theTipsPushSwitchStopsAndResumesThePush() throws Exception {
        SignedIn.as(1);
        // With tips turned off, neither of the two deliveries below may post a notification.
        HawaApp.userPrefs.setTips(false);
        JPushInterface.deliverMessage(app, "Tip baru", "{\"postType\":\"1\",\"postId\":\"5\"}");
        ShadowLooper.idleMainLooper();
        JPushInterface.deliverMessage(app, "Tip baru", "{\"postType\":\"1\",\"postId\":\"5\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(0, notifications().size());
        // switched on again, as the reminder screen's tips switch does
        HawaApp.userPrefs.setTips(true);
        // Turning the preference back on is not enough here; push is also resumed before the next
        // delivery is expected to show.
        JPushInterface.resumePush(app);
        JPushInterface.deliverMessage(app, "Tip baru", "{\"postType\":\"1\",\"postId\":\"5\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(1, notifications().size());
    }

    @Test
    public void firebaseDataMessageBecomesANotificationThatOpensThePost() throws Exception {
        SignedIn.as(1);
        Bundle message = new Bundle();
        message.putString("from", "hawa");
        message.putString("message", "Postingan baru");
        message.putString("postType", "2");
        message.putString("postId", "9");
        // Delivery only starts a service; the test takes the started intent and runs
        // MessagingService with it by hand, with flags 0 and start id 1.
        FirebaseMessagingService.deliver(app, message);
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(MessagingService.class, started).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        Intent detail = tapNewest();
        assertEquals(Coterie_Detail_Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals(9, detail.getIntExtra("coterie_id", 0));
    }

    @Test
    public void aRefreshedTokenReachesTheServer() throws Exception {
        User user = SignedIn.as(1);
        // onTokenRefresh starts the register service instead of uploading itself; the test runs
        // that intent service's handleIntent directly.
        Robolectric.buildService(InstanceIDService.class).create().get().onTokenRefresh();
        Intent register = shadowOf(app).getNextStartedService();
        assertEquals(NotificationRegisterIntentService.class.getName(), register.getComponent().getClassName());
        Robolectric.buildIntentService(NotificationRegisterIntentService.class, register).create().handleIntent();
        // The upload finishes on another thread, so the test waits until the server's token map
        // has an entry keyed by the account id as a string.
        Wait.until(() -> HawaServer.start().pushTokens.containsKey(String.valueOf(user.getId())));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), HawaServer.start().pushTokens.get(String.valueOf(user.getId())));
    }
}
