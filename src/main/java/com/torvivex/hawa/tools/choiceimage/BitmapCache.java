/*
 * Loads images into ImageViews through a memory cache keyed by file path. loadImage picks the
 * first non-empty of two paths as the key. On a cache hit it hands the bitmap to the callback and
 * sets it on the view at once; otherwise it clears the view and starts a LoadThread. The thread
 * decodes a downsampled bitmap off the calling thread, stores it through cacheBitmap, and posts
 * the callback through handler. The map is guarded by synchronizing on itself, because loader
 * threads write to it while the caller reads it.
 */
package com.torvivex.hawa.tools.choiceimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.torvivex.hawa.base.BaseActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache extends BaseActivity {
	/**
	 * Values are soft references, so the garbage collector may clear an entry under memory
	 * pressure; loadImage treats a cleared entry as a miss.
	 */
	private HashMap<String, SoftReference<Bitmap>> softCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Created with the object, so posted callbacks run on the looper of the thread that
	 * constructed this cache.
	 */
	public Handler handler = new Handler();
	public final String tag = BitmapCache.class.getSimpleName();

	public void cacheBitmap(String path, Bitmap bitmap) {
		if (!TextUtils.isEmpty(path) && bitmap != null) {
			synchronized (softCache) {
				softCache.put(path, new SoftReference<Bitmap>(bitmap));
			}
		}
	}

	public Bitmap decodeSampledBitmap(String path) throws IOException {

		// The file is opened twice because the first stream is consumed by the bounds-only pass,
		// which fills outWidth and outHeight without allocating pixels.
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(bis, null, opts);
		bis.close();
		int shift = 0;
		int maxSize = 256;
		// Halves both dimensions until neither exceeds 256. For a 1000x600 image, shift goes 0, 1,
		// 2 and stops at 250x150, giving inSampleSize 4; an image already within 256 keeps shift 0
		// and sample size 1.
		for (shift = 0; opts.outWidth >> shift > maxSize || opts.outHeight >> shift > maxSize; shift++) {
		}
		bis = new BufferedInputStream(new FileInputStream(new File(path)));
		opts.inSampleSize = (int) Math.pow(2d, shift);
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(bis, null, opts);
		bis.close();
		return bitmap;
	}

	/**
	 * @param view
	 *            imageview
	 * @param path0
	 *            First choice of path, often thumbnails path
	 * @param path1
	 *            Second choice of path
	 * @param callback
	 *            Optional callback to notify what you do.
	 */
	public void loadImage(ImageView view, String path0, String path1, BitmapCallback callback) {
		if (TextUtils.isEmpty(path0) && TextUtils.isEmpty(path1)) {
			Log.e(tag, "no paths pass in");
			return;
		}

		final boolean choice;
		String path;
		if (!TextUtils.isEmpty(path0)) {
			path = path0;
			choice = true;
		} else if (!TextUtils.isEmpty(path1)) {
			path = path1;
			choice = false;
		} else {
			return;
		}

		SoftReference<Bitmap> ref;
		synchronized (softCache) {
			ref = softCache.get(path);
		}
		// A reference whose bitmap has been reclaimed falls through to a fresh load, the same as
		// no entry.
		if (ref != null) {
			Bitmap bitmap = ref.get();
			if (bitmap != null) {
				if (callback!=null) {
					callback.onBitmapLoaded(view, bitmap, path1);
				}
				view.setImageBitmap(bitmap);
				Log.d(tag, "hit cache");
				return;
			}
		}
		// Clears the view while the load runs; on this path nothing in this class sets the view
		// again, so the callback is what must display the result.
		view.setImageBitmap(null);

		new LoadThread(this, choice, path0, path1, path, callback, view).start();

	}

	class LoadThread extends Thread {
		final boolean usePrimary;
		final String primaryPath;
		final String secondaryPath;
		final String cacheKey;
		final BitmapCallback callback;
		final ImageView view;
		Bitmap result;
		final BitmapCache owner;

		LoadThread(BitmapCache cache, boolean usePrimary, String primary, String secondary, String cacheKey, BitmapCallback callback, ImageView view) {
			super();
			this.owner = cache;
			this.usePrimary = usePrimary;
			this.primaryPath = primary;
			this.secondaryPath = secondary;
			this.cacheKey = cacheKey;
			this.callback = callback;
			this.view = view;
		}

		@Override
		public void run() {
			try {
				// Tries the primary path first and falls back to the secondary when that decodes
				// to null; an exception from either decode, such as a missing file or a null path,
				// ends the attempt with result still null.
				if (usePrimary) {
					result = decodeSampledBitmap(primaryPath);
					if (result == null) {
						result = decodeSampledBitmap(secondaryPath);
					}
				} else {
					result = decodeSampledBitmap(secondaryPath);
				}
			} catch (Exception ex) {
			}
			
			if (result == null) {
				result = ReleaseSelectImgActivity.previewBitmap;
			}
			
			Log.e(tag, "-------thumb------"+result);
			// Stored under the key chosen in loadImage even when the secondary path produced the
			// bitmap; a null result is not cached.
			cacheBitmap(cacheKey, result);
			if (callback!=null) {
				handler.post(new NotifyRunnable(this));
			}
		}

		class NotifyRunnable implements Runnable {
			final LoadThread loadThread;

			NotifyRunnable(LoadThread thread) {
				loadThread = thread;
			}

			@Override
			public void run() {
				// Runs on the handler's thread and passes the secondary path as the extra,
				// matching the cache-hit call in loadImage.
				loadThread.callback.onBitmapLoaded(view, result, secondaryPath);
			}
		}
	}

	public interface BitmapCallback {
		void onBitmapLoaded(ImageView view, Bitmap bitmap, Object... _extra);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {
	}
}
