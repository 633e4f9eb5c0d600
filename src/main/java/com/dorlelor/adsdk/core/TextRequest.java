/*
 * Volley string request that decodes the whole response body with the platform default charset
 * rather than a charset from the headers. It keeps the parsed cache headers for every response.
 */
package com.dorlelor.adsdk.core;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

public class TextRequest extends StringRequest {

    public TextRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public TextRequest(String url, Response.Listener<String> listener,
                                Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // bodies over 10000 bytes are not cached
        if (response.data.length > 10000) {
            // Turning caching off here still delivers the body; only storing it in the cache is
            // skipped.
            setShouldCache(false);
        }
        return Response.success(new String(response.data), HttpHeaderParser.parseCacheHeaders(response));
    }

}
