/*
 * Volley error handler for an ad list request. It logs the failure, then either asks the display
 * manager to load the next ad or, once attemptCount reaches 2, reports onAdError to the listener.
 */
package com.dorlelor.adsdk;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.adsdk.core.AdLog;

final class AdErrorListener implements Response.ErrorListener {

	private AdDisplayManager loader;

	AdErrorListener(AdDisplayManager loader) {
		this.loader = loader;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		AdLog.info(AdDisplayManager.TAG, AdDisplayManager.TAG
				+ " load pingstart Ad error(" + error.toString() + ")");
		// Any attemptCount other than exactly 2 starts another load. At 2, onAdError is sent only
		// if a listener is set.
		if (loader.attemptCount != 2) {
			loader.loadNextAd();
			AdLog.info(AdDisplayManager.TAG, AdDisplayManager.TAG
					+ " start loading the next ad ");
		} else {
			if (loader.listener != null) {
				loader.listener.onAdError();
				AdLog.info(AdDisplayManager.TAG, AdDisplayManager.TAG
						+ " load pingstart Ad error,callback onAdError ");
			}
		}
	}
}
