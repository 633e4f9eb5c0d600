/*
 * Thin static wrappers over one private SharedPreferences file: each put opens an editor and
 * commits a single value, and each get returns the stored value or the caller's default.
 */
package com.dorlelor.adsdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class Prefs {

	/** Name of the Shared Preference file. */
	public static final String PREFS_NAME = "com.dorlelor.adsdk.preference";
	
	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value) {
		// A null context makes putString return without writing anything.
		if(context == null) {
			return;
		}
		Editor edit = edit(context);
		edit.putString(key, value);
		// commit writes synchronously and returns only after the change is stored, so a get right
		// after it sees the value.
		edit.commit();
	}
	
	public static String getString(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}
	
	public static void putInt(Context context, String key, int value) {
		Editor edit = edit(context);
		edit.putInt(key, value);
		edit.commit();
	}


	public static int getInt(Context context, String key, int defaultValue) {
		return getPreferences(context).getInt(key, defaultValue);
	}


	public static void putLong(Context context, String key, long value) {
		Editor edit = edit(context);
		edit.putLong(key, value);
		edit.commit();
	}

	public static long getLong(Context context, String key, long defaultValue) {
		return getPreferences(context).getLong(key, defaultValue);
	}

	public static Editor edit(Context context) {
		return getPreferences(context).edit();
	}
}
