/*
 * Requests a device token from the server and stores it in the user preferences, retrying when the
 * token comes back empty or the request fails. The call runs on the io scheduler, its callbacks
 * run on the Android main thread, and its subscription is kept in ApiClient.refreshSubscription.
 * retryCount is static and the shown code never resets it. Across the process, at most two retries
 * follow the first request, with both failure kinds counted together.
 */
package com.torvivex.hawa.tools;

import android.text.TextUtils;

import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.DeviceInit;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.service.ApiParams;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceTokenManager {

    /**
     * Incremented before each retry check. The first failure makes it 1 and retries, the second
     * makes it 2 and retries, and the third makes it 3 and stops, giving at most three requests.
     */
    private static int retryCount = 0;

    public static void requestDeviceToken() {
        HawaApi hawaApi = ApiClient.createApiService();
        Map<String, String> initStr = ApiParams.buildDeviceParams();
        ApiClient.refreshSubscription = hawaApi
                .initDevice(initStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpData<DeviceInit>>() {
                    @Override
                    public void onNext(HttpData<DeviceInit> data) {
                        if (data.code == 200) {
                            if(TextUtils.isEmpty(data.data.getDeviceToken())){
                                retryCount++;
                                if(retryCount <= 2) {
                                    requestDeviceToken();
                                }
                            }else {
                                HawaApp.userPrefs.setDeviceToken(data.data.getDeviceToken());
                            }

                        } else {
                            // A non-200 code only shows the server message and does not retry.
                            ToastUtils.showToast(data.message);
                        }
                    }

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

                        // Any error shows a toast with the exception message, then counts toward
                        // the same retry limit as an empty token.
                        ToastUtils.showToast("koneksi internet putus:"+e.getMessage());

                        if (e.getClass().equals(SocketTimeoutException.class)) {
                        } else if (e.getClass().equals(ConnectException.class)) {
                        }
                        e.printStackTrace();

                        retryCount++;
                        if(retryCount <= 2) {
                            requestDeviceToken();
                        }
                    }
                });
    }
}
