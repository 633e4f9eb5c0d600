/*
 * OpenView listener that does nothing without a listener. On open, it reports onAdOpened, logs
 * adIndex, and opens the ad at that index in adItems through the shared WebView. Its callback
 * turns the ad's onAdError into onAdClosed.
 */
package com.dorlelor.adsdk;

import com.dorlelor.adsdk.core.AdLog;
import com.dorlelor.adsdk.nativead.NativeAdInfo;
import com.dorlelor.adsdk.view.OpenView;

final class OpenViewCallback implements OpenView.OpenViewListener {

	AdDisplayManager loader;
	OpenViewCallback(AdDisplayManager loader){
		this.loader = loader;
	}
	
	@Override
	public void onOpen() {
		if (loader.listener != null) {
			loader.listener.onAdOpened();
			AdLog.info(AdDisplayManager.TAG, AdDisplayManager.TAG + "   "
					+ loader.adIndex);
			((NativeAdInfo) loader.adItems.get(loader.adIndex)).open(
					loader.context, new OpenViewDismissCallback(this), loader.webView);
		}
	}

}
