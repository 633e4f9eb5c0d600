package com.torvivex.hawa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torvivex.hawa.R;
import com.torvivex.hawa.SignedIn;
import com.torvivex.hawa.Wait;
import com.torvivex.hawa.dao.ChannelDao;
import com.torvivex.hawa.entity.User;
import com.torvivex.hawa.server.CommunityRoutes;
import com.torvivex.hawa.server.HawaServer;
import com.torvivex.hawa.service.CommunityActions;
import com.torvivex.hawa.tools.CacheHolder;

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

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    User me;

    @BeforeClass
    public static void startServer() throws Exception {
        HawaServer.start();
    }

    @Before
    public void signIn() throws Exception {
        me = SignedIn.as(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        CacheHolder.getCoterieCache().clear();
        CacheHolder.getCoterieTimeCache().clear();
    }

    /** J17: the community tab opens on the user's stage channel (channels stored by an earlier start); rows show the posts. */
    @Test
    public void browseChannelsAndPosts() throws Exception {
        CommunityActions.loadChannels();
        Wait.until(() -> ChannelDao.getInstance().getCoterieItems().size() == 4);
        Activity main = communityTab();
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("Hangat", pager.getAdapter().getPageTitle(0));
        assertEquals("Obrolan Haid", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (android.support.v4.app.Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            System.out.println("DBG " + f + " vis=" + f.isVisible() + " hint=" + f.getUserVisibleHint() + " view=" + f.getView());
            try { java.lang.reflect.Field fl = f.getClass().getDeclaredField("coterieList"); fl.setAccessible(true); System.out.println("DBG list " + fl.get(f)); } catch (Exception e) { System.out.println("DBG " + e); }
        }
        List<View> rows = rows(main, "Haid saya telat");
        assertEquals("Sari", text(rows.get(0), R.id.item_tv_nickname_guo));
        assertEquals("Anonim", text(rows(main, "Siklus saya pendek").get(0), R.id.item_tv_nickname_guo));
    }

    /** The community tab (MainTabActivity's third tab) in an activity of its own. */
    static FragmentActivity communityTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChannelPagerFragment()).commitNow();
        return host;
    }

    /** The posts shown (loaded rows) whose text starts with the given text, after waiting for one. */
    static List<View> rows(Activity activity, String text) throws Exception {
        List<View> found = new ArrayList<>();
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            found.clear();
            collect(activity.getWindow().getDecorView(), text, found);
            return !found.isEmpty();
        });
        return found;
    }

    private static void collect(View view, String text, List<View> found) {
        if (view.getId() == R.id.item_tv_content && view.isShown() && ((TextView) view).getText().toString().startsWith(text)) {
            found.add((View) view.getParent());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
