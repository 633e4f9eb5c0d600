package com.torvivex.hawa.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The in-app WebView setup shared with WebActivity: JavaScript and DOM storage on, pages fit the
 * screen, http(s) links stay in the view, store and other app links go to the app that handles
 * them.
 */
public class WebViewHelper {

    private Activity activity;
    private WebView webView;

    public WebViewHelper(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http") && !url.contains("play.google")) {
                    return false;
                }
                try {
                    WebViewHelper.this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
