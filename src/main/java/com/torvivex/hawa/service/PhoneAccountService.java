/*
 * Runs the phone-number account flows: checking whether a number is registered, sending an SMS
 * code, registering, checking codes and logging in with a password. Each method sends one request
 * through HawaApp.appHelper on the io scheduler. The reply is handled on the main thread inside a
 * ProgressSubscriber bound to the given activity. The outcome is posted on the default EventBus as
 * an AccountEvent, IntHolder or UserHolder, or it is shown as a toast. A successful registration
 * or password login also stores the user, its secret id and key, and login type 3 in
 * HawaApp.userPrefs.
 */
package com.torvivex.hawa.service;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.UserDao;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.entity.User;
import com.torvivex.hawa.event.AccountEvent;
import com.torvivex.hawa.event.IntHolder;
import com.torvivex.hawa.event.UserHolder;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.DeviceTokenManager;
import com.torvivex.hawa.tools.ProgressSubscriber;
import com.torvivex.hawa.tools.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PhoneAccountService {

    public static void checkPhoneRegistered(Activity activity, String phone) {
        ApiClient.checkNetwork();
        // The subscription goes into the shared ApiClient.refreshSubscription field and replaces
        // whatever was stored there.
        ApiClient.refreshSubscription = HawaApp.appHelper
        .checkPhoneNumber(ApiParams.buildPhoneCheckParams(phone))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ProgressSubscriber<HttpData>(activity) {
            @Override
            public void onNext(HttpData data) {
                super.onNext(data);
                // When the server answers -201 and no device token is stored, a new one is
                // requested; this check runs before the success test, whatever the rest of the
                // reply.
                if (data.getCode() == -201
                        && TextUtils.isEmpty(HawaApp.userPrefs.getDeviceToken())) {
                    DeviceTokenManager.requestDeviceToken();
                }
                // A successful reply with data means the number is already taken, so only a toast
                // is shown; null data means it is free and PHONE_CHECKED is posted. Any
                // unsuccessful reply shows the generic network error string.
                if (data.isSuccess()) {
                    if (data.getData() != null) {
                        ToastUtils.showToast("No. Handphone sudah terdaftar, silahkan login");
                    } else {
                        EventBus.getDefault().post(new AccountEvent(AccountEvent.PHONE_CHECKED));
                    }
                } else {
                    ToastUtils.showToast(HawaApp.instance.getString(R.string.net_error));
                }
            }
        });
    }

    public static void sendPhoneCode(Activity activity, String phone) {
        ApiClient.checkNetwork();
        HawaApp.appHelper
        .getSmsCode(ApiParams.buildPhoneParams(phone))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ProgressSubscriber<HttpData>(activity) {
            @Override
            public void onNext(HttpData data) {
                super.onNext(data);
                // The subscriber is completed directly when the first reply arrives, before the
                // reply is handled.
                onCompleted();
                // A null reply shows the network error. An unsuccessful reply with code -1 posts
                // PHONE_NOT_REGISTERED and shows a toast. With -201 and no stored device token, a
                // new token is requested. Any other failure is dropped without a message.
                if (data != null) {
                    if (data.isSuccess()) {
                        //发送成功
                        EventBus.getDefault().post(new AccountEvent(AccountEvent.CODE_SENT));
                    }else{
                        if(data.getCode() == -1){
                            //账户未注册
                            EventBus.getDefault().post(new AccountEvent(AccountEvent.PHONE_NOT_REGISTERED));
                            ToastUtils.showToast("Nomor telepon tidak belum terdaftar.");
                        }else if(data.getCode() == -201
                            && TextUtils.isEmpty(HawaApp.userPrefs.getDeviceToken())){
                            DeviceTokenManager.requestDeviceToken();
                        }
                    }
                } else {
                    ToastUtils.showToast(HawaApp.instance.getString(R.string.net_error));
                }
            }
        });
    }

    /**
     * Sends the same check request as checkPhoneRegistered but posts PHONE_AVAILABLE for a free
     * number, and shows nothing when the reply is unsuccessful.
     */
    public static void checkPhoneAvailable(Activity activity, String phone) {
        ApiClient.checkNetwork();
        ApiClient.refreshSubscription = HawaApp.appHelper
        .checkPhoneNumber(ApiParams.buildPhoneCheckParams(phone))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ProgressSubscriber<HttpData>(activity) {
            @Override
            public void onNext(HttpData data) {
                super.onNext(data);
                if (data.isSuccess()) {
                    if (data.getData() != null) {
                        ToastUtils.showToast("No. Handphone sudah terdaftar, silahkan login");
                    } else {
                        EventBus.getDefault().post(new AccountEvent(AccountEvent.PHONE_AVAILABLE));
                    }
                }
            }
        });
    }

    public static void registerAccount(Activity activity,
                                       String phone,
                                       String reg_code,
                                       String code,
                                       String password,
                                       String re_password,
                                       String referral_code) {
        ApiClient.checkNetwork();
        // The multipart form carries the phone, both codes, the password pair and the referral
        // code as given by the caller.
        ApiClient.refreshSubscription = HawaApp.appHelper
                .register(ApiParams.buildRegisterMultipart(phone, reg_code,
                                                    code, password,
                                                    re_password, referral_code))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<HttpData<User>>(activity) {

                    @Override
                    public void onNext(HttpData<User> userHttpData) {
                        super.onNext(userHttpData);
                        // The subscriber is completed on receipt, before the reply is handled, as
                        // in sendPhoneCode.
                        onCompleted();
                        try {
                            if (userHttpData.getCode() == 200) {
                                User user = userHttpData.getData();
                                // A different stored account id means another user was signed in,
                                // so the user prefs are reset first; the new id is written after
                                // the reset. Registering the same account again keeps its prefs.
                                if(HawaApp.userPrefs.getNowAccountId().intValue() != user.getId().intValue())
                                    HawaApp.resetUserPrefs();
                                HawaApp.userPrefs.setAccountId(user.getId());
                                UserDao.getInstance().saveUser(user);
                                HawaApp.logAdjustEvent("ADJUST_EVENT_TOKEN");
                                // The secret id and key are stored before REGISTER_SUCCESS is
                                // posted, so listeners run with them already in place.
                                HawaApp.userPrefs.setSecuretId(user.getSecretId());
                                HawaApp.userPrefs.setSecuretKey(user.getSecretKey());
                                EventBus.getDefault().post(new AccountEvent(AccountEvent.REGISTER_SUCCESS));
                                // Login type 3 marks a phone login; the social flows use 1 for
                                // Facebook and 2 for Google.
                                HawaApp.userPrefs.setLoginType(3);
                                // The Umeng analytics profile is signed in with the account id as
                                // a string.
                                MobclickAgent.onProfileSignIn(String.valueOf(user.getId()));
                            } else {
                                ToastUtils.showToast(userHttpData.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });

    }

    /**
     * Sends the phone and password to updatePassword and expects a bare Boolean: true posts
     * IntHolder.modeOne, while false shows a wrong-code toast and posts modeTwo.
     */
    public static void verifyRegisterCode(Activity activity,
                                          String phone,
                                          String password) {
        ApiClient.checkNetwork();
        ApiClient.refreshSubscription = HawaApp.appHelper
                .updatePassword(ApiParams.buildLoginParams(phone, password))
                .subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<Boolean>(activity) {
                    @Override
                    public void onNext(Boolean isValid) {
                        if (isValid) {
                            EventBus.getDefault().post(new IntHolder(IntHolder.modeOne));
                        } else {
                            ToastUtils.showToast("Code yang kamu masukkan salah, silahkan coba lagi");
                            EventBus.getDefault().post(new IntHolder(IntHolder.modeTwo));
                        }
                    }

                });

    }

    /**
     * Checks a login code: true posts LOGIN_CODE_VALID, while false shows a wrong-code toast and
     * posts LOGIN_CODE_INVALID.
     */
    public static void verifyLoginCode(Activity activity,
                                          String phone,
                                          String code) {
        ApiClient.checkNetwork();
        ApiClient.refreshSubscription = HawaApp.appHelper.checkCode(ApiParams.buildVerifyCodeParams(phone, code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<Boolean>(activity) {

                    @Override
                    public void onNext(Boolean isValid) {
                        super.onNext(isValid);
                        if (isValid) {
                            EventBus.getDefault().post(new AccountEvent(AccountEvent.LOGIN_CODE_VALID));
                        } else {
                            ToastUtils.showToast("Code yang kamu masukkan salah, silahkan coba lagi");
                            EventBus.getDefault().post(new AccountEvent(AccountEvent.LOGIN_CODE_INVALID));
                        }
                    }

                });

    }

    public static void loginWithPassword(Activity activity,
                                         String phone,
                                         String password) {
        ApiClient.checkNetwork();
        ApiClient.refreshSubscription = HawaApp.appHelper
                .checkLogin(ApiParams.buildPasswordParams(phone,password))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<HttpData<User>>(activity) {

                    @Override
                    public void onNext(HttpData<User> userHttpData) {
                        super.onNext(userHttpData);
                        try {
                            // A 200 reply without data is treated as wrong credentials. Otherwise
                            // the user is stored as in registerAccount, and listeners get a
                            // UserHolder of TYPE_FOUR instead of an AccountEvent.
                            if (userHttpData.getCode() == 200) {
                                if(userHttpData.getData() != null) {
                                    User user = userHttpData.getData();
                                    if (HawaApp.userPrefs.getNowAccountId().intValue() != user.getId().intValue())
                                        HawaApp.resetUserPrefs();
                                    HawaApp.userPrefs.setAccountId(user.getId());
                                    UserDao.getInstance().saveUser(user);
                                    HawaApp.userPrefs.setSecuretId(user.getSecretId());
                                    HawaApp.userPrefs.setSecuretKey(user.getSecretKey());
                                    EventBus.getDefault().post(new UserHolder(user,
                                            null, UserHolder.TYPE_FOUR));
                                    HawaApp.userPrefs.setLoginType(3);
                                    MobclickAgent.onProfileSignIn(String.valueOf(user.getId()));
                                }else {
                                    ToastUtils.showToast("No handphone atau password yang kamu masukkan salah");
                                }
                            } else if (userHttpData.getCode() == -201) {
                                if (TextUtils.isEmpty(HawaApp.userPrefs.getDeviceToken())){
                                    DeviceTokenManager.requestDeviceToken();
                                }
                                ToastUtils.showToast(userHttpData.getMessage());
                            } else {
                                ToastUtils.showToast(userHttpData.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }
}
