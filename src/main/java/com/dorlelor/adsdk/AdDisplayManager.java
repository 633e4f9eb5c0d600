package com.dorlelor.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.dorlelor.adsdk.core.AdConstants;
import com.dorlelor.adsdk.core.AdLoader;
import com.dorlelor.adsdk.core.AdLog;
import com.dorlelor.adsdk.core.AdvertisingIdHelper;
import com.dorlelor.adsdk.core.AlarmScheduler;
import com.dorlelor.adsdk.core.ImageLoader;
import com.dorlelor.adsdk.core.Prefs;
import com.dorlelor.adsdk.core.TextRequest;
import com.dorlelor.adsdk.nativead.NativeAdInfo;
import com.dorlelor.adsdk.request.AdRequestUrlBuilder;
import com.dorlelor.adsdk.view.OpenView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Loads one ad through the waterfall of platforms that the server's config orders (loadorder_first,
 * loadorder_second), shows it in an OpenView and reloads it every ps_service_period.
 */
public class AdDisplayManager {

	static final String TAG = "AdDisplayManager";

	/** The ad's life: loaded, or no platform had one; opened by the user, then closed. */
	public interface AdListener {
		void onAdLoaded(NativeAdInfo ad);
		void onAdError();
		void onAdOpened();
		void onAdClosed();
		void onAdClicked();
	}

	/** Told when an opened ad's click flow has finished. */
	public interface AdErrorCallback {
		void onAdError();
	}

	Context context;
	WebView webView;
	Handler handler;
	List adItems = new ArrayList();
	int adIndex;
	NativeAdInfo pendingAd;
	int attemptCount;
	AdListener listener;
	private final int publisherId;
	private final int slotId;
	private Timer timer;
	private final List<NativeAd> nativeAds = new ArrayList<NativeAd>();

	public AdDisplayManager(Context context, int publisherId, int slotId, AdListener listener) {
		this.context = context;
		this.publisherId = publisherId;
		this.slotId = slotId;
		this.listener = listener;
		webView = new WebView(context);
		webView.setTag(false);
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					post(new AdLoadRunnable(AdDisplayManager.this));
				}
			}
		};
	}

	/** Fetches the config for the next load, then loads from the first platform. */
	void initialize(Context context) {
		this.context = context;
		attemptCount = 0;
		adIndex = 0;
		adItems.clear();
		AdvertisingIdHelper.fetchAdvertisingId(context);
		new AdLoader(context).loadConfig(publisherId, slotId);
		if (timer == null) {
			long period = Long.parseLong(Prefs.getString(context, AlarmScheduler.getPeriodKey(),
					AlarmScheduler.getDefaultPeriod()));
			timer = new Timer(true);
			timer.schedule(new ReloadTimerTask(this), period, period);
		}
		loadNextAd();
	}

	public void loadAd() {
		initialize(context);
	}

	void loadNextAd() {
		attemptCount++;
		int platform = Prefs.getInt(context, attemptCount == 1 ? AdConstants.KEY_LOADORDER_FIRST
				: AdConstants.KEY_LOADORDER_SECOND, AdConstants.DEFAULT_PLATFORM);
		AdLog.info(TAG, TAG + " attempt " + attemptCount + " on platform " + platform);
		if (platform == AdConstants.PLATFORM_FACEBOOK) {
			final NativeAd nativeAd = new NativeAd(context, Prefs.getString(context,
					AdConstants.KEY_FB_NATIVE_ADSID, AdConstants.FB_NATIVE_ADSID));
			nativeAds.add(nativeAd);
			nativeAd.setAdListener(new com.facebook.ads.AdListener() {
				@Override
				public void onError(Ad ad, AdError error) {
					nativeAds.remove(nativeAd);
					nativeAd.destroy();
					if (attemptCount != 2) {
						loadNextAd();
					} else if (listener != null) {
						listener.onAdError();
					}
				}

				@Override
				public void onAdLoaded(Ad ad) {
					while (!nativeAds.isEmpty() && nativeAds.get(0) != nativeAd) {
						nativeAds.remove(0).destroy();
					}
					pendingAd = new NativeAdInfo(nativeAd);
					adItems.add(pendingAd);
					adIndex = adItems.size() - 1;
					if (listener != null) {
						listener.onAdLoaded(pendingAd);
					}
				}
			});
			nativeAd.loadAd();
		} else {
			ImageLoader.getQueue(context).add(new TextRequest(
					new AdRequestUrlBuilder(context, publisherId, slotId).buildUrl(),
					new AdListResponseListener(this), new AdErrorListener(this)));
		}
	}

	/**
	 * The loaded ad as a view that opens it when tapped. It counts as shown: its impression is
	 * tracked and its package joins last_show_ad.
	 */
	public OpenView getOpenView() {
		pendingAd.trackImpression();
		pendingAd.setLoading(true);
		if (pendingAd.getPackageName() != null) {
			Prefs.putString(context, AdConstants.KEY_LAST_SHOW_AD, Prefs.getString(context,
					AdConstants.KEY_LAST_SHOW_AD, "") + "#" + pendingAd.getPackageName());
		}
		return new OpenView(context, pendingAd, new OpenViewCallback(this));
	}

	/** Opens the loaded ad when the app's own view is clicked. */
	public void registerView(View view) {
		pendingAd.setLoading(true);
		view.setOnClickListener(new OpenViewClickListener(this));
	}

	public void destroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		handler.removeCallbacksAndMessages(null);
		for (NativeAd ad : nativeAds) {
			ad.destroy();
		}
		nativeAds.clear();
		webView.destroy();
	}
}
