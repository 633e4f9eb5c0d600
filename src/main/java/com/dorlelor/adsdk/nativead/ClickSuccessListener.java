/*
 * Response handler for the click tracking request; the response is ignored.
 */
package com.dorlelor.adsdk.nativead;

import com.android.volley.Response;

final class ClickSuccessListener implements Response.Listener {

	
	ClickSuccessListener(NativeAdInfo adInfo){
		
	}
	@Override
	public void onResponse(Object response) {
	}

}
