/*
 * Thin static wrappers over Android SharedPreferences. A store opens a private file with
 * getPreferences or takes an Editor from edit2, writes through the put methods and reads through
 * the get methods. Each put and removeKey calls apply on the Editor at once, so every single write
 * is queued by itself and no batch of changes is left open.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Shared preference helpers of the stores. A store keeps one Editor, so each put applies itself.
 */
public class PreferenceUtil {

  public static SharedPreferences getPreferences(Context context, String file) {
    return context.getSharedPreferences(file, Context.MODE_PRIVATE);
  }

  /**
   * Each call makes a fresh Editor for the file; a caller that keeps one can pass it to every put
   * below.
   */
  public static SharedPreferences.Editor edit2(Context context, String file) {
    return getPreferences(context, file).edit();
  }

  public static void putString(SharedPreferences.Editor editor, String key, String value) {
    // apply updates memory at once and writes to disk in the background, returning before the file
    // is saved; the same Editor stays usable for the next put.
    editor.putString(key, value).apply();
  }

  public static void putBoolean(SharedPreferences.Editor editor, String key, boolean value) {
    editor.putBoolean(key, value).apply();
  }

  public static void putInt(SharedPreferences.Editor editor, String key, int value) {
    editor.putInt(key, value).apply();
  }

  public static void putLong(SharedPreferences.Editor editor, String key, long value) {
    editor.putLong(key, value).apply();
  }

  public static void putStringSet(SharedPreferences.Editor editor, String key, Set<String> value) {
    editor.putStringSet(key, value).apply();
  }

  public static void removeKey(SharedPreferences.Editor editor, String key) {
    editor.remove(key).apply();
  }

  public static String getString(SharedPreferences prefs, String key, String def) {
    return prefs.getString(key, def);
  }

  public static long getLong(SharedPreferences prefs, String key, long def) {
    return prefs.getLong(key, def);
  }

  public static int getInt(SharedPreferences prefs, String key, int def) {
    return prefs.getInt(key, def);
  }

  public static boolean getBoolean(SharedPreferences prefs, String key, boolean def) {
    return prefs.getBoolean(key, def);
  }

  public static Set<String> getStringSet(SharedPreferences prefs, String key) {
    // Gives null, not an empty set, when the key is absent, so callers must check for it.
    return prefs.getStringSet(key, null);
  }
}
