package com.torvivex.hawa.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.torvivex.hawa.base.HawaApp;

import java.util.Locale;
import java.util.UUID;

/** Facts about this install and device, read through HawaApp.instance. */
public class AppInfo {

    /** The store the app is published through. */
    private static final String CHANNEL = "google_play";

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The id of this install: made once and kept in the given preferences. */
    public static String getUdid(SharePreferenceUtil prefs) {
        String udid = prefs.getUdid();
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            prefs.setUdid(udid);
        }
        return udid;
    }

    public static String getChannel() {
        return CHANNEL;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? null : info.versionName;
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    /** Null when the device id cannot be read (no permission). */
    @SuppressWarnings({"MissingPermission", "deprecation"})
    public static String getImei() {
        try {
            return ((TelephonyManager) HawaApp.instance.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    /** Null when the Wi-Fi address cannot be read. */
    @SuppressWarnings("MissingPermission")
    public static String getMac() {
        try {
            return ((WifiManager) HawaApp.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    private static PackageInfo packageInfo() {
        try {
            return HawaApp.instance.getPackageManager().getPackageInfo(HawaApp.instance.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
