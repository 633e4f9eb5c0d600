/*
 * Shows a web page in a WebView, either from the "url" intent extra or, without one, from the web
 * URL stored in userPrefs, which addUid may tag with the account id. The stored web mode changes
 * navigation: in mode 1, back walks the page history and then redirects to login. WebClient holds
 * back network images until a page finishes, cancels SSL errors after a dialog, and sends store
 * links and other-host pages to outside apps. JsBridge, exposed to the page as "Hawajs", opens
 * apps, store pages and browser links, and runs a Facebook share that reports back into page
 * JavaScript. onActivityResult passes results to the CallbackManager that share creates.
 */
package com.torvivex.hawa.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseActivity;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.tools.AppUtils;
import com.torvivex.hawa.tools.SafeToast;
import com.torvivex.hawa.tools.SocialShareUtil;

import java.util.ArrayList;
import java.util.List;

public class WebActivity extends BaseActivity {

    @ViewInject(R.id.activty_web_net)
    WebView webView;

    /**
     * The "url" intent extra. When it is empty, the stored prefs URL is loaded instead, and the
     * back key follows a different branch.
     */
    private String url;
    /**
     * Created by JsBridge.share and null until then, which is why onActivityResult checks it.
     */
    private CallbackManager callbackManager;
    private void configureWebView() {
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //支持通过js打开新的窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持缩放
        webSettings.setSupportZoom(false);
        //是否显示缩放按钮
        webSettings.setBuiltInZoomControls(false);

        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //第一阶段:图片暂不加载 等到加载完成后设置可以加载图片
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setAppCacheEnabled(false);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebClient());
        webView.setWebChromeClient(new WebChromeClient());
        // Makes the JsBridge methods callable from page JavaScript under the name Hawajs.
        webView.addJavascriptInterface(new JsBridge(), "Hawajs");
        // An extra URL loads as given, without addUid. Otherwise the prefs URL goes through
        // addUid; both web-mode branches load it the same way, and mode 1 also logs it. A null
        // prefs URL leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            if (HawaApp.userPrefs.getWebMode() == 1) {
                if (HawaApp.userPrefs.getWebUrl()!=null){
                    String myUrl=addUid(HawaApp.userPrefs.getWebUrl());
                    webView.loadUrl(myUrl);
                    Log.i("hawa", "initWebView: url=="+myUrl);
                }
            } else {
                if (HawaApp.userPrefs.getWebUrl()!=null){
                    String myUrl=addUid(HawaApp.userPrefs.getWebUrl());
                    webView.loadUrl(myUrl);
                }
            }

        }
    }
    private void exitApp() {
        AppUtils.redirectToLogin(this);
    }
    private String addUid(String url) {

        if (url!=null&&url.startsWith("www.")){
            url="https://"+url;
        }
        if (url.contains("isNeedAccountId")) {
            if (url.contains("?"))
                url = url + "&uid=" + HawaApp.userPrefs.getAccountId();
            else
                url = url + "?uid=" + HawaApp.userPrefs.getAccountId();
        }
        Log.i("WebActivity", "addUid: url=="+url);
        return url;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results to the Facebook CallbackManager so the share dialog's outcome reaches the
        // FacebookCallback set up in share.
        if (callbackManager!=null){
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // url is read before initData, because configureWebView decides from it what to load.
        url = getIntent().getStringExtra("url");
        setContentView(R.layout.activity_web);
        ViewUtils.inject(this);
        initData();
        initView();
        initListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In web mode 1, back steps through page history, and when none is left it redirects to
        // login and then falls through to the default handling. In other modes with an extra URL,
        // history is used when possible; without one, HawaApp.handleBackPressed runs first and the
        // default handling follows.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (HawaApp.userPrefs.getWebMode() == 1) {
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
                    webView.goBack();
                    return true;
                }
                exitApp();
                return super.onKeyDown(keyCode, event);
            } else {
                if (!TextUtils.isEmpty(url)) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                } else {
                    HawaApp.handleBackPressed(this);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        setTitleText("Hawa");
        // The title-bar back skips page history: mode 1 redirects to login, and other modes just
        // finish.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HawaApp.userPrefs.getWebMode() == 1) {
                    exitApp();
                } else {
                    finish();
                }
            }
        });
        configureWebView();
    }

    @Override
    protected void initListener() {

    }
    /**
     * Launches this screen with the given URL as its "url" extra.
     */
    public static void start(Context context, String url) {
        Intent i = new Intent(context, WebActivity.class);
        i.putExtra("url", url);
        context.startActivity(i);
    }
    class WebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Lifts the image block set in configureWebView, so images load once the page has
            // finished.
            if (webView != null)
                webView.getSettings().setBlockNetworkImage(false);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            // The message is picked from the primary error, and codes not listed keep the generic
            // text. Both buttons call handler.cancel(), so the load is not continued from this
            // dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this);
            String message = "SSL Certificate error.";
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
            }
            message += " The page will not be loaded.";

            builder.setTitle("SSL Certificate Error");
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }

        /**
         * Opens store links, and pages of other sites, in an external app, so the bridge serves only
         * the site this screen opened; non-http schemes are not loaded in the WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {

                Log.e("tubing", "shouldOverrideUrlLoading: " + url);
                // Store links are tested before the http branch, so https Play links also go to an
                // outside app.
                if (url != null && (url.contains("play.google") || url.contains("market://details"))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("http")) {
                    // A link on the current page's host returns false and loads in the WebView.
                    // Any other http link opens with ACTION_VIEW, and non-http schemes reach
                    // return true without being opened.
                    if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())) {
                        return false;
                    }
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a null url reaching startsWith, returns false, which
                // leaves the load to the WebView.
                return false;
            }
        }
    }

        @SuppressLint("JavascriptInterface")
    public class JsBridge {
        @JavascriptInterface
        public void openApp(String  packageName) {
            try {
                // Any exception from looking up or launching the package shows the "Not found"
                // toast.
                Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                startActivity(intent);
            }catch (Exception e){
                SafeToast.makeSafeToast(WebActivity.this, "Not found this app",Toast.LENGTH_LONG).show();
            }
        }

        @JavascriptInterface
        public void openToAppMarkte(String  packageName,String referrer) {
            try {
                if (TextUtils.isEmpty(packageName))
                    return;
                String url = "market://details?id=" + packageName;
                if (!TextUtils.isEmpty(referrer)) {
                    url = url + "&referrer=" + referrer;
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @JavascriptInterface
        public void openWeb(String url){
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @JavascriptInterface
        public void share(String headlines,String summary,String url, String imageUrl) {
            Log.i("facebookShare", "share: start");
            List<String> imagelist = new ArrayList<>();
            imagelist.add(imageUrl);
            // Each share creates a new CallbackManager, so onActivityResult passes results to the
            // most recent one.
            callbackManager = CallbackManager.Factory.create();
            SocialShareUtil.shareToFacebook(WebActivity.this, callbackManager,
                    headlines , summary, url, imageUrl,new FacebookCallback<Sharer.Result>() {

                
                @Override
                public void onCancel() {
                    Log.i("shareToFacebook", "onCancel: ");
                    if (webView != null) {
                        webView.loadUrl("javascript:shareFailed()");
                    }
                }

                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.i("shareToFacebook", "onSuccess: ");
                    if (webView != null) {
                        Log.i("shareToFacebook", "shareSucceed: ");
                        Log.i("shareToFacebook", "onSuccess: ");
                        // onSuccess calls shareSucceed() through runOnUiThread, while onCancel and
                        // onError call loadUrl with shareFailed() directly.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:shareSucceed()");
                            }
                        });
                    }
                }

                @Override
                public void onError(FacebookException e) {
                    Log.i("shareToFacebook", "onError: ");
                    if (webView != null) {
                        webView.loadUrl("javascript:shareFailed()");
                    }
                }
            });
        }
    }

    /**
     * Returning true without inflating anything gives this screen an empty options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
