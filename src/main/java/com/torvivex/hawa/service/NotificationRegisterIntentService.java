/*
 * Fetches this device's Firebase token and uploads it with the account id to the app's server,
 * then announces the attempt with a local "registrationComplete" broadcast. InstanceIDService
 * starts it on token refresh. onHandleIntent runs on the IntentService worker thread and calls
 * registerToken, which fires an asynchronous RxJava request whose outcome is only logged.
 */
package com.torvivex.hawa.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.tools.ApiClient;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NotificationRegisterIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};

    public NotificationRegisterIntentService() {
        super(TAG);
    }

    /**
     * Returns without a request when ApiClient.checkNetwork fails. The request runs on the io
     * scheduler and its callbacks on the main thread.
     */
    private void registerToken(final String token){
        if(!ApiClient.checkNetwork())return;
        ApiClient.refreshSubscription = HawaApp.appHelper.updateDeviceToken(ApiParams.buildDeviceTokenParams(HawaApp.userPrefs.getAccountId(), token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpData>() {
                    @Override
                    public void onCompleted() {
                        Log.e("marlo: ","OK");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("marlo: ","ERROR");
                    }

                    @Override
                    public void onNext(HttpData httpData) {
                        Log.e("marlo: ", httpData.toString());
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        Log.e("marlo: ","START");
                    }
                });

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            String token;
            FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance();
            // Asks for a token scoped to the configured sender id; if this throws, the catch below
            // drops the error and no upload happens.
            token = instanceID.getToken(getString(R.string.gcm_defaultSenderId), "FCM");
            Log.e("TOKEN", "Token received");
            registerToken(token);
        } catch (Exception e) {
        }
        // Sent whether or not a token was obtained, and before the asynchronous upload finishes,
        // so a receiver learns only that the attempt ended.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
