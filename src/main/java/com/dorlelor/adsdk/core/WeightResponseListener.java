/*
 * Parses a JSON reply and hands its weight array to AdLoader.saveLoadOrder.
 */
package com.dorlelor.adsdk.core;

import android.text.TextUtils;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class WeightResponseListener implements Response.Listener<String> {
    private AdLoader callback;

    WeightResponseListener(AdLoader callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void onResponse(String response) {
        String responseStr = response;
        // An empty or missing body is ignored, and nothing is saved.
        if (responseStr == null || TextUtils.isEmpty(responseStr)) {
            return;
        }
        JSONArray weigetDistributions = null;
        try {
            JSONObject object = new JSONObject(responseStr);
            // Malformed JSON, a missing weight key or a non-array value throws JSONException,
            // which is swallowed below, so saveLoadOrder is not called.
            weigetDistributions = object.getJSONArray("weight");
            callback.saveLoadOrder(weigetDistributions);
        } catch (JSONException e) {
            //do nothing
        }
    }
}
