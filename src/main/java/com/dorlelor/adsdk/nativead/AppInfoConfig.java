/*
 * Holds per-app settings read from a JSON object: package name, app link, click URL, and two
 * strings under keys "f" and "g" that have defaults.
 */
package com.dorlelor.adsdk.nativead;

import android.text.TextUtils;

import org.json.JSONObject;

public class AppInfoConfig {

	private String packageName;
	private String appLink;
	private String clickUrl;
	private String maxShows;
	private String interval;
	
	public AppInfoConfig(Object obj) {
		JSONObject object = (JSONObject)obj;
		appLink = object.optString("app_link");
		packageName = object.optString("packageName");
		clickUrl = object.optString("pingStart_click_url");
		maxShows = object.optString("f");
		interval = object.optString("g");
	}

	public AppInfoConfig(){}
	
	public String getClickUrl() {
		return clickUrl;
	}
	

	public void setAppLink(String appLink) {
		this.appLink = appLink;
	}
	
	public String getMaxShows() {
		// A missing value becomes "2" and is stored, so later calls return the same string.
		if(TextUtils.isEmpty(maxShows)){
			maxShows = "2";
		}
		return maxShows;
	}
	public String getInterval() {
		// A missing value becomes "14400000" and is stored in the field.
		if(TextUtils.isEmpty(interval)){
			interval = "14400000";
		}
		return interval;
	}
	public String getAppLink() {
		return appLink;
	}

	public String getPackageName() {
		return packageName;
	}
}
