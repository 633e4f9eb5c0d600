// Stand-in for Audience Network's NativeAd: ads come from Facebook's servers, so loading always ends in onError(NO_FILL) and the ad's texts and images stay empty.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class NativeAd implements Ad {
    private final Context context;
    private final String placementId;
    private AdListener adListener;

    /**
     * The placement ID is stored but never sent anywhere in this stub; the SDK uses it to request
     * an ad for that placement.
     */
    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public void destroy() { adListener = null; }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onError(NativeAd.this, AdError.NO_FILL);
            }
        });
    }

    public String getAdTitle() { return null; }

    public String getAdBody() { return null; }

    public String getAdCallToAction() { return null; }

    public Image getAdCoverImage() { return null; }

    public Image getAdIcon() { return null; }

    public Image getAdChoicesIcon() { return null; }

    /** Downloads the image off the main thread and shows it in the view. */
    public static void downloadAndDisplayImage(final Image image, final ImageView imageView) {
        if (image == null || imageView == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(image.getUrl()).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    imageView.post(new Runnable() {
                        @Override
                        public void run() { imageView.setImageBitmap(bitmap); }
                    });
                } catch (Exception e) {
                    // the view keeps what it shows
                }
            }
        }).start();
    }

    public static class Image {
        private final String url;

        public Image(String url) { this.url = url; }

        public String getUrl() { return url; }
    }
}
