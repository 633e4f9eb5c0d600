/*
 * Volley error listener whose handler does nothing, so request errors are dropped silently.
 */
package com.dorlelor.adsdk.core;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class NoOpVolleyErrorListener implements Response.ErrorListener {

	NoOpVolleyErrorListener(AdLoader callback) {
        super();
    }

    @Override
	public final void onErrorResponse(VolleyError error) {

	}
}
