/*
 * Binds images into ImageViews through the app's shared Universal Image Loader instance and
 * default display options. One method drives a CircleProgressBar from the loader's start,
 * progress, cancel, failure and completion callbacks. The other also copies the loaded bitmap onto
 * a container's background.
 */
package com.torvivex.hawa.tools;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.tools.choiceimage.CircleProgressBar;

public class ImageLoadHelper {

    public static void displayWithProgress(String imageUri, ImageView target, final CircleProgressBar progressBar)
    {
        // The first listener controls visibility and the second reports download progress. The
        // progress bar is hidden for every terminal outcome: cancelled, failed or complete.
        HawaApp.imageLoaderConfig.displayImage(imageUri, target, HawaApp.defaultImageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                super.onLoadingStarted(s, view);
                // Progress is reset to 0 before the bar is shown, so a reused bar never starts by
                // showing the previous image's percentage.
                progressBar.setProgressNotInUiThread(0);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                super.onLoadingCancelled(s, view);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                super.onLoadingFailed(s, view, failReason);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                super.onLoadingComplete(s, view, bitmap);
                progressBar.setVisibility(View.GONE);
            }
        }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String s, View view, int current, int total) {
                // Converts bytes read to a rounded percentage; for example, current 512 of total
                // 2048 gives 25.
                progressBar.setProgressNotInUiThread(Math.round(current * 100.0f / total));
            }
        });
    }

    /**
     * The image is still displayed in the target view as usual. On success the same bitmap,
     * converted by BitmapUtils, also becomes the container's background.
     */
    public static void displayBlurredBackground(String imageUri, final RelativeLayout container, ImageView target, final Context context)
    {
        HawaApp.imageLoaderConfig.displayImage(imageUri, target, HawaApp.defaultImageOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // The container is changed only on completion; start, failure and cancel leave its
                // existing background untouched.
                container.setBackgroundDrawable(BitmapUtils.toDrawable(context, bitmap));
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }



}
