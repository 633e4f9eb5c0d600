/*
 * Adapts an AsyncHttpResponseHandler request to an HttpCallback while showing a LoadingDialog over
 * the given activity. onStart checks connectivity and either reports a failure or shows the dialog
 * and calls callback.onStart. onSuccess forwards the body, onFailure toasts and forwards a
 * failure, and onFinish closes the dialog and calls callback.onFinish. callback.onError is never
 * called from here.
 */
package com.torvivex.hawa.tools;

import android.app.Activity;
import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.view.LoadingDialog;

import org.apache.http.Header;

public class LoadingHttpHandler extends AsyncHttpResponseHandler {
    private HttpCallback callback;
    private Activity activity;
    private LoadingDialog dialog;

    public LoadingHttpHandler(Activity activity, HttpCallback callback) {
        super();
        this.callback = callback;
        this.activity = activity;
    }

    public void showDialog(Activity activity) {
        // The dialog is created once, and not for a finishing activity; later calls reuse it, and
        // if it was never created nothing is shown.
        if (!activity.isFinishing() && dialog == null) {
            dialog = new LoadingDialog(activity);
        }
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    public void dismissDialog(Context context) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A null message drops the failure, so callback.onFailure is not called.
     */
    public void notifyFailure(String responseCode, String msg) {
        if (msg != null) {
            callback.onFailure(responseCode, msg);
        }
    }

    @Override
    public void onFailure(int error, Header[] arg1, byte[] arg2, Throwable e) {
        ToastUtils.showToast(HawaApp.instance.getString(R.string.net_error));
        // Every status, including 0, ends in the same message; only the code differs, passed as
        // text, so 404 reaches callback.onFailure as "404".
        switch (error) {
            case 0:
                notifyFailure(String.valueOf(error), HawaApp.instance.getString(R.string.net_error));
                break;
            case 404:
                notifyFailure(String.valueOf(error), HawaApp.instance.getString(R.string.net_error));
                break;
            case 500:
                notifyFailure(String.valueOf(error), HawaApp.instance.getString(R.string.net_error));
                break;
            default:
                notifyFailure(String.valueOf(error), HawaApp.instance.getString(R.string.net_error));
                break;
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        dismissDialog(activity);
        callback.onFinish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a network the dialog is not shown and callback.onStart is skipped; the failure
        // goes to callback.onFailure with an empty code.
        if (!AppUtils.isNetworkAvailable(HawaApp.instance)) {
            notifyFailure("", HawaApp.instance.getString(R.string.net_error));
        } else {
            showDialog(activity);
            callback.onStart();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            String content = StringUtils.bytesToString(responseBody);
            // Only 200 reaches the callback; any other success status is dropped without a call to
            // onSuccess or onFailure.
            switch (statusCode) {
                case 200:
                    // The login-expiry check sees the body before the callback does.
                    HawaApp.handleLoginExpired(activity, content);
                    callback.onSuccess(content);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Covers both the byte conversion and exceptions thrown from callback.onSuccess; a
            // non-null message is always passed, so notifyFailure does not drop it.
            notifyFailure("", e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

}
