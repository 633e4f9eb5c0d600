/*
 * Assembles the native ads request URL. The constructor fixes the base with the publisher and slot
 * ids, and buildUrl appends URL-encoded locale, device, network and app parameters, then returns
 * the base plus those parameters. Parameters go into one builder field, so each further call to
 * buildUrl adds another full set after the previous ones.
 */
package com.dorlelor.adsdk.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import com.dorlelor.adsdk.core.AdConstants;
import com.dorlelor.adsdk.core.AdvertisingIdHelper;
import com.dorlelor.adsdk.core.AppUtils;

import java.util.TimeZone;

public class AdRequestUrlBuilder {

    private String baseUrl = AdEndpoints.HOST + "/v3/api/nativeads?";

    private Context context;

    private ConnectivityManager connectivityManager;

    private StringBuilder params;

    public AdRequestUrlBuilder(Context context, int publisherId, int slotId) {
        this.context = context;
        connectivityManager = (ConnectivityManager) this.context.getSystemService
                (Context.CONNECTIVITY_SERVICE);
        params = new StringBuilder();

        // Publisher and slot are joined to the base without encoding, after the ? already in
        // baseUrl; e.g. 7 and 3 give .../nativeads?publisherid=7&slotid=3.
        baseUrl += "publisherid=" + publisherId;
        baseUrl += "&";
        baseUrl += "slotid=" + slotId;
    }

    /**
     * Skips a pair whose key is empty or whose value is null or empty, so an unavailable value
     * such as an empty gaid leaves no key in the URL.
     */
    private void appendParam(String key, String value) {
        if (key.length() == 0 || value == null || value.length() == 0) {
            return;
        }
        params.append("&");
        params.append(key);
        params.append("=");
        params.append(Uri.encode(value));
    }

    public String buildUrl() {
        // If any step throws, the parameters added so far are kept and the URL is returned with
        // only those.
        try {
            appendParam("lang", AppUtils.getLanguage(context));
            appendParam("timestamp", Long.toString(System.currentTimeMillis()));
            appendParam("platform", "android");
            appendParam("osv", Build.VERSION.SDK);
            appendParam("dpi", Float.toString(context.getResources().getDisplayMetrics()
                    .densityDpi));
            appendParam("tzone", TimeZone.getDefault().getDisplayName(false,
                    TimeZone.SHORT));
            appendParam("aid", AppUtils.getAndroidId(context));
            appendParam("gaid", AdvertisingIdHelper.getAdvertisingId());
            int type;
            int permission;
            permission = context.checkCallingOrSelfPermission
                    ("android.permission.ACCESS_NETWORK_STATE");
            // 8 is sent when the network type can't be read
            if (permission == PackageManager.PERMISSION_GRANTED) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // When the permission is granted and a network is active, nt carries
                // ConnectivityManager's type constant for that network.
                type = (networkInfo == null) ? 8 : networkInfo.getType();
            } else {
                type = 8;
            }
            appendParam("nt", String.valueOf(type));
            appendParam("model", Build.MODEL);
            appendParam("brand", Build.BRAND);
            appendParam("gp", AppUtils.isPackageInstalled(context, AdConstants
                    .PLAY_STORE_PACKAGE) ? "1" : "0");
            appendParam("root", String.valueOf(AdEndpoints.isDeviceRooted()));
            appendParam("versioncode", AdConstants.SDK_VERSION);
            appendParam("app_versioncode", String.valueOf(AppUtils.getAppVersionCode(context)));
            appendParam("app_name", context.getPackageName());
        } catch (Exception e) {
        }
        return baseUrl + params.toString();
    }
}
