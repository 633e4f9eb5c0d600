/*
 * Singleton over its own SharedPreferences file, with the same contract as the other stores:
 * attach opens the prefs and the editor, and each accessor calls reset first, which reports a
 * missing attach but does not stop the call. Writes go through the editor and reads through the
 * prefs.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import app.error.ErrorReporter;
import app.util.PreferenceUtil;
import app.webview.WebBridge;

/**
 * PKG prefer store
 *
 */
@SuppressWarnings({"WeakerAccess"})
public class PkgStore extends WebBridge {
  // Backed by a holder class, so the instance is created lazily on first call.
  static public PkgStore getInstance() {
    return InstanceHolder.instance;
  }

  private static class InstanceHolder {//加载时不会主动实例化内部类
    private static final PkgStore instance = new PkgStore();
  }
  private SharedPreferences prefs;
  private SharedPreferences.Editor editor;

  @Override
  public void attach(Context context) {
    prefs = PreferenceUtil.getPreferences(context, "com.solo.adsdk.preference.pkg");
    editor = PreferenceUtil.edit2(context, "com.solo.adsdk.preference.pkg");
  }

  //put
  @Override
  public void putString(String key, String value) {
    reset();
    PreferenceUtil.putString(editor, key, value);
  }

  // Only Boolean, Integer, Long and String values are written; other types and null are skipped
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

  public long getLong(String key, long def) {
    reset();
    return PreferenceUtil.getLong(prefs, key, def);
  }

  public boolean getBoolean(String key, boolean def) {
    reset();
    return PreferenceUtil.getBoolean(prefs, key, def);
  }

  @Override
  public String evaluate(String key) {
    reset();
    return PreferenceUtil.getString(prefs, key, null);
  }

  @Override
  protected void reset() {
    // Reports through a thrown and caught exception, then returns normally, so the accessor still
    // runs with a null field.
    if (prefs == null || editor == null) {
      try {
        throw new IllegalArgumentException("PingStart SDK has not been initialized,  you may lost the step of PingStartSDK.initializeSdk");
      } catch (IllegalArgumentException e) {
        ErrorReporter.getErrorReporter().report(e);
      }
    }
  }

  private PkgStore() {
  }
}
