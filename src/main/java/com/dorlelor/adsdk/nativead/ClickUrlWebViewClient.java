/*
 * WebView client used when redirect is not 1. Store URLs go to handleUrl, and any other URL is
 * loaded in the same view.
 */
package com.dorlelor.adsdk.nativead;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ClickUrlWebViewClient extends WebViewClient{

	private NativeAdInfo ad;

	ClickUrlWebViewClient(NativeAdInfo ad){
		super();
		this.ad = ad;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (ad.handleUrl(url))
			return true;

		view.loadUrl(url);
		return true;
	}
}
