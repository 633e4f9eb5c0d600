/*
 * Singleton string store over its own preference file, providing the web bridge's put, remove and
 * evaluate operations. attach must run first; reset reports when it has not, without stopping the
 * call.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import app.error.ErrorReporter;
import app.util.PreferenceUtil;
import app.webview.WebBridge;

/**
 * User prefer store
 *
 */
@SuppressWarnings({"WeakerAccess"})
public class UserStore extends WebBridge {
  static public UserStore getInstance() {
    return InstanceHolder.instance;
  }

  private static class InstanceHolder {//加载时不会主动实例化内部类
    private static final UserStore instance = new UserStore();
  }
  private SharedPreferences prefs;
  private SharedPreferences.Editor editor;

  @Override
  public void attach(Context context) {
    prefs = PreferenceUtil.getPreferences(context, "com.solo.adsdk.preference.user");
    editor = PreferenceUtil.edit2(context, "com.solo.adsdk.preference.user");
  }

  @Override
  public void putString(String key, String value) {
    reset();
    PreferenceUtil.putString(editor, key, value);
  }

  @Override
  public void remove(String key) {
    reset();
    PreferenceUtil.removeKey(editor, key);
  }

  @Override
  public String evaluate(String key) {
    // Passes null as the default for an absent key.
    reset();
    return PreferenceUtil.getString(prefs, key, null);
  }

  @Override
  protected void reset() {
    // Only reports; the caller carries on with the null prefs or editor.
    if (prefs == null || editor == null) {
      try {
        throw new IllegalArgumentException("PingStart SDK has not been initialized,  you may lost the step of PingStartSDK.initializeSdk");
      } catch (IllegalArgumentException e) {
        ErrorReporter.getErrorReporter().report(e);
      }
    }
  }

  private UserStore() {
  }
}
