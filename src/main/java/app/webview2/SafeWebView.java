/*
 * WebView subclass that drops loadUrl calls once destroy has been called.
 */
package app.webview2;

import android.content.Context;
import android.content.pm.PackageManager;

public class SafeWebView extends app.webview.SafeWebView {

  private boolean destroyed;

  public SafeWebView(Context context) throws PackageManager.NameNotFoundException, ClassNotFoundException {
    super(context);
  }

  @Override public void destroy() {
    // Set before super.destroy, so any load issued during teardown is already ignored.
    destroyed = true;
    super.destroy();
  }

  @Override
  public void loadUrl(String url) {
    // ignore loads after the view has been destroyed
    if (destroyed) return;
    super.loadUrl(url);
  }

}
