/*
 * Robolectric tests of the "me" tab, run against a HawaServer started once for the class. Each
 * test signs in user 1 and creates a second account, then seeds posts, saves, replies and likes
 * through call(), the same JSON API the app uses. openProfile builds MainTabActivity into the
 * shared main field, and it must run before open(), which reads activities started from main.
 * Assertions check both the screens and the server's copy of the account via account(), polling
 * with Wait.until wherever the expected state is not there at once.
 */
package com.torvivex.hawa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvivex.hawa.R;
import com.torvivex.hawa.SignedIn;
import com.torvivex.hawa.Wait;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.MsgeDao;
import com.torvivex.hawa.dao.UserDao;
import com.torvivex.hawa.entity.User;
import com.torvivex.hawa.server.HawaServer;
import com.torvivex.hawa.service.MsgService;
import com.torvivex.hawa.tools.choiceimage.CropImageActivity;
import com.torvivex.hawa.ui.wheel.TabPagerAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

/** My posts and saved items, editing my profile, notifications, from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * User 1 as signed in by SignedIn.as; its getSecretId() is the session used for calls made "as
     * me".
     */
    private User me;
    /**
     * Session id of the second account, from the "secretId" field of its login reply, used to act
     * as another member.
     */
    private String other;
    /**
     * Set by openProfile; open() and the later tests read started activities from it, so it is
     * only valid after openProfile ran.
     */
    private MainTabActivity main;

    /**
     * HawaServer.start() runs once here for the class and is also called in each signIn to get the
     * server object used there.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        HawaServer.start();
    }

    @Before
    public void signIn() throws Exception {
        // Set before any activity is built, since each test builds its activities after signIn.
        HawaApp.welcomeShown = true;
        // Granted up front for the application so activities built later in a test already hold
        // storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        // Signs in as user 1 for every test; the profile assertions expect its nickname to be
        // "Ayu".
        me = SignedIn.as(1);
        HawaServer server = HawaServer.start();
        // The nickname carries me's id, e.g. "Rina1", and the bell test compares a notice's author
        // against that same string.
        other = server.login(server.newAccount("Rina" + me.getId())).get("secretId").getAsString();
    }

    /** A request to the backend with a session's securetId, as the app (or another member's app) makes it. */
    private static JsonObject call(String session, String path, String... params) throws Exception {
        // The parameter really is spelled securetId; an empty session, as in account(), sends
        // "securetId=" with no value.
        StringBuilder query = new StringBuilder("securetId=" + session);
        // params are read as name/value pairs, e.g. ("id", "7") appends "&id=7"; an odd count
        // makes params[i + 1] run past the end and throw.
        for (int i = 0; i < params.length; i += 2) {
            query.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        // The base URL comes from the hawa.server system property, giving e.g.
        // <base>/api/coterie/addCollection.json?securetId=...&id=7.
        URL url = new URL(System.getProperty("hawa.server") + "/api/" + path + ".json?" + query);
        return new JsonParser().parse(new InputStreamReader(url.openStream(), "UTF-8")).getAsJsonObject();
    }

    /**
     * Publishes a non-anonymous post in category 2 and returns the "data" field of the reply, the
     * new post's id as a string, which the tests parse and compare with coterie_id extras.
     */
    private String post(String session, String content) throws Exception {
        return call(session, "coterie/publicSubject", "category", "2", "title", "Haid", "content", content,
                "isAnonymous", "false").get("data").getAsString();
    }

    /**
     * Reads user 1's account as the server stores it, without a session, so the tests can check
     * what edits reached the backend.
     */
    private JsonObject account() throws Exception {
        return call("", "accountAction/getAccountInfo", "accountId", "" + me.getId()).getAsJsonObject("data");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the main tabs and picks "me"; returns the profile page once its header shows the account's counters. */
    private View openProfile(String posts) throws Exception {
        // Builds the main activity anew, so each call replaces main and any earlier started
        // activities are no longer read.
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.radgru_main_me).performClick();
        View page = main.getSupportFragmentManager().findFragmentByTag("MainProfileFragment").getView();
        // posts is the expected text of the header's post counter, e.g. "1" after one post by me;
        // the wait fails if the header never reaches it.
        Wait.until(() -> posts.equals(text(page, R.id.send_num_text)));
        return page;
    }

    private static RecyclerView tab(View page, int index) throws Exception {
        // Reaches the fragment behind a tab through the ViewPager's TabPagerAdapter and then finds
        // that fragment's list.
        TabPagerAdapter tabs = (TabPagerAdapter) ((ViewPager) page.findViewById(R.id.page_four_mViewPager)).getAdapter();
        RecyclerView list = tabs.getItem(index).getView().findViewById(R.id.list_tips);
        // Waits until the list has drawn at least one row, so a caller can open row 0 right away.
        Wait.until(() -> list.getChildCount() > 0);
        return list;
    }

    /**
     * A click on a row starts its detail screen through main, so this pops the next started
     * activity from main's shadow; each call consumes one.
     */
    private Intent open(RecyclerView list, int row) {
        list.scrollToPosition(row);
        // Lets the main looper run for 100 ms so the scrolled row is laid out and
        // findViewHolderForAdapterPosition does not return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void myPostsAndSavedItemsOpenWhatTheyShow() throws Exception {
        // Only this post is by me, so the header's post counter is expected to read "1" below.
        String mine = post(me.getSecretId(), "Postingan pertamaku");
        String theirs = post(other, "Postingan Rina");
        call(me.getSecretId(), "coterie/addCollection", "id", theirs);
        call(me.getSecretId(), "tip/addCollection", "id", "1");
        View page = openProfile("1");
        assertEquals("Ayu", text(page, R.id.user_name));
        // Two items were saved above (their post and tip 1), and the header counter reads 2.
        assertEquals("2", text(page, R.id.attention_num_text));

        // Row 0 of the first tab, my posts, opens the post whose id the server returned for mine.
        assertEquals(Integer.parseInt(mine), open(tab(page, 0), 0).getIntExtra("coterie_id", 0));

        // the radio group's second button picks the second tab, "Simpanan": newest saved first
        ((RadioGroup) page.findViewById(R.id.page_four_rg_nav_content)).getChildAt(1).performClick();
        // Confirms the radio click moved the ViewPager before tab(page, 1) reads that page's list.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.page_four_mViewPager)).getCurrentItem());
        RecyclerView saved = tab(page, 1);
        // Tip 1 was saved after their post, so with newest first it is row 0 and opens the tip
        // detail screen, while their post is row 1.
        Intent tip = open(saved, 0);
        assertEquals(Tips_Detail_Activity_bea.class.getName(), tip.getComponent().getClassName());
        assertEquals(1, tip.getIntExtra("tips_id", 0));
        assertEquals(Integer.parseInt(theirs), open(saved, 1).getIntExtra("coterie_id", 0));
    }

    @Test
    public void editNicknameLocationAndAvatar() throws Exception {
        // A new account state has no posts by me, so the header waits for "0".
        View page = openProfile("0");
        page.findViewById(R.id.avatar_imag).performClick();
        // The avatar click starts UpdateActivity through main; its intent is replayed here to
        // build that activity.
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // a photo from the gallery, cropped (into a file on the device's storage), is uploaded as the avatar
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        update.findViewById(R.id.change_image).performClick();
        // btn_func_two of the popup is the gallery choice; the chooser is reached through the
        // latest popup window the application shows.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_func_two).performClick();
        Intent pick = shadowOf(update).getNextStartedActivityForResult().intent;
        // A plain 400 by 400 PNG in the cache directory stands in for the gallery photo, returned
        // below as a file Uri.
        File photo = new File(update.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(update).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Once the picked photo comes back, UpdateActivity starts the cropper for result; that
        // intent is built into a real CropImageActivity.
        Intent crop = shadowOf(update).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        View screen = cropper.getWindow().getDecorView(); // the cropper sizes its frame when drawn
        // Drawing the decor view onto a throwaway bitmap of its own size makes the cropper lay out
        // its frame before bt_save is clicked.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        cropper.findViewById(R.id.bt_save).performClick();
        // The cropper's result intent is handed back to UpdateActivity under the same crop
        // request, which starts the upload.
        shadowOf(update).receiveResult(crop, 0, shadowOf(cropper).getResultIntent());
        // The locally stored user gets an image once the upload finishes; its value must then
        // equal the server's userImg.
        Wait.until(() -> UserDao.getInstance().getUser().getUserImg() != null);
        assertEquals(UserDao.getInstance().getUser().getUserImg(), account().get("userImg").getAsString());

        ((EditText) update.findViewById(R.id.nickname_et)).setText("Ayu Lestari");
        ((EditText) update.findViewById(R.id.input_location)).setText("Bandung");
        // The title bar's right button saves both fields; the activity finishes only after a
        // successful save.
        update.findViewById(R.id.title_bar_right).performClick();
        Wait.until(update::isFinishing);
        // The profile page built earlier shows the new nickname and location once UpdateActivity
        // has finished.
        assertEquals("Ayu Lestari", text(page, R.id.user_name));
        assertEquals("Bandung", text(page, R.id.location));
        assertEquals("Ayu Lestari", account().get("usernick").getAsString());
        assertEquals("Bandung", account().get("location").getAsString());
    }

    @Test
    public void bothFieldsAreRequiredAndATakenNicknameIsRefused() throws Exception {
        // Built straight from an intent carrying the user as "mUser", without going through the
        // profile page.
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, new Intent().putExtra("mUser", me)).setup().get();
        EditText nickname = update.findViewById(R.id.nickname_et), location = update.findViewById(R.id.input_location);
        // Each try leaves exactly one field empty: first the nickname, then the location.
        String[][] tries = {{"", "Bandung"}, {"Ayu Baru", ""}};
        for (String[] fields : tries) {
            nickname.setText(fields[0]);
            location.setText(fields[1]);
            update.findViewById(R.id.title_bar_right).performClick();
            // An empty field is refused with the null_error toast before anything is sent to the
            // server.
            assertEquals(update.getString(R.string.null_error), ShadowToast.getTextOfLatestToast());
        }
        // "Sari" is expected to be another account's nickname on the server, so the save is
        // refused there.
        nickname.setText("Sari");
        location.setText("Bandung");
        update.findViewById(R.id.title_bar_right).performClick();
        // The server's refusal shows as the toast "Nama sudah terdaftar"; the wait polls until it
        // appears.
        Wait.until(() -> "Nama sudah terdaftar".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(update.isFinishing());
        // Neither field changed on the server: the nickname is still "Ayu" and the account has no
        // location key at all.
        assertEquals("Ayu", account().get("usernick").getAsString());
        assertFalse(account().has("location"));
    }

    @Test
    public void theBellListsTheRepliesAndLikesOthersMadeOnMyPosts() throws Exception {
        String mine = post(me.getSecretId(), "Mual setiap pagi");
        // Another member replies and likes; my own reply below must not count as news.
        call(other, "coterie/reply", "id", mine, "content", "Semangat ya", "isAnonymous", "false");
        call(other, "coterie/addLike", "id", mine);
        call(me.getSecretId(), "coterie/reply", "id", mine, "content", "Terima kasih", "isAnonymous", "false");
        // My one post makes the post counter read "1".
        View page = openProfile("1");
        page.findViewById(R.id.notification).performClick();
        NotificationActivity notices = Robolectric.buildActivity(NotificationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = notices.findViewById(R.id.list_tips);
        // Two rows: the other member's reply and like; my own reply is not listed.
        Wait.until(() -> list.getChildCount() == 2);
        assertEquals("2", text(notices.getWindow().getDecorView(), R.id.notify_count));
        // Row 0 is the like, shown with the collection_notification_text string and the other
        // member's nickname.
        View like = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(notices.getString(R.string.collection_notification_text), text(like, R.id.msge_item_tv_content));
        assertEquals("Rina" + me.getId(), text(like, R.id.msge_item_tv_nickname));
        like.findViewById(R.id.msge_linout).performClick();
        assertEquals(Integer.parseInt(mine), shadowOf(notices).getNextStartedActivity().getIntExtra("coterie_id", 0));
        // Opening one notice leaves one of the two unread.
        assertEquals(1, MsgeDao.getInstance().countUnread());
    }

    @Test
    public void theServiceStartsAtBootPollsSinceTheLastTimeAndTheBellShowsNews() throws Exception {
        // The post gives the other member something to reply to and like while the service runs.
        String mine = post(me.getSecretId(), "Siklus pendek");
        View page = openProfile("1");
        View dot = page.findViewById(R.id.tab_notif_img_profile);
        // No news yet, so the bell's dot starts hidden.
        assertEquals(View.GONE, dot.getVisibility());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot broadcast starts the message service; the test waits for its start intent and
        // checks the action it carries.
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.torvivex.hawa.service.MsgService", start.getAction());

        call(other, "coterie/reply", "id", mine, "content", "Sama", "isAnonymous", "false");
        // Building the service from the boot intent runs one poll, which finds the reply and
        // lights the dot.
        ServiceController<MsgService> service = Robolectric.buildService(MsgService.class, start).create();
        Wait.until(() -> dot.getVisibility() == View.VISIBLE);
        assertTrue(HawaApp.userPrefs.isNotif());
        assertEquals(1, MsgeDao.getInstance().countUnread());
        // The poll stores the time of what it fetched; the next poll must ask only for what came
        // after it.
        long lastTime = HawaApp.userPrefs.getLastTime();
        // Destroyed so the next buildService starts a fresh poll.
        service.destroy();

        // the next poll asks only for what came after lastTime: the like, not the reply again
        call(other, "coterie/addLike", "id", mine);
        service = Robolectric.buildService(MsgService.class, start).create();
        // Unread goes from 1 to 2: only the like is new, so the reply was not counted twice.
        Wait.until(() -> MsgeDao.getInstance().countUnread() == 2);
        assertTrue(HawaApp.userPrefs.getLastTime() > lastTime);
        service.destroy();
    }
}
