/*
 * Holds process-wide Volley state: a request queue and an image loader built lazily on the first
 * loadImage call, backed by an in-memory LRU bitmap cache, plus a second queue handed out by
 * getQueue. All of it lives in static fields, so these objects are shared until clear stops the
 * queues.
 */
package com.dorlelor.adsdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.Volley;

public class ImageLoader {

	private static com.android.volley.toolbox.ImageLoader imageLoader;
	private static RequestQueue requestQueue;
	private static RequestQueue defaultQueue;

	public static void loadImage(Context context, ImageView imageView, String url) {
		if (requestQueue == null) {
			// The application context keeps the long-lived queue from holding an Activity.
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		if (imageLoader == null) {
			imageLoader = new com.android.volley.toolbox.ImageLoader(requestQueue, new BitmapLruCache());
		}
		imageLoader.get(url, new BitmapImageListener(imageView));
	}

	public static RequestQueue getQueue(Context context) {
		// This queue is separate from the image queue, so requests made through it and image loads
		// are queued apart.
		if (defaultQueue == null) {
			defaultQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return defaultQueue;
	}

	/**
	 * This stops the queues and drops the references. The next call builds new queues.
	 */
	public static void clear() {
		if (requestQueue != null) {
			requestQueue.stop();
		}
		if (defaultQueue != null) {
			defaultQueue.stop();
		}
		imageLoader = null;
		requestQueue = null;
		defaultQueue = null;
	}

	public static class BitmapLruCache extends LruCache<String, Bitmap>
			implements ImageCache {

		public BitmapLruCache() {
			this(getDefaultCacheSize());
		}

		public BitmapLruCache(int sizeInKiloBytes) {
			super(sizeInKiloBytes);
		}

		// An eighth of the maximum heap, in kilobytes.
		public static int getDefaultCacheSize() {
			final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
			return maxMemory / 8;
		}

		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Sizes are in kilobytes to match the cache limit, so a bitmap with 400-byte rows and
			// 300 rows counts 120000 / 1024 = 117, and one under 1 KB counts 0.
			return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}

}
