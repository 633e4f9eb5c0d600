/*
 * Application that builds the app-wide objects in onCreate and shares them through static fields:
 * user preferences, the API service, image loader settings and display options. Its static helpers
 * end the session (logout, a forced logout when the server answers CODE_LOGIN_EXPIRED, wiping user
 * data), handle back key and exit, apply fonts, pick category icons, filter emoji from input and
 * send analytics events through MobclickAgent. The statics stay null until onCreate has run, so
 * every helper relies on it.
 */
package com.torvivex.hawa.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvivex.hawa.R;
import com.torvivex.hawa.logging.CrashHandler;
import com.torvivex.hawa.service.DisplayOptions;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.AppUtils;
import com.torvivex.hawa.tools.FontUtils;
import com.torvivex.hawa.tools.HawaApi;
import com.torvivex.hawa.tools.SharePreferenceUtil;
import com.torvivex.hawa.tools.TextFilter;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.ui.LoginActivity;
import com.torvivex.hawa.ui.MainTabActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/** 描述：应用入口，保存全局对象 */
public class HawaApp extends Application {

    private static final String TAG = "HawaApp";
    /** The code the server answers with when the session is no longer valid. */
    public static final int CODE_LOGIN_EXPIRED = -204;

    public static HawaApp instance;
    public static Context context;
    // One preference file ("saveUser") under three names.
    public static SharePreferenceUtil userPrefs, user, userInfo;
    // One Retrofit service under three names.
    public static HawaApi appHelper, api, apiService;
    public static ImageLoader imageLoaderConfig;
    public static DisplayImageOptions defaultImageOptions, bannerImageOptions, avatarImageOptions, thumbImageOptions, displayOptions;
    public static boolean welcomeShown;

    private static Activity mainActivity;
    private static long lastBackTime;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        userPrefs = user = userInfo = new SharePreferenceUtil(this, "saveUser");
        appHelper = api = apiService = ApiClient.createApiService();
        imageLoaderConfig = DisplayOptions.imageLoaderConfig(this);
        defaultImageOptions = DisplayOptions.shopImageOptions();
        bannerImageOptions = DisplayOptions.roundHeadOptions();
        avatarImageOptions = DisplayOptions.tipsBackgroundOptions();
        // thumbImageOptions and displayOptions point to one options object.
        thumbImageOptions = displayOptions = DisplayOptions.roundHeadOptionsRounded();
        CrashHandler.install(this);
        FacebookSdk.sdkInitialize(this);
    }

    public static HawaApp getInstance() {
        return instance;
    }

    public static void setMainActivity(Activity activity) {
        mainActivity = activity;
    }

    /** The main screen while it is alive, else null. */
    public static Activity getCurrentActivity() {
        return mainActivity;
    }

    /** Drops the session; the next start asks for a login again. */
    public static void logout() {
        // Only the id and key are cleared; the rest of the user's stored data stays for the next
        // login.
        userPrefs.setSecuretId(null);
        userPrefs.setSecuretKey(null);
    }

    /** Wipes the stored user data when another account logs in; the install's udid and device token stay. */
    public static void resetUserPrefs() {
        String udid = userPrefs.getUdid(), deviceToken = userPrefs.getDeviceToken();
        // clear2 wipes the whole file, so udid and device token are read first and written back;
        // without that, AppInfo.getUdid would make a new udid for this install.
        userPrefs.clear2();
        userPrefs.setUdid(udid);
        userPrefs.setDeviceToken(deviceToken);
    }

    public static void forceLogout(Activity activity) {
        logout();
        ToastUtils.showToast(instance.getString(R.string.login_error));
        // A null activity still logs out and shows the toast, just without the redirect.
        if (activity != null) AppUtils.redirectToLogin(activity);
    }

    public static void handleLoginExpired(Context context, int code) {
        // Any other code, success included, does nothing.
        if (code != CODE_LOGIN_EXPIRED) return;
        if (context instanceof Activity) {
            forceLogout((Activity) context);
        } else {
            // A non-Activity context such as the application or a service has no task of its own,
            // so the login screen is started with FLAG_ACTIVITY_NEW_TASK.
            logout();
            ToastUtils.showToast(instance.getString(R.string.login_error));
            context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Same check on a raw response body {code,message,data}. */
    public static void handleLoginExpired(Context context, String body) {
        try {
            // optInt gives 0 when "code" is absent, so such a body is left alone; {"code":-204}
            // logs out.
            handleLoginExpired(context, new JSONObject(body).optInt("code"));
        } catch (Exception e) {
            Log.w(TAG, "not a json body: " + body);
        }
    }

    /** Closes every screen of the app. */
    public static void exitApp(Activity activity) {
        activity.finishAffinity();
    }

    /** Back twice within two seconds leaves the app. */
    public static void handleBackKey(Activity activity) {
        // lastBackTime starts at 0, so the first press always takes the else branch. E.g. a press
        // at time t stores t; a second press at t+1500 ms is under 2000 and closes the app, while
        // one at t+2500 ms stores the new time and shows the toast again.
        if (System.currentTimeMillis() - lastBackTime < 2000) {
            exitApp(activity);
        } else {
            lastBackTime = System.currentTimeMillis();
            ToastUtils.showToast("Tekan sekali lagi untuk keluar");
        }
    }

    /** A page opened from outside the app returns to the main screen instead of closing it. */
    public static void handleBackPressed(Activity activity) {
        // Only starts MainTabActivity; it does not finish the current screen, which is left to the
        // caller.
        if (mainActivity == null) activity.startActivity(new Intent(activity, MainTabActivity.class));
    }

    public static void applyGravityFont(TextView textView) {
        FontUtils.applyTypeface(instance, textView);
    }

    public static void initTabButton(RadioButton button) {
        applyGravityFont(button);
    }

    /** Icon of a tips/post category by its period key: 1 period, 2 trying to conceive, 3 pregnant. */
    public static int getCategoryIcon(String periodKey) {
        if ("1".equals(periodKey)) return R.drawable.catatsiklushaid;
        if ("2".equals(periodKey)) return R.drawable.muh;
        if ("3".equals(periodKey)) return R.drawable.hamil;
        // Any other key, null included, gets the default round head.
        return R.drawable.default_round_head;
    }

    /** Drops emoji as they are typed (TextFilter's rule). */
    public static void addEmojiFilter(EditText editText) {
        // setFilters replaces any filters already on the field, such as a length limit.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String kept = TextFilter.filter(source.subSequence(start, end).toString());
                // Only the typed range start..end is filtered. Returning null accepts the input as
                // typed; a shorter result replaces it. E.g. typing "hi" keeps 2 of 2 chars and
                // returns null.
                return kept.length() == end - start ? null : kept;
            }
        }});
    }

    public static void logEvent(int labelRes, String category, String action) {
        // The label comes from resources; category and action only reach the log line, never the
        // analytics event.
        report(instance.getString(labelRes), category + "/" + action);
    }

    public static void trackEvent(int labelRes, String category, String action) {
        logEvent(labelRes, category, action);
    }

    public static void logSelectContent(String contentType, String itemId) {
        report(contentType, itemId);
    }

    public static void logAdjustEvent(String eventToken) {
        report(eventToken, "adjust");
    }

    private static void report(String event, String detail) {
        Log.i(TAG, "event " + event + " " + detail);
        // Only the event name is sent; detail stays in the local log.
        MobclickAgent.onEvent(instance, event);
    }
}
