/*
 * Parses a JSON ad list response into the display manager's adItems and keeps only ads whose
 * package is not installed. It then picks one not yet shown and hands it to the listener. A parse
 * failure or an empty result loads the next ad, or reports onAdError when attemptCount is 2.
 * Already shown packages are read from the "last_show_ad" preference as a "#"-separated list. When
 * every candidate has been shown, that list is cleared and the current adIndex is used.
 */
package com.dorlelor.adsdk;

import android.text.TextUtils;

import com.android.volley.Response;
import com.dorlelor.adsdk.core.AdLog;
import com.dorlelor.adsdk.core.AppUtils;
import com.dorlelor.adsdk.core.Prefs;
import com.dorlelor.adsdk.nativead.NativeAdInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AdListResponseListener implements Response.Listener {

	private AdDisplayManager loader;
	AdListResponseListener(AdDisplayManager loader){
		this.loader = loader;
	}
	
	@Override
	public void onResponse(Object result) {
		String response = (String) result;

		// An empty body returns with no callback and no retry.
		if (response == null || TextUtils.isEmpty(response)) {
			return;
		}
		try {
			JSONObject jsonObjectRes = new JSONObject(response);
			// getJSONArray throws when "apps" is missing, which lands in the catch below.
			JSONArray jsonArray = jsonObjectRes.getJSONArray("apps");
			if (jsonArray != null && jsonArray.length() != 0) {
				for (int i = 0, count = jsonArray.length(); i < count; i++) {
					JSONObject jsonObjectApp = jsonArray.getJSONObject(i);
					NativeAdInfo adInfo = new NativeAdInfo(jsonObjectApp,
							loader.context);
					// Ads for apps already on the device are skipped. adItems is only appended to
					// here, never cleared.
					if (!AppUtils.isPackageInstalled(loader.context,
							adInfo.getPackageName())) {
						loader.adItems.add(adInfo);
					}
				}
			}

		} catch (JSONException e) {
			AdLog.info(AdDisplayManager.TAG,
					AdDisplayManager.TAG + " load pingstart Ad error("
							+ e.toString() + ")");
			// Same retry rule as the error listener: a retry unless attemptCount is exactly 2,
			// then onAdError.
			if (loader.attemptCount != 2) {
				loader.loadNextAd();
				AdLog.info(AdDisplayManager.TAG, AdDisplayManager.TAG
						+ " start loading the next ad ");
			} else {
				if (loader.listener != null) {
					loader.listener.onAdError();
					AdLog.info(AdDisplayManager.TAG, AdDisplayManager.TAG
							+ " load pingstart Ad error,callback onAdError ");
				}
			}
			return;
		}

		// Reached when every ad was filtered out as installed, or when the array was empty.
		if (loader.adItems == null || loader.adItems.size() == 0) {
			AdLog.info(AdDisplayManager.TAG, AdDisplayManager.TAG
					+ " load pingstart Ad error(the adList is null or is empty)");
			if (loader.attemptCount != 2) {
				loader.loadNextAd();
				AdLog.info(AdDisplayManager.TAG, AdDisplayManager.TAG
						+ " start loading the next ad ");
			} else {
				if (loader.listener != null) {
					loader.listener.onAdError();
					AdLog.info(AdDisplayManager.TAG, AdDisplayManager.TAG
							+ " load pingstart Ad error,callback onAdError ");
				}
			}
			return;
		}

		// Pick the first ad whose package is not in the list of already shown ones
		String showedAdTitle = Prefs.getString(loader.context,
				"last_show_ad", "");
		// Example: a stored "a#b" with packages [a, b, c] gives showedAd [a, b], and the loop
		// below sets adIndex to 2.
		String showedAd[] = showedAdTitle.split("#");
		boolean allAdsShown = true;

		if (showedAd != null && showedAd.length != 0) {
			for (int i = 0; i < loader.adItems.size(); i++) {
				boolean unshown = true;

				for (int j = 0; j < showedAd.length; j++) {
					String title = showedAd[j];
					if (title.equals(((NativeAdInfo) loader.adItems.get(i))
							.getPackageName())) {
						unshown = false;
						break;
					}
				}

				if (unshown) {
					// If every ad matches a shown package, adIndex keeps whatever value it had
					// before.
					loader.adIndex = i;
					allAdsShown = false;
					break;
				}
			}
		}

		// Without a listener, no ad is made pending, the history is not reset and no callback
		// fires.
		if (loader.listener == null)
			return;

		// Clearing the history lets the rotation start over from the first ad on the next load.
		if (allAdsShown) {
			Prefs.putString(loader.context, "last_show_ad",
					"");
		}

		// Any exception here, such as an adIndex outside adItems, is swallowed with no callback.
		try {
			loader.pendingAd = (NativeAdInfo) loader.adItems
					.get(loader.adIndex);
			AdLog.info(
					AdDisplayManager.TAG,
					AdDisplayManager.TAG
							+ "  load ps ad success,and the ad title is "
							+ ((NativeAdInfo) loader.adItems.get(loader.adIndex))
									.getTitle());
			loader.listener.onAdLoaded((NativeAdInfo) loader.adItems
					.get(loader.adIndex));
		} catch (Exception e) {

		}
	}

}
