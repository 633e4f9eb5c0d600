/*
 * Static helpers that read device and app facts for ad request URLs: the android id, plain or
 * SHA-1 hashed, whether a package is installed, the country, language and screen metrics, the
 * user-installed packages and the host app's version code. Most return a fallback instead of
 * throwing, such as an empty string, "us", 0, null or 100.
 */
package com.dorlelor.adsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class AppUtils {

    public static Timer timer;
    public static TimerTask timerTask;

    /**
     * Lowercases ANDROID_ID and strips all whitespace from it; a null id or any other error
     * returns an empty string.
     */
    public static String getAndroidId(Context context) {
        try {
            return removeWhitespace(
                    Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID).toLowerCase());
        } catch (Exception e) {
        }
        return "";
    }

    public static String removeWhitespace(String original) {
        return original.replaceAll("\\s", "").trim();
    }

    /**
     * Returns false for a null or empty name. GET_UNINSTALLED_PACKAGES also counts packages that
     * were uninstalled but kept their data, so those report true.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Prefers the SIM country, then, on non-CDMA phones, the network country, each taken only if
     * it has exactly two letters. Anything else, including an exception, gives "us".
     */
    public static String getCountryCode(Context context) {
        String code = "";
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE));

            String simCountry = telephonyManager.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) {
                code = simCountry.toLowerCase(Locale.US);
            } else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = telephonyManager.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) {
                    code = networkCountry.toLowerCase(Locale.US);
                } else {
                    code = "us";
                }
            } else {
                code = "us";
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = "us";
        }

        if (TextUtils.isEmpty(code)) {
            try {
                code = context.getResources()
                        .getConfiguration().locale.getCountry();
            } catch (Exception e) {
            }
        }

        return removeWhitespace(code.toLowerCase());
    }

    /**
     * Hashes the UTF-8 bytes of ANDROID_ID with SHA-1 and prints each of the 20 digest bytes as
     * two hex digits, giving a 40-character lowercase string; e.g. byte 0x0A becomes "0a". Any
     * failure, including a null id, returns an empty string.
     */
    public static String getHashedAndroidId(Context context) {
        StringBuilder hashedAndroidId = new StringBuilder();
        byte[] bytes;
        try {
            String androidId = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            bytes = androidId.getBytes("UTF-8");
            digest.update(bytes, 0, bytes.length);
            bytes = digest.digest();
            for (byte b : bytes) {
                hashedAndroidId.append(String.format("%02X", new Byte(b)));
            }

            return removeWhitespace(hashedAndroidId.toString().toLowerCase());
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Keeps packages whose FLAG_SYSTEM bit is clear; returns null, not an empty list, if listing
     * fails.
     */
    public static ArrayList<String> getInstalledUserApps(Context context) {
        List<PackageInfo> packages;
        ArrayList<String> nonSystemPackages = new ArrayList<String>();
        try {
            packages = context.getPackageManager().getInstalledPackages(0);

            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    nonSystemPackages.add(packageInfo.packageName);
                }
            }
            return nonSystemPackages;
        } catch (Exception e) {
        }
        return null;
    }

    public static String getLanguage(Context context) {
        String lang = context.getResources().getConfiguration().locale.getLanguage();

        if (lang != null) {
            lang.toLowerCase(Locale.US);
        }

        return removeWhitespace(lang);
    }

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Only an Activity context gives window metrics; any other context yields 0 here and in
     * getScreenWidth.
     */
    public static float getDensity(Context context) {
        float density = 0;
        if (context instanceof Activity) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            density = outMetrics.density;
        }
        return density;
    }

    public static float getScreenWidth(Context context) {
        float screenWidth = 0;
        if (context instanceof Activity) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            screenWidth = outMetrics.widthPixels;
        }
        return screenWidth;
    }

    /**
     * Reads the versionCode of the host app itself; 100 is returned if its own package can't be
     * found.
     */
    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 100;
        }
    }
}
