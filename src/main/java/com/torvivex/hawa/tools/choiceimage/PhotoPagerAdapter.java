/*
 * Builds each page on demand: a black FrameLayout holding a ZoomImageView with a centred
 * CircleProgressBar over it. ImageLoadHelper fills the image and drives the progress bar. The page
 * itself is the key object the pager tracks.
 */
package com.torvivex.hawa.tools.choiceimage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torvivex.hawa.tools.ImageLoadHelper;

/**
 * One zoomable page per image URL, with a progress ring while it loads. A tap beside the image
 * closes the browsing activity.
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private String[] urls;
    private Context context;

    /**
     * thumbUrls is not used; the full images are shown directly.
     */
    public PhotoPagerAdapter(String[] urls, String[] thumbUrls, Context context) {
        // thumbUrls is dropped; only urls and context are kept.
        this.urls = urls;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null array gives an empty pager.
        return urls == null ? 0 : urls.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(context);
        page.setBackgroundColor(Color.BLACK);
        ZoomImageView imageView = new ZoomImageView(context);
        page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        CircleProgressBar progressBar = new CircleProgressBar(context, null);
        // 48 dp in pixels; at density 2.0 the ring is 96 px square.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        page.addView(progressBar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        // No photo tap listener is set, so ZoomImageView routes every single tap here, on the
        // image or beside it.
        imageView.setOnViewTapListener(new PhotoListeners.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // Only an Activity context can be finished; any other context ignores the tap.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        ImageLoadHelper.displayWithProgress(urls[position], imageView, progressBar);
        // The same page is added to the container and returned as the key, which is why
        // isViewFromObject can compare identity.
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the page returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
