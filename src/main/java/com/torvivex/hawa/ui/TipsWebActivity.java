/*
 * Shows a web page whose address comes from the launching intent's "loading_url" extra, in a
 * WebView with JavaScript and DOM storage turned on. onCreate runs initView, which builds url and
 * may append the account id, before initData, which calls loadWebPage. TipsWebViewClient keeps
 * links to the current page's host inside the view and sends store links and other hosts to
 * outside apps. It cancels the load after a dialog whenever a certificate error occurs. JsBridge
 * is exposed to page scripts as "Hawajs" and lets a page open apps, store listings and links, or
 * start a Facebook share whose result is reported back to the page's script.
 */
package com.torvivex.hawa.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import com.torvivex.hawa.tools.SocialShareUtil;
import com.torvivex.hawa.tools.SafeToast;

import java.util.ArrayList;

public class TipsWebActivity extends BaseActivity
{
    /**
     * Filled by ViewUtils.inject in onCreate, so it is null before that call.
     */
    @ViewInject(R.id.activty_web_net)
    WebView webView;
    /**
     * Set once in initView from the intent extra and addUid, then loaded by loadWebPage; it stays
     * null if the intent has no "loading_url".
     */
    private String url;
    /**
     * Replaced on every JsBridge.share call and null until the page first shares, which is why
     * onActivityResult checks it.
     */
    private CallbackManager callbackManager;

    /**
     * 加载web
     */
    private void loadWebPage()
    {
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings mSettings = webView.getSettings();
        mSettings.setJavaScriptEnabled(true);
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mSettings.setSupportZoom(false);
        mSettings.setBuiltInZoomControls(false);
        //关闭webview密码保存
        mSettings.setSavePassword(false);
        mSettings.setSaveFormData(false);
        mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        mSettings.setDomStorageEnabled(true);
        mSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mSettings.setAppCacheEnabled(false);
        mSettings.setLoadWithOverviewMode(true);
        mSettings.setUseWideViewPort(true);

        // Client, chrome client and bridge are attached before loadUrl so the first page already
        // gets the routing rules and the "Hawajs" object.
        webView.setWebViewClient(new TipsWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        //采用js连接本地的webapi
        webView.addJavascriptInterface(new JsBridge(), "Hawajs");
        webView.loadUrl(url);
    }

    /**
     * Appends the account id only when the text "isNeedAccountId" appears anywhere in the url,
     * using "&" if a "?" is already present. For example, "a/b?isNeedAccountId=1" becomes
     * "a/b?isNeedAccountId=1&uid=" plus the id, and "a/isNeedAccountId" becomes
     * "a/isNeedAccountId?uid=" plus the id.
     */
    private String addUid(String url){
        if (url.contains("isNeedAccountId")){
            if (url.contains("?"))
                url += "&uid=" + HawaApp.userPrefs.getAccountId();
            else url += "?uid=" + HawaApp.userPrefs.getAccountId();
        }
        Log.i("TipsWebActivity", "addUid: url==" + url);
        return url;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results on so the Facebook SDK can reach the FacebookCallback registered in the
        // latest share call.
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Web视图
     */
    class TipsWebViewClient extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            if (null != webView)
            {
                // Network image loading is switched on once a page has finished.
                webView.getSettings().setBlockNetworkImage(false);
            }

        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler sslErrorHandler, final SslError error) {

            // Picks a message from the primary error, keeping the generic text for any other code.
            // Both buttons call cancel, so a page with a certificate error never loads.
            final AlertDialog.Builder builder = new AlertDialog.Builder(TipsWebActivity.this);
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
                    sslErrorHandler.cancel();
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sslErrorHandler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            try
            {
                Log.e("tubing","shouldOverrideUrlLoading: "+url);
                if (null != url && (url.contains("play.google") || url.contains("market://details")))
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost()))
                    webView.loadUrl(url);
                else
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                return true;
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            return false;
        }
    }

    /**
     * Page scripts call these methods through the "Hawajs" object.
     */
    @SuppressLint("JavascriptInterface")
    public class JsBridge
    {
        @JavascriptInterface
        public void openApp(String packageName)
        {
            try
            {
                // Any failure while looking up or starting the package shows the toast instead.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                startActivity(launchIntent);
            } catch (Exception e)
            {
                SafeToast.makeSafeToast(TipsWebActivity.this, "Not found this app", Toast.LENGTH_LONG).show();
            }
        }

        @JavascriptInterface
        public void openToAppMarkte(String productId, String referrer)
        {
            try
            {
                if (TextUtils.isEmpty(productId))
                {
                    return;
                }
                String url = "market://details?id=" + productId;
                if (!TextUtils.isEmpty(referrer))
                {
                    url = url + "&referrer=" + referrer;
                }
                final Uri uri = Uri.parse(url);
                final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void openWeb(String webUrl)
        {
            try
            {
                // Hands the url, unparsed beyond Uri.parse, to whichever app handles VIEW.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(webUrl);
                intent.setData(content_url);
                startActivity(intent);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        /**
         * Shares to Facebook and reports the result back to the page's js.
         */
        @JavascriptInterface
        public void share(final String message, final String link, final String name, final String picture){

            Log.i("facebookShare", "share: start");

            ArrayList<String> imageUrl = new ArrayList<String>();
            imageUrl.add(picture);
            // A new manager per share means onActivityResult feeds only the most recent share's
            // callback.
            callbackManager= CallbackManager.Factory.create();
            SocialShareUtil.shareToFacebook(TipsWebActivity.this, callbackManager, message, link, name, picture, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.i("shareToFacebook", "onSuccess: ");
                    if (webView != null) {
                        Log.i("shareToFacebook", "shareSucceed: ");
                        Log.i("shareToFacebook", "onSuccess: ");
                        // Success posts loadUrl through runOnUiThread. Cancel and error call it
                        // directly on the thread the callback arrives on.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Calls the page's global shareSucceed function.
                                webView.loadUrl("javascript:shareSucceed();");//android调js
                                Log.i("shareToFacebook", "javascript: ");
                            }
                        });

                    }
                }

                @Override
                public void onCancel() {
                    Log.i("shareToFacebook", "onCancel: ");
                    if (webView != null) {
                        // Cancel and error both tell the page shareFailed.
                        webView.loadUrl("javascript:shareFailed()");
                    }
                }

                @Override
                public void onError(FacebookException e) {
                    Log.i("shareToFacebook", "onError: ");
                    if (webView != null) {
                        webView.loadUrl("javascript:shareFailed();");
                    }

                }
            });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Views must be injected before initView and initData touch webView.
        ViewUtils.inject(this);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing true also removes the disk cache files.
        if (webView != null)
            webView.clearCache(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history. Only when it has none does the activity's
        // default back handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView()
    {
        Intent intent = getIntent();
        if (null != intent)
        {
            url = intent.getStringExtra("loading_url");
        }
        url = addUid(url);
    }

    @Override
    protected void initData()
    {
        setTitleText("Hawa");
        // The title-bar back closes the screen at once without walking web history, unlike the
        // hardware back key.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loadWebPage();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Reports that a menu exists although no items are added.
        return true;
    }

    @Override
    protected void initListener()
    {
    }
}
