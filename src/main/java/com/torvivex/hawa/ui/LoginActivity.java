/*
 * Drives the login screen, where each of three buttons starts a Google, Facebook or phone sign-in.
 * The Google path goes from the sign-in intent to onActivityResult and handleGoogleSignInResult.
 * GoogleProfileTask then fetches an OAuth token off the main thread and passes it to
 * loginToServer. Facebook results flow through callbackManager, which onActivityResult feeds on
 * every result. On success the server reply is stored in HawaApp.userPrefs and UserDao and posted
 * as a UserHolder event, which onEventMainThread here can turn into a period sync. initData must
 * run first, since it creates callbackManager, googleSignInClient and progressDialog.
 */
package com.torvivex.hawa.ui;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.tasks.Task;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseActivity;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.UserDao;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.entity.PeriodBaen;
import com.torvivex.hawa.entity.User;
import com.torvivex.hawa.event.UserHolder;
import com.torvivex.hawa.service.ApiParams;
import com.torvivex.hawa.service.SocialLoginService;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.DeviceTokenManager;
import com.torvivex.hawa.tools.LoadingSubscriber;
import com.torvivex.hawa.tools.LogUtils;
import com.torvivex.hawa.tools.PeriodSyncHelper;
import com.torvivex.hawa.tools.PermissionUtils;
import com.torvivex.hawa.tools.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.google_login)
    Button googleLoginButton;

    @ViewInject(R.id.facebook_login)
    Button facebookLoginButton;

    @ViewInject(R.id.phone_login)
    Button phoneLoginButton;
    /**
     * Created in initData and handed to SocialLoginService; onActivityResult forwards every result
     * to it, so it must exist before any result arrives.
     */
    CallbackManager callbackManager;

    private ProgressDialog progressDialog;

    private GoogleApiClient googleApiClient;
    private GoogleSignInClient googleSignInClient;
    /**
     * Request code for the Google sign-in intent; onActivityResult sends only this code to
     * handleGoogleSignInResult.
     */
    private static final int REQUEST_CODE_SIGN_IN = 0;
    /**
     * Set while a connection resolution is in flight, so onConnectionFailed neither replaces
     * connectionResult nor starts a second resolution.
     */
    private boolean resolvingError;
    /**
     * Set by reconnectGoogle and cleared in onConnected; onConnectionFailed starts a resolution
     * only while it is true.
     */
    private boolean connectRequested;
    private ConnectionResult connectionResult;

    Intent loginIntent=new Intent();
    /**
     * Branches on the app's stored login state in userPrefs, not on the Facebook SDK session: a
     * stored login only has its session checked, otherwise the read-permission dialog opens and
     * its result returns through callbackManager.
     */
    private void loginWithFacebook() {
        if (SocialLoginService.isLoggedIn(HawaApp.userPrefs)) {
            SocialLoginService.checkSession(this);
        } else {
            LogUtils.logError("=====facebook登录====");
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_status", "email", "user_about_me", "user_birthday", "user_education_history", "user_hometown", "user_location", "user_religion_politics"));
        }
    }

    // 获取googlePlus用户资料
    private void fetchGoogleProfile() {
      // Any exception here, including one from the People API call, is only printed, so the user
      // sees no message for it.
      try {
          if (Plus.PeopleApi.getCurrentPerson(googleApiClient) != null) {
              // 1115: GET_ACCOUNTS request code
              if (PermissionUtils.requestPermission(this, Manifest.permission.GET_ACCOUNTS, 1115)) {
                  // The task runs here only when requestPermission returns true; otherwise the
                  // grant is handled in onRequestPermissionsResult under the same code 1115.
                  new GoogleProfileTask().execute();
              }
          } else {
              ToastUtils.showToast("HAWA tidak bisa mengambil informasi kamu dari Google+");
          }
      }catch (Exception e){
          e.printStackTrace();
      }
    }

    /**
     * Fetches an OAuth token for googleAccount's email off the main thread; it reads
     * googleAccount, so handleGoogleSignInResult must have stored it first.
     */
    private class GoogleProfileTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... params) {
            String accountName = googleAccount.getEmail();
            Account account = new Account(accountName, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
            String scope = "oauth2:" + " https://www.googleapis.com/auth/userinfo.profile";
            String token;

            // Get the oauth id token
            scope = scope + " https://www.googleapis.com/auth/plus.login";

            // By now scope is "oauth2:" followed by the profile scope and the plus.login scope,
            // each preceded by one space, which getToken reads as a space-separated scope list.
            try {
                token = GoogleAuthUtil.getToken(getApplicationContext(), account, scope);
            } catch (IOException e) {
                LogUtils.logError("Error retrieving ID token." + e);
                // Either failure returns null, which onPostExecute turns into the Google
                // auth-error toast.
                return null;
            } catch (GoogleAuthException e) {
                LogUtils.logError("Error retrieving ID token." + e);
                return null;
            }

            return token;
        }

        @Override
        protected void onPostExecute(String token) {
            LogUtils.logError("ID token received: " + (token != null));
            // The dialog is shown only when the sign-in activity returned RESULT_OK, so a task
            // started from the permission path may find it hidden and skip the dismiss.
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            if (token != null) {
                // Tags the token as the Google provider, which later makes loginToServer store
                // login type 2.
                loginToServer(activity, token, SocialLoginService.googleProvider);
            } else {
                ToastUtils.showToast(getString(R.string.login_Google_auth_error));
            }
        }
    }

