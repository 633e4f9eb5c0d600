/*
 * Handles social login and session upkeep. It exchanges a Facebook or Google access token for a
 * server account, checks whether the stored session is still valid, refreshes the secure token,
 * fetches account details and checks for a newer APK. Session state lives in HawaApp.userPrefs,
 * where a stored login type and secure id together mark a signed-in user. Results reach the UI as
 * UserHolder or ApkHolder events on the default EventBus. Every request method first checks the
 * network and returns early without it, and all but fetchUserAndNotify keep their subscription in
 * ApiClient.refreshSubscription.
 */
package com.torvivex.hawa.service;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.UserDao;
import com.torvivex.hawa.entity.ApkBaen;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.entity.User;
import com.torvivex.hawa.entity.UserToken;
import com.torvivex.hawa.event.ApkHolder;
import com.torvivex.hawa.event.UserHolder;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.AppInfo;
import com.torvivex.hawa.tools.LoadingSubscriber;
import com.torvivex.hawa.tools.LogUtils;
import com.torvivex.hawa.tools.SharePreferenceUtil;
import com.torvivex.hawa.tools.ToastUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SocialLoginService {

    /**
     * Provider names sent with the access token and compared in loginWithAccessToken to choose the
     * login type.
     */
    public static String facebookProvider = "facebook";

    public static String googleProvider = "google";

    /**
     * True only when both a login type and a secure id are stored; an empty secure id still
     * counts, since only null is checked.
     */
    public static Boolean isLoggedIn(SharePreferenceUtil sharePreferenceUtil) {

        return sharePreferenceUtil.getLoginType() != null
                && sharePreferenceUtil.getSecuretId() != null;
    }

    public static void refreshUserToken(Activity activity) {
        if (!ApiClient.checkNetwork()) {
            return;
        }

        ApiClient.refreshSubscription = HawaApp.appHelper
                .resetToken(ApiParams.buildSecureParams()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadingSubscriber<HttpData<UserToken>>(activity) {
                    @Override
                    public void onNext(HttpData<UserToken> tokenHttpData) {
                        super.onNext(tokenHttpData);
                        // On 200 the new secure id, key, udid and account id replace the stored
                        // ones. Then a UserHolder with no user, true and type 0 is posted. Other
                        // codes only show the server message and keep the old values.
                        if (tokenHttpData.getCode() == 200) {
                            UserToken userToken = tokenHttpData.getData();
                            HawaApp.userPrefs.setSecuretId(userToken
                                    .getSecuretId());
                            HawaApp.userPrefs.setSecuretKey(userToken
                                    .getSecuretKey());
                            HawaApp.userPrefs.setUdid(userToken
                                    .getUdid());
                            HawaApp.userPrefs.setAccountId(userToken.getAccountId());
                            EventBus.getDefault().post(
                                    new UserHolder(null, true,
                                            0));
                        } else {
                            ToastUtils.showToast(tokenHttpData.message);
                        }
                    }
                });
    }

    public static void loginWithFacebook(Activity activity, CallbackManager callbackManager) {
        // Only registers the callback on this CallbackManager; it fires once the Facebook login
        // flow delivers its result through that manager, and success sets login type 1 before the
        // server exchange.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                HawaApp.userPrefs.setLoginType(1);
                loginWithAccessToken(activity, loginResult.getAccessToken().getToken().toString(), facebookProvider);
            }

            @Override
            public void onCancel() {
                LogUtils.logDebug("onCancel");
            }

            @Override
            public void onError(FacebookException e) {
                LogUtils.logDebug("onError：" + e.toString());
            }
        });
    }

    public static void loginWithAccessToken(final Activity activity, String acessToken, final String provider) {
        // A null token is recorded as an analytics event, but the request is still sent.
        if (acessToken == null) {
            MobclickAgent.onEvent(activity, "Facebook_Token");
        }

        if (!ApiClient.checkNetwork()) {
            return;
        }

        // Only whether the token is null is logged; its value is masked.
        LogUtils.logError("=====accessToken===" + (acessToken == null ? "null" : "***"));

        ApiClient.refreshSubscription = HawaApp.appHelper
                .receiveAccount(ApiParams.buildTokenParams(acessToken, provider))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadingSubscriber<HttpData<User>>(activity) {

                    @Override
                    public void onNext(HttpData<User> userHttpData) {
                        super.onNext(userHttpData);
                        try {
                            if (userHttpData.getCode() == 200) {
                                User user = userHttpData.getData();
                                LogUtils.logError("======" + HawaApp.userPrefs.getNowAccountId().intValue() + " ==  LoginService" + user.getId().intValue());
                                // As in the phone flows, a different stored account id resets the
                                // user prefs before the new id is stored.
                                if (HawaApp.userPrefs.getNowAccountId().intValue() != user.getId().intValue())
                                    HawaApp.resetUserPrefs();
                                HawaApp.userPrefs.setAccountId(user.getId());
                                UserDao.getInstance().saveUser(user);
                                // firstLogin is a string, and Boolean.parseBoolean is true only
                                // for "true" in any case, so null or any other value skips the
                                // event.
                                if (Boolean.parseBoolean(userHttpData.data.getFirstLogin())) {
                                    // 活动流量统计
                                    HawaApp.logAdjustEvent("ADJUST_EVENT_TOKEN");
                                }
                                HawaApp.userPrefs.setSecuretId(user.getSecretId());
                                HawaApp.userPrefs.setSecuretKey(user.getSecretKey());
                                // The event is posted before the provider's login type is stored
                                // below. A listener that reads the login type while the event is
                                // delivered still sees the earlier value, though Facebook has
                                // already set it in onSuccess.
                                EventBus.getDefault().post(new UserHolder(user,
                                        null, UserHolder.TYPE_NONE));
                                // Facebook gives login type 1 and Google gives 2, each with its
                                // own analytics label; any other provider leaves the login type
                                // unchanged and signs in to analytics by user id alone.
                                if (facebookProvider.equals(provider)) {
                                    HawaApp.userPrefs.setLoginType(1);
                                    HawaApp.logSelectContent("Login", "Facebook");
                                    MobclickAgent.onProfileSignIn("Facebook", String.valueOf(user.getId()));
                                } else if (googleProvider.equals(provider)) {
                                    HawaApp.userPrefs.setLoginType(2);
                                    HawaApp.logSelectContent("Login", "Google Plus");
                                    MobclickAgent.onProfileSignIn("Google", String.valueOf(user.getId()));
                                } else {
                                    MobclickAgent.onProfileSignIn(String.valueOf(user.getId()));
                                }

                            } else {
                                ToastUtils.showToast(userHttpData.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    public static void checkSession(final Activity activity) {
        if (!ApiClient.checkNetwork()) {
            return;
        }

        ApiClient.refreshSubscription = HawaApp.appHelper
                .checkBind(ApiParams.buildSecureSignedParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadingSubscriber<HttpData<Boolean>>(activity) {
                    @Override
                    public void onNext(HttpData<Boolean> booleanHttpData) {
                        super.onNext(booleanHttpData);
                        // A 200 reply refreshes the token only when its data is true, and false
                        // does nothing. CODE_LOGIN_EXPIRED forces a logout bound to the activity.
                        // Any other code shows the message and logs out.
                        if (booleanHttpData.getCode() == 200) {
                            if (booleanHttpData.getData()) {
                                refreshUserToken(activity);
                            }
                        } else if (booleanHttpData.getCode() == HawaApp.CODE_LOGIN_EXPIRED) {
                            HawaApp.forceLogout(activity);
                        } else {
                            ToastUtils.showToast(booleanHttpData.message);
                            HawaApp.logout();
                        }
                    }
                });

    }

    /**
     * Fetches the account by id and posts it in a UserHolder of the caller's holderType. It uses a
     * plain Subscriber, so no loading view is tied to the request.
     */
    public static void fetchUserAndNotify(int accountId, final int holderType) {
        if (!ApiClient.checkNetwork()) {
            return;
        }
        HawaApp.appHelper
                .getAccountInfo(ApiParams.buildAccountParams(accountId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpData<User>>() {
                    @Override
                    public void onCompleted() {
                        // Unsubscribing on completion or error releases the subscriber; errors are
                        // otherwise silent.
                        if (!this.isUnsubscribed()) {
                            this.unsubscribe();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!this.isUnsubscribed()) {
                            this.unsubscribe();
                        }
                    }

                    @Override
                    public void onNext(HttpData<User> userHttpData) {
                        // A non-200 reply shows the server message and posts nothing, so listeners
                        // waiting for this holderType get no event.
                        if (userHttpData.code == 200) {
                            EventBus.getDefault().post(
                                    new UserHolder(userHttpData
                                            .data, null, holderType));
                        } else {
                            ToastUtils.showToast(userHttpData.message);
                        }
                    }
                });

    }

    public static void checkApkUpdate() {
        if (!ApiClient.checkNetwork()) {
            return;
        }

        ApiClient.refreshSubscription = HawaApp.appHelper.getLastApk(
                ApiParams.buildChannelParams()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpData<ApkBaen>>() {
                    @Override
                    public void onNext(HttpData<ApkBaen> apkBaenHttpData) {
                        if (apkBaenHttpData.code == 200) {
                            ApkBaen apkBaen = apkBaenHttpData.data;
                            if (apkBaen != null) {
                                // An update is announced only when the server version code is
                                // strictly higher: installed 41 and server 42 posts an ApkHolder,
                                // while 42 and 42 posts nothing.
                                if (AppInfo.getVersionCode() < apkBaen.getVersionCode()) {
                                    EventBus.getDefault().post(
                                            new ApkHolder(apkBaenHttpData.data,
                                                    ApkHolder.defaultCode));
                                }
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (!this.isUnsubscribed()) {
                            this.unsubscribe();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are dropped silently, so no update is offered.
                        if (!this.isUnsubscribed()) {
                            this.unsubscribe();
                        }
                    }

                });
    }

}
