/*
 * Robolectric tests of the community screens, run against a local server that is started once per
 * class by HawaServer.start(). The tests read the server's in-memory maps in CommunityRoutes to
 * check what the app sent. Before each test the user is signed in again, storage, permissions,
 * chosen images and coterie caches are reset, and the channel list is loaded until four channels
 * exist. After each test, every screen built through start() is paused, stopped and destroyed.
 * Robolectric only records the intents that screens start, so each next screen is built from the
 * recorded intent. The helpers until(), rows() and row() run the main looper in 100 ms steps until
 * asynchronous loads show their views.
 */
package com.torvivex.hawa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvivex.hawa.R;
import com.torvivex.hawa.SignedIn;
import com.torvivex.hawa.Wait;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.ChannelDao;
import com.torvivex.hawa.entity.User;
import com.torvivex.hawa.event.CoterieHolder;
import com.torvivex.hawa.server.CommunityRoutes;
import com.torvivex.hawa.server.HawaServer;
import com.torvivex.hawa.service.CommunityActions;
import com.torvivex.hawa.tools.CacheHolder;
import com.torvivex.hawa.tools.choiceimage.ImageChooser;
import com.torvivex.hawa.tools.choiceimage.ImageSelection;
import com.torvivex.hawa.tools.choiceimage.ViewPagerPhotoActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * The h2000dp qualifier makes the screen 2000 dp tall, so lists lay out more of their rows as real
 * views that rows() can find in the view tree.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CommunityTest {

    /**
     * The account signed in for the current test; its id keys the server's collections, follows
     * and blocks maps checked below.
     */
    User me;
    /** The screens a test opened, closed after it so they stop hearing the next test's events. */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Later calls of HawaServer.start() in this class reach the running server's state and
        // URL.
        HawaServer.start();
    }

    @Before
    public void signIn() throws Exception {
        // Starts each test with no chosen photos, so the counts in shoot() and the grid in
        // writeAPostWithPhotos begin from zero.
        ImageChooser.clearSelectedImages();
        // shoot() writes camera photos under the external storage directory, which needs mounted
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        me = SignedIn.as(1);
        // Granted up front so no screen stops to ask for these permissions at runtime.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        // Coterie caches outlive a test, so posts loaded by an earlier test would otherwise show
        // in this one.
        CacheHolder.getCoterieCache().clear();
        CacheHolder.getCoterieTimeCache().clear();
        // the channels, as MainTabActivity fetches them at start
        CommunityActions.loadChannels();
        // loadChannels() works asynchronously, so this polls until the DAO holds all four
        // channels; the community pager is built from them.
        Wait.until(() -> ChannelDao.getInstance().getCoterieItems().size() == 4);
    }

    @After
    public void close() {
        // The list is static and shared by all tests; pause, stop and destroy run in the
        // lifecycle's own order.
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        opened.clear();
    }

    /** Builds and starts a screen. */
    static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when this returns.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller;
    }

    /** The community tab opens on the user's stage channel; rows show the posts, Hangat the hot ones and an ad. */
    @Test
    public void browseChannelsAndPosts() throws Exception {
        Activity main = communityTab();
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Five pages with Hangat at index 0, while the current page starts on the user's stage
        // channel.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("Hangat", pager.getAdapter().getPageTitle(0));
        assertEquals("Obrolan Haid", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        assertEquals("Sari", text(row(main, "Haid saya telat"), R.id.item_tv_nickname_guo));
        assertEquals("Anonim", text(row(main, "Siklus saya pendek"), R.id.item_tv_nickname_guo));
        // Switches to Hangat and waits for its first post to load; the ad view is only checked
        // after that.
        pager.setCurrentItem(0);
        row(main, "Selamat datang");
        until(() -> main.findViewById(R.id.hawaad_image) != null);
    }

    /** Open a post from its row; like, bookmark, comment, delete two comments at once, share; the row follows. */
    @Test
    public void readAndTalkOnAPost() throws Exception {
        Activity main = communityTab();
        Coterie_Detail_Activity detail = open(main, row(main, "Haid saya telat"));
        until(() -> text(detail, R.id.item_tv_content).startsWith("Haid saya telat"));
        assertEquals("Obrolan Haid", text(detail, R.id.title));
        int id = detail.coterie.getId();
        // The count expected after one like: a shown "3" must become "4".
        int likes = Integer.parseInt(text(detail, R.id.item_tv_attention_num)) + 1;

        detail.findViewById(R.id.add_like).performClick();
        until(() -> text(detail, R.id.item_tv_attention_num).equals("" + likes));
        assertEquals(likes, CommunityRoutes.posts.get(id).get("likeNum").getAsInt());
        detail.findViewById(R.id.bookmark).performClick();
        until(() -> detail.coterie.isCollected());
        // The bookmarked post must appear in the server's collection for this user, compared with
        // the server's own copy of the post.
        assertTrue(HawaServer.start().collections.get(me.getId()).contains(CommunityRoutes.posts.get(id)));

        String[] sent = {"Sama, saya juga", "Coba kompres hangat", "Semoga cepat normal"};
        // Each send waits for the comment count to reach i + 1 before the next one, so the three
        // comments reach the server in this order.
        for (int i = 0; i < sent.length; i++) {
            ((TextView) detail.findViewById(R.id.edit_content)).setText(sent[i]);
            detail.findViewById(R.id.send_But).performClick();
            String count = "" + (i + 1);
            until(() -> text(detail, R.id.item_tv_comment_numm).equals(count));
        }
        ListView comments = detail.findViewById(R.id.list_detail); // it shows every comment, the newest first
        until(() -> comments.getChildCount() == 3);
        // The newest comment comes first, so row 0 holds the third comment sent.
        View comment = comments.getChildAt(0);
        assertEquals("Semoga cepat normal", text(comment, R.id.comment_item_tv_content));
        // Two comments are deleted, 3 - 2 = 1, leaving only the first comment sent.
        comment.findViewById(R.id.comment_item_tv_edit).performClick();
        comments.getChildAt(1).findViewById(R.id.comment_item_tv_edit).performClick(); // before the first answer
        until(() -> text(detail, R.id.item_tv_comment_numm).equals("1"));
        until(() -> comments.getChildCount() == 1);
        assertEquals("Sama, saya juga", text(comments.getChildAt(0), R.id.comment_item_tv_content));
        assertEquals(1, CommunityRoutes.posts.get(id).get("reply").getAsInt());

        detail.findViewById(R.id.share).performClick();
        // Share must hand the post to the system chooser rather than to a fixed app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());
        // After the post screen closes, the list row must already carry the new like and comment
        // counts.
        detail.finish();
        View row = row(main, "Haid saya telat");
        assertEquals("" + likes, text(row, R.id.item_tv_attention_num));
        assertEquals("1", text(row, R.id.item_tv_comment_numm));
    }

    /** A post gone from the server, opened from a push, shows the server's message. */
    @Test
    public void aPostGoneFromTheServerShowsItsMessage() throws Exception {
        // The screen is started directly with an id, as a push would open it; no post has this id
        // on the server.
        start(Coterie_Detail_Activity.class, new Intent(RuntimeEnvironment.getApplication(), Coterie_Detail_Activity.class).putExtra("coterie_id", 9999));
        until(() -> "post not found".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** From Hangat's new-post button: text, a channel chosen, four camera photos (a fifth refused, the second
     *  removed in the preview, a fifth taken), sent in order; the post shows in its channel with them. */
    @Test
    public void writeAPostWithPhotos() throws Exception {
        Activity main = communityTab();
        ViewPager pager = main.findViewById(R.id.view_pager);
        pager.setCurrentItem(0);
        // Waiting for Hangat's first row ensures its fragment view exists, which click() needs.
        row(main, "Selamat datang");
        // Page 0 is Hangat; its new-post button starts the send screen, whose recorded intent is
        // used to build that screen.
        Intent intent = click(main, ((ChannelPagerAdapter) pager.getAdapter()).getItem(0), R.id.circle_send_lin);
        ActivityController<Coterie_Send_Activity> send = start(Coterie_Send_Activity.class, intent);
        Coterie_Send_Activity screen = send.get();
        ((TextView) screen.findViewById(R.id.edit_content)).setText("Foto jalan pagi");

        // The channel picker is started for a result; Robolectric never returns that result
        // itself, so the picker's result intent is passed back through receiveResult.
        screen.findViewById(R.id.choose_category).performClick();
        Intent choose = shadowOf(screen).getNextStartedActivityForResult().intent;
        SelectPostCategoryActivity select = start(SelectPostCategoryActivity.class, choose).get();
        RecyclerView channels = select.findViewById(R.id.recycler_choose_category);
        // Taps the channel at position 2, which must be the one named "Curhat".
        channels.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.category_name).performClick();
        shadowOf(screen).receiveResult(choose, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("Curhat", text(screen, R.id.type_text));

        // Four photos 100, 200, 300 and 400 pixels wide; the widths later show the order in which
        // the server got them.
        for (int width = 100; width <= 400; width += 100) {
            shoot(send, width);
        }
        // A fifth attempt is refused with a toast and starts no camera.
        screen.findViewById(R.id.take_photo).performClick();
        assertEquals("Pilih hingga 4 foto", ShadowToast.getTextOfLatestToast());
        // Drains every intent recorded so far, so the next getNextStartedActivity() returns the
        // preview opened below.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // what the screen started so far
        }
        GridView grid = screen.findViewById(R.id.noScrollgridview);
        // Position 1 is the second photo, the 200-pixel one.
        grid.performItemClick(null, 1, 0);
        ViewPagerPhotoActivity preview = start(ViewPagerPhotoActivity.class, shadowOf(screen).getNextStartedActivity()).get();
        // The send screen is paused and stopped while the preview covers it, then restarted when
        // the preview finishes.
        send.pause().stop();
        preview.findViewById(R.id.photo_bt_del).performClick();
        assertTrue(preview.isFinishing());
        send.restart().resume();
        until(() -> grid.getAdapter().getCount() == 4);
        // The photo taken after the removal is 500 pixels wide, so the photos sent should be 100,
        // 300, 400 and 500 wide.
        shoot(send, 500);

        // The title bar's right button sends the post; the screen finishes once the send
        // completes.
        screen.findViewById(R.id.title_bar_right).performClick();
        until(screen::isFinishing);
        JsonObject post = CommunityRoutes.posts.values().stream()
                .filter(p -> p.get("content").getAsString().equals("Foto jalan pagi")).findFirst().get();
        assertEquals("Curhat", post.get("categoryName").getAsString());
        // Each image is fetched from its URL and its width must grow along the array, which proves
        // the upload kept the order the photos were taken in.
        int last = 0;
        for (JsonElement img : post.getAsJsonArray("imgs")) {
            int width = ImageIO.read(new URL(img.getAsString())).getWidth();
            assertTrue(width > last);
            last = width;
        }
        assertEquals(4, post.getAsJsonArray("imgs").size());
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3);
        // Page 3 is the chosen channel; the post's row must show its fourth image.
        assertTrue(row(main, "Foto jalan pagi").findViewById(R.id.sosialita_one_image4).isShown());
    }

    /** A member's page from her avatar, and the anonymous rule: her posts but not her anonymous one; follow, block. */
    @Test
    public void aMembersPage() throws Exception {
        Activity main = communityTab();
        // An anonymous post's avatar gets no click listener, so it cannot lead to its author's
        // page.
        assertFalse(row(main, "Siklus saya pendek").findViewById(R.id.item_avatar_imag).hasOnClickListeners());
        row(main, "Minum air hangat").findViewById(R.id.item_avatar_imag).performClick();
        Coterie_Account_Activity page = start(Coterie_Account_Activity.class, shadowOf(main).getNextStartedActivity()).get();
        until(() -> text(page, R.id.title).equals("Dewi"));
        rows(page, "Hari ini capek");
        // An empty prefix matches every shown post, so no post on her page may be her anonymous
        // one.
        assertTrue(rows(page, "").stream().noneMatch(r -> text(r, R.id.item_tv_content).startsWith("Siklus")));
        int dewi = page.userId;
        JsonObject anonymous = CommunityRoutes.posts.values().stream()
                .filter(p -> p.get("content").getAsString().startsWith("Siklus")).findFirst().get();
        // The server's copy of the anonymous post carries no nickname in its userInfo.
        assertFalse(anonymous.getAsJsonObject("userInfo").has("usernick"));

        // Button one follows and button two blocks. getOrDefault gives an empty set while this
        // user has none, so the check never meets null.
        menu(page, R.id.btn_func_one);
        until(() -> CommunityRoutes.follows.getOrDefault(me.getId(), new HashSet<>()).contains(dewi));
        menu(page, R.id.btn_func_two);
        until(() -> CommunityRoutes.blocks.getOrDefault(me.getId(), new HashSet<>()).contains(dewi));
    }

    /** Opens the page's menu and taps one of its buttons. */
    static void menu(Activity page, int button) {
        // The header's right view opens a popup window; the button is looked up in the latest
        // popup the application recorded.
        page.findViewById(R.id.page_four_head_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
    }

    /** A like toggles the count; only one's own post can be deleted, from its screen. */
    @Test
    public void likesToggleAndOnlyOwnPostsAreDeleted() throws Exception {
        Activity main = communityTab();
        View row = row(main, "Haid saya telat");
        // Each step reads the row again through row(), which waits for a shown match, so the check
        // uses whatever row the list currently shows.
        int likes = Integer.parseInt(text(row, R.id.item_tv_attention_num));
        row.findViewById(R.id.add_like).performClick();
        until(() -> text(row(main, "Haid saya telat"), R.id.item_tv_attention_num).equals("" + (likes + 1)));
        row(main, "Haid saya telat").findViewById(R.id.add_like).performClick();
        until(() -> text(row(main, "Haid saya telat"), R.id.item_tv_attention_num).equals("" + likes));

        Coterie_Detail_Activity others = open(main, row(main, "Haid saya telat"));
        until(() -> others.coterie != null);
        assertFalse(others.findViewById(R.id.delete_post).isShown());
        // Asks the server for the delete directly, bypassing the hidden button, to show that the
        // server refuses it for a post the user did not write.
        CommunityActions.changeCollectionState(others, others.coterie.getId() + "", CoterieHolder.VALUE_2);
        until(() -> "only the author may delete this post".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(CommunityRoutes.posts.containsKey(others.coterie.getId()));

        // A post of the signed-in user, sent straight to the server in channel 3.
        int mine = post(3, "Punya saya");
        Intent intent = new Intent(main, Coterie_Detail_Activity.class).putExtra("coterie_id", mine);
        Coterie_Detail_Activity own = start(Coterie_Detail_Activity.class, intent).get();
        until(() -> own.coterie != null);
        // the post screen below keeps its own post
        assertTrue(text(others, R.id.item_tv_content).startsWith("Haid saya telat"));
        // Delete asks for confirmation first; the dialog's positive button confirms it, and the
        // screen finishes after the server drops the post.
        own.findViewById(R.id.delete_post).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(own::isFinishing);
        assertFalse(CommunityRoutes.posts.containsKey(mine));
    }

    /** A channel shows 15 posts, newest first; scrolling to the end brings the next page. */
    @Test
    public void channelsPage() throws Exception {
        // Sixteen posts, "Curhat 01" to "Curhat 16"; one page holds 15, so the oldest, 01, only
        // comes with the second page.
        for (int i = 1; i <= 16; i++) {
            post(4, String.format("Curhat %02d", i));
        }
        Activity main = communityTab();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3);
        // The parent of a row is the channel's RecyclerView.
        RecyclerView list = (RecyclerView) row(main, "Curhat 16").getParent();
        assertTrue(rows(main, "Curhat").stream().noneMatch(r -> text(r, R.id.item_tv_content).equals("Curhat 01")));
        int shown = list.getAdapter().getItemCount();
        list.scrollToPosition(shown - 1);
        // The clock is advanced so the scroll settles; the idle scroll state is then reported by
        // hand, as a finger lifting would report it, to trigger the next page's load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        until(() -> list.getAdapter().getItemCount() > shown);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        row(main, "Curhat 01");
    }

    /** A post of mine in a channel, sent straight to the server; returns its id. */
    static int post(int channel, String content) throws Exception {
        // The request carries the session id, a channel, a fixed title, a non-anonymous flag and
        // URL-encoded content, so text with spaces survives.
        String query = "securetId=" + HawaApp.userPrefs.getSecuretId() + "&category=" + channel + "&title=t&isAnonymous=false&content="
                + URLEncoder.encode(content, "UTF-8");
        try (InputStream in = new URL(HawaServer.start().url() + "/api/coterie/publicSubject.json?" + query).openStream()) {
            // The answer's "data" field holds the new post's id; try-with-resources closes the
            // stream.
            return new JsonParser().parse(new InputStreamReader(in)).getAsJsonObject().get("data").getAsInt();
        }
    }

    /**
     * The first shown post whose text starts with the given text, in view-tree order; it waits
     * like rows().
     */
    static View row(Activity activity, String text) throws Exception {
        return rows(activity, text).get(0);
    }

    /** The camera: the screen asks for a photo, the camera writes one (width wide) where asked, the screen comes back. */
    static void shoot(ActivityController<Coterie_Send_Activity> send, int width) throws Exception {
        // Counted before the shot, so the wait below needs exactly one more selected bitmap.
        int before = ImageSelection.selectedBitmaps.size();
        send.get().findViewById(R.id.take_photo).performClick();
        Intent camera = shadowOf(send.get()).getNextStartedActivityForResult().intent;
        // The send screen is paused and stopped while the camera covers it.
        send.pause().stop();
        // the FileProvider path "hawa" is <external storage>/hawa
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is a blank JPEG, width by 100 pixels, written where the EXTRA_OUTPUT URI
        // points; only its width matters to the tests.
        ImageIO.write(new BufferedImage(width, 100, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(Environment.getExternalStorageDirectory(), photo.getPath()));
        // No data intent is needed with RESULT_OK, since the photo already lies at the requested
        // output path.
        shadowOf(send.get()).receiveResult(camera, Activity.RESULT_OK, null);
        send.restart().resume();
        until(() -> ImageSelection.selectedBitmaps.size() == before + 1);
    }

    /** Clicks a view of a list page and returns the activity it starts. */
    static Intent click(Activity activity, Fragment page, int id) {
        // The fragment's view must exist, or getView() is null and the click fails.
        page.getView().findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps a row and opens the post screen it starts. */
    static Coterie_Detail_Activity open(Activity list, View row) {
        row.performClick();
        // The tap only records an intent; the post screen is then built from it and closed after
        // the test.
        Intent intent = shadowOf(list).getNextStartedActivity();
        return start(Coterie_Detail_Activity.class, intent).get();
    }

    /** Runs the main looper, its clock included, until the condition holds. */
    static void until(Callable<Boolean> condition) throws Exception {
        // Each poll advances the main looper's clock by 100 ms, so delayed posts and server
        // answers handled on the main thread get to run between checks.
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    static String text(Activity activity, int id) {
        // Searches the whole window from the decor view.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The community tab (MainTabActivity's third tab) in an activity of its own. */
    static FragmentActivity communityTab() {
        // Hosts ChannelPagerFragment alone in a plain FragmentActivity, without the other tabs of
        // MainTabActivity.
        FragmentActivity host = start(FragmentActivity.class, null).get();
        // commitNow() attaches the fragment at once, so its views exist when this method returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChannelPagerFragment()).commitNow();
        return host;
    }

    /** The posts shown (loaded rows) whose text starts with the given text, after waiting for one. */
    static List<View> rows(Activity activity, String text) throws Exception {
        List<View> found = new ArrayList<>();
        until(() -> {
            // Cleared on every poll so matches from a failed try do not pile up.
            found.clear();
            collect(activity.getWindow().getDecorView(), text, found);
            return !found.isEmpty();
        });
        return found;
    }

    /**
     * Walks the tree depth first; a match adds the content view's parent, the row, and does not
     * look inside the match.
     */
    private static void collect(View view, String text, List<View> found) {
        // Only shown content views count, so rows on hidden pager pages or off-screen stay out.
        if (view.getId() == R.id.item_tv_content && view.isShown() && ((TextView) view).getText().toString().startsWith(text)) {
            found.add((View) view.getParent());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    static String text(View row, int id) {
        // Fails with an exception if the row has no view with that id or the view is not a
        // TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
