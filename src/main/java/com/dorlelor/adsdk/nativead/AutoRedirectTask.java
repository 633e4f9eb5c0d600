/*
 * Timer task used as the store fallback. It opens the store page for the ad's package, reports
 * onAdError, and sets redirected so that later store links cause no second launch.
 */
package com.dorlelor.adsdk.nativead;

import java.util.TimerTask;

final class AutoRedirectTask extends TimerTask{

	private NativeAdInfo ad;

	AutoRedirectTask(NativeAdInfo ad){
		super();
		this.ad = ad;
	}
	
	@Override
	public void run() {
		NativeAdInfo
		.openUrl(ad.context, "market://details?id="
				+ ad.packageName);
		if (ad.listener != null)
			ad.listener.onAdError();
		ad.redirected = true;
	}
}
