package app.webview;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebView;

/**
 * The SDK's WebView. It takes no layout attributes and is built in code only.
 */
public class SafeWebView extends WebView {

  public SafeWebView(Context context) throws PackageManager.NameNotFoundException, ClassNotFoundException {
    super(context);
  }
}
