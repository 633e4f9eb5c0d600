/*
 * Error handler for the click tracking request. It ignores the ad passed in and drops failures.
 */
package com.dorlelor.adsdk.nativead;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ClickErrorListener implements Response.ErrorListener {

	
	ClickErrorListener(NativeAdInfo adInfo){
		
	}
	@Override
	public void onErrorResponse(VolleyError error) {
	}

}
