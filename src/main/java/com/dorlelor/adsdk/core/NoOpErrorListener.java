/*
 * Error listener for Volley requests that ignores every failure, so a failed request leaves no
 * trace.
 */
package com.dorlelor.adsdk.core;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class NoOpErrorListener implements Response.ErrorListener {

	NoOpErrorListener(AdLoader callback) {
        super();
    }

    @Override
	public final void onErrorResponse(VolleyError volleyError) {

	}
}
