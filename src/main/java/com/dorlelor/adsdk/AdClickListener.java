/*
 * Handles a click on a native ad view. When the owning loader has a listener, it reports the
 * click, arms the ad with setLoading(true), and opens it with a callback that reports a close.
 */
package com.dorlelor.adsdk;

import android.view.View;

import com.dorlelor.adsdk.nativead.NativeAdInfo;

final class AdClickListener implements View.OnClickListener{

	NativeAdLoader owner;
	private final NativeAdInfo ad;
	AdClickListener(NativeAdLoader owner,NativeAdInfo ad){
		this.owner = owner;
		this.ad = ad;
	}
	
	@Override
	public void onClick(View view) {

		if (owner.listener != null) {
			owner.listener.onAdClicked();
			// open returns at once unless loading is true, so the ad must be armed before this
			// call.
			ad.setLoading(true);
			ad.open(owner.context, new ClickDismissCallback(this), owner.webView);
			
		}
	}

}
