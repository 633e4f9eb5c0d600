// Stand-in for Audience Network's MediaView: shows a native ad's cover image.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MediaView extends FrameLayout {
    private final ImageView imageView;
    private boolean autoplay = true;

    public MediaView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setNativeAd(NativeAd nativeAd) { NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), imageView); }

    /** There is no video to play; kept for callers. */
    public void setAutoplay(boolean autoplay) { this.autoplay = autoplay; }
}
