/*
 * Builds Universal Image Loader display options for four kinds of image and sets up the shared
 * ImageLoader. Each options factory uses one drawable for loading, empty URI and failure, caches
 * in memory and on disk, decodes to RGB_565 and downsamples by an integer factor. The factories
 * differ in the placeholder, and the rounded variant draws through a RoundedBitmapDisplayer.
 * imageLoaderConfig is where init is called, so it has to run before images load through the
 * singleton.
 */
package com.torvivex.hawa.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.torvivex.hawa.R;

public class DisplayOptions
{
    public static DisplayImageOptions roundHeadOptions() {
        // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, so a 200×200 head takes 80000
        // bytes instead of 160000, with no alpha channel.
        return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_round_head).showImageForEmptyUri(R.drawable.default_round_head).showImageOnFail(R.drawable.default_round_head).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }
    
    public static DisplayImageOptions roundHeadOptionsRounded() {
        // showStubImage is the library's older name for the loading placeholder. Corners are
        // rounded with radius 240, and unlike the other factories EXIF orientation is not
        // considered.
        return new DisplayImageOptions.Builder().showStubImage(R.drawable.default_round_head).showImageForEmptyUri(R.drawable.default_round_head).showImageOnFail(R.drawable.default_round_head).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(240)).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }
    
    public static DisplayImageOptions shopImageOptions() {
        return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.shop_default_image).showImageForEmptyUri(R.drawable.shop_default_image).showImageOnFail(R.drawable.shop_default_image).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }
    
    public static DisplayImageOptions tipsBackgroundOptions() {
        return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.tips_content_beijing).showImageForEmptyUri(R.drawable.tips_content_beijing).showImageOnFail(R.drawable.tips_content_beijing).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }
    
    public static ImageLoader imageLoaderConfig(final Context context) {
        // Thread priority 3 is below Thread.NORM_PRIORITY of 5. LIFO runs the most recently queued
        // load first, disk cache files are named by the MD5 of the URI, and only one decoded size
        // per URI is kept in the memory cache.
        final ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).threadPriority(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        final ImageLoader imageLoader = ImageLoader.getInstance();
        // The library keeps the first configuration: a later init on the already initialised
        // singleton logs a warning and changes nothing.
        imageLoader.init(configuration);
        return imageLoader;
    }
}
