package com.dorlelor.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.dorlelor.adsdk.nativead.NativeAdInfo;

/**
 * Native ads for the app's own views: loads through an AdDisplayManager, and a registered view
 * tracks the impression and opens its ad when clicked.
 */
public class NativeAdLoader {

	static final String TAG = "NativeAdLoader";

	Context context;
	WebView webView;
	AdDisplayManager.AdListener listener;
	private final AdDisplayManager manager;

	public NativeAdLoader(Context context, int publisherId, int slotId, AdDisplayManager.AdListener listener) {
		this.context = context;
		this.listener = listener;
		manager = new AdDisplayManager(context, publisherId, slotId, listener);
		webView = manager.webView;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(new PsLoadRunnable(this));
	}

	void loadAds() {
		manager.initialize(context);
	}

	public void registerViewForInteraction(View view, NativeAdInfo ad) {
		ad.trackImpression();
		view.setOnClickListener(new AdClickListener(this, ad));
	}

	public void destroy() {
		manager.destroy();
	}
}
