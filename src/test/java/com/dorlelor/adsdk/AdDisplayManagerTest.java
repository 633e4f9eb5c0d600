/*
 * Tests the ad loaders against a local ad server that is started once for the class, and checks
 * the order of the listener's callbacks. The first test loads through AdDisplayManager, with no
 * stored load order at first, and also covers the shown ad, the store it opens and the next ad.
 * The second test uses NativeAdLoader with a preset order and covers both ways a click can reach
 * the store. Wait.until runs the main looper while network answers arrive on other threads.
 */
package com.dorlelor.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dorlelor.adsdk.core.AdConstants;
import com.dorlelor.adsdk.core.AlarmScheduler;
import com.dorlelor.adsdk.core.Prefs;
import com.dorlelor.adsdk.nativead.NativeAdInfo;
import com.dorlelor.adsdk.server.AdServer;
import com.torvivex.hawa.Wait;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdDisplayManagerTest {

    private static AdServer server;
    /**
     * Callbacks may come from other threads while Wait conditions read the list, so a
     * copy-on-write list is used. JUnit makes a new instance for each test, so each test starts
     * with an empty list whose toString is asserted.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Holds the last ad given to onAdLoaded; tests set it back to null so they can tell when the
     * next load finishes.
     */
    private NativeAdInfo loaded;

    @BeforeClass
    public static void startServer() throws Exception {
        // Static and started once, so both tests share its click and impression counters, which
        // are keyed by the ad id as a string.
        server = AdServer.start();
    }

    /**
     * Each callback adds one tag to events, so the whole callback order can be compared as one
     * string.
     */
    private final AdDisplayManager.AdListener listener = new AdDisplayManager.AdListener() {
        @Override public void onAdLoaded(NativeAdInfo ad) { loaded = ad; events.add("loaded"); }
        @Override public void onAdError() { events.add("error"); }
        @Override public void onAdOpened() { events.add("opened"); }
        @Override public void onAdClosed() { events.add("closed"); }
        @Override public void onAdClicked() { events.add("clicked"); }
    };

    @Test
    public void loadsThroughTheConfiguredWaterfallShowsAndOpensTheAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdDisplayManager manager = new AdDisplayManager(app, 1001, 1, listener);
        // no config yet: both tries go to the default platform, whose stand-in has no ad
        manager.loadAd();
        // Both conditions are needed: the error alone could come before the load order is stored,
        // and the next loadAd depends on that stored order.
        Wait.until(() -> events.contains("error")
                && Prefs.getInt(app, AdConstants.KEY_LOADORDER_FIRST, 0) == AdConstants.PLATFORM_PINGSTART);
        assertNull(loaded);

        // This load reads the stored order and reaches the platform that has an ad.
        manager.loadAd();
        Wait.until(() -> loaded != null);
        assertEquals("Resep Harian", loaded.getTitle());

        // Clicking the open view starts an activity whose data is the store's https details page
        // for the ad's package.
        manager.getOpenView().performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.resep", store.getDataString());
        // Each counter for ad "1" must reach exactly 1: one click and one impression.
        Wait.until(() -> server.clicks("1") == 1 && server.impressions("1") == 1);
        // The error comes from the first load; a click on the open view gives opened then closed,
        // and no clicked.
        assertEquals("[error, loaded, opened, closed]", events.toString());

        // the shown ad is skipped next time
        loaded = null;
        manager.loadAd();
        Wait.until(() -> loaded != null);
        assertEquals("Senam Pagi", loaded.getTitle());
        // Releases the manager so nothing from this test runs on into the next one.
        manager.destroy();
    }

    @Test
    public void aClickFollowsTheClickUrlToTheStoreElseOpensTheStoreAfterTheDelay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a fresh application, so the order stored in the first test
        // is gone; it is set here so the load goes straight to that platform.
        Prefs.putInt(app, AdConstants.KEY_LOADORDER_FIRST, AdConstants.PLATFORM_PINGSTART);
        NativeAdLoader loader = new NativeAdLoader(app, 1001, 2, listener);
        loader.load();
        Wait.until(() -> loaded != null);
        View view = new View(app);
        // Binds the view to the loaded ad so that its clicks are handled by the loader.
        loader.registerViewForInteraction(view, loaded);

        view.performClick();
        // The loader's web view field is read directly; its last loaded URL shows that the click
        // went to the server's click path for ad 3.
        WebView web = loader.webView;
        assertEquals(server.url() + "/click/3", shadowOf(web).getLastLoadedUrl());
        // the click URL's page redirects to the store page: its web view client hands that to the ad
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://play.google.com/store/apps/details?id=com.example.kamus");
        assertEquals("market://details?id=com.example.kamus", shadowOf(app).getNextStartedActivity().getDataString());

        // no store page within the delay: the store opens for the package
        Prefs.putLong(app, AlarmScheduler.getDelayTimeKey(), 50);
        view.performClick();
        Intent[] store = new Intent[1];
        // A one-element array lets the lambda keep the first started activity it finds, because a
        // lambda cannot assign a local variable.
        Wait.until(() -> (store[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("market://details?id=com.example.kamus", store[0].getDataString());
        // There are two clicks in total but only one impression for ad 3, and five events: one
        // load, then clicked and closed for each click.
        Wait.until(() -> server.clicks("3") == 2 && server.impressions("3") == 1 && events.size() == 5);
        assertEquals("[loaded, clicked, closed, clicked, closed]", events.toString());
        loader.destroy();
    }
}