/**
 * 登录进度框
* */
    private void initProgressDialog() {
        // Not cancelable, so the back key cannot close it during the token exchange; it closes in
        // onPostExecute or on a sign-in ApiException.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("google+ login ......");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

//--------------------------------------------------google登录验证用户--------------------------------------//
    private void startConnectionResolution() {
        // Does nothing unless onConnectionFailed stored a result that has a resolution.
        // resolvingError is set before launching so later failures are ignored; if the intent
        // cannot be sent, the flag is cleared and a plain connect is retried.
        if (connectionResult != null && connectionResult.hasResolution()) {
            try {
                resolvingError = true;
                connectionResult.startResolutionForResult(this, 0);
            }catch (IntentSender.SendIntentException e) {
                resolvingError = false;
                googleApiClient.connect();
            }
        }
    }

    private void revokeGoogleAccess() {
        // Acts only on an existing, connected client: it clears the default account, then revokes
        // access and disconnects, and the callback connects again.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(googleApiClient);
            Plus.AccountApi.revokeAccessAndDisconnect(googleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            LogUtils.logError("User access revoked!");
                            googleApiClient.connect();
                        }
                    }
            );
        }
    }

    private void reconnectGoogle() {
        // Skipped while a connect is in progress; otherwise it marks the connect as requested so a
        // later failure also starts a resolution.
        if (!googleApiClient.isConnecting()) {
            connectRequested = true;
            startConnectionResolution();
        }
    }


    /**
     * A successful connect clears the pending-connect flag and goes straight to fetching the
     * Google profile.
     */
    GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            LogUtils.logError("onConnected");
            connectRequested = false;
            fetchGoogleProfile();
        }
        @Override
        public void onConnectionSuspended(int cause) {
            LogUtils.logError("onConnectionSuspended");
            // Reconnects at once, whatever the suspension cause.
            googleApiClient.connect();
        }
    };

    GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            LogUtils.logError("onConnectionFailed");
            // Without a resolution the user only sees the Play Services error dialog, and no retry
            // is scheduled.
            if (!result.hasResolution()) {
                GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), LoginActivity.this.activity, 0).show();
                return;
            }

            // While a resolution runs, later failures are dropped, so connectionResult keeps the
            // one being resolved.
            if (!resolvingError) {
                connectionResult = result;
                if (connectRequested) {
                    startConnectionResolution();
                }
            }
        }
    };

    private int resultState = 0;
    ArrayList<PeriodBaen> periodList = new ArrayList<>();
    /**
     * getResult throws ApiException for a failed or cancelled sign-in, so the try body runs only
     * after a completed sign-in.
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            googleAccount = completedTask.getResult(ApiException.class);

            // Signed in successfully, fetch the auth token.
            if(googleAccount!=null){
                new GoogleProfileTask().execute();
            }else{
                Toast.makeText(this, "Google account error" , Toast.LENGTH_SHORT).show();
            }
        } catch (ApiException e) {
            // Sign-in failure closes the dialog shown on RESULT_OK and reports the error.
            LogUtils.logError("Google sign-in failed: " + e.getStatusCode());
            // The toast is tied to the dialog: a cancelled sign-in returns a code other than
            // RESULT_OK, so the dialog was never shown and the failure is only logged.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                ToastUtils.showToast(getString(R.string.login_Google_auth_error));
            }
        }
    }
    GoogleSignInAccount googleAccount;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_SIGN_IN) {
            if (resultCode == Activity.RESULT_OK) {
                // The dialog opens before the result is parsed and stays up until
                // GoogleProfileTask finishes or the ApiException path closes it.
                progressDialog.show();
            }

            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        }
        // Runs for every request code, including the Google one, so Facebook login results reach
        // the callback registered in initData.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // A missing device token is requested on every button press, before any login path starts.
        if (TextUtils.isEmpty(HawaApp.userPrefs.getDeviceToken())) {
            DeviceTokenManager.requestDeviceToken();
        }
        switch (view.getId()) {
            case R.id.facebook_login:
                // Clears the Facebook SDK session first, so each press starts from a logged-out
                // SDK state.
                LoginManager.getInstance().logOut();
                HawaApp.logEvent(R.string.analytics_login_facebook,"login_screen","Click");
                loginWithFacebook();
                break;

            case R.id.google_login:
                HawaApp.logEvent(R.string.analytics_login_google,"login_screen","Click");
                // The result comes back to onActivityResult with REQUEST_CODE_SIGN_IN, which is 0.
                Intent intent = googleSignInClient.getSignInIntent();
                startActivityForResult(intent, REQUEST_CODE_SIGN_IN);
                break;

            case  R.id.phone_login:
                HawaApp.logEvent(R.string.analytics_login_phone,"login_screen","Click");
                openActivity(PhoneLoginActivity.class);
        }
    }

    /**
     * 为服务端提交登录数据，并处理登录结果
     * @param token
     */

    private void loginToServer(final Activity activity, final String token, final String provider) {
        // Returns silently when there is no network; on the Google path the dialog was already
        // dismissed by onPostExecute.
        if (!ApiClient.checkNetwork()) {
            return;
        }
        // The request runs on the io scheduler and delivers on the main thread, and
        // bindToLifecycle ties it to this activity's lifecycle. The subscription is kept in the
        // shared ApiClient.refreshSubscription.
        ApiClient.refreshSubscription = HawaApp.appHelper.receiveAccount(ApiParams.buildTokenParams(token, provider))
                .subscribeOn(Schedulers.io())
                .compose(this.<HttpData<User>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadingSubscriber<HttpData<User>>(activity) {
                    @Override
                    public void onCompleted() {
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }
                    }

                    @Override
                    public void onNext(HttpData<User> userHttpData) {
                        HttpData<User> serverResult = userHttpData;
                        // Code 200 is success, -201 only retries a missing device token with no
                        // message, and any other code shows the server's message.
                        switch (serverResult.code) {
                            case 200:
                                //重置userPrefs用户数据
                                Log.i("tbw", HawaApp.userPrefs.getAccountId().intValue() + " ==  LoginService" + serverResult.data.getId().intValue());
                                // Compares as ints: for stored id 12 and server id 34 the prefs
                                // are reset before the new id and keys are written, while equal
                                // ids leave them as they are.
                                if(HawaApp.userPrefs.getAccountId().intValue()!=serverResult.data.getId().intValue()){
                                    HawaApp.resetUserPrefs();
                                }
                                // getFirstLogin is a String, and parseBoolean counts only "true"
                                // in any case, so null or other text skips the event.
                                if (Boolean.parseBoolean(serverResult.data.getFirstLogin())) {
                                    HawaApp.logAdjustEvent("YOUR_ADJUST_EVENT_TOKEN");
                                }

                                HawaApp.userPrefs.setAccountId(serverResult.data.getId());
                                try {
                                    UserDao.getInstance().saveUser(serverResult.data);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                HawaApp.userPrefs.setSecuretId(serverResult.data.getSecretId());
                                HawaApp.userPrefs.setSecuretKey(serverResult.data.getSecretKey());
                                // Posted on the default bus, which this activity is registered on,
                                // so onEventMainThread here receives it too.
                                EventBus.getDefault().post(new UserHolder(serverResult.data, null, UserHolder.TYPE_NONE));

                                // The provider picks the login type, 1 for Facebook and 2 for
                                // Google; any other provider keeps the stored type and signs in
                                // analytics with the id alone.
                                if (SocialLoginService.facebookProvider.equals(provider)) {
                                    HawaApp.userPrefs.setLoginType(1);
                                    HawaApp.logSelectContent("Login","Facebook");
                                    MobclickAgent.onProfileSignIn("Facebook",String.valueOf(userHttpData.getData().getId()));

                                }else if(SocialLoginService.googleProvider.equals(provider)){
                                    HawaApp.userPrefs.setLoginType(2);
                                    HawaApp.logSelectContent("Login","Google Plus");
                                    MobclickAgent.onProfileSignIn("Google",String.valueOf(userHttpData.getData().getId()));

                                }
                                else {
                                    MobclickAgent.onProfileSignIn(String.valueOf(userHttpData.getData().getId()));
                                }
                                // Runs after every 200 reply whatever the provider, but acts only
                                // when googleApiClient exists and is connected.
                                revokeGoogleAccess();
                                break;
                            case -201:
                                if (TextUtils.isEmpty(HawaApp.userPrefs.getDeviceToken())) {
                                    DeviceTokenManager.requestDeviceToken();
                                }
                                break;
                            default:
                                ToastUtils.showToast(serverResult.message);
                                break;
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // Registered here and unregistered in onDestroy, so UserHolder events arrive only while
        // the activity exists.
        EventBus.getDefault().register(this);
        // Views are injected before initListener, which sets listeners on the injected buttons.
        ViewUtils.inject(this); //注入view和事件
        initData();
        initListener();

        if (TextUtils.isEmpty(HawaApp.userPrefs.getDeviceToken())) {
            DeviceTokenManager.requestDeviceToken();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread for each posted UserHolder; only code 0 triggers a period sync
     * from the server.
     */
    public void onEventMainThread(UserHolder userHolder) throws DbException {
        if (userHolder.getCode() == 0) {
            PeriodSyncHelper.syncFromServer(this);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Back exits the whole app instead of returning to an earlier screen, and returning true
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ) {//点击返回键，退出整个应用程序
            HawaApp.exitApp(this);
            return true;
        }
        return super.onKeyDown(keyCode , event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The null check runs first so equals is never called on a missing extra; only the value
        // "setActivity" logs out.
        if(intent.getStringExtra("login")!=null&&intent.getStringExtra("login").equals("setActivity")){
            LogUtils.logError("======exit");
            HawaApp.logout();
        }
    }

    @Override
    protected void initView(){
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // 1115 matches the GET_ACCOUNTS request in fetchGoogleProfile; a grant starts
        // GoogleProfileTask, while a denial shows a toast.
        switch (requestCode) {
            case 1115: {
                // GET_ACCOUNTS request
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new GoogleProfileTask().execute();
                } else {
                    ToastUtils.showToast(getString(R.string.request_permissions_getaccounts_failed));
                }
                break;
            }
            // A grant under 1114 retries the Google connection through reconnectGoogle; a denial
            // only shows a toast.
            case 1114: {
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    reconnectGoogle();
                } else {
                    ToastUtils.showToast(getString(R.string.request_permissions_result));
                }
                break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause(){
        // Logs the Facebook_Token analytics event on every pause, before the superclass call.
        MobclickAgent.onEvent(this,"Facebook_Token");
        super.onPause();
    }
    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    protected void initData() {
        // The Facebook SDK is initialized before the CallbackManager is created and registered
        // with SocialLoginService.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        SocialLoginService.loginWithFacebook(this, callbackManager);
        // A stored login has its session checked at startup, as loginWithFacebook does on a button
        // press.
        if (SocialLoginService.isLoggedIn(HawaApp.userPrefs)) {
            SocialLoginService.checkSession(this);
        }

        // Sign-in requests the email, which GoogleProfileTask needs to build the Account passed to
        // getToken.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(this, gso);

        // Must run here, because onActivityResult and GoogleProfileTask call progressDialog
        // without a null check.
        initProgressDialog();
    }

    @Override
    protected void initListener() {
        // All three buttons share onClick, which switches on the view id.
        facebookLoginButton.setOnClickListener(this);
        googleLoginButton.setOnClickListener(this);
        phoneLoginButton.setOnClickListener(this);
    }
}
