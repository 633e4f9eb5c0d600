/*
 * Shows an ad's cover either as Facebook native media or as a remote image, with one of two
 * overlapping children visible at a time. Each show method swaps visibility before loading, and
 * the image path goes through the shared ImageLoader.
 */
package com.dorlelor.adsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.dorlelor.adsdk.core.ImageLoader;

public class CoverImageView extends RelativeLayout {

    private ImageView imageView;
    private MediaView mediaView;
    private boolean autoPlay;
    private Context context;

    /**
     * Both constructors create the children and store the context, which both
     * show methods need.
     */
    public CoverImageView(Context context) {
        this(context, null);
    }

    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mediaView = new MediaView(context);
        mediaView.setVisibility(GONE);
        addView(mediaView);

        imageView = new ImageView(context);
        // CENTER_CROP fills the view and trims the edges of an image with a different aspect
        // ratio.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView);
    }

    public void showNativeAd(NativeAd nativeAd) {
        mediaView.setVisibility(VISIBLE);
        imageView.setVisibility(GONE);
        // Autoplay is read only here, so setAutoPlay must come before showNativeAd to take effect.
        mediaView.setAutoplay(autoPlay);
        mediaView.setNativeAd(nativeAd);
    }

    public void showImage(String imageUrl) {
        mediaView.setVisibility(GONE);
        imageView.setVisibility(VISIBLE);
        ImageLoader.loadImage(context,imageView,imageUrl);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }
}
