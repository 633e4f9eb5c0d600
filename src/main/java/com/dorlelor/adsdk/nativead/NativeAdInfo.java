/*
 * Represents one native ad, either wrapping a Facebook NativeAd or built from a server JSON entry,
 * and supplies its text, images and click behaviour. A click calls setLoading(true), then open.
 * Depending on jump and redirect, open follows the click URL in a shared WebView, opens the store,
 * or launches the URL, and then sends a click tracking request. During the redirect chain,
 * handleUrl catches store links, opens the store page, calls the error callback, and cancels the
 * fallback timer held in AppUtils.timer and AppUtils.timerTask.
 */
package com.dorlelor.adsdk.nativead;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;

import com.android.volley.Request;
import com.dorlelor.adsdk.AdDisplayManager;
import com.dorlelor.adsdk.core.AdLog;
import com.dorlelor.adsdk.core.AlarmScheduler;
import com.dorlelor.adsdk.core.AppUtils;
import com.dorlelor.adsdk.core.ImageLoader;
import com.dorlelor.adsdk.core.Prefs;
import com.dorlelor.adsdk.core.StoreUrls;
import com.dorlelor.adsdk.core.TextRequest;
import com.dorlelor.adsdk.view.CoverImageView;

import java.util.Timer;

import org.json.JSONObject;

public class NativeAdInfo {
	 private String title;
	    private String description;
	    private String iconUrl;
	    private String clickUrl;
	    private String impressionTrackUrl;
	    private String clickTrackUrl;
	    private String coverImageUrl;
	    private String callToAction;
	    /**
	     * A value of 1 (the JSON default) follows the click URL in the WebView. Any other value
	     * launches it with an ACTION_VIEW intent.
	     */
	    private int jump;
	    /**
	     * A value of 1 (the default) uses the timed fallback and lets handleUrl open store links.
	     * Other values open the store first, and handleUrl then only reports.
	     */
	    private int redirect;
	    /**
	     * Set only by AutoRedirectTask. While true, handleUrl still claims store links but takes
	     * no action, and load errors no longer open the store.
	     */
	    boolean redirected;
	    /**
	     * Package-private so AdWebViewClient and AutoRedirectTask can build the store URL.
	     */
	    String packageName;
	    Context context;
	    /**
	     * True only for ads built from a Facebook NativeAd.
	     */
	    public boolean fromNativeAd;
	    private com.facebook.ads.NativeAd nativeAd;
	    private WebView webView;
	    private StoreUrls urlHandler;
	    /**
	     * Armed by setLoading(true) and cleared at the end of open, so each arming allows one
	     * open.
	     */
	    private boolean loading;
	    /**
	     * Callback for the latest open. Its onAdError signals that the flow has left for the store
	     * or the browser, and the callers shown treat this as closed.
	     */
	    AdDisplayManager.AdErrorCallback listener;

	    public NativeAdInfo() {
	    }

	    /**
	     * Only text fields are copied here. Images come from the wrapped NativeAd, and context
	     * stays unset until open supplies one.
	     */
	    public NativeAdInfo(com.facebook.ads.NativeAd nativeAd) {
	        title = nativeAd.getAdTitle();
	        description = nativeAd.getAdBody();
	        callToAction = nativeAd.getAdCallToAction();
	        this.nativeAd = nativeAd;
	        fromNativeAd = true;
	    }

	    /**
	     * Missing string keys give empty strings; jump and redirect default to 1.
	     */
	    public NativeAdInfo(JSONObject jsonObjectApp, Context context) {
	        this.context = context;
	        title = jsonObjectApp.optString("title");
	        description = jsonObjectApp.optString("description");
	        clickUrl = jsonObjectApp.optString("click_url");
	        iconUrl = jsonObjectApp.optString("icon_url");
	        packageName = jsonObjectApp.optString("packagename");
	        clickTrackUrl = jsonObjectApp.optString("click_track_url");
	        impressionTrackUrl = jsonObjectApp.optString("impression_track_url");
	        coverImageUrl = jsonObjectApp.optString("coverimage_url");
	        callToAction = jsonObjectApp.optString("calltoaction");
	        jump = jsonObjectApp.optInt("jump", 1);
	        redirect = jsonObjectApp.optInt("redirect", 1);
	    }

	    public String getDescription() {
	        return description;
	    }

	    public String getTitle() {
	        return title;
	    }

	    public String getPackageName() {
	        return packageName;
	    }

