/*
 * Rx subscriber that shows a ProgressDialog2 with a loading message over an activity while a
 * request runs. onStart shows it when a network is available, and onCompleted or onError close it
 * and unsubscribe. onNext does nothing, so subclasses override it to use the items.
 */
package com.torvivex.hawa.tools;

import android.app.Activity;

import com.torvivex.hawa.R;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.view.ProgressDialog2;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import rx.Subscriber;

public class LoadingSubscriber<T> extends Subscriber<T> {
    private Activity activity;
    private ProgressDialog2 loadingDialog;

    public LoadingSubscriber(Activity activity) {
        super();
        this.activity = activity;
    }

    public void showLoading(Activity activity) {
        // Created once per subscriber, and not for a finishing activity; while it is null nothing
        // is shown.
        if (!activity.isFinishing() && loadingDialog == null) {
            loadingDialog = new ProgressDialog2(activity);
        }
        if (loadingDialog != null) {
            loadingDialog.setMessage(R.string.loading);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        // The dialog is left alone when the activity is null. Once the activity is gone, its
        // window is gone too and dismissing throws.
        if (activity != null) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                try {
                    loadingDialog.dismiss();
                } catch (IllegalArgumentException e) {
                }
            }
        }
    }

    @Override
    public void onCompleted() {
        dismissLoading();
        // The check keeps unsubscribe from running on a subscription that is already released.
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }

    @Override
    public void onError(Throwable e) {
        // Timeouts, refused connections and any other error all show the same network error toast
        // before the dialog closes.
        if (e instanceof SocketTimeoutException) {
            ToastUtils.showToast(HawaApp.instance.getString(R.string.net_error));
        } else if (e instanceof ConnectException) {
            ToastUtils.showToast(HawaApp.instance.getString(R.string.net_error));
        } else {
            ToastUtils.showToast(HawaApp.instance.getString(R.string.net_error));
        }
        dismissLoading();
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a network only a toast is shown; the subscription is not cancelled here, so the
        // source still runs without a dialog.
        if (!AppUtils.isNetworkAvailable(HawaApp.instance)) {
            ToastUtils.showToast(HawaApp.instance.getString(R.string.net_error));
        } else {
            showLoading(activity);
        }
    }

}
