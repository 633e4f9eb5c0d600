/*
 * Exercises the tips tab, tip detail, author page, channel paging and the ad service under
 * Robolectric against the local HawaServer. Before each test it grants the storage and phone
 * permissions, clears the two-minute tips cache, marks the welcome as shown and signs in user 1.
 * It also resets HawaAdService's static fields by reflection and creates the install id, so each
 * test begins like a new start of the app. Every screen is built through open(), which records its
 * controller so closeScreens can destroy it afterwards; next() waits for a recorded start intent
 * and builds its target. Results are checked in the UI after until() lets the clock run, or by
 * asking the server's JSON API directly with the signed-in session.
 */
package com.torvivex.hawa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.torvivex.hawa.R;
import com.torvivex.hawa.SignedIn;
import com.torvivex.hawa.Wait;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.HawaAdDao;
import com.torvivex.hawa.server.HawaServer;
import com.torvivex.hawa.service.HawaAdService;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.AppInfo;
import com.torvivex.hawa.tools.CacheHolder;
import com.torvivex.hawa.tools.choiceimage.ViewPagerBrowseActivity;
import com.torvivex.hawa.ui.wheel.ChannelPagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TipsTest {

    /**
     * The latest MainTabActivity built by tipsTab(); intents started from the tips lists are read
     * from it.
     */
    private MainTabActivity main;
    /** EventBus outlives a test: its screens are closed after it, so their listeners go */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        HawaServer.start();
    }

    @Before
    public void signIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        // Without this a test could see rows that an earlier test loaded.
        CacheHolder.getTipsTimeCache().clear(); // lists reuse what they loaded for 2 minutes
        HawaApp.welcomeShown = true;
        SignedIn.as(1);
        // each test is a fresh start of the app: its one HawaAdService (ads and 3-hour clock) too
        for (String kept : new String[]{"instance", "tipsAds", "coterieAds"}) {
            // Reflection nulls the static fields instance, tipsAds and coterieAds; passing null as
            // the target works because the fields are static. A renamed field makes this throw
            // NoSuchFieldException.
            Field field = HawaAdService.class.getDeclaredField(kept);
            field.setAccessible(true);
            field.set(null, null);
        }
        AppInfo.getUdid(HawaApp.userPrefs); // the install's id, made by its first request at the splash
    }

    @After
    public void closeScreens() {
        // Each screen goes through pause, stop and destroy in lifecycle order before the next test
        // starts.
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        // The list is static and shared by all tests, so it is emptied after each one.
        opened.clear();
    }

    @Test
    public void browseTheChannelsAndTheirTipsWithTheAppsOwnAd() throws Exception {
        // The stored index makes the pager open on channel 1, as the next assertion checks.
        HawaApp.userPrefs.setTipsIndex(1);
        ViewPager pager = tipsTab();
        assertEquals(1, pager.getCurrentItem());
        // The tab layout is looked up in the pager's parent, next to the pager.
        TabLayout tabs = ((View) pager.getParent()).findViewById(R.id.recycler_tab_layout_tip);
        String[] names = {"Segar", "Haid", "Hamil", "Kesehatan"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.chonlem_title)).getText());
        }
        XRecyclerView haid = list(pager, 1);
        // At least three rows must be loaded before row 0 is read.
        until(() -> haid.getAdapter().getItemCount() >= 3);
        assertEquals("Kenali siklus haidmu", title(haid, 0));

        // The server's show count is taken before the ad appears, so its rise can be checked.
        int shows = ad("adshowtimes");
        // After the refresh the list has 4 rows, and the ad row sits at position 2.
        refreshWithAd(haid, 4);
        until(() -> haid.findViewHolderForAdapterPosition(2) != null);
        View adRow = haid.findViewHolderForAdapterPosition(2).itemView;
        assertNotNull(adRow.findViewById(R.id.hawaad_image));
        // The ad view is reported to the server asynchronously, so the test polls for it.
        until(() -> ad("adshowtimes") > shows);
        adRow.findViewById(R.id.hawaad_image).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://shop.example/pembalut", open.getDataString());
        // One click on the ad counts exactly one click on the server.
        until(() -> ad("adclicks") == 1);

        // Segar lists every channel's tips, newest first
        pager.setCurrentItem(0);
        XRecyclerView segar = list(pager, 0);
        // Segar's first page holds at least 15 rows, and its newest tip is the same one that heads
        // Haid.
        until(() -> segar.getAdapter().getItemCount() >= 15);
        assertEquals("Kenali siklus haidmu", title(segar, 0));

        // a channel further on, on this first start, shows its own tips
        pager.setCurrentItem(3);
        XRecyclerView kesehatan = list(pager, 3);
        // Channel 3 loads its own list on demand, so the test waits for its rows.
        until(() -> kesehatan.getAdapter().getItemCount() >= 2);
        assertEquals("Tips sehat 1", title(kesehatan, 0));
    }

    @Test
    public void readATipLikeBookmarkShareCommentReplyAndDeleteOneOwnComment() throws Exception {
        HawaApp.userPrefs.setTipsIndex(1);
        XRecyclerView haid = list(tipsTab(), 1);
        until(() -> haid.getAdapter().getItemCount() >= 3);
        View row = row(haid, 0);
        // The like count is read before liking, so the rise by one can be checked in the detail
        // and later in the list.
        int likes = Integer.parseInt(text(row, R.id.liked_count));
        row.performClick();
        Tips_Detail_Activity_bea detail = next(main, Tips_Detail_Activity_bea.class);
        // The detail fills its title only after the tip loads.
        until(() -> "Kenali siklus haidmu".equals(text(detail, R.id.tips_content_biaoti)));
        assertTrue(text(detail, R.id.item_tv_content).startsWith("Siklus haid normal"));
        ListView comments = detail.findViewById(R.id.list_detail); // it shows every comment
        // The tip starts with one comment.
        until(() -> comments.getChildCount() == 1);

        detail.findViewById(R.id.add_like).performClick();
        until(() -> text(detail, R.id.item_tv_attention_num).equals(String.valueOf(likes + 1)));
        // The like is checked on the server too, where isLiked becomes true for this user.
        assertTrue(tip(1).get("isLiked").getAsBoolean());
        detail.findViewById(R.id.bookmark).performClick();
        // The bookmark is saved asynchronously, so the test polls the server's isCollected.
        until(() -> tip(1).get("isCollected").getAsBoolean());

        // the share sheet, and its LINE button hands the text with the tip's link to the chooser
        detail.findViewById(R.id.share).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_share_lin).getVisibility());
        detail.findViewById(R.id.share_line).performClick();
        // The LINE button starts a chooser, which wraps the share intent in EXTRA_INTENT; its text
        // must hold the tip's share path, type=1 and id=1.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("/share?type=1&id=1"));

        // an anonymous comment, then a reply to Sari's comment; the newest comes first
        detail.findViewById(R.id.comment_way_tv).performClick();
        // After the click above the comment is sent anonymous, as the nickname check shows; the
        // click below toggles the mode again before the reply.
        send(detail, "Bermanfaat sekali");
        until(() -> comments.getChildCount() == 2);
        assertEquals(detail.getString(R.string.comment_way_anonymous), text(comment(comments, 0), R.id.comment_item_tv_nickname));
        detail.findViewById(R.id.comment_way_tv).performClick();
        // The counter shows two comments: the one the tip started with and the new one.
        assertEquals("2", text(detail, R.id.item_tv_comment_numm));
        // Comment 1 is Sari's. Its reply button prefills edit_content with her name, which the
        // next assertion checks.
        comment(comments, 1).findViewById(R.id.comment_item_tv_edit).performClick();
        assertTrue(text(detail, R.id.edit_content).contains("Sari"));
        // The reply text is appended to the prefilled text, so it is still aimed at Sari.
        send(detail, ((TextView) detail.findViewById(R.id.edit_content)).getText() + "setuju");
        until(() -> comments.getChildCount() == 3);
        // The server lists the replies under parentId 1, and the first of page 1 is the new reply.
        // Its targetId is then resolved to a nickname to prove it answers Sari.
        JsonObject reply = data("tip/commentList", "parentId=1&page=1").getAsJsonArray("datas").get(0).getAsJsonObject();
        assertEquals("Sari", data("accountAction/getAccountInfo", "accountId=" + reply.get("targetId")).get("usernick").getAsString());
        assertTrue(reply.get("content").getAsString().contains("setuju"));

        // one's own comment offers delete instead of reply
        View own = comment(comments, 0);
        // The newest comment is the user's own, so its button reads delete instead of reply.
        assertEquals(detail.getString(R.string.delete_comment), text(own, R.id.comment_item_tv_edit));
        own.findViewById(R.id.comment_item_tv_edit).performClick();
        until(() -> comments.getChildCount() == 2);
        assertEquals("2", text(detail, R.id.item_tv_comment_numm));
        // After the delete the count is 2 both on screen and on the server.
        assertEquals(2, tip(1).get("comment").getAsInt());

        // the picture opens in the browser of images
        detail.findViewById(R.id.tips_content_imageview).performClick();
        ViewPagerBrowseActivity images = next(detail, ViewPagerBrowseActivity.class);
        // The image browser reports a total of one picture.
        assertEquals("/1", text(images, R.id.text_viewpager_totalnumber));

        // back in the list, the row shows the new counts
        detail.finish();
        // Forcing a rebind makes the row show the counts changed in the detail.
        haid.getAdapter().notifyDataSetChanged();
        assertEquals(String.valueOf(likes + 1), text(row(haid, 0), R.id.liked_count));
        assertEquals("2", text(row(haid, 0), R.id.comment_count));
    }

    @Test
    public void aTipFromALinkShowsItsPageAndOpensItsLinksInTheTipsBrowser() throws Exception {
        // A plain Activity serves as the launcher for the static start() calls.
        Activity home = open(Robolectric.buildActivity(Activity.class));
        // With the extra true argument the detail loads the tip's page in a WebView, as the URL
        // check shows.
        Tips_Detail_Activity_bea.start(home, "2", null, null, true);
        Tips_Detail_Activity_bea detail = next(home, Tips_Detail_Activity_bea.class);
        WebView page = detail.findViewById(R.id.webView);
        until(() -> "https://blog.tipsapp.example/nyeri-haid".equals(shadowOf(page).getLastLoadedUrl()));
        // The return value is ignored; what counts is that overriding a link starts
        // TipsWebActivity with it.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://blog.tipsapp.example/kompres");
        TipsWebActivity web = next(detail, TipsWebActivity.class);
        assertEquals("https://blog.tipsapp.example/kompres", shadowOf((WebView) web.findViewById(R.id.activty_web_net)).getLastLoadedUrl());
    }

    @Test
    public void theAuthorsPageShowsTheirInfoAndHotTips() throws Exception {
        Activity home = open(Robolectric.buildActivity(Activity.class));
        // Without the flag, tip 3 opens as a native detail with its title and avatar.
        Tips_Detail_Activity_bea.start(home, "3", null, null);
        Tips_Detail_Activity_bea detail = next(home, Tips_Detail_Activity_bea.class);
        until(() -> "Makanan saat haid".equals(text(detail, R.id.tips_content_biaoti)));
        detail.findViewById(R.id.item_avatar_imag).performClick();
        Tips_Account_Activity author = next(detail, Tips_Account_Activity.class);
        until(() -> "Bidan Hawa".equals(text(author, R.id.title)));
        XRecyclerView hot = author.findViewById(R.id.list_account);
        // The author's hot tips fill one page of 15 rows.
        until(() -> hot.getAdapter().getItemCount() == 15);
        assertEquals("10", text(row(hot, 0), R.id.liked_count));
        // The first row has 10 likes and the last no more than 10, so the list runs from most
        // liked downward.
        assertTrue(Integer.parseInt(text(row(hot, 14), R.id.liked_count)) <= 10);
    }

    @Test
    public void aChannelPagesBy15WithLoadMoreUntilItsEnd() throws Exception {
        // The pager opens on channel 3 so its list is built at once.
        HawaApp.userPrefs.setTipsIndex(3);
        XRecyclerView kesehatan = list(tipsTab(), 3);
        // 16 rows after the refresh: the first page of 15 tips plus the ad.
        refreshWithAd(kesehatan, 16);
        loadMore(kesehatan);
        // Loading more adds the last 2 of the 17 tips, giving 18 rows; with the ad at 2, tip 17
        // lands at position 17.
        until(() -> kesehatan.getAdapter().getItemCount() == 18);
        assertEquals("Tips sehat 17", title(kesehatan, 17));
        loadMore(kesehatan);
        idle(1000);
        // A further load finds no more tips, so the count stays 18 after a second.
        assertEquals(18, kesehatan.getAdapter().getItemCount());

        // back within the 2 minutes the list is kept, loading more goes on after its last page
        XRecyclerView again = list(tipsTab(), 3);
        // Within the two minutes the cached 18 rows come back without reloading the first page.
        until(() -> again.getAdapter().getItemCount() == 18);
        loadMore(again);
        // Once the request's subscription has ended, the count must still be 18: loading continues
        // after the last page and finds nothing.
        until(() -> ApiClient.refreshSubscription.isUnsubscribed());
        assertEquals(18, again.getAdapter().getItemCount());
    }

    @Test
    public void adsAreFetchedNoSoonerThanThreeHoursApart() throws Exception {
        // A new HawaAdService instance, so its three-hour clock starts empty.
        HawaAdService ads = new HawaAdService();
        ads.fetchAds(null);
        // The server answers with one tips ad and one community ad.
        until(() -> HawaAdDao.getInstance().getTipsAds() != null && HawaAdDao.getInstance().getTipsAds().size() == 1);
        assertEquals(1, HawaAdDao.getInstance().getCommunityAds().size());
        // stored ads gone, yet a second fetch within the 3 hours asks nothing
        HawaAdDao.getInstance().replaceAll(new ArrayList<>());
        ads.fetchAds(null);
        idle(1000);
        // The second fetch within three hours sends no request, so the emptied store stays empty.
        assertTrue(HawaAdDao.getInstance().getTipsAds().isEmpty());
    }

    /** Lets the clock run until the condition holds (lists load after a delay). */
    private static void until(Callable<Boolean> condition) throws Exception {
        Wait.until(() -> {
            // Each poll advances the main looper by 100 ms, so delayed loads get to run.
            idle(100);
            return condition.call();
        });
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The main tabs with the tips tab chosen; returns its channel pager. */
    private ViewPager tipsTab() throws Exception {
        main = open(Robolectric.buildActivity(MainTabActivity.class));
        main.findViewById(R.id.radgru_main_data).performClick();
        return main.findViewById(R.id.view_pager_tip);
    }

    private static XRecyclerView list(ViewPager pager, int page) {
        // Running the clock first lets the pager create the page's fragment view.
        idle(100);
        return ((ChannelPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.list_tips);
    }

    private static String title(XRecyclerView list, int position) {
        return text(row(list, position), R.id.tips_item_tv_content);
    }

    private static View row(XRecyclerView list, int position) {
        // The scroll and idle bind the row; if it is still not bound, the lookup below throws.
        list.scrollToPosition(position);
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Once the ads came (asked for by the list's first page), a refresh places the tips ad at its priority (2). */
    private static void refreshWithAd(XRecyclerView list, int rows) throws Exception {
        // Refreshing before the ads exist would give a list with no ad row.
        until(() -> HawaAdService.getInstance().getTipsAds() != null && !HawaAdService.getInstance().getTipsAds().isEmpty());
        list.refresh();
        until(() -> list.getAdapter().getItemCount() == rows);
    }

    /** Scrolls to the last row and lets the scroll come to rest there. */
    private static void loadMore(XRecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(300);
        // XRecyclerView checks for loading more when the scroll state turns idle, so that state is
        // delivered directly once the last row is shown.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    private static View comment(ListView list, int position) {
        // getView with no view to reuse builds a new row view from the adapter's data, not the
        // child shown on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(Object in, int id) {
        // Accepts either an Activity or a View as the place to look for the id.
        View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static void send(Tips_Detail_Activity_bea detail, String text) {
        ((EditText) detail.findViewById(R.id.edit_content)).setText(text);
        // Sending reads whatever edit_content holds at the moment of the click.
        detail.findViewById(R.id.send_But).performClick();
    }

    /** Lets the clock run until the activity starts the next screen, checks which one and opens it. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        // Waits by running the clock, since the start may be posted with a delay.
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The target is built through open(), so it is destroyed after the test too.
        return open(Robolectric.buildActivity(expected, intent));
    }

    private static <T extends Activity> T open(ActivityController<T> screen) {
        // The controller is recorded before setup, so closeScreens also finds a screen whose setup
        // threw.
        opened.add(screen);
        return screen.setup().get();
    }

    /** The tip as the server gives it to the signed-in user. */
    private static JsonObject tip(int id) throws Exception {
        return data("tip/loadTip", "id=" + id);
    }

    /** A counter of the tips ad as the server keeps it. */
    private static int ad(String counter) throws Exception {
        // Reads the counter from the first ad in the Tips placement.
        return data("ads/list", "adplacement=Tips").getAsJsonArray("datas").get(0).getAsJsonObject().get(counter).getAsInt();
    }

    /** Asks the backend stand-in directly, as the signed-in user; returns the data of its answer. */
    private static JsonObject data(String path, String query) throws Exception {
        // The securetId parameter makes the server answer as the signed-in user; for example
        // tip/loadTip with id=1 becomes /api/tip/loadTip.json?securetId=...&id=1.
        URL url = new URL(HawaServer.start().url() + "/api/" + path + ".json?securetId=" + HawaApp.userPrefs.getSecuretId() + "&" + query);
        try (InputStreamReader in = new InputStreamReader(url.openStream(), "UTF-8")) {
            // Only the answer's data object is returned to the caller.
            return new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("data");
        }
    }
}