	    /**
	     * Facebook ads use that SDK's downloader. Other ads load coverImageUrl through ImageLoader
	     * with the stored context.
	     */
	    public void loadCoverImage(final ImageView imageView) {
	        if (nativeAd != null) {
	            com.facebook.ads.NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), imageView);
	            return;
	        }

	        ImageLoader.loadImage(context, imageView, coverImageUrl);
	    }

	    public void loadIcon(final ImageView imageView) {
	        if (nativeAd != null) {
	            com.facebook.ads.NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), imageView);
	            return;
	        }

	        ImageLoader.loadImage(context, imageView, iconUrl);
	    }

	    /**
	     * Only Facebook ads have an AdChoices icon; for other ads the view is left untouched.
	     */
	    public void loadAdImage(final ImageView imageView) {
	        if (nativeAd != null) {
	            com.facebook.ads.NativeAd.downloadAndDisplayImage(nativeAd.getAdChoicesIcon(), imageView);
	        }
	    }

	    public void showCover(final CoverImageView coverImageView) {
	        if (nativeAd != null) {
	            coverImageView.showNativeAd(nativeAd);
	        } else {
	            coverImageView.showImage(coverImageUrl);
	        }
	    }

	    /**
	     * An empty label is replaced by "GO", and that value is kept.
	     */
	    public String getCallToAction() {
	        if (TextUtils.isEmpty(callToAction))
	            callToAction = "GO";
	        return callToAction;
	    }

	    public void setLoading(boolean loading) {
	        this.loading = loading;
	    }

	    /**
	     * Returns at once, with no tracking, unless the ad was armed. It replaces context,
	     * listener and webView with the caller's values, so callbacks go to the most recent
	     * opener.
	     */
	    public void open(Context context, AdDisplayManager.AdErrorCallback listener, WebView webView) {
	        if (!loading) {
	            return;
	        }

	        this.context = context;
	        this.listener = listener;
	        this.webView = webView;

	        if (urlHandler == null) {
	            urlHandler = new StoreUrls();
	        }
	        // With jump 1 and redirect 1, any earlier fallback is cancelled first. If the click
	        // URL is not itself a store link, a timer opens the store after the saved delay (6000
	        // ms by default), while the WebView follows the URL so handleUrl can catch a store
	        // hop.
	        if (jump == 1) {
	            if (redirect == 1) {
	                redirected = false;
	                if (this.webView != null)
	                    this.webView.stopLoading();
	                if (AppUtils.timerTask != null) {
	                    AppUtils.timerTask.cancel();
	                    AppUtils.timerTask = null;
	                }
	                if (AppUtils.timer != null) {
	                    AppUtils.timer.cancel();
	                    AppUtils.timer = null;
	                }
	                // A direct store link is handled here, and no timer is started and no WebView
	                // load happens.
	                if (!handleUrl(clickUrl)) {

	                    // Fall back to the store page if the redirect chain takes too long
	                    if (AppUtils.timer == null)
	                        AppUtils.timer = new Timer();
	                    if (AppUtils.timerTask == null)
	                        AppUtils.timerTask = new AutoRedirectTask(this);
	                    AppUtils.timer.schedule(AppUtils.timerTask,
	                            Prefs.getLong(this.context,
	                                    AlarmScheduler.getDelayTimeKey(),
	                                    6000L));

	                    if (webView != null) {
	                        // The WebView tag must hold a Boolean. It marks that a client was
	                        // installed, so setWebViewClient runs only the first time for a view.
	                        boolean flag = (boolean) webView.getTag();
	                        if (!flag) {
	                            webView.setTag(true);
	                            webView.setWebViewClient(new AdWebViewClient(this));
	                        }
	                        webView.loadUrl(clickUrl);
	                    }
	                }
	            } else {
	                // When redirect is not 1, the store page opens at once. The click URL is still
	                // walked in the WebView, and handleUrl then only reports the store hop.
	                openUrl(this.context, "market://details?id="
	                        + packageName);
	                redirected = false;
	                if (webView != null)
	                    webView.stopLoading();
	                if (!handleUrl(clickUrl)) {
	                    boolean flag = (boolean) webView.getTag();
	                    if (!flag) {
	                        webView.setTag(true);
	                        webView.setWebViewClient(new ClickUrlWebViewClient(this));
	                    }
	                    webView.loadUrl(clickUrl);
	                }
	            }
	        } else {
	            // When jump is not 1, the click URL goes to whatever app handles it, and the error
	            // callback fires right away.
	            try {
	                Uri uri = Uri.parse(clickUrl);
	                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                this.context.startActivity(intent);
	            } catch (ActivityNotFoundException ignored) {
	            }
	            if (this.listener != null)
	                this.listener.onAdError();
	        }
	        AdLog.info("AdManager", "   PS_click");
	        // Click tracking runs after every branch above, including the direct store opening.
	        if (!TextUtils.isEmpty(clickTrackUrl)) {
	            Request<String> request = new TextRequest(0,
	                    clickTrackUrl, new ClickSuccessListener(this),
	                    new ClickErrorListener(this));
	            // The "data" tag lets these requests be cancelled as a group on the shared queue.
	            request.setTag("data");
	            ImageLoader.getQueue(context).add(request);
	        }
	        // Disarms the ad, so a repeated click needs another setLoading(true).
	        loading = false;
	    }

	    public com.facebook.ads.NativeAd getNativeAd() {
	        return nativeAd;
	    }

	    /**
	     * Queues an impression ping only when the URL is non-empty, using the stored context,
	     * which only the JSON constructor or open sets.
	     */
	    public void trackImpression() {
	        if (!TextUtils.isEmpty(impressionTrackUrl)) {

	            Request<String> request = new TextRequest(0,
	                    impressionTrackUrl, new ImpressionSuccessListener(this),
	                    new ImpressionErrorListener(this));
	            request.setTag("data");
	            ImageLoader.getQueue(context).add(request);
	        }
	    }

	    /**
	     * With the Play Store package installed, the intent targets its activity directly.
	     * Otherwise any app that handles the URL is used. A failure to start is ignored.
	     */
	    static void openUrl(Context context, String url) {
	        if (AppUtils.isPackageInstalled(context, "com.android.vending")) {
	            try {
	                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	                intent.setClassName("com.android.vending",
	                        "com.android.vending.AssetBrowserActivity");
	                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                context.startActivity(intent);
	            } catch (Exception e) {

	            }
	        } else {
	            try {
	                Uri uri = Uri.parse(url);
	                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                context.startActivity(intent);
	            } catch (ActivityNotFoundException ignored) {
	            }
	        }
	    }

	    // Store links are opened directly instead of being loaded in the WebView
	    boolean handleUrl(String url) {
	        // urlHandler must already be set, which open does. A true result means the URL is a
	        // store link and must not be loaded in the WebView.
	        if (url == null) {
	            return false;
	        }
	        boolean isHandled;
	        Uri uri = Uri.parse(url);
	        String scheme = uri.getScheme();
	        String host = uri.getHost();
	        if (urlHandler.getPlayHost().equals(host)) {
	            if (!redirected) {
	                String newUrl = url.replace(
	                        "https://play.google.com/store/apps/details?id=",
	                        "market://details?id=");
	                if (redirect == 1) {
	                    openUrl(context, newUrl);
	                }
	                if (listener != null)
	                    listener.onAdError();
	                // Cancelling the static timer keeps AutoRedirectTask from opening the store a
	                // second time.
	                if (AppUtils.timerTask != null) {
	                    AppUtils.timerTask.cancel();
	                    AppUtils.timerTask = null;
	                }
	                if (AppUtils.timer != null) {
	                    AppUtils.timer.cancel();
	                    AppUtils.timer = null;
	                }
	            }
	            isHandled = true;
	        } else if (urlHandler.getMarketHost().equals(host)) {
	            if (!redirected) {
	                if (redirect == 1) {
	                    openUrl(context, url);
	                }
	                if (listener != null)
	                    listener.onAdError();
	                if (AppUtils.timerTask != null) {
	                    AppUtils.timerTask.cancel();
	                    AppUtils.timerTask = null;
	                }
	                if (AppUtils.timer != null) {
	                    AppUtils.timer.cancel();
	                    AppUtils.timer = null;
	                }
	            }
	            isHandled = true;
	        } else if (urlHandler.getMarketScheme().equals(scheme)) {
	            if (!redirected) {
	                if (redirect == 1) {
	                    openUrl(context, url);
	                }
	                if (listener != null)
	                    listener.onAdError();
	                if (AppUtils.timerTask != null) {
	                    AppUtils.timerTask.cancel();
	                    AppUtils.timerTask = null;
	                }
	                if (AppUtils.timer != null) {
	                    AppUtils.timer.cancel();
	                    AppUtils.timer = null;
	                }
	            }
	            isHandled = true;
	        } else {
	            // Non-store URLs are left to the WebView client to load.
	            isHandled = false;
	        }
	        return isHandled;
	    }

}
