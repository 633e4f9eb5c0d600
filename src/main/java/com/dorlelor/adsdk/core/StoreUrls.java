/*
 * Returns store scheme and host names and the config request URL.
 */
package com.dorlelor.adsdk.core;

import android.content.Context;

public class StoreUrls {

	public String getMarketScheme() {
		return "market";
	}

	public String getMarketHost() {
		return "market.android.com";
	}
	
	public String getPlayHost() {
		return "play.google.com";
	}
	
	public String getConfigUrl(Context context) {
		// The country code from AppUtils is appended as the campaign query value.
		return "http://api.adnetwork.example:17209/v1/sdk_config?campaign=" + AppUtils.getCountryCode(context);
	}
}
