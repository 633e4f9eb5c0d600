/*
 * Checks the shop end to end under Robolectric against a local HawaServer, with user 1 signed in
 * before each test. It covers the shop tab's categories, picks and products, the discovery list
 * with its paging, and the in-app browser with its Hawajs bridge and link routing. It also covers
 * the offline banner. Screens are never launched by Robolectric: each click records an intent, and
 * next() lets the clock run until one appears, checks its target class and builds that screen from
 * it. Lists load asynchronously, so every check on a RecyclerView first waits with Wait.until for
 * the rows it reads to be bound.
 */
package com.torvivex.hawa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.torvivex.hawa.R;
import com.torvivex.hawa.SignedIn;
import com.torvivex.hawa.Wait;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.ChannelDao;
import com.torvivex.hawa.entity.ChannelItem;
import com.torvivex.hawa.server.HawaServer;
import com.torvivex.hawa.service.CategoryService;
import com.torvivex.hawa.ui.wheel.ChannelTabFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class, so screens built during a test find the server already
        // listening.
        HawaServer.start();
    }

    @Before
    public void signIn() throws Exception {
        SignedIn.as(1);
    }

    @Test
    public void shopShowsCategoriesPicksAndProductsAndOpensThem() throws Exception {
        // A plain AppCompatActivity hosts the shop fragment, so the fragment is tested without the
        // app's main tabs.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        ChannelTabFragment shop = new ChannelTabFragment();
        // commitNow attaches the fragment synchronously, so its views exist for the lookups below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shop).commitNow();

        // the shop categories arrive, are stored with the server's ids and become one tab each
        CategoryService.loadCategories();
        TabLayout tabs = (TabLayout) host.findViewById(R.id.recycler_tab_layout);
        // The server gives two categories, so there are two tabs, and index 1 is the second.
        Wait.until(() -> tabs.getTabCount() == 2);
        assertEquals("Kecantikan", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.chonlem_title)).getText());
        ChannelItem stored = ChannelDao.getInstance().getShopItems().get(1);
        // The stored item at index 1 keeps the server's id 5, not its position in the list.
        assertEquals(5, stored.getId());

        // the first tab shows the picks strip and the products of category 1
        Fragment first = shop.getChildFragmentManager().getFragments().get(0);
        // Each row of recycler_shop is itself a RecyclerView: row 0 holds the picks strip and row
        // 1 the products, which is how row() reads them.
        RecyclerView page = (RecyclerView) first.getView().findViewById(R.id.recycler_shop);
        // row() gives null until the outer row is bound, so the null check has to come before any
        // adapter is read.
        Wait.until(() -> row(page, 1) != null && row(page, 1).getAdapter().getItemCount() == 2
                && row(page, 0).getAdapter().getItemCount() == 2);
        RecyclerView picks = row(page, 0), products = row(page, 1);
        assertEquals("Termometer Basal", text(products, 1, R.id.txt_name));
        // The product at 1 shows an empty old price, while the one at 0 shows its formatted old
        // price.
        assertEquals("", text(products, 1, R.id.txt_old_price));
        assertEquals("Rp 30.000", text(products, 0, R.id.txt_old_price));

        // a product opens its link in the in-app browser
        click(products, 0);
        // Opening product 0 starts WebActivity, and its WebView loads that product's link.
        assertEquals("https://shop.example.com/p/1", loadedUrl(next(host, WebActivity.class)));

        // a pick opens its own products under its own title
        assertEquals("Promo Minggu Ini", text(picks, 0, R.id.txt_pick));
        click(picks, 0);
        Activity pick = next(host, PickProductActivity.class);
        // The pick screen carries its own title, not the shop's.
        assertEquals("Produk Pilihan", ((TextView) pick.findViewById(R.id.title)).getText().toString());
        RecyclerView pickProducts = (RecyclerView) pick.findViewById(R.id.recycler);
        // The pick's products load separately, so the test waits for its two rows before reading
        // row 1.
        Wait.until(() -> pickProducts.getAdapter().getItemCount() == 2);
        assertEquals("Masker Wajah", text(pickProducts, 1, R.id.txt_name));
        click(pickProducts, 1);
        // The pick screen, not the shop host, starts the browser, so next() reads the intents of
        // pick.
        assertEquals("https://shop.example.com/p/3", loadedUrl(next(pick, WebActivity.class)));
    }

    @Test
    public void discoveryCategoryListPagesAppendAndLinksOpen() throws Exception {
        Activity discovery = Robolectric.buildActivity(DiscoveryActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) discovery.findViewById(R.id.recycler_view);
        // Row 1 must be bound as well as counted, because tap() needs its laid-out bounds.
        Wait.until(() -> grid.getAdapter().getItemCount() == 3 && grid.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Kesehatan", text(grid, 1, R.id.discovery_title));
        tap(grid, 1);
        Activity detail = next(discovery, DiscoveryDetailActivity.class);
        // The detail screen receives the tapped category's name.
        assertEquals("Kesehatan", ((TextView) detail.findViewById(R.id.community_category)).getText().toString());

        // 17 links: the first page has 15, scrolling to its end appends the other 2
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recycler_view);
        Wait.until(() -> list.getAdapter().getItemCount() == 15);
        // A scroll far beyond the content reaches the list's end, which asks for the next page: 15
        // rows become 17.
        list.scrollBy(0, 1000000);
        Wait.until(() -> list.getAdapter().getItemCount() == 17);
        list.scrollToPosition(16);
        // Row 16 is read only once it is bound after the scroll.
        Wait.until(() -> list.findViewHolderForAdapterPosition(16) != null);
        assertEquals("Sehat 17", text(list, 16, R.id.discovery_title));
        tap(list, 16);
        // A discovery link does not stay in the app: it leaves as an ACTION_VIEW intent with the
        // link as data.
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/d/27", view.getDataString());
    }

    @Test
    public void webPagesFromTheShopBannerAndPreferencesAndTheirBridge() throws Exception {
        // the shop banner keeps its link where the in-app browser reads it
        Activity banner = Robolectric.buildActivity(Page_Shop_Activity.class).setup().get();
        // The banner's link is expected under the server's own web path.
        String link = HawaServer.start().url() + "/web/promo.html";
        // The banner screen stores its link in userPrefs once its request answers, and the in-app
        // browser reads it from there.
        Wait.until(() -> link.equals(HawaApp.userPrefs.getWebUrl()));
        banner.findViewById(R.id.img_shop).performClick();
        assertEquals(link, loadedUrl(next(banner, WebActivity.class)));

        // a page that asks for the account gets uid
        HawaApp.userPrefs.setWebUrl(link + "?isNeedAccountId=1");
        // WebActivity reads the URL from userPrefs. Because of the isNeedAccountId flag, it
        // appends the account id as uid, as the assertion below shows.
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        assertEquals(link + "?isNeedAccountId=1&uid=" + HawaApp.userPrefs.getAccountId(), loadedUrl(web));

        // the page's Hawajs calls reach the app
        WebActivity.JsBridge hawajs = (WebActivity.JsBridge) shadowOf((WebView) web.findViewById(R.id.activty_web_net))
                .getJavascriptInterface("Hawajs");
        // openToAppMarkte turns a package name and a referrer into a store URL carrying both.
        hawajs.openToAppMarkte("com.example.game", "hawa");
        assertEquals("market://details?id=com.example.game&referrer=hawa", shadowOf(web).getNextStartedActivity().getDataString());
        hawajs.openWeb("https://example.com/news");
        Intent open = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/news", open.getDataString());
        // Asking to open a package that is not installed only shows a toast.
        hawajs.openApp("com.example.missing");
        assertEquals("Not found this app", ShadowToast.getTextOfLatestToast());

        // links on the page's own site stay in the app; another site's open outside, away from Hawajs
        WebView page = web.findViewById(R.id.activty_web_net);
        // A link on the page's own site returns false, so the WebView loads it itself. A link to
        // another site returns true and is handed out as a started intent.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link + "?page=2"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.com/news"));
        assertEquals("https://example.com/news", shadowOf(web).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineTheBannerSaysTheConnectionFailed() throws Exception {
        // With no active network the app treats the device as offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(Page_Shop_Activity.class).setup();
        // The error toast is posted on the main looper, so the looper runs before the toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
    }

    private static RecyclerView row(RecyclerView outer, int position) {
        RecyclerView.ViewHolder holder = outer.findViewHolderForAdapterPosition(position);
        // Gives null while the outer row is not bound yet, which lets callers poll for it.
        return holder == null ? null : (RecyclerView) holder.itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        // Throws if the row is not bound, so callers wait for it first.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static void click(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A finger tap on a row, for lists that listen to touches instead of clicks. */
    private static void tap(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The row's centre in the list's coordinates; for example, a row with left 0 and width
        // 1080 gives x 540.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, which makes a short tap rather than a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String loadedUrl(Activity web) {
        // The browser's WebView records the last URL it was asked to load, which is what is
        // compared.
        return shadowOf((WebView) web.findViewById(R.id.activty_web_net)).getLastLoadedUrl();
    }

    /** The screen the activity started: checks which one and opens it. */
    private static Activity next(Activity from, Class<? extends Activity> expected) throws Exception {
        Wait.until(() -> {
            // Each poll advances the main looper by 50 ms, so delayed starts fire; without it the
            // clock never moves and the wait never ends.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The intent must target the expected class before that screen is built from it.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
