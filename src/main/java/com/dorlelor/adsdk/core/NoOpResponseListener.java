/*
 * Volley string listener that discards each response body, for requests whose reply is not needed.
 */
package com.dorlelor.adsdk.core;

import com.android.volley.Response;

final class NoOpResponseListener implements Response.Listener<String> {

	NoOpResponseListener(AdLoader callback) {
        super();
    }

    @Override
	public final void onResponse(String response) {

	}

}
