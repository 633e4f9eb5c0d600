/*
 * Drives the account screens through sign-in, phone sign-up, password reset, logout and an expired
 * session, against a local server shared by the whole class. Helpers open screens and record their
 * controllers so they can be destroyed after each test; next waits for a screen to start another
 * one and opens it, and signInThroughStandIn replays a sign-in started for a result. Some server
 * state is set up directly through its API with get, phoneAccount and dataOnServer, so a test can
 * start as if another install had already done part of the work.
 */
package com.torvivex.hawa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvivex.hawa.R;
import com.torvivex.hawa.SignedIn;
import com.torvivex.hawa.Wait;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.PeriodDao;
import com.torvivex.hawa.dao.UserDao;
import com.torvivex.hawa.server.HawaServer;
import com.torvivex.hawa.service.SocialLoginService;
import com.torvivex.hawa.tools.choiceimage.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

/** Log in with Facebook, Google or phone, sign up, reset the password, log out, expired session. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Shared by all tests in the class, so accounts made by one test stay on the server for the
     * next.
     */
    private static HawaServer server;
    /**
     * Static, so each number handed out is new to the shared server: 1000 gives "081200001000",
     * and the counter then moves to 1001.
     */
    private static int nextPhone = 1000;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HawaServer.start();
    }

    @Before
    public void grant() {
        // Runs before every test because each test gets a fresh application without these
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
    }

    @Test
    public void googleLoginOpensTheStatusScreen() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.google_login).performClick();
        signInThroughStandIn(login);
        next(login, MyStatusActivity.class);
        // The stored login type tells the routes apart: the tests expect 1 for Facebook, 2 for
        // Google and 3 for phone.
        assertEquals(2, (int) HawaApp.userPrefs.getLoginType());
        assertEquals("google user", UserDao.getInstance().getUser().getUsernick());
        assertTrue(SocialLoginService.isLoggedIn(HawaApp.userPrefs));
    }

    @Test
    public void facebookFirstLoginAsksTheStatusThenReturningUserGoesToTheTabs() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.facebook_login).performClick();
        signInThroughStandIn(login);
        next(login, MyStatusActivity.class);
        // Kept so the second login can be checked against the same account id, which shows the
        // server recognized the returning user.
        int account = HawaApp.userPrefs.getAccountId();
        assertEquals(1, (int) HawaApp.userPrefs.getLoginType());
        // the status screen stores the status and the last period on the server
        dataOnServer(HawaApp.userPrefs.getSecuretId(), 1, "2026-12-01");

        // After logout the same sign-in runs again; because a status is now on the server, it
        // leads to the tabs and not to the status screen.
        HawaApp.logout();
        login = open(LoginActivity.class, null);
        login.findViewById(R.id.facebook_login).performClick();
        signInThroughStandIn(login);
        next(login, MainTabActivity.class);
        assertEquals(account, (int) HawaApp.userPrefs.getAccountId());
    }

    @Test
    public void phoneLoginOnANewInstallPullsThePeriodsAndOpensTheTabs() throws Exception {
        String phone = phoneAccount("rahasia1");
        // set up on another install: pregnant, three periods
        JsonObject other = new JsonParser().parse(get("account/checkLogin.json?phone_num=" + phone + "&password=rahasia1")).getAsJsonObject();
        dataOnServer(other.getAsJsonObject("data").get("secretId").getAsString(), 3, "2026-09-01", "2026-09-29", "2026-10-27");
        PhoneLoginActivity screen = phoneLoginScreen();
        // The field takes the number without its leading 0: "081200001000" is typed as
        // "81200001000".
        type(screen, R.id.input_phone_number, phone.substring(1));
        type(screen, R.id.input_password, "rahasia1");
        screen.findViewById(R.id.btn_login).performClick();
        next(screen, MainTabActivity.class);
        assertEquals(3, (int) HawaApp.userPrefs.getLoginType());
        assertEquals(phone, UserDao.getInstance().getUser().getPhoneNum());
        assertEquals(3, (int) HawaApp.userPrefs.getPregnantType());
        // All three period starts pushed by the other install must be pulled into the local
        // database for the account.
        assertEquals(3, PeriodDao.getInstance().listByAccountId("" + HawaApp.userPrefs.getAccountId()).size());
    }

    @Test
    public void phoneLoginRules() throws Exception {
        String phone = phoneAccount("rahasia1");
        PhoneLoginActivity screen = phoneLoginScreen();
        type(screen, R.id.input_password, "rahasia1");
        // The password is filled first so only the number rule can fail; the checks are
        // synchronous, so the toasts are read without waiting.
        type(screen, R.id.input_phone_number, "71234567890");
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals("Masukkan nomor mulai dengan angka 8. Contoh: 81234567890", ShadowToast.getTextOfLatestToast());
        // "812345" starts with 8 but is too short, so the second rule gives a different message.
        type(screen, R.id.input_phone_number, "812345");
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals("Nomor telepon yang anda masukkan tidak valid", ShadowToast.getTextOfLatestToast());

        // a wrong password shows the message and the screen stays
        type(screen, R.id.input_phone_number, phone.substring(1));
        type(screen, R.id.input_password, "salah123");
        screen.findViewById(R.id.btn_login).performClick();
        // A wrong password is only known once the server answers, so this toast is awaited.
        Wait.until(() -> "No handphone atau password yang kamu masukkan salah".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(SocialLoginService.isLoggedIn(HawaApp.userPrefs));
    }

    @Test
    public void signUpByPhoneWithCodeNameBirthdayAndPhoto() throws Exception {
        String phone = "08120000" + nextPhone++;
        PhoneLoginActivity screen = phoneLoginScreen();
        type(screen, R.id.input_phone_number_register, phone.substring(1));
        type(screen, R.id.input_password1, "rahasia1");
        type(screen, R.id.input_password2, "rahasia1");
        screen.findViewById(R.id.btn_phone_signup).performClick();
        PhoneVerificationActivity verify = next(screen, PhoneVerificationActivity.class);
        // The server keeps the code it sent for each number; enterCode types it one digit per
        // field.
        enterCode(verify, server.smsCode(phone));
        RegisterDataActivity data = next(verify, RegisterDataActivity.class);
        type(data, R.id.input_nama, "Ayu Lestari");

        // the photo: picked from the gallery, then cropped
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // Three bytes are written so that the picked file exists and is not empty.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{1, 2, 3});
        }
        data.findViewById(R.id.add_profile_picture).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_func_two).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(data).getNextStartedActivityForResult();
        // An activity started for a result also appears in the plain started list; that entry is
        // dropped so the next check of started activities does not see it.
        shadowOf(data).getNextStartedActivity();
        shadowOf(data).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(data).getNextStartedActivityForResult();
        shadowOf(data).getNextStartedActivity();
        // The crop request is opened as a real activity so its save button can produce the result
        // handed back below.
        CropImageActivity cropper = open(CropImageActivity.class, crop.intent);
        // The decor view is drawn once before save is pressed, which gives its views a draw pass.
        cropper.getWindow().getDecorView().draw(new Canvas());
        cropper.findViewById(R.id.bt_save).performClick();
        shadowOf(data).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // 13 or older
        data.onDateSet(null, Calendar.getInstance().get(Calendar.YEAR) - 12, 0, 1);
        data.findViewById(R.id.btn_mulai).performClick();
        assertEquals("Kamu harus berusia 13 tahun untuk memakai hawa", ShadowToast.getTextOfLatestToast());
        // Month 4 is May; this birth year is well past the 13-year limit.
        data.onDateSet(null, 1995, 4, 17);
        data.findViewById(R.id.btn_mulai).performClick();
        next(data, MyStatusActivity.class);
        assertEquals("Ayu Lestari", UserDao.getInstance().getUser().getUsernick());
        assertEquals(3, (int) HawaApp.userPrefs.getLoginType());

        // once a status is set, the Me tab shows the photo
        HawaApp.welcomeShown = true;
        HawaApp.userPrefs.setPregnantType(1);
        HawaApp.userPrefs.setRecentlyMenstruation("2026-12-01");
        MainTabActivity main = open(MainTabActivity.class, null);
        main.findViewById(R.id.radgru_main_me).performClick();
        ImageView avatar = main.findViewById(R.id.avatar_imag);
        // The avatar loads asynchronously; a BitmapDrawable shows that the photo was set.
        Wait.until(() -> avatar.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void signUpRules() throws Exception {
        // a registered number is refused
        PhoneLoginActivity screen = phoneLoginScreen();
        // phoneAccount registers the number first, so sign-up with it must be refused.
        type(screen, R.id.input_phone_number_register, phoneAccount("rahasia1").substring(1));
        type(screen, R.id.input_password1, "rahasia1");
        type(screen, R.id.input_password2, "rahasia1");
        screen.findViewById(R.id.btn_phone_signup).performClick();
        Wait.until(() -> "No. Handphone sudah terdaftar, silahkan login".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // a wrong code is cleared; resend is offered after the 60 s countdown, and resending restarts it
        String phone = "08120000" + nextPhone++;
        type(screen, R.id.input_phone_number_register, phone.substring(1));
        screen.findViewById(R.id.btn_phone_signup).performClick();
        PhoneVerificationActivity verify = next(screen, PhoneVerificationActivity.class);
        String first = server.smsCode(phone);
        // Makes sure the typed code is wrong: if the real code is "0000", "1111" is used,
        // otherwise "0000".
        enterCode(verify, first.equals("0000") ? "1111" : "0000");
        Wait.until(() -> "Code yang kamu masukkan salah, silahkan coba lagi".equals(ShadowToast.getTextOfLatestToast()));
        Wait.until(() -> ((EditText) verify.findViewById(R.id.input_digit_1)).length() == 0);
        TextView resend = verify.findViewById(R.id.kirim_ulang_code);
        // Moves the main looper clock 30 of the 60 seconds; another 31 makes 61, which is past the
        // countdown, so the send-code text comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30 detik untuk kirim ulang kode", resend.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(verify.getString(R.string.verify_send_code), resend.getText().toString());
        resend.performClick();
        // Resending restarts the countdown, so the text shows 60 again.
        Wait.until(() -> resend.getText().toString().equals(verify.getString(R.string.verify_resend_code, "60")));

        // skipping the details registers without a photo
        enterCode(verify, server.smsCode(phone));
        RegisterDataActivity data = next(verify, RegisterDataActivity.class);
        // Skipping leaves the name unset, and the default nickname checked below is stored.
        data.findViewById(R.id.skip).performClick();
        next(data, MyStatusActivity.class);
        assertEquals("Pengguna Hawa", UserDao.getInstance().getUser().getUsernick());
    }

    @Test
    public void signUpScreenVerifiesTheNumberThenSetsAPassword() throws Exception {
        String phone = "08120000" + nextPhone++;
        // This screen only asks for the number; the password is set after verification on
        // SetNewPasswordActivity.
        SignUpActivity signUp = open(SignUpActivity.class, null);
        type(signUp, R.id.input_phone_number, phone.substring(1));
        signUp.findViewById(R.id.btn_phone_signup).performClick();
        PhoneVerificationActivity verify = next(signUp, PhoneVerificationActivity.class);
        enterCode(verify, server.smsCode(phone));
        SetNewPasswordActivity set = next(verify, SetNewPasswordActivity.class);
        type(set, R.id.input_password1, "rahasia9");
        type(set, R.id.input_password2, "rahasia9");
        set.findViewById(R.id.save_new_password).performClick();
        next(set, MyStatusActivity.class);
        assertEquals(phone, UserDao.getInstance().getUser().getPhoneNum());
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() throws Exception {
        String phone = phoneAccount("lupa1234");
        PhoneLoginActivity screen = phoneLoginScreen();
        type(screen, R.id.input_phone_number, phone.substring(1));
        screen.findViewById(R.id.forget_password).performClick();
        ForgotPasswordActivity forgot = next(screen, ForgotPasswordActivity.class);
        // The screen shows the number with +62 in place of its leading 0: "081200001000" becomes
        // "+6281200001000".
        assertEquals("+62" + phone.substring(1), ((TextView) forgot.findViewById(R.id.phone_number)).getText().toString());
        forgot.findViewById(R.id.send_code).performClick();
        PhoneVerificationActivity verify = next(forgot, PhoneVerificationActivity.class);
        enterCode(verify, server.smsCode(phone));
        SetNewPasswordActivity set = next(verify, SetNewPasswordActivity.class);
        type(set, R.id.input_password1, "baru12345");
        type(set, R.id.input_password2, "baru12345");
        set.findViewById(R.id.save_new_password).performClick();
        next(set, MyStatusActivity.class);
        assertEquals(phone, UserDao.getInstance().getUser().getPhoneNum());
        assertTrue(SocialLoginService.isLoggedIn(HawaApp.userPrefs));
    }

    @Test
    public void logOutFromTheSettingsAndFromAPush() throws Exception {
        SignedIn.as(1);
        SetingActivity settings = open(SetingActivity.class, null);
        settings.findViewById(R.id.seting_logout).performClick();
        // Logging out from the settings leads to LoginActivity.
        next(settings, LoginActivity.class);
        assertFalse(SocialLoginService.isLoggedIn(HawaApp.userPrefs));

        // a push opened on the login screen (MyReceiver) logs out too, once its session check is done
        SignedIn.as(1);
        LoginActivity login = open(LoginActivity.class, null);
        Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The last recorded controller is the LoginActivity just opened; newIntent hands it an
        // intent with login=setActivity, as a push opened there would.
        opened.get(opened.size() - 1).newIntent(new Intent(login, LoginActivity.class).putExtra("login", "setActivity"));
        assertFalse(SocialLoginService.isLoggedIn(HawaApp.userPrefs));
    }

    @Test
    public void expiredSessionLogsOutAndOpensLogin() throws Exception {
        SignedIn.as(1);
        // the account logs in elsewhere: this device's session is replaced
        get("account/resetToken.json?securetId=" + HawaApp.userPrefs.getSecuretId());
        LoginActivity login = open(LoginActivity.class, null);
        // The session check fails after the token reset and starts LoginActivity again, with the
        // login_error toast.
        next(login, LoginActivity.class);
        assertFalse(SocialLoginService.isLoggedIn(HawaApp.userPrefs));
        assertEquals(login.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
    }

    /** The screens this test opened: destroyed after it, so they leave the app's event bus. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // Each screen is destroyed even when the test failed, so none of them stays on the app's
        // event bus for the next test.
        for (ActivityController<?> screen : opened) {
            screen.destroy();
        }
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs the activity through create, start and resume before the test touches its
        // views.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Waits until the screen starts the next one, checks which, and opens it. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        // Peeking waits without taking the intent off the queue; the next line takes it, so each
        // started screen is handled once.
        Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // For the tabs and the status screen only the target is checked and null is returned;
        // callers do not use the result for them.
        return expected == MainTabActivity.class || expected == MyStatusActivity.class ? null : open(expected, intent);
    }

    /** The sign-in stand-in started for a result: runs it and hands its result back. */
    private static void signInThroughStandIn(Activity login) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).getNextStartedActivity();
        // The activity class is read from the request's component, and it is built with the
        // request intent so it sees the same extras.
        Activity signIn = Robolectric.buildActivity(Class.forName(request.intent.getComponent().getClassName())
                .asSubclass(Activity.class), request.intent).setup().get();
        // The result code and data that the sign-in activity set are handed back to the login
        // screen as its onActivityResult.
        shadowOf(login).receiveResult(request.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
    }

    private PhoneLoginActivity phoneLoginScreen() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.phone_login).performClick();
        return next(login, PhoneLoginActivity.class);
    }

    /**
     * Sets the text directly, with no key events; any text watchers on the field still run.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void enterCode(Activity verify, String code) {
        // There are four one-character fields, so the code must have at least four characters or
        // substring throws.
        int[] digits = {R.id.input_digit_1, R.id.input_digit_2, R.id.input_digit_3, R.id.input_digit_4};
        for (int i = 0; i < 4; i++) {
            type(verify, digits[i], code.substring(i, i + 1));
        }
    }

    /** A phone account made on the server (as a sign-up would); returns its number. */
    private static String phoneAccount(String password) throws Exception {
        // Uses the same three calls a sign-up makes: check the number, which sends a code, confirm
        // that code, then set the password.
        String phone = "08120000" + nextPhone++;
        get("account/checkPhoneNumber.json?phone_num=" + phone);
        get("account/checkCode.json?phone_num=" + phone + "&code=" + server.smsCode(phone));
        get("account/updatePassword.json?phone_num=" + phone + "&password=" + password);
        return phone;
    }

    /** The status and period starts that the app of a session pushes to the server. */
    private static void dataOnServer(String session, int status, String... periodStarts) throws Exception {
        // Each period gets its start under "data" and fixed lengths of 28 for the interval and 5
        // for the period.
        JsonArray periods = new JsonArray();
        for (String start : periodStarts) {
            JsonObject period = new JsonObject();
            period.addProperty("data", start);
            period.addProperty("interval_num", 28);
            period.addProperty("period_num", 5);
            period.addProperty("doStatus", "1");
            periods.add(period);
        }
        get("userData/pushUserData.json?securetId=" + session + "&info="
                + URLEncoder.encode("{\"status\":" + status + ",\"doStatus\":\"1\"}", "UTF-8")
                + "&periods=" + URLEncoder.encode(periods.toString(), "UTF-8"));
    }

    private static String get(String path) throws Exception {
        // The "\\A" delimiter makes the whole answer one token, so next returns the full body; an
        // empty body would make next throw.
        try (Scanner in = new Scanner(new URL(server.url() + "/api/" + path).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
