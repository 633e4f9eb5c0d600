/*
 * An HTTP response handler that wraps a request in a progress dialog and forwards outcomes to an
 * HttpCallback. Failures produce a toast and a status-coded network-error report, and there is no
 * network check before reporting. On a 200 response the body is first passed to
 * HawaApp.handleLoginExpired with the activity, then to the callback. onFinish hides the dialog
 * before telling the callback.
 */
package com.torvivex.hawa.tools;

import android.app.Activity;
import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.view.ProgressDialog2;

import org.apache.http.Header;

/**
 * 网络请求回调
 *
 *
 */
public class LoginResponseHandler extends AsyncHttpResponseHandler {
	/**
	 * Built on the first showLoading call and shown again on later ones.
	 */
	private ProgressDialog2 loadingDialog = null;
	private HttpCallback callback;
	private Activity activity;

	public LoginResponseHandler(Activity activity, HttpCallback callback) {
		this.callback = callback;
		this.activity = activity;
	}

	/**
	 * 显示加载等待条
	 *
	 * @param activity
	 */
	public void showLoading(Activity activity) {
		// A finishing activity gets no new dialog, though an existing one is still shown.
		if (!activity.isFinishing() && loadingDialog == null) {
			// 初始化加载条
			loadingDialog = new ProgressDialog2(activity);
		}
		if (loadingDialog != null) {
			loadingDialog.setMessage(R.string.loading);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// Each failure shows the toast, and every branch reports the same message with the status
		// code as text.
		ToastUtils.showToast(HawaApp.instance.getString(R.string.net_error));
		// 处理连接错误情况
		switch (statusCode) {
		case 404:// 连接资源不存在
			reportError(String.valueOf(statusCode),
					HawaApp.instance.getString(R.string.net_error));
			break;
		case 500:// 服务器错误
			reportError(String.valueOf(statusCode),
					HawaApp.instance.getString(R.string.net_error));
			break;
		default:
			reportError(String.valueOf(statusCode),
					HawaApp.instance.getString(R.string.net_error));
			break;
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		// Hiding comes first, so callback.onFinish runs with the dialog already gone.
		dismissLoading(activity);
		callback.onFinish();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!AppUtils.isNetworkAvailable(HawaApp.instance)) {
			// Without network the error carries an empty code, and neither the dialog nor
			// callback.onStart happens.
			reportError("", HawaApp.instance.getString(R.string.net_error));
		} else {
			showLoading(activity);
			callback.onStart();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			String string = StringUtils.bytesToString(responseBody);
			if (statusCode == 200) {
				// The expiry handler sees the body before the callback does. Non-200 success codes
				// skip both.
				HawaApp.handleLoginExpired(activity, string);
				callback.onSuccess(string);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// This also catches anything thrown by handleLoginExpired or callback.onSuccess, which
			// are then reported as failures.
			reportError("", e.getMessage() != null ? e.getMessage() : e.toString());
		}
	}

	/**
	 * 隐藏加载框
	 *
	 * @param context
	 */
	public void dismissLoading(Context context) {
		// Does nothing if no dialog exists or it is not showing.
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}


	public void reportError(String code, String errorMessage) {
		// Errors with a null message never reach the callback.
		if (errorMessage != null)
			callback.onFailure(code, errorMessage);
	}
}
