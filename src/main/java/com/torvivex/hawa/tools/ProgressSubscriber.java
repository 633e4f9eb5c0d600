/*
 * Rx subscriber that shows a LoadingDialog over an activity while a request runs and treats the
 * first item as the end: onNext calls onCompleted, which closes the dialog and unsubscribes.
 * onError shows a network error toast before the same cleanup, and onStart shows the dialog only
 * when a network is available.
 */
package com.torvivex.hawa.tools;

import android.app.Activity;

import com.torvivex.hawa.R;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.view.LoadingDialog;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import rx.Subscriber;

public class ProgressSubscriber<T> extends Subscriber<T> {
    private Activity activity;
    private LoadingDialog progressDialog;

    public ProgressSubscriber(Activity activity) {
        super();
        this.activity = activity;
    }

    public void showProgress(Activity activity) {
        // Created once, and not for a finishing activity; if it stays null nothing is shown.
        if (!activity.isFinishing() && progressDialog == null) {
            progressDialog = new LoadingDialog(activity);
        }
        if (progressDialog != null) {
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // The dialog is not dismissed when the activity is null. Once the activity is gone, its
            // window is gone too and dismissing throws.
            if (activity != null) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                }
            }
        }
    }

    @Override
    public void onCompleted() {
        dismissProgress();
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }

    @Override
    public void onError(Throwable e) {
        // Timeouts, refused connections and all other errors show the same toast.
        if (e instanceof SocketTimeoutException) {
            ToastUtils.showToast(HawaApp.instance.getString(R.string.net_error));
        } else if (e instanceof ConnectException) {
            ToastUtils.showToast(HawaApp.instance.getString(R.string.net_error));
        } else {
            ToastUtils.showToast(HawaApp.instance.getString(R.string.net_error));
        }
        dismissProgress();
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }

    @Override
    public void onNext(T t) {
        // Closing and unsubscribing on the first item means later items are not delivered; a
        // subclass overriding onNext must call super or the dialog stays up.
        onCompleted();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a network only a toast is shown and the subscription goes on without a dialog.
        if (!AppUtils.isNetworkAvailable(HawaApp.instance)) {
            ToastUtils.showToast(HawaApp.instance.getString(R.string.net_error));
        } else {
            showProgress(activity);
        }
    }

}
