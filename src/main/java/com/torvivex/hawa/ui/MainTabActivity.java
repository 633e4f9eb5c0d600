/*
 * Hosts the app's main screen: five tab fragments share one container, and a bottom RadioGroup
 * picks which one is visible. onCreate is a chain of gates. On the first creation in the process
 * it forwards to WelcomeActivity, then it requires a logged-in user, then a complete profile.
 * After that it routes deep-link intents, builds the UI and registers with EventBus. initData must
 * create or restore the fragments before handleTipsIntent checks a tab button, because checking a
 * button fires the group listener, which shows a fragment. User state comes from the static
 * HawaApp.userInfo, and HawaApp keeps a reference to this activity until onDestroy clears it.
 */
package com.torvivex.hawa.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.common.ConnectionResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseActivity;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.PeriodVersionDao;
import com.torvivex.hawa.dao.UserStateDao;
import com.torvivex.hawa.entity.PeriodVersion;
import com.torvivex.hawa.entity.PushMessageBean;
import com.torvivex.hawa.entity.UserState;
import com.torvivex.hawa.event.CountHolder;
import com.torvivex.hawa.service.ActionService;
import com.torvivex.hawa.service.NotificationRegisterIntentService;
import com.torvivex.hawa.service.SessionService;
import com.torvivex.hawa.service.SocialLoginService;
import com.torvivex.hawa.tools.AppUtils;
import com.torvivex.hawa.tools.DailyDataUploader;
import com.torvivex.hawa.tools.ReminderScheduler;
import com.torvivex.hawa.tools.SafeToast;

import java.util.List;

public class MainTabActivity extends BaseActivity {
    private static final int REQUEST_LOCATION_PERMISSION = 123;
    public static int TAB_INDEX_1=1,TAB_INDEX_2=2, TAB_INDEX_3=3;
    public static String ACTION_START_CALENDER="action_start_calender";
    public static String ACTION_START_POST="action_start_post";
    /**
     * These aliases carry the same strings as ACTION_START_POST and ACTION_START_CALENDER, so an
     * intent built with either name matches the same branch in onCreate, onNewIntent and
     * handleIntent.
     */
    public static String ACTION_PUSH_OPEN=ACTION_START_POST, ACTION_FORWARD=ACTION_START_CALENDER;
    private final static int REQUEST_PLAY_SERVICES = 9000;


    public static String TAB_HOME="HOME", TAB_WORK="WORK", TAB_MORE="MORE", TAB_DOWNLOAD="DOWNLOAD";
    @ViewInject(R.id.radgru_main_news)
    RadioButton newsRadioButton;
    @ViewInject(R.id.radgru_main_data)
    RadioButton dataRadioButton;
    @ViewInject(R.id.radgru_main_shop)
    RadioButton shopRadioButton;
    @ViewInject(R.id.radgru_main_msg)
    RadioButton msgRadioButton;
    @ViewInject(R.id.radgru_main_me)
    RadioButton meRadioButton;

    @ViewInject(R.id.tab_notif_img)
    ImageView notifImage;

    /**
     * The five tab fragments. initData creates them or restores them by tag, and every show method
     * names all five in one transaction, so none may be null once initData has run.
     */
    private PeriodHomeFragment nearbyFragment;
    private ChannelTabsFragment messageFragment;
    private WebFragment shopFragment;
    private ChannelPagerFragment liveListFragment;
    private ProfileFragment profileFragment;


