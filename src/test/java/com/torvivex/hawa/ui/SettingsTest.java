/*
 * Drives the settings screen under Robolectric, with user 1 signed in before each test. Each test
 * clicks a settings row. It then either builds the screen that row started from its recorded
 * intent, or waits for the update check's request to end and inspects the dialog it showed. The
 * installed versionCode is set through the shadow package manager, so one server answer can be
 * compared against an install that is equal and one that is older.
 */
package com.torvivex.hawa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.torvivex.hawa.R;
import com.torvivex.hawa.SignedIn;
import com.torvivex.hawa.Wait;
import com.torvivex.hawa.entity.User;
import com.torvivex.hawa.server.HawaServer;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.view.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The settings hub sends feedback, shows the version, and prompts for an update the server has. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private User user;
    private SetingActivity settings;

    @Before
    public void openSettings() throws Exception {
        // Signing in comes first, because the settings screen built next and the feedback check
        // read this user's id.
        user = SignedIn.as(1);
        // setup() runs create, start and resume, so the rows can take clicks at once.
        settings = Robolectric.buildActivity(SetingActivity.class).setup().get();
    }

    @Test
    public void feedbackReachesTheServerAndAboutShowsTheVersion() throws Exception {
        Feedback_Activity feedback = open(R.id.seting_feedback, Feedback_Activity.class);
        // With the field empty the click must only raise the null_error toast and must not finish
        // the screen.
        feedback.findViewById(R.id.feedback_submit_but).performClick(); // nothing typed: refused
        assertEquals(app.getString(R.string.null_error), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_edit_content)).setText("  Tolong tambah pengingat minum  ");
        feedback.findViewById(R.id.feedback_submit_but).performClick();
        // Sending is asynchronous, so the screen finishing is the sign the request went through.
        // The server's list shows that the surrounding spaces were trimmed before sending.
        Wait.until(feedback::isFinishing);
        assertEquals(Collections.singletonList("Tolong tambah pengingat minum"), HawaServer.start().feedback.get(user.getId()));

        About_Activity about = open(R.id.seting_about, About_Activity.class);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.versionName)).getText().toString());
    }

    @Test
    public void onlyANewerVersionOnTheServerPromptsForAnUpdate() throws Exception {
        // With versionCode 2 the check finds the server's newest is not newer, so no dialog may
        // appear.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        checkForUpdate(); // the server's newest is 2: this install is up to date
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
        checkForUpdate();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof UpdateDialog && prompt.isShowing());
        assertTrue(((TextView) prompt.findViewById(R.id.dialog_content)).getText().toString().startsWith("Hawa 1.1\n"));
        prompt.findViewById(R.id.dialog_confirm).performClick(); // opens the store page
        assertFalse(prompt.isShowing());
        // The store intent is read only after the main looper has run its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    private void checkForUpdate() throws Exception {
        settings.findViewById(R.id.seting_update).performClick();
        // The check has ended, with an answer or a failure, once ApiClient's refresh subscription
        // is unsubscribed.
        Wait.until(() -> ApiClient.refreshSubscription.isUnsubscribed());
    }

    private <T extends Activity> T open(int row, Class<T> screen) {
        settings.findViewById(row).performClick();
        // Robolectric records a started activity instead of launching it, so the target screen is
        // built from the recorded intent to get that screen with its extras.
        return Robolectric.buildActivity(screen, shadowOf(settings).getNextStartedActivity()).setup().get();
    }
}
