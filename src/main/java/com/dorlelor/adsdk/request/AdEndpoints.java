/*
 * Builds request URLs for the ad server whose host comes from the adsdk.server system property,
 * with a default. getConfigUrl produces the config query used by AdLoader. buildAdUrl appends the
 * platform, publisher, slot, stored placement id, device ids and SDK version to a base URL the
 * caller supplies.
 */
package com.dorlelor.adsdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.dorlelor.adsdk.core.AdConstants;
import com.dorlelor.adsdk.core.AdLog;
import com.dorlelor.adsdk.core.AdvertisingIdHelper;
import com.dorlelor.adsdk.core.AppUtils;
import com.dorlelor.adsdk.core.Prefs;

import java.io.File;

/**
 * end points
 */
public class AdEndpoints {

    /** The ad server, from the adsdk.server setting. */
    public static final String HOST = System.getProperty("adsdk.server", "http://api.adserver.example");

    public static final String IMPRESSION_URL = HOST + "/v3/event/impression";
    public static final String CLICK_URL = HOST + "/v3/event/click";
    public static final String COLLECTION_APPS_URL = HOST + "/v3/event/collection_apps";

    /**
     * @return is device root
     */
    public static int isDeviceRooted() {
        // Reports 1 when an su binary exists at either of two fixed paths, else 0; a failed check
        // also gives 0.
        int result = 0;
        try {
            if (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()) {
                result = 1;
            }
        } catch (Exception e) {
        }
        return result;
    }
    /**
     * For example, flag 0, publisher 7 and slot 3 on a device without su give
     * HOST/platform/config?facebook=0,1&publisherid=7&slotid=3&root=0.
     */
    public static String getConfigUrl(int isFacebookInstalled,int publisherId, int slotId) {
        StringBuilder configUrl = new StringBuilder();
        configUrl.append(HOST + "/platform/config");
        configUrl.append("?");
        configUrl.append("facebook=" + isFacebookInstalled + ",1");
        configUrl.append("&");
        configUrl.append("publisherid=" + publisherId);
        configUrl.append("&");
        configUrl.append("slotid=" + slotId);
        configUrl.append("&");
        configUrl.append("root=" +isDeviceRooted());
        return configUrl.toString();
    }
    /**
     * Returns an empty string for a null or empty base URL. adsid is added only for
     * PLATFORM_FACEBOOK with BANNER_TYPE or NATIVE_TYPE, using the id saved by saveLoadOrder or
     * the placeholder default. gaid is empty until the advertising id task has stored a value.
     */
    public static String buildAdUrl(String baseUrl, Context context,int platform, int type, int publisherId,
                                    int slotId) {
        StringBuilder result = new StringBuilder();
        if (!TextUtils.isEmpty(baseUrl)) {
            result.append(baseUrl);
            result.append("?");
            if (platform == AdConstants.PLATFORM_FACEBOOK) {
                result.append("platform=facebook&");
            } else if (platform == AdConstants.PLATFORM_PINGSTART) {
                result.append("platform=pingstart&");
            }
            result.append("publisherid=" + publisherId);
            result.append("&");
            result.append("slotid=" + slotId);
            result.append("&");
            if (platform == AdConstants.PLATFORM_FACEBOOK && type == AdConstants.BANNER_TYPE) {
                result.append("adsid=" + Prefs.getString(context, AdConstants
                        .KEY_FB_BANNER_ADSID, AdConstants.FB_BANNER_ADSID));
            } else if (platform == AdConstants.PLATFORM_FACEBOOK && type == AdConstants
                    .NATIVE_TYPE) {
                result.append("adsid=" + Prefs.getString(context, AdConstants
                        .KEY_FB_NATIVE_ADSID, AdConstants.FB_NATIVE_ADSID));
            }
            result.append("&");
            result.append("aid=" + AppUtils.getAndroidId(context));
            result.append("&");
            result.append("gaid=" + AdvertisingIdHelper.getAdvertisingId());
            result.append("&");
            result.append("versioncode=" + AdConstants.SDK_VERSION);
        }
        AdLog.info("AdManager","   "+result.toString());
        return result.toString();

    }
}
