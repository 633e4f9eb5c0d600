package com.torvivex.hawa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import com.dorlelor.adsdk.server.AdServer;
import com.torvivex.hawa.server.HawaServer;
import com.torvivex.hawa.ui.MainTabActivity;
import com.torvivex.hawa.ui.StartTest;
import com.torvivex.hawa.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): opens the launcher activity with the stand-in servers running,
 * lets the app's clock run and saves a PNG of each screen shown to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        HawaServer.start();
        AdServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        // a new install: the splash, then the login screen
        follow(Robolectric.buildActivity(WelcomeActivity.class).setup());
        // a user with a status opens the app again: the splash shows the ad stored by the first
        // launch, the session check leads to the main tabs
        SignedIn.as(1);
        StartTest.statusOnServer(1);
        WelcomeActivity.adRequested = false; // as in a new process
        follow(Robolectric.buildActivity(WelcomeActivity.class).setup());
    }

    private int screen;

    /** Saves each screen shown from this one on (of the main screen, each tab), then closes them. */
    private void follow(ActivityController<? extends Activity> controller) throws Exception {
        List<ActivityController<? extends Activity>> shown = new ArrayList<>();
        while (controller != null && shown.size() < 10) {
            shown.add(controller);
            Activity activity = controller.get();
            run();
            save(activity, String.format("%02d-%s.png", ++screen, activity.getClass().getSimpleName()));
            if (activity instanceof MainTabActivity) {
                RadioGroup tabs = ((MainTabActivity) activity).navRadioGroup;
                for (int tab = 1; tab < tabs.getChildCount(); tab++) {
                    tabs.getChildAt(tab).performClick();
                    run();
                    save(activity, String.format("%02d-%s-tab%d.png", ++screen, activity.getClass().getSimpleName(), tab + 1));
                }
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            controller = next == null || next.getComponent() == null ? null
                    : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup();
        }
        for (ActivityController<? extends Activity> closed : shown) {
            closed.pause().stop().destroy();
        }
    }

    /** Lets the app's clock run four seconds; the network answers on other threads meanwhile. */
    private static void run() throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
