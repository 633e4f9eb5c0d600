/*
 * Holds shared constants: the SDK version string, placeholder placement ids used when none are
 * saved, package names checked with AppUtils.isPackageInstalled, preference keys used with Prefs,
 * platform codes, ad type codes and a default count. The platform codes 1 and 2 are the values
 * saveLoadOrder stores under the load-order keys and buildAdUrl compares against.
 */
package com.dorlelor.adsdk.core;

public class AdConstants {

    public static final String SDK_VERSION = "3.1.0";

    public static final int DEFAULT_PLATFORM = 1;

    /**
     * Fallback that AdEndpoints.buildAdUrl uses when no banner id has been saved under
     * KEY_FB_BANNER_ADSID.
     */
    public static final String FB_BANNER_ADSID = "YOUR_FB_BANNER_PLACEMENT_ID";

    public static final String FB_NATIVE_ADSID = "YOUR_FB_NATIVE_PLACEMENT_ID";

    public static final String FB_APP_PACKAGE = "com.facebook.katana";

    public static final String PLAY_STORE_PACKAGE ="com.android.vending";

    public static final String KEY_FB_BANNER_ADSID = "key_fb_banner_adsid";

    public static final String KEY_FB_NATIVE_ADSID = "key_fb_native_adsid";

    public static final String KEY_INIT_LAST_TIME = "key_init_lasttime";

    public static final String KEY_LOADORDER_FIRST = "loadorder_first";

    public static final String KEY_LOADORDER_SECOND = "loadorder_second";
    
    public static final String KEY_LAST_SHOW_AD = "last_show_ad";

    public static final int PLATFORM_FACEBOOK = 1;

    public static final int PLATFORM_PINGSTART = 2;

    public static final int BANNER_TYPE = 100;

    public static final int NATIVE_TYPE = 200;
    
    public static final int DEFAULT_COUNT = 2;
}
