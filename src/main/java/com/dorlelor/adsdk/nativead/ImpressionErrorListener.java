/*
 * Error handler for the impression tracking request; failures are dropped with no logging and no
 * retry.
 */
package com.dorlelor.adsdk.nativead;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ImpressionErrorListener implements Response.ErrorListener {

	ImpressionErrorListener(NativeAdInfo adInfo){
		
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		
	}
}
