/*
 * Builds the remote config URL, sends GET requests through the shared request queue, and turns a
 * returned JSON array of sources into a stored load order. getConfigUrl feeds loadConfig, whose
 * response goes to WeightResponseListener. saveLoadOrder sorts the sources with WeightComparator
 * and writes platform codes and placement ids to Prefs, where AdEndpoints.buildAdUrl later reads
 * the ids.
 */
package com.dorlelor.adsdk.core;

import android.content.Context;

import com.android.volley.Request;
import com.dorlelor.adsdk.nativead.AdSource;
import com.dorlelor.adsdk.request.AdEndpoints;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLoader {
    private Context context;

    public AdLoader(Context context){
            this.context = context;
    }

    public String getConfigUrl(int publisherId, int slotId) {
        StringBuilder configUrl = new StringBuilder();
        // Holds PLATFORM_FACEBOOK (1) when the FB_APP_PACKAGE app is installed, else 0, and
        // becomes the facebook query value, e.g. facebook=1,1 or facebook=0,1.
        int isFbInstalled;
        if (AppUtils.isPackageInstalled(context,AdConstants.FB_APP_PACKAGE))
            isFbInstalled =  AdConstants.PLATFORM_FACEBOOK;
        else
            isFbInstalled = 0;
        configUrl.append(AdEndpoints.getConfigUrl(isFbInstalled,publisherId,slotId));
        if (configUrl != null)
            return configUrl.toString();
        return null;
    }

    public void loadRequest(String url){

        String tag  = "data";
        Request<String> request = new TextRequest(Request.Method.GET, url,
                new NoOpResponseListener(this), new NoOpErrorListener(this));
        // Both request methods use the tag "data", so their queued requests can be cancelled
        // together by that tag.
        request.setTag(tag);
        ImageLoader.getQueue(context).add(request);
    }

    /**
     * Returns false and stores nothing if any element fails to parse as an AdSource. Otherwise it
     * sorts with WeightComparator and maps each source to 2 for "pingstart" or 1 for "facebook",
     * skipping other platforms. Only the first two codes are saved; e.g. sorted [facebook,
     * pingstart] stores first=1 and second=2. An empty array saves nothing and still returns true.
     */
    public boolean saveLoadOrder(JSONArray response){
        ArrayList<Integer> loadOrderList = new ArrayList<Integer>();
        ArrayList<AdSource> orderList = new ArrayList<AdSource>();
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject jsonObject = response.getJSONObject(i);
                AdSource adSource = new AdSource(jsonObject);
                orderList.add(adSource);
            }catch (JSONException e){
                return false;
            }
        }
        try{
            Collections.sort(orderList,new WeightComparator(this));
            for (int i = 0; i < orderList.size(); i++) {
                AdSource adSource = orderList.get(i);
                if (adSource.getPlatform().equals("pingstart")) {
                    loadOrderList.add(2);
                } else if (adSource.getPlatform().equals("facebook")) {
                    // Each facebook source overwrites the saved ids, so if there are duplicates
                    // the last one in sorted order wins.
                    Prefs.putString(context, AdConstants.KEY_FB_BANNER_ADSID, adSource.getBannerId());
                    Prefs.putString(context, AdConstants.KEY_FB_NATIVE_ADSID, adSource.getNativeId());
                    loadOrderList.add(1);
                }
            }
            if (loadOrderList.size() != 0) {
                AdLog.info("AdManager","   loadorder(1 for fb,2 for ps) " + loadOrderList.get(0) + "-----" + (loadOrderList.size() > 1 ? loadOrderList.get(1) : ""));
                Prefs.putInt(context, AdConstants.KEY_LOADORDER_FIRST, loadOrderList.get(0));
                if (loadOrderList.size() > 1)
                    Prefs.putInt(context, AdConstants.KEY_LOADORDER_SECOND, loadOrderList.get(1));
            }
        }catch (Exception e){
            return false;
        }
        return true;
    }

    public void loadConfig(int publisherId,int slotId){
        String url = getConfigUrl(publisherId,slotId);
        String tag = "data";
        Request<String> request = new TextRequest(Request.Method.GET, url,
                new WeightResponseListener(this), new NoOpVolleyErrorListener(this));
        request.setTag(tag);
        ImageLoader.getQueue(context).add(request);
    }
}
