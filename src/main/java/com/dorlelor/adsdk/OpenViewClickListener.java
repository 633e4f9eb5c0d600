/*
 * Click handler that acts only when the display manager has a listener. It reports onAdOpened and
 * opens the ad at adIndex through the shared WebView, and its callback turns errors into
 * onAdClosed. NativeAdInfo.open returns early unless that ad's loading flag was set beforehand.
 */
package com.dorlelor.adsdk;

import android.view.View;

import com.dorlelor.adsdk.core.AdLog;
import com.dorlelor.adsdk.nativead.NativeAdInfo;

final class OpenViewClickListener implements View.OnClickListener{

	AdDisplayManager loader;
	OpenViewClickListener(AdDisplayManager loader){
		this.loader = loader;
	}
	
	@Override
	public void onClick(View view) {
		if (loader.listener != null) {
			loader.listener.onAdOpened();
			AdLog.info(AdDisplayManager.TAG, AdDisplayManager.TAG + "   "
					+ loader.adIndex);
			((NativeAdInfo) loader.adItems.get(loader.adIndex)).open(
					loader.context, new ClickDialogDismissCallback(this), loader.webView);
			
		}
	}
}
