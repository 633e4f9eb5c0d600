package com.torvivex.hawa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.torvivex.hawa.R;
import com.torvivex.hawa.SignedIn;
import com.torvivex.hawa.Wait;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.ChannelDao;
import com.google.gson.JsonObject;
import com.torvivex.hawa.server.HawaServer;
import com.torvivex.hawa.server.PeriodRoutes;
import com.torvivex.hawa.service.NotificationRegisterIntentService;
import com.torvivex.hawa.tools.HawaApi;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
        WelcomeActivity.adRequested = false; // each test starts the app in a new process
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
    }

    @Test
    public void newInstallGoesFromTheSplashToLogin() throws Exception {
        Activity splash = open(WelcomeActivity.class, null);
        Wait.until(() -> !TextUtils.isEmpty(HawaApp.userPrefs.getDeviceToken()));
        assertTrue(HawaServer.start().deviceTokens.containsValue(HawaApp.userPrefs.getDeviceToken()));
        next(splash, LoginActivity.class);
        // the app opened again in the same process: the ad was asked for already, the splash still moves on
        next(open(WelcomeActivity.class, null), LoginActivity.class);
    }

    @Test
    public void signedInUserReachesTheTabsThroughTheSessionCheck() throws Exception {
        SignedIn.as(1);
        statusOnServer(1);
        String session = HawaApp.userPrefs.getSecuretId();
        Activity login = next(open(WelcomeActivity.class, null), LoginActivity.class);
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
        // three seconds after the tabs are built: the push registration starts and the tip,
        // community and shop channels are loaded
        Wait.until(() -> !ChannelDao.getInstance().getShopItems().isEmpty()
                && !ChannelDao.getInstance().getTipsItems().isEmpty() && !ChannelDao.getInstance().getCoterieItems().isEmpty());
        assertEquals(NotificationRegisterIntentService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // the community tabs, rebuilt from the loaded channels, show Hangat's own posts
        tabs.findViewById(R.id.radgru_main_msg).performClick();
        ((ViewPager) tabs.findViewById(R.id.view_pager)).setCurrentItem(0);
        CommunityTest.row(tabs, "Selamat datang");
    }

    @Test
    public void theSplashRoutesByStatusShowsTheStoredAdAndMovesOnWithoutTheServer() throws Exception {
        SignedIn.as(0);
        next(open(WelcomeActivity.class, null), MyStatusActivity.class);

        // the ad stored by that launch is shown on the next one; a tap opens its link
        WelcomeActivity splash = open(WelcomeActivity.class, null);
        assertEquals(HawaServer.start().url() + "/img/splash.png", HawaApp.userPrefs.getSplashImage());
        Wait.until(() -> splash.welcomeImage.getDrawable() instanceof GlideBitmapDrawable);
        splash.welcomeImage.performClick();
        Activity web = next(splash, WebActivity.class);
        assertEquals(HawaServer.start().url() + "/web/promo.html",
                shadowOf((WebView) web.findViewById(R.id.activty_web_net)).getLastLoadedUrl());

        // Skip goes straight to the tabs once the user has a status
        HawaApp.userPrefs.setPregnantType(1);
        WelcomeActivity skipped = open(WelcomeActivity.class, null);
        skipped.skipButton.performClick();
        assertEquals(MainTabActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());

        // the app reads its API client at each call: here one for a port where nothing listens
        HawaApp.appHelper = new Retrofit.Builder().baseUrl("http://127.0.0.1:1/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build().create(HawaApi.class);
        HawaApp.logout();
        next(open(WelcomeActivity.class, null), LoginActivity.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.device_init), ShadowToast.getTextOfLatestToast());

        // Back on the splash leaves the app
        Activity last = open(WelcomeActivity.class, null);
        last.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(last.isFinishing());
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
    private Activity next(Activity from, Class<? extends Activity> expected) throws Exception {
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent);
    }

    private final List<ActivityController<?>> opened = new ArrayList<>();

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        close(false);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Screens that finished are destroyed, as Android does; after each test all of them. */
    @After
    public void closeAll() {
        close(true);
    }

    private void close(boolean all) {
        for (ActivityController<?> controller : opened) {
            if ((all || controller.get().isFinishing()) && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }
}
