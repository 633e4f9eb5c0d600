package app.webview;

import android.content.Context;

/**
 * Base of the preference stores: attach to a context, then read and write string values by key.
 */
public abstract class WebBridge {

  public abstract void attach(Context context);

  public abstract void putString(String key, String value);

  public abstract void remove(String key);

  public abstract String evaluate(String key);

  /** Reports when the store is used before attach. */
  protected abstract void reset();
}
