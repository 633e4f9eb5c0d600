package com.torvivex.hawa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.torvivex.hawa.R;
import com.torvivex.hawa.SignedIn;
import com.torvivex.hawa.Wait;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.ChannelDao;
import com.google.gson.JsonObject;
import com.torvivex.hawa.server.HawaServer;
import com.torvivex.hawa.server.PeriodRoutes;
import com.torvivex.hawa.tools.HawaApi;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        HawaServer.start();
    }

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
    }

    @Test
    public void newInstallGoesFromTheSplashToLogin() throws Exception {
        Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Wait.until(() -> !TextUtils.isEmpty(HawaApp.userPrefs.getDeviceToken()));
        next(splash, LoginActivity.class);
    }

    @Test
    public void signedInUserReachesTheTabsThroughTheSessionCheck() throws Exception {
        SignedIn.as(1);
        statusOnServer(1);
        String session = HawaApp.userPrefs.getSecuretId();
        Activity login = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), LoginActivity.class);
        Activity tabs = next(login, MainTabActivity.class);
        assertNotEquals(session, HawaApp.userPrefs.getSecuretId());
        FragmentManager fragments = ((MainTabActivity) tabs).getSupportFragmentManager();
        int[] buttons = {R.id.radgru_main_data, R.id.radgru_main_msg, R.id.radgru_main_shop, R.id.radgru_main_me, R.id.radgru_main_news};
        String[] tags = {"MessageFragment", "LiveListFragment", "ShopFragment", "MainProfileFragment", "NearbyFragment"};
        for (int i = 0; i < buttons.length; i++) {
            tabs.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (String tag : tags) {
                assertEquals(tag, tag.equals(tags[i]), fragments.findFragmentByTag(tag).isVisible());
            }
        }
        // three seconds after the tabs are built, the tip, community and shop channels are loaded
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !ChannelDao.getInstance().getShopItems().isEmpty();
        });
        assertEquals(3, ChannelDao.getInstance().getTipsItems().size());
        assertEquals(3, ChannelDao.getInstance().getCoterieItems().size());
    }

    @Test
    public void theSplashRoutesByStatusShowsTheStoredAdAndMovesOnWithoutTheServer() throws Exception {
        SignedIn.as(0);
        next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), MyStatusActivity.class);

        // the ad stored by that launch is shown on the next one; a tap opens its link
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(HawaServer.start().url() + "/img/splash.png", HawaApp.userPrefs.getSplashImage());
        assertEquals(View.VISIBLE, splash.welcomeImage.getVisibility());
        splash.welcomeImage.performClick();
        Activity web = next(splash, WebActivity.class);
        assertEquals(HawaServer.start().url() + "/web/promo.html",
                shadowOf((WebView) web.findViewById(R.id.activty_web_net)).getLastLoadedUrl());

        // the app reads its API client at each call: here one for a port where nothing listens
        HawaApp.appHelper = new Retrofit.Builder().baseUrl("http://127.0.0.1:1/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build().create(HawaApi.class);
        HawaApp.logout();
        next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), LoginActivity.class);

        // Back on the splash leaves the app
        splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertFalse(splash.isFinishing());
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(splash.isFinishing());
    }

    /** The status the user set is on the server too: the session check pulls it. */
    public static void statusOnServer(int status) {
        int account = HawaApp.userPrefs.getAccountId();
        PeriodRoutes.UserData data = new PeriodRoutes.UserData();
        data.info = new JsonObject();
        data.info.addProperty("accountId", account);
        data.info.addProperty("status", status);
        data.info.addProperty("versionCode", 0);
        PeriodRoutes.users.put(account, data);
    }

    /** Lets the clock run until the activity starts the next screen, checks which one and opens it. */
    private static Activity next(Activity from, Class<? extends Activity> expected) throws Exception {
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