    public RadioGroup navRadioGroup;
    private String tag = MainTabActivity.class.getSimpleName();
    private String locationProvider;
    /**
     * This is true only after showShopFragment and is reset by every other show method. onKeyDown
     * reads it to let the web fragment handle back first.
     */
    boolean isShopTabSelected;
    private String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,};
    /**
     * Created in initView to post the delayed startup tasks. onDestroy removes its pending
     * callbacks and nulls it.
     */
    private Handler handler;

    /**
     * Returns true only when Play services report SUCCESS. A user-resolvable error is just logged.
     * Any other error shows a long toast and finishes the activity. Both failure paths return
     * false.
     */
    private boolean checkPlayServices() {

        com.google.android.gms.common.GoogleApiAvailability googleAPI = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {

            if (googleAPI.isUserResolvableError(result)) {

                Log.i(tag, "Google Play Services not supported!");

            } else {

                Log.i(tag, "This device is not supported. Google Play Services not installed!");
                SafeToast.makeSafeToast(this, "This device is not supported. Google Play Services not installed!", Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Picks GPS over network among the currently enabled providers. If neither is enabled,
     * locationProvider keeps its previous value, which is null on the first call.
     */
    private void chooseLocationProvider() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        }
    }

    /**
     * Called only from the 3-second delayed task in initView, so the Play services check, and a
     * possible finish, run after the screen is already shown.
     */
    private void startNotificationService(){
        if (checkPlayServices()) {
            // Start the IntentService that registers for notifications.
            Intent intent = new Intent(this, NotificationRegisterIntentService.class);
            startService(intent);
        }
    }
    /**
     * Maps the "Tips_Sosialita" extra to a tab: "tips" checks dataRadioButton, "sosialita" checks
     * msgRadioButton, "me" checks meRadioButton. A missing extra or any other value leaves the
     * current tab unchanged.
     */
    private void handleTipsIntent() {
        String Tips_Sosialita = getIntent().getStringExtra("Tips_Sosialita");
        if (Tips_Sosialita!=null&& Tips_Sosialita.equals("tips")) {
            dataRadioButton.setChecked(true);
        }
        if (Tips_Sosialita!=null&& Tips_Sosialita.equals("sosialita")) {
            msgRadioButton.setChecked(true);
        }
        if (Tips_Sosialita!=null&& Tips_Sosialita.equals("me")) {
            meRadioButton.setChecked(true);
        }
    }
    /**
     * Every show method names all five fragments in one chain, with only its own fragment passed
     * to show. A new tab fragment must be added to each chain and to initData.
     */
    private void showLiveListFragment() {
        isShopTabSelected = false;
        getSupportFragmentManager().beginTransaction().hide(nearbyFragment)
                .hide(messageFragment)
                .hide(shopFragment)
                .show(liveListFragment)
                .hide(profileFragment)
                .commit();
    }

    private void showNearbyFragment() {
        isShopTabSelected = false;
        getSupportFragmentManager().beginTransaction().show(nearbyFragment)
                .hide(messageFragment)
                .hide(shopFragment)
                .hide(liveListFragment)
                .hide(profileFragment)
                .commit();
    }

    private void showProfileFragment() {
        isShopTabSelected = false;
        getSupportFragmentManager().beginTransaction().hide(nearbyFragment)
                .hide(messageFragment)
                .hide(shopFragment)
                .hide(liveListFragment)
                .show(profileFragment)
                .commit();
    }

    private void showShopFragment() {
        getSupportFragmentManager().beginTransaction().show(shopFragment)
                .hide(messageFragment)
                .hide(nearbyFragment)
                .hide(liveListFragment)
                .hide(profileFragment)
                .commit();
        isShopTabSelected = true;
    }

    private void showMessageFragment() {
        isShopTabSelected = false;
        getSupportFragmentManager().beginTransaction().hide(nearbyFragment)
                .show(messageFragment)
                .hide(shopFragment)
                .hide(liveListFragment)
                .hide(profileFragment)
                .commit();
    }

    /**
     * Every call builds a fresh Configuration with only fontScale set to 1.0 and applies it to the
     * resources. This keeps the system font-size setting from scaling this activity's text.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration configuration = new Configuration();
        configuration.fontScale = 1.0f;   //1 设置正常字体大小的倍数
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On the first creation in the process, the activity forwards to WelcomeActivity. For a
        // post action, a calendar action or a "jpush_extras" extra, it reuses the incoming intent
        // with its extras and only changes its target class. Otherwise it sends an empty intent.
        // welcomeShown is set before finish, so the next creation passes this gate.
        if (!HawaApp.welcomeShown) {
            Intent intent = new Intent();
            if (getIntent() != null) {
                if (ACTION_START_POST.equals(getIntent().getAction())||getIntent().getStringExtra("jpush_extras")!=null) {
                    intent = getIntent();
                }
            }
            if (ACTION_START_CALENDER.equals(getIntent().getAction())) {
                intent = getIntent();
            }
            intent.setClass(this, WelcomeActivity.class);
            startActivity(intent);
            HawaApp.welcomeShown = true;
            finish();
            return;
        }
        // This is set before the login and profile gates, so HawaApp refers to this activity even
        // when a gate finishes it; onDestroy then sets it back to null.
        HawaApp.setMainActivity(this);
        if (!SocialLoginService.isLoggedIn(HawaApp.userInfo)) {

            AppUtils.redirectToLogin(this);
            finish();
            return;
        }

        // A pregnant type of 0 or a missing recent menstruation date counts as an incomplete
        // profile and sends the user to MyStatusActivity.
        if (HawaApp.userInfo.getPregnantType() == 0 || HawaApp.userInfo.getRecentlyMenstruation() == null) {
            startActivity(new Intent(this, MyStatusActivity.class));
            finish();
            return;
        }

        // Runs before setContentView, so a calendar or post-detail activity started here opens on
        // top of a screen that is still being built.
        handleIntent(getIntent());

        setContentView(R.layout.activity_main_tab);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this); // register eventbus object. It's going to be unregisted in onDestroy
        initData();

        handleTipsIntent();

        chooseLocationProvider();

        initView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(tag, "onDestroy");
        EventBus.getDefault().unregister(this);
        HawaApp.setMainActivity(null);
        // The null check is needed because onDestroy also runs when onCreate returned early at a
        // gate, before initView created the handler.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * EventBus delivers each posted CountHolder on the main thread. Only the LIMIT_999 value shows
     * the badge, and nothing here hides it; onResume re-derives its visibility from userInfo.
     */
    public void onEventMainThread(CountHolder countHolder) {
        if (countHolder.getValue() == CountHolder.LIMIT_999) {
            notifImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press on the shop tab is consumed without further action when goBackIfPossible
        // returns false. When it returns true, or on other tabs, HawaApp.handleBackKey decides.
        // The back key-down never reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isShopTabSelected && shopFragment != null && !shopFragment.goBackIfPossible()) {
                return true;
            }
            HawaApp.handleBackKey(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A deep-link intent goes to handleIntent without setIntent, so getIntent still returns
        // the earlier intent. Any other intent replaces it and is re-read for the tab extra.
        if (intent != null && (intent.getStringExtra("jpush_extras") != null||ACTION_START_POST.equals(intent.getAction())||ACTION_START_CALENDER.equals(intent.getAction()))) {
            Log.e(tag, "onNewIntent");
            handleIntent(intent);
        } else {
            setIntent(intent);
            handleTipsIntent();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Badge visibility is recomputed from userInfo on each resume, overriding what
        // onEventMainThread set. Reminders are rescheduled on each resume as well.
        if (HawaApp.userInfo.isNotif()) {
            notifImage.setVisibility(View.VISIBLE);
        } else {
            notifImage.setVisibility(View.GONE);
        }
        ReminderScheduler.scheduleReminders(this);
    }


    @Override
    protected void initView() {
        SessionService.getInstance().init("null");
        handler = new Handler();
        // After 3 seconds, this task runs the Play services check and notification registration,
        // then the channel and category loads.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startNotificationService();
                ActionService.loadChannels();
                com.torvivex.hawa.service.CategoryService.loadCategories();
                com.torvivex.hawa.service.CommunityActions.loadChannels();
            }
        }, 3000);

        // call uploadDailyData after 6 seconds
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Pending user states are read first, but nothing is uploaded when the account
                    // has no PeriodVersion. Otherwise its code version is sent with the list. A
                    // DbException from either DAO is printed and the upload is skipped.
                    List<UserState> userStatusLogs = UserStateDao.getInstance().findPendingUserStates();

                    PeriodVersionDao periodVersionDao = PeriodVersionDao.getInstance();
                    PeriodVersion periodVersion = periodVersionDao.findByAccountId(HawaApp.userInfo.getAccountId());
                    if (periodVersion == null) {
                        return;
                    }

                    DailyDataUploader.uploadDailyData(periodVersion.getCodeVersion(), userStatusLogs);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        },6000);
    }

    @Override
    protected void initData() {

       // After the activity is recreated, the fragment manager already holds the tagged fragments.
       // The presence of "NearbyFragment" alone decides that the other four are looked up by tag
       // instead of being created again, which avoids adding duplicates to the container.
       nearbyFragment = (PeriodHomeFragment) getSupportFragmentManager().findFragmentByTag("NearbyFragment");
       if (nearbyFragment != null) {
           messageFragment = (ChannelTabsFragment) getSupportFragmentManager().findFragmentByTag("MessageFragment");
           shopFragment = (WebFragment) getSupportFragmentManager().findFragmentByTag("ShopFragment");
           liveListFragment = (ChannelPagerFragment) getSupportFragmentManager().findFragmentByTag("LiveListFragment");
           profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("MainProfileFragment");
       } else {
       nearbyFragment = new PeriodHomeFragment();
       messageFragment = new ChannelTabsFragment();
       shopFragment = new WebFragment();
        liveListFragment=new ChannelPagerFragment();
       profileFragment = new ProfileFragment();

        // All five fragments share one container and are told apart by tag. nearbyFragment is the
        // one passed to show, matching showNearbyFragment.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, nearbyFragment, "NearbyFragment")
                .add(R.id.fragment_content, messageFragment, "MessageFragment")
                .add(R.id.fragment_content, liveListFragment,"LiveListFragment")
                .add(R.id.fragment_content, profileFragment, "MainProfileFragment")
                .add(R.id.fragment_content, shopFragment, "ShopFragment")
                .show(nearbyFragment)
                .hide(messageFragment)
                .hide(liveListFragment)
                .hide(profileFragment)
                .hide(shopFragment)
                .commit();
       }

        // The group is found by id here and not injected.
        navRadioGroup = (RadioGroup) findViewById(R.id.radgru_main_nav);
        navRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.e("tubing", "onCheckedChanged: " + System.currentTimeMillis());
                // Each case swaps the visible fragment and then logs an analytics event, except
                // the shop case, which logs nothing.
                switch (checkedId) {
                    case R.id.radgru_main_news:
                        showNearbyFragment();
                        HawaApp.trackEvent(R.string.analytics_mainScreen_home, "MainScreen", "click");
                        break;
                    case R.id.radgru_main_data:
                        showMessageFragment();
                        HawaApp.trackEvent(R.string.analytics_mainScreen_tips, "MainScreen", "click");
                        break;
                    case R.id.radgru_main_msg:
                        showLiveListFragment();
                        HawaApp.trackEvent(R.string.analytics_mainScreen_community, "MainScreen", "click");
                        break;
                    case R.id.radgru_main_shop:
                        showShopFragment();
                        break;
                    case R.id.radgru_main_me:
                        showProfileFragment();
                        HawaApp.trackEvent(R.string.analytics_mainScreen_me, "MainScreen", "click");
                        break;
                    default:
                        break;
                }
            }
        });

        HawaApp.initTabButton(newsRadioButton);
        HawaApp.initTabButton(msgRadioButton);
        HawaApp.initTabButton(dataRadioButton);
        HawaApp.initTabButton(meRadioButton);
        HawaApp.initTabButton(shopRadioButton);
    }

    @Override
    protected void initListener() {

    }

    /**
     * A null intent is ignored. The login and profile gates repeat here because onNewIntent can
     * reach this method after the user's state changed. The actions are then tried in order:
     * calendar opens CalendarSetActivity; post needs a non-empty postId and maps postType "1" to
     * the tips detail screen and "2" to the coterie detail screen, while any other type opens
     * nothing. For example, action post with postId "42" and postType "2" calls
     * Coterie_Detail_Activity.launch(this, "42", null, null).
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        if (!SocialLoginService.isLoggedIn(HawaApp.userInfo)) {
            AppUtils.redirectToLogin(this);
            finish();
            return;
        }

        // profile not complete
        if (HawaApp.userInfo.getPregnantType() == 0 || HawaApp.userInfo.getRecentlyMenstruation() == null) {
            startActivity(new Intent(this, MyStatusActivity.class));
            finish();
            return;
        }

        if(ACTION_START_CALENDER.equals(intent.getAction())){
            startActivity(new Intent(this,CalendarSetActivity.class));
            return;
        }
        if (ACTION_START_POST.equals(intent.getAction())) {
            String postId=intent.getStringExtra("postId");
            String postType=intent.getStringExtra("postType");
            if (TextUtils.isEmpty(postId)) return;
            if ("1".equals(postType)) {
                Tips_Detail_Activity_bea.start(this, postId, null, null);
            } else if ("2".equals(postType)) {
                Coterie_Detail_Activity.launch(this, postId, null, null);
            }
            // Returning here means a post action never falls through to the "jpush_extras" branch,
            // even when postId was empty.
            return;
        }



        if(intent != null && intent.getStringExtra("jpush_extras") != null){
            // The extra is parsed as JSON into a PushMessageBean, and its postType and postId are
            // mapped to the same two detail screens as the post action.
            PushMessageBean messageBean = JSON.parseObject(intent.getStringExtra("jpush_extras"),PushMessageBean.class);
            if(messageBean != null){
                if("1".equals(messageBean.getPostType())){
                    Tips_Detail_Activity_bea.start(this,messageBean.getPostId(),null,null);
                }else if("2".equals(messageBean.getPostType())){
                    Coterie_Detail_Activity.launch(this,messageBean.getPostId(),null,null);
                }
            }
        }
    }
}
