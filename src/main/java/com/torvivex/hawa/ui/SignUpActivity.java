/*
 * Signs a user up or in by phone number, Facebook or Google. A phone sign-up click checks the
 * typed digits, prefixes "0" and passes the number to PhoneAccountService; a later AccountEvent
 * with the verify flag opens PhoneVerificationActivity with that number. For Google, a
 * Plus-enabled GoogleApiClient connects on start, sign-in clicks resolve a stored
 * ConnectionResult, and each onConnected fetches an OAuth token in a background task.
 * loginWithProvider sends that token, or a Facebook one, to the server, stores the returned
 * account and secrets, and posts a UserHolder that this activity receives to sync period data.
 */
package com.torvivex.hawa.ui;

import android.Manifest;
import android.accounts.Account;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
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
import com.torvivex.hawa.event.AccountEvent;
import com.torvivex.hawa.event.UserHolder;
import com.torvivex.hawa.service.ApiParams;
import com.torvivex.hawa.service.PhoneAccountService;
import com.torvivex.hawa.service.SocialLoginService;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.LogUtils;
import com.torvivex.hawa.tools.PeriodSyncHelper;
import com.torvivex.hawa.tools.PermissionUtils;
import com.torvivex.hawa.tools.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SignUpActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request code for both the resolution intent and the Play Services error dialog;
     * onActivityResult checks it to recognise returns from Google resolution.
     */
    private static final int defaultCode = 0;
    @ViewInject(R.id.text_daftar)
    TextView textDaftar;
    @ViewInject(R.id.btn_phone_signup)
    Button phoneSignupButton;
    @ViewInject(R.id.btn_login)
    Button loginButton;
    @ViewInject(R.id.input_phone_number)
    EditText phoneNumberInput;
    @ViewInject(R.id.phone_prefix)
    TextView phonePrefixView;
    @ViewInject(R.id.login)
    Button facebookLoginButton;
    @ViewInject(R.id.google_login)
    Button googleLoginButton;
    @ViewInject(R.id.signup_img)
    ImageView signupImage;
    /**
     * Holds the "0"-prefixed number from the last phone sign-up click;
     * onEventMainThread(AccountEvent) reads it to fill the "phoneNum" extra.
     */
    String phoneNumber;

    private ProgressDialog progressDialog;
    private GoogleApiClient googleApiClient;
    private boolean signInRequested;/*
                                             * True if the sign-in button was clicked. When true, we know to resolve all
                                             * issues preventing sign-in without waiting.
                                             */
    private boolean isResolvingError;/* True if we are in the process of resolving a ConnectionResult */
    /**
     * Last failed connection that has a resolution, kept until a sign-in click passes it to
     * resolveConnectionError.
     */
    private ConnectionResult connectionResult;
    /**
     * Created in initData; it must exist before any activity result arrives, because
     * onActivityResult calls it on every result.
     */
    CallbackManager callbackManager;
    Intent intent = new Intent();
    ArrayList<PeriodBaen> periodList = new ArrayList<>();

    /**
     * A stored login only gets its session checked; otherwise a new login with these read
     * permissions starts, and its result comes back through onActivityResult to callbackManager
     * and the callback registered in initData.
     */
    private void loginWithFacebook() {
        if (SocialLoginService.isLoggedIn(HawaApp.userPrefs)) {
            SocialLoginService.checkSession(this);
        } else {
            LogUtils.logError("=====facebook登录");
            LoginManager.getInstance().logInWithReadPermissions(SignUpActivity.this, Arrays.asList(
                    "public_profile", "user_status", "email",
                    "user_about_me", "user_birthday", "user_education_history",
                    "user_hometown", "user_location", "user_religion_politics"));
        }
    }

    /**
     * Starts the token task only when Plus returns a current person; any exception is printed and
     * the user sees no message.
     */
    private void fetchGoogleProfile() {
        try {
            if (Plus.PeopleApi.getCurrentPerson(googleApiClient) != null) {
                new FetchIdTokenTask().execute();
            } else {
                ToastUtils.showToast("HAWA tidak bisa mengambil informasi kamu dari Google+");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The spinner cannot be cancelled by the user; onActivityResult shows it after a successful
     * resolution and FetchIdTokenTask.onPostExecute dismisses it.
     */
    private void setupProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("google+ login ......");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Needs googleApiClient already built, which is why initData calls this method last; the
        // revoke only acts if the client is connected by now.
        revokeGoogleAccess();
    }

    /**
     * Every successful connect runs this, including the automatic one from onStart and the
     * reconnects after revoke or resolution, so a profile fetch is not tied to a button click.
     */
    GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            LogUtils.logError("onConnected");
            // Clearing the flag stops later connection failures from being resolved automatically
            // until the user clicks the Google button again.
            signInRequested = false;
            fetchGoogleProfile();
        }
        @Override
        public void onConnectionSuspended(int i) {
            LogUtils.logError("onConnectionSuspended");
            // Asks for a new connection right away instead of waiting for the client to recover.
            googleApiClient.connect();
        }
    };

    GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            LogUtils.logError("onConnectionFailed");
            // When result.hasResolution() is false, only the GooglePlayServicesUtil dialog is shown and the
            // result is not stored for resolveConnectionError.
            if (!result.hasResolution()) {
                GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(),
                        SignUpActivity.this, defaultCode).show();
                return;
            }
            // While a resolution screen is open, further failures are dropped; otherwise the
            // result is kept and resolved at once only if the user already asked to sign in.
            if (!isResolvingError) {
                connectionResult = result;
                if (signInRequested) {
                    resolveConnectionError();
                }
            }
        }
    } ;

    /**
     * Does nothing without a stored resolvable result. The flag is set before launching, so
     * failures reported during resolution are not stored over it; if the intent cannot be sent,
     * the flag is cleared and connect() is called again so a new success or failure reaches the
     * listeners.
     */
    private void resolveConnectionError() {
        if (connectionResult != null && connectionResult.hasResolution()) {
            try {
                isResolvingError = true;
                connectionResult.startResolutionForResult(this, defaultCode);
            } catch (IntentSender.SendIntentException e) {
                isResolvingError = false;
                googleApiClient.connect();
            }
        }
    }

    /**
     * Used on logout and after each successful login; clearing the default account and revoking
     * access ends the Google session, and the callback reconnects so the next success or failure
     * is reported to the listeners again.
     */
    private void revokeGoogleAccess() {
        if (googleApiClient.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(googleApiClient);
            Plus.AccountApi.revokeAccessAndDisconnect(googleApiClient)
                    .setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            LogUtils.logError("User access revoked!");
                            googleApiClient.connect();
                        }
                    });
        }
    }

    /**
     * Ignored while a connection attempt is running. With no stored result nothing opens now, but
     * the flag makes the next onConnectionFailed resolve right away.
     */
    private void signInGoogle() {
        if (!googleApiClient.isConnecting()) {
            signInRequested = true;
            resolveConnectionError();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == defaultCode) {
            /*
             * If the error resolution was not successful we should not resolve further errors.
             */
            if (resultCode == Activity.RESULT_OK) {
                // The spinner covers the reconnect and token fetch that follow a successful
                // resolution.
                progressDialog.show();
            }
            if (resultCode != Activity.RESULT_OK) {
                signInRequested = false;
            }
            // The resolution has ended either way, so later failures may be stored again.
            isResolvingError = false;
            // Reconnecting after a successful resolution normally ends in onConnected; the check
            // avoids starting a second attempt while one is running.
            if (!googleApiClient.isConnecting()) {
                googleApiClient.connect();
            }
        }
        // Every result is forwarded to Facebook, including ones with request code 0, so its login
        // callback receives the Facebook login result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_phone_signup:
                // The prefix is added before validation; input "81234567890" gives "081234567890".
                phoneNumber = "0" + phoneNumberInput.getText().toString();
                // The empty check must come first so that substring(0, 1) never runs on an empty
                // string.
                if (!TextUtils.isEmpty(phoneNumberInput.getText().toString())) {
                    if(!phoneNumberInput.getText().toString().substring(0, 1).equals("8")) {
                        ToastUtils.showToast("Masukkan nomor mulai dengan angka 8. Contoh: 81234567890");
                        return;
                    }
                    // Input must be at least 10 characters: "812345678" (9) is rejected and
                    // "8123456789" (10) is accepted.
                    if(phoneNumberInput.getText().toString().length() <= 9) {
                        ToastUtils.showToast("Nomor telepon yang anda masukkan tidak valid");
                        return;
                    }
                    PhoneAccountService.checkPhoneRegistered(this, phoneNumber);
                } else {
                    ToastUtils.showToast("Input nomor handphone kamu");
                }
                break;

            case R.id.btn_login:
                onBackPressed();
                break;

            case R.id.login:
                loginWithFacebook();
                break;

            case R.id.google_login:
                // signInGoogle runs here only when requestPermission returns true; otherwise
                // onRequestPermissionsResult with code 1114 calls it once the permission is
                // granted.
                if (PermissionUtils.requestPermission(this, Manifest.permission.GET_ACCOUNTS, 1114)) {
                    signInGoogle();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sign_up);
        // Registration in onCreate pairs with the unregister in onDestroy; views must be injected
        // before initData, which sets the typeface on textDaftar, and before initListener.
        EventBus.getDefault().register(this);
        ViewUtils.inject(this);
        initData();
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A UserHolder with code 0 starts a pull of period data from the server; other codes are
     * ignored.
     */
    public void onEventMainThread(UserHolder event) throws DbException {
        if (event.getCode() == 0) {
            PeriodSyncHelper.syncFromServer(this);
        }
    }
    // Logs out when the new intent carries the "setActivity" login request
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent.getStringExtra("login") != null &&intent.getStringExtra("login").equals("setActivity")){
            LogUtils.logError("======exit");
            HawaApp.logout();
            // Login type 2 is the value loginWithProvider stores for Google, so only Google
            // sessions are revoked on logout.
            if(HawaApp.userPrefs.getLoginType().intValue() == 2){
                revokeGoogleAccess();
            }
        }
    }

    @Override
    public void onPause() {
        // An analytics event is recorded on every pause, before the superclass call.
        MobclickAgent.onEvent(this, "Facebook_Token");
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                            String[] permissions, int[] grantResults) {
        if (requestCode == 1114) {
            // A grant result of 0 is PackageManager.PERMISSION_GRANTED; an empty array, as after a
            // cancelled request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                signInGoogle();
            } else {
                ToastUtils.showToast(getString(R.string.request_permissions_result));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The client connects whenever the activity becomes visible and is disconnected in onStop,
        // so a connection failure can be stored before the user clicks.
        googleApiClient.connect();
    }
    @Override
    public void onStop() {
        super.onStop();
        if (googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }
    @Override
    protected void initData() {
        // The order matters: the Facebook SDK is initialised before the CallbackManager is
        // created, the login callback is registered before any session check, and googleApiClient
        // is built before setupProgressDialog, whose revoke call uses it.
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/vag_rounded_bold.ttf");
        textDaftar.setTypeface(typeface);
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        SocialLoginService.loginWithFacebook(this, callbackManager);
        if (SocialLoginService.isLoggedIn(HawaApp.userPrefs)){
            SocialLoginService.checkSession(SignUpActivity.this);
        }
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(connectionFailedListener)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();
        googleApiClient.connect();

        setupProgressDialog();
        HawaApp.applyGravityFont(loginButton);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        signupImage.setOnClickListener(this);
        phoneSignupButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        facebookLoginButton.setOnClickListener(this);
        googleLoginButton.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void onEventMainThread(AccountEvent event) {
        // Other flags are ignored; the bundle carries the number last built by a phone sign-up
        // click.
        if (event.getFlag() == AccountEvent.FLAG_VERIFY_PHONE) {
            Bundle bundle = new Bundle();
            bundle.putString("phoneNum", phoneNumber);
            openActivity(PhoneVerificationActivity.class, bundle);
        }
    }

    /**
     * getToken blocks on network I/O, so it runs on a background thread; null is returned on any
     * auth or I/O error and handled in onPostExecute.
     */
    private class FetchIdTokenTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {}
        @Override
        protected String doInBackground(Void... params) {
            if (!googleApiClient.isConnected()) {
                googleApiClient.connect();
            }
            String accountName = Plus.AccountApi.getAccountName(googleApiClient);
            Account account = new Account(accountName, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);

            // The token scope string is "oauth2:" followed by space-separated scope URLs, giving
            // "oauth2: .../userinfo.profile .../plus.login".
            String scopes = "oauth2:"
                    + " https://www.googleapis.com/auth/userinfo.profile";
            scopes += " https://www.googleapis.com/auth/plus.login";

            String token = null;
            try {
                token = GoogleAuthUtil.getToken(getApplicationContext(), account, scopes);
            } catch (IOException e) {
                LogUtils.logError("Error retrieving ID token." + e);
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
            // The dialog is shown only after a resolution, so it may not be showing when the task
            // finishes.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (token != null) {
                loginWithProvider(SignUpActivity.this, token, SocialLoginService.googleProvider);
            } else {
                ToastUtils.showToast(getString(R.string.login_Google_auth_error));
            }
        }
    }
    /**
     * Without network the call returns without any message. The request runs on the I/O scheduler
     * and its callbacks run on the main thread, and the subscription is kept in
     * ApiClient.refreshSubscription.
     */
    private void loginWithProvider(Activity activity, String token, final String provider) {
        if (!ApiClient.checkNetwork()) {
            return;
        }
          ApiClient.refreshSubscription = HawaApp.appHelper.receiveAccount(ApiParams.buildTokenParams(token, provider))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( new Subscriber<HttpData<User>>() {
                    @Override
                    public void onCompleted() {
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logError("Login request failed: " + e);
                        ToastUtils.showToast(getString(R.string.net_error));
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }
                    }

                    @Override
                    public void onNext(HttpData<User> response) {
                        if (response.code == 200) {
                            Log.i("tzv", HawaApp.userPrefs.getAccountId().intValue() + " ==  LoginService" + response.data.getId().intValue());
                            // When the server account differs from the stored one, resetUserPrefs
                            // runs before the new id is written, so preferences kept for the
                            // previous account are not carried into the new one.
                            if(HawaApp.userPrefs.getAccountId().intValue() != response.data.getId().intValue()){
                                HawaApp.resetUserPrefs();
                            }
                            HawaApp.userPrefs.setAccountId(response.data.getId());
                            try {
                                UserDao.getInstance().saveUser(response.data);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            // firstLogin is a string; only "true" in any case logs the event, and
                            // null or any other text gives false.
                            if (response.data != null && Boolean.parseBoolean(response.data.getFirstLogin())) {
                                HawaApp.logAdjustEvent("ADJUST_EVENT_TOKEN");
                            }
                            HawaApp.userPrefs.setSecuretId(response.data.getSecretId());
                            HawaApp.userPrefs.setSecuretKey(response.data.getSecretKey());
                            // Posted after the secret id and key are stored, so subscribers such
                            // as onEventMainThread(UserHolder) see the new credentials.
                            EventBus.getDefault().post(new UserHolder(response.data, null, UserHolder.TYPE_NONE));
                            // Providers other than Facebook and Google leave the stored login type
                            // unchanged and log through MobclickAgent.onProfileSignIn instead.
                            if (SocialLoginService.facebookProvider.equals(provider)) {
                                // Login type 1 marks Facebook and 2 marks Google; onNewIntent
                                // checks for 2 to decide whether to revoke Google access on
                                // logout.
                                HawaApp.userPrefs.setLoginType(1);
                                HawaApp.logSelectContent("Login", "Facebook");
                                MobclickAgent.onProfileSignIn("Facebook", String.valueOf(response.getData().getId()));
                            } else if (SocialLoginService.googleProvider.equals(provider)) {
                                HawaApp.userPrefs.setLoginType(2);
                                HawaApp.logSelectContent("Login", "Google Plus");
                                MobclickAgent.onProfileSignIn("Google", String.valueOf(response.getData().getId()));
                            }else{
                                MobclickAgent.onProfileSignIn(String.valueOf(response.getData().getId()));
                            }
                            // Runs after every successful login, including Facebook, but acts only
                            // when googleApiClient.isConnected() is true.
                            SignUpActivity.this.revokeGoogleAccess();
                        } else {
                            // A non-200 code shows the server message. Network errors go to
                            // onError, which logs the error, shows a toast and unsubscribes.
                            ToastUtils.showToast((response.message));
                        }
                    }
                });
    }
}
