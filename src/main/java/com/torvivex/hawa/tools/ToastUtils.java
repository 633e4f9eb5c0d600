/*
 * Shows short toasts through one shared Toast, cancelling or reusing the previous one so that only
 * the latest message is visible. The methods are showToast, updateToast, and showToastOnMain,
 * which does the work on the main thread.
 */
package com.torvivex.hawa.tools;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.torvivex.hawa.base.HawaApp;

/**
 * Toast管理
 * 
 */
public class ToastUtils {
	/**
	 * The toast last created by any of these methods, shared so the next call can cancel or reuse
	 * it.
	 */
	private static Toast toast = null;

	public static Toast showToast(String message) {
		if (message == null) {
			return null;
		}
		// Cancelling first stops the old message from staying on screen under the new one.
		if (toast != null) {
			toast.cancel();
		}
		toast = SafeToast.makeSafeToast(HawaApp.instance, message,Toast.LENGTH_SHORT);
		toast.show();
		return toast;
	}

	public static void updateToast(String message) {
		if (message == null) {
			return;
		}
		// The current toast's text is replaced in place instead of being cancelled, so the message
		// changes without a new toast appearing.
		if (toast == null) {
			toast = SafeToast.makeSafeToast(HawaApp.instance, message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
		}
		toast.show();
	}

	public static void showToastOnMain(final String msg) {
		if (msg == null) return;
		// Posting to the main looper lets background threads call this. The toast is created and
		// shown on the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (toast != null) {
					toast.cancel();
				}
				toast = SafeToast.makeSafeToast(HawaApp.instance, msg, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}
}
