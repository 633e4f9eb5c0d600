package com.torvivex.hawa.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.torvivex.hawa.R;

/**
 * Shared image-loading setups for the universal image loader.
 */
public class DisplayOptions
{
    public static DisplayImageOptions roundHeadOptions() {
        // RGB_565 uses 2 bytes per pixel with no alpha, half of ARGB_8888. IN_SAMPLE_INT decodes
        // at an integer power-of-two downsample.
        return new DisplayImageOptions.Builder().d(R.drawable.default_round_head).b(R.drawable.default_round_head).c(R.drawable.default_round_head).a(true).b(true).d(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }
    
    public static DisplayImageOptions roundHeadOptionsRounded() {
        return new DisplayImageOptions.Builder().e(R.drawable.default_round_head).b(R.drawable.default_round_head).c(R.drawable.default_round_head).a(true).b(true).bitmapConfig(Bitmap.Config.RGB_565).a(new com.nostra13.universalimageloader.core.j.c_2(240)).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }
    
    public static DisplayImageOptions shopImageOptions() {
        return new DisplayImageOptions.Builder().d(R.drawable.shop_default_image).b(R.drawable.shop_default_image).c(R.drawable.shop_default_image).a(true).b(true).d(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }
    
    public static DisplayImageOptions tipsBackgroundOptions() {
        return new DisplayImageOptions.Builder().d(R.drawable.tips_content_beijing).b(R.drawable.tips_content_beijing).c(R.drawable.tips_content_beijing).a(true).b(true).d(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }
    
    /**
     * Configures the shared ImageLoader singleton, so every caller receives the same instance.
     * LIFO processes the most recently queued image first.
     */
    public static ImageLoader imageLoaderConfig(final Context context) {
        final ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).h(3).b().a(new c.e.a.a.a.c.c_2()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        final ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
        return imageLoader;
    }
}
