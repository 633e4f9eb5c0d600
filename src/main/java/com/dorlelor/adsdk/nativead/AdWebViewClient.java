/*
 * WebView client that follows an ad's click URL. Store links go to NativeAdInfo.handleUrl, other
 * URLs keep loading in the same view, and a load error falls back to the store page.
 */
package com.dorlelor.adsdk.nativead;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlelor.adsdk.core.AppUtils;

final class AdWebViewClient extends WebViewClient{

	private NativeAdInfo ad;

	AdWebViewClient(NativeAdInfo ad){
		super();
		this.ad = ad;
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// If no store redirect has happened yet, the error opens the package's store page and
		// reports onAdError.
		if (!ad.redirected) {
			NativeAdInfo
					.openUrl(ad.context, "market://details?id="
							+ ad.packageName);
			if (ad.listener != null)
				ad.listener.onAdError();

		}
		// The fallback timer is shared and static, so it is stopped here to keep AutoRedirectTask
		// from opening the store again.
		if (AppUtils.timerTask != null) {
			AppUtils.timerTask.cancel();
			AppUtils.timerTask = null;
		}
		if (AppUtils.timer != null) {
			AppUtils.timer.cancel();
			AppUtils.timer = null;
		}

		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (ad.handleUrl(url))
			return true;
		view.loadUrl(url);
		return true;
	}
};
