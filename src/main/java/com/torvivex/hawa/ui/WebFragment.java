/*
 * Hosts a WebView that loads one fixed page through WebViewHelper when the view is created. It
 * lets the host step back through the page history.
 */
package com.torvivex.hawa.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torvivex.hawa.R;
import com.torvivex.hawa.utils.WebViewHelper;

/**
 * 加载网页
 * */
public class WebFragment extends Fragment {

    private final String url = "https://web.hamee.id/partner/hawa";
    private WebView webView;
    private WebViewHelper webHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_hamee, container, false);
        webView = (WebView) view.findViewById(R.id.webView);
        webHelper = new WebViewHelper(getActivity(), webView);
        webHelper.loadUrl(url);
        return view;
    }

    /**
     * Returns false after stepping back in the WebView history. Returns true when there is no
     * earlier page, leaving the caller to handle the back action.
     */
    public boolean goBackIfPossible() {
        if (webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }
}
