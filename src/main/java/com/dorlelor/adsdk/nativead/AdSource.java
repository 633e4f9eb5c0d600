/*
 * Value object built from one JSON entry. It holds a platform name, an integer weight, and banner
 * and native ids taken from a nested "adsId" object.
 */
package com.dorlelor.adsdk.nativead;

import org.json.JSONObject;

public class AdSource {

	private String bannerId;
	private String nativeId;
	private String platform;
	private int weight;
	
	/**
	 * The chained calls need the "adsId" object to be present. Other missing keys give empty
	 * strings, and a missing weight gives 0.
	 */
	public AdSource(JSONObject jsonObject){
	  bannerId =	jsonObject.optJSONObject("adsId").optString("banner");
	  nativeId =	jsonObject.optJSONObject("adsId").optString("native");
	  platform =	jsonObject.optString("platform");
	  weight =	jsonObject.optInt("weight");
	}
	
	public String getBannerId() {
		return bannerId;
	}
	public String getNativeId() {
		return nativeId;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public int getWeight() {
		return weight;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	
}
