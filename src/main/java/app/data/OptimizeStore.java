/*
 * Singleton over one named SharedPreferences file, with typed getters and putters plus the web
 * bridge's string operations. attach must run first to open the prefs and the editor. Each
 * accessor calls reset, which only reports when attach has not run and then lets the call go on.
 * getLoadInterval attaches from its context before it reads.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import app.error.ErrorReporter;
import app.util.PreferenceUtil;
import app.webview.WebBridge;

import java.util.Set;

/**
 * Optimize prefer store
 *
 */
@SuppressWarnings({"WeakerAccess"})
public class OptimizeStore extends WebBridge {

  // The holder class creates the instance on first call, and class initialization makes that
  // creation thread-safe.
  static public OptimizeStore getInstance() {
    return InstanceHolder.instance;
  }

  private static class InstanceHolder {//加载时不会主动实例化内部类
    private static final OptimizeStore instance = new OptimizeStore();
  }

  private SharedPreferences prefs;
  private SharedPreferences.Editor editor;

  @Override
  public void attach(Context context) {
    prefs = PreferenceUtil.getPreferences(context, "com.solo.adsdk.preference.optimize");
    editor = PreferenceUtil.edit2(context, "com.solo.adsdk.preference.optimize");
  }

  public long getLoadInterval(Context ctx) {
    // Attaches again on each call, so this read works even when attach was never called elsewhere;
    // it also replaces the editor.
    attach(ctx);

    // The default is returned when the key is absent.
    final long interval = getLong("service_load_interval", 28800000L);
    return interval;
  }

  public Set<String> getStringSet(String key) {
    reset();
    return PreferenceUtil.getStringSet(prefs, key);
  }

  public void putStringSet(String key, Set<String> value) {
    reset();
    PreferenceUtil.putStringSet(editor, key, value);
  }

  @Override
  public void putString(String key, String value) {
    reset();
    PreferenceUtil.putString(editor, key, value);
  }

  // Only Boolean, Integer, Long and String are stored; any other type, null included, is skipped
  // without notice.
  public void putValue(String key, Object value) {
    reset();
    if (value instanceof Boolean) {
      PreferenceUtil.putBoolean(editor, key, (Boolean) value);
    } else if (value instanceof Integer) {
      PreferenceUtil.putInt(editor, key, (Integer) value);
    } else if (value instanceof Long) {
      PreferenceUtil.putLong(editor, key, (Long) value);
    } else if (value instanceof String) {
      PreferenceUtil.putString(editor, key, (String) value);
    }
  }

  @Override
  public void remove(String key) {
    reset();
    PreferenceUtil.removeKey(editor, key);
  }

  //get

  @Override
  public String evaluate(String key) {
    reset();
    return PreferenceUtil.getString(prefs, key, null);
  }

  public String getString(String key, String def) {
    reset();
    return PreferenceUtil.getString(prefs, key, def);
  }

  public long getLong(String key, long def) {
    reset();
    return PreferenceUtil.getLong(prefs, key, def);
  }

  public int getInt(String key, int def) {
    reset();
    return PreferenceUtil.getInt(prefs, key, def);
  }

  public boolean getBoolean(String key, boolean def) {
    reset();
    return PreferenceUtil.getBoolean(prefs, key, def);
  }

  // Private, so the holder creates the only instance.
  private OptimizeStore() {
  }

  @Override
  protected void reset() {
    // The exception is thrown and caught at once so a stack trace is reported; the caller is not
    // stopped and goes on with the null field.
    if (prefs == null || editor == null) {
      try {
        throw new IllegalArgumentException("PingStart SDK has not been initialized,  you may lost the step of PingStartSDK.initializeSdk");
      } catch (IllegalArgumentException e) {
        ErrorReporter.getErrorReporter().report(e);
      }
    }
  }
}
