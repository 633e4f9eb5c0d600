/*
 * Splash screen that first settles the storage and phone-state permissions, then registers the
 * device with the server, may fetch an ad, and finally routes the user onward after a delay. Once
 * permissions are settled, initData shows the cached splash image, initView sends the device-init
 * request with up to two retries, and success leads to loadAd or directly to jumpToNextPage.
 * jumpToNextPage posts a 3-second delayed navigation on handler. The static adClicked flag lets a
 * click on the image or the skip view take over from that navigation. onDestroy clears handler, so
 * late callbacks schedule nothing.
 */
package com.torvivex.hawa.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseActivity;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.DeviceInit;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.entity.PicBaen;
import com.torvivex.hawa.service.ApiParams;
import com.torvivex.hawa.service.SocialLoginService;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.AppUtils;
import com.torvivex.hawa.tools.FileUtils;
import com.torvivex.hawa.tools.ImageSaver;
import com.torvivex.hawa.tools.PermissionUtils;
import com.torvivex.hawa.tools.ToastUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.welcome_relativelayout)
    ImageView welcomeImage;

    @ViewInject(R.id.tiaoguo)
    View skipButton;

    /**
     * Directory under the external storage root into which saveImage downloads images.
     */
    public static String welcomePath = FileUtils.getExternalStorageRoot() + "/hawa/welcome";
    public static String welcomeImageName = "hawaWelcomeImage.JPEG";
    private Handler handler;
    /**
     * Set by clicks that navigate away on their own; while it is true, the delayed runnable in
     * jumpToNextPage returns without navigating. Because it is static, onCreate resets it.
     */
    public static boolean adClicked = false;
    /**
     * Set when the ad request starts. Once it is true, a successful device init goes straight to
     * jumpToNextPage instead of calling loadAd again.
     */
    public static boolean adRequested = false;

    /**
     * Requested together under request code 1234 when any of them is missing.
     */
    private String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ViewUtils.inject(this);
        // Reset because the static value may still be true from an earlier instance.
        adClicked = false;
        HawaApp.welcomeShown = true;
        // handler must exist before initView runs, because jumpToNextPage does nothing while it is
        // null.
        handler = new Handler();
        //android 6.0读写权限
        if (!PermissionUtils.checkPermissions(this, permissions)) {
            //This will call back onRequestPermissionsResult()
            ActivityCompat.requestPermissions(this, permissions, 1234);
        } else {
            // When everything is already granted, the three init steps run at once; otherwise they
            // wait for onRequestPermissionsResult.
            initData();
            initView();
            initListener();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing the callbacks drops any pending delayed navigation. Nulling handler makes a
            // later jumpToNextPage from a request still in flight return without posting.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits through HawaApp.exitApp rather than just closing this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            HawaApp.exitApp(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //android 6.0权限返回值
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // For the combined request, each permission's result is only logged; startup continues
            // whether or not it was granted.
            case 1234:
                if (permissions.length > 0) {
                    for (String permission : permissions) {
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                            Log.d("requestPermission", "failed:  " + permission);
                        } else {
                            Log.d("requestPermission", "success:  " + permission);
                        }
                    }
                }
                initData();
                initView();
                initListener();
                break;

            // Codes 1112 and 1113 chain the two storage permissions. Each grant asks for the other
            // storage permission, and startup continues through checkPhonePermission once
            // PermissionUtils.requestPermission returns true. A denial only shows a toast.
            case 1112:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (PermissionUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1113)) {
                        initData();
                        checkPhonePermission();
                        initListener();
                    }
                } else {
                    ToastUtils.showToast(getString(R.string.request_permissions_result));
                }
                break;

            case 1113:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (PermissionUtils.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, 1112)) {
                        initData();
                        checkPhonePermission();
                        initListener();
                    }
                } else {
                    ToastUtils.showToast(getString(R.string.request_permissions_result));
                }
                break;

            // After the phone-state grant, initView starts the device init; a denial only shows a
            // toast.
            case 1111:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initView();
                } else {
                    ToastUtils.showToast(getString(R.string.request_permissions_result));
                }
                break;
        }
    }

    //请求手机权限
    private void checkPhonePermission() {
        // initView runs here only when requestPermission returns true; the 1111 branch of
        // onRequestPermissionsResult also calls initView after a grant.
        if (PermissionUtils.requestPermission(this, Manifest.permission.READ_PHONE_STATE, 1111)) {
            initView();
        }
    }

    @Override
    protected void initView() {
        ApiClient.checkNetwork();
        TextUtils.isEmpty(HawaApp.userPrefs.getDeviceToken());
        // Sends the device parameters on the io scheduler and handles the reply on the main
        // thread. Each outcome ends in another attempt, in loadAd, or in jumpToNextPage.
        HawaApp.appHelper.initDevice(ApiParams.buildDeviceParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpData<DeviceInit>>() {
                    @Override
                    public void onCompleted() {
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }
                        boolean isTimeout = e.getClass().equals(SocketTimeoutException.class);
                        boolean isConnectError = e.getClass().equals(ConnectException.class);
                        e.printStackTrace();
                        // Errors and empty-token replies share one counter, so there are at most
                        // three attempts: counts 1 and 2 retry, and count 3 moves on with a toast.
                        deviceInitRetries++;
                        if (deviceInitRetries <= 2) {
                            initView();
                        } else {
                            jumpToNextPage();
                            ToastUtils.showToast(getString(R.string.device_init));
                        }
                    }

                    @Override
                    public void onNext(HttpData<DeviceInit> deviceInit) {
                        // A reply code other than 200 is not retried: the server message and the
                        // device-init message are both toasted, and navigation goes ahead.
                        if (deviceInit.getCode() == 200) {
                            if (TextUtils.isEmpty(deviceInit.getData().getDeviceToken())) {
                                deviceInitRetries++;
                                if (deviceInitRetries <= 2) {
                                    initView();
                                } else {
                                    jumpToNextPage();
                                    ToastUtils.showToast(getString(R.string.device_init));
                                }
                            } else {
                                // The returned token is saved to userPrefs. Navigation then waits
                                // on loadAd, unless an ad was already requested.
                                HawaApp.userPrefs.setDeviceToken(deviceInit.getData().getDeviceToken());
                                if (!adRequested) {
                                    loadAd();
                                } else {
                                    jumpToNextPage();
                                }
                            }
                        } else {
                            ToastUtils.showToast(deviceInit.getMessage());
                            ToastUtils.showToast(getString(R.string.device_init));
                            jumpToNextPage();
                        }
                    }
                });
    }

    /**
     * Counts failed device-init attempts for this instance; it is never reset between retries.
     */
    private int deviceInitRetries = 0;

    private void loadAd() {
        // Set before the request, so a failed ad call also counts as requested.
        adRequested = true;
        ApiClient.checkNetwork();
        HawaApp.appHelper.getAdPic(ApiParams.buildSignedParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpData<PicBaen>>() {
                    @Override
                    public void onCompleted() {
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }
                        jumpToNextPage();
                    }

                    @Override
                    public void onNext(HttpData<PicBaen> picBaen) {
                        // The ad reply only updates the stored web URL (when present) and the
                        // splash image. initData reads that image, but for this screen it has
                        // already run, so the new image appears on a later launch.
                        if (picBaen.getCode() == 200) {
                            if (picBaen.getData() != null) {
                                if (picBaen.getData().getAdLinkUrl() != null) {
                                    HawaApp.userPrefs.setWebUrl(picBaen.getData().getAdLinkUrl());
                                }
                                HawaApp.userPrefs.setSplashImage(picBaen.getData().getAdImg());
                            }
                        }
                        // Every ad outcome, including errors, ends in jumpToNextPage.
                        jumpToNextPage();
                    }
                });
    }

    private void saveImage(final String imageUrl) {
        new ImageSaver(HawaApp.getInstance()).saveImageFromUrl(welcomePath, imageUrl);
    }

    @Override
    protected void initData() {
        String welcomeImageUrl = HawaApp.userPrefs.getSplashImage();
        if (!TextUtils.isEmpty(welcomeImageUrl)) {
            // Loads the splash image URL stored from an earlier ad reply. Without one the view is
            // hidden and so cannot be clicked.
            Glide.with(this).load(welcomeImageUrl).into(welcomeImage);
        } else {
            welcomeImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        welcomeImage.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    private void jumpToNextPage() {
        // The local copy means the null check and the post use the same reference; after onDestroy
        // nothing is scheduled.
        Handler h = handler;
        if (h == null) return;
        // 三秒跳转
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A click that already navigated set adClicked, so the timed jump is dropped.
                if (adClicked) {
                    return;
                }
                if (welcomeImage != null) {
                    // Once the timed jump goes ahead, image clicks are turned off so they cannot
                    // start a second navigation.
                    welcomeImage.setClickable(false);
                }

                if (SocialLoginService.isLoggedIn(HawaApp.userPrefs)) {
                    // Reports the account id to the analytics SDK as the signed-in profile.
                    com.umeng.analytics.MobclickAgent.onProfileSignIn(String.valueOf(HawaApp.userPrefs.getAccountId()));
                    // A logged-in user with no pregnancy type, or with no recent menstruation
                    // date, is sent to MyStatusActivity first.
                    if (HawaApp.userPrefs.getPregnantType() == 0 || HawaApp.userPrefs.getRecentlyMenstruation() == null) {
                        Intent intent = new Intent(WelcomeActivity.this, MyStatusActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        // When the app was launched by the push-open or forward action, or with
                        // push extras, the launching intent is reused so its action and extras
                        // reach the next screen; here that screen is LoginActivity.
                        if (getIntent() != null && (MainTabActivity.ACTION_PUSH_OPEN.equals(getIntent().getAction()) || getIntent().getStringExtra("jpush_extras") != null
                                || MainTabActivity.ACTION_FORWARD.equals(getIntent().getAction()))) {
                            intent = getIntent();
                        }
                        intent.setClass(WelcomeActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                    // finish is called only on the logged-in branch.
                    finish();
                } else {
                    // 未登录，跳转到登录
                    AppUtils.redirectToLogin(WelcomeActivity.this);
                }
            }
        }, 3000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // An image click opens WebActivity only when a web URL is stored. Otherwise adClicked
            // is set back to false so the pending timed jump still runs.
            case R.id.welcome_relativelayout:
                HawaApp.logEvent(R.string.analytics_splash_screen_image, "splash_screen", "Click");
                adClicked = true;
                //非空判断
                if (!TextUtils.isEmpty(HawaApp.userPrefs.getWebUrl())) {
                    HawaApp.userPrefs.setWebType(1);
                    openActivity(WebActivity.class);
                    finish();
                } else {
                    adClicked = false;
                }
                break;
            case R.id.tiaoguo:
                HawaApp.logEvent(R.string.analytics_splash_screen_closebutton, "splash_screen", "Click");
                //跳转下一页
                Log.e("tubing", "onClick: " + System.currentTimeMillis());
                // Setting adClicked first makes any pending timed jump return without navigating a
                // second time.
                adClicked = true;
                //先判断是否登录，在判断应该跳转到那个界面
                if (SocialLoginService.isLoggedIn(HawaApp.userPrefs)) {
                    // Unlike the timed jump, skip checks only the pregnancy type and opens
                    // MainTabActivity. It forwards the launching intent for push opens and push
                    // extras, but not for ACTION_FORWARD.
                    if (HawaApp.userPrefs.getPregnantType() != 0) {
                        Log.e("tubing", "onClick:== jump in");
                        Intent intent = new Intent();
                        if (getIntent() != null && (MainTabActivity.ACTION_PUSH_OPEN.equals(getIntent().getAction()) || getIntent().getStringExtra("jpush_extras") != null)) {
                            intent = getIntent();
                        }
                        intent.setClass(WelcomeActivity.this, MainTabActivity.class);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(WelcomeActivity.this, MyStatusActivity.class));
                    }
                    finish();
                } else {
                    AppUtils.redirectToLogin(this);
                }
                break;
        }
    }
}
