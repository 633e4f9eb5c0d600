/*
 * Loads images into views through Glide, using one instance per image type: normal, thumb, or a
 * shared default for any other value. Each instance keeps the application context and uses its
 * type to append a "t" size parameter to http URLs before loading. Most view-loading methods
 * return silently when not on the main thread and swallow every exception. Static helpers download
 * files synchronously, run a cancellable batch preload as a Runnable, and hook RecyclerView scroll
 * states to clearing memory or resuming requests.
 */
package com.torvivex.hawa.tools;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ImageLoader {

	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_THUMB = 2;
	public static final int MAX_WIDTH = 800;
	public static final int THUMB_SIZE = 124;

	/**
	 * One lazily created instance per type, built through getInstance. Any type other than
	 * TYPE_NORMAL and TYPE_THUMB shares sDefault.
	 */
	private static ImageLoader sNormal;
	private static ImageLoader sThumb;
	private static ImageLoader sDefault;
	/**
	 * Stays 0 for any type other than TYPE_NORMAL or TYPE_THUMB, so appendSizeParam leaves that
	 * instance's URLs unchanged.
	 */
	private int imageType = 0;

	/**
	 * The most recent batch returned by preloadImages. It is kept so the next call can flag it as
	 * cancelled.
	 */
	private static PreloadTask sPreloadTask;

	private ImageLoader(Context context, int imageType) {
		// Keeps the application context so a long-lived singleton does not hold onto an activity.
		this.context = context.getApplicationContext();
		if (imageType == TYPE_NORMAL) {
			this.imageType = TYPE_NORMAL;
		} else if (imageType == TYPE_THUMB) {
			this.imageType = TYPE_THUMB;
		}
	}

	/**
	 * Double-checked locking creates each instance once. The context only matters on the first
	 * call for a type; later calls return the existing instance whatever context they pass.
	 */
	public static ImageLoader getInstance(Context context, int imageType) {
		switch (imageType) {
		case TYPE_NORMAL:
			if (sNormal == null) {
				synchronized (ImageLoader.class) {
					if (sNormal == null) {
						sNormal = new ImageLoader(context, imageType);
					}
				}
			}
			return sNormal;
		case TYPE_THUMB:
			if (sThumb == null) {
				synchronized (ImageLoader.class) {
					if (sThumb == null) {
						sThumb = new ImageLoader(context, imageType);
					}
				}
			}
			return sThumb;

		default:
			if (sDefault == null) {
				synchronized (ImageLoader.class) {
					if (sDefault == null) {
						sDefault = new ImageLoader(context, imageType);
					}
				}
			}
			return sDefault;
		}
	}

	private static String buildResourceUri(Context context, int resId) {
		return "android.resource://" + context.getPackageName() + "/" + resId;
	}

	private Context context;

	public void loadImage(ImageView imageView, String image) {
		try {
			// The size parameter is appended before the thread check, but nothing is loaded off
			// the main thread.
			image = resolveUrl(image);
			if (!com.bumptech.glide.util.Util.isOnMainThread()) {
				return;
			}
			imageView = unwrapView(imageView);
			// The 0.2 thumbnail first shows a copy at 20% of full size while the full image loads.
			com.bumptech.glide.Glide.with(imageView.getContext().getApplicationContext()).load(image)
					.thumbnail(.2f).into(imageView);
		} catch (Exception e) {
		}
	}

	public void loadImageAlias(ImageView imageView, String image) {
		loadImage(imageView, image);
	}

	public void loadLocalFile(ImageView imageView, String filePath) {
		try {
			if (!com.bumptech.glide.util.Util.isOnMainThread()) {
				return;
			}
			imageView = unwrapView(imageView);
			com.bumptech.glide.Glide.with(imageView.getContext()).load(Uri.fromFile(new File(filePath)))
					.into(imageView);
		} catch (Exception e) {
		}
	}

	public void loadResourceImage(ImageView imageView, int res) {
		try {
			if (!com.bumptech.glide.util.Util.isOnMainThread()) {
				return;
			}
			imageView = unwrapView(imageView);
			com.bumptech.glide.Glide.with(imageView.getContext()).load(res).into(imageView);
		} catch (Exception e) {
		}
	}

	public void loadSquareImage(ImageView imageView, String imageUri, int width) {
		// Forces a square of the given size on the existing layout params, so the view must
		// already have layout params.
		imageView.getLayoutParams().height = width;
		imageView.getLayoutParams().width = width;
		loadImageAlias(imageView, imageUri);
	}

	public void loadWithPlaceholder(ImageView imageView, String url,
			int placeholderResId) {
		try {
			if (!com.bumptech.glide.util.Util.isOnMainThread()) {
				return;
			}
			imageView = unwrapView(imageView);
			// Caches both source and transformed results on disk, centre-crops, and cross-fades
			// from the placeholder resource.
			com.bumptech.glide.Glide.with(imageView.getContext()).load(url).crossFade()
					.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().placeholder(placeholderResId)
					.into(imageView);
		} catch (Exception e) {
		}
	}
	
	
	public static String appendSizeParam(String imageUrl, int imageType) {
		if (TextUtils.isEmpty(imageUrl))
			return imageUrl;

		if (imageUrl.startsWith("http")) {
			if (imageType == TYPE_NORMAL
					|| imageType == TYPE_THUMB) {
				if (imageUrl.contains("https://graph.facebook.com/")) {
					if (imageType == TYPE_NORMAL) {
						imageUrl = imageUrl.replace("large", "normal");
					}
				} else {
					StringBuilder str = new StringBuilder(imageUrl);
					if (imageUrl.contains("?")) {
						str.append("&t=");
						str.append(imageType);
					} else {
						str.append("?t=");
						str.append(imageType);
					}
					imageUrl = str.toString();
				}
			}
		}
		return imageUrl;
	}


	private String resolveUrl(String image) {
		return appendSizeParam(image, imageType);
	}

	public void clearMemory() {
		if (context != null)
			com.bumptech.glide.Glide.with(context).onLowMemory();
	}


	public void loadImageNoPlaceholder(final ImageView iv, final String url) {
		loadImageAlias(iv, url);
	}

	public interface ByteCallback {
		void onBytesReceived(byte[] bytes, int width, int height);
	}

	/**
	 * Blocks until Glide has downloaded the file into its cache. Integer.MIN_VALUE for width and
	 * height requests the original size. Returns null when the download fails or is interrupted,
	 * so callers must check.
	 */
	public static File downloadImageSync(Context context, String url) {
		File fi = null;
		try {
			fi = com.bumptech.glide.Glide.with(context).load(url)
					.downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
		} catch (InterruptedException | ExecutionException e) {
			// ignore
		} catch (Exception e) {
			Log.i("Glide", "downloadImage : " + e.toString());
		}
		return fi;
	}

	/**
	 * Only the most recent batch is tracked. The previous batch is flagged as cancelled and stops
	 * before its next URL. The returned Runnable does nothing until the caller runs it, and
	 * because it downloads synchronously it belongs on a background thread.
	 */
	public static Runnable preloadImages(Context context,
			List<String> imageUrls) {
		if (sPreloadTask != null) {
			sPreloadTask.cancelled = true;
			sPreloadTask = null;
		}
		sPreloadTask = new PreloadTask(context, imageUrls);
		return sPreloadTask;

	}

	/**
	 * Warms Glide's cache using the URL with this instance's size parameter, but only when called
	 * on the main thread.
	 */
	public void preloadUrl(String url) {
		url = resolveUrl(url);
		try {
			if (!com.bumptech.glide.util.Util.isOnMainThread()) {
				return;
			}
			com.bumptech.glide.Glide.with(context).load(url).preload();
		} catch (Exception e) {
		}
	}

	public void resumeRequests() {
		if (context != null)
			com.bumptech.glide.Glide.with(context).resumeRequests();
	}

	/**
	 * The bitmap goes to the given target, not to imageView, which only supplies the Glide
	 * context. Unlike loadImage there is no main-thread check.
	 */
	public void loadWithListener(ImageView imageView, String url,
			com.bumptech.glide.request.target.Target<android.graphics.Bitmap> listener) {
		url = resolveUrl(url);
		try {
			com.bumptech.glide.Glide.with(imageView.getContext()).load(url).asBitmap()
					.into(listener);
		} catch (Exception e) {
		}
	}

	public void loadResourceWithDefault(ImageView imageView, int resource) {
		// Turns the resource id into an android.resource URI and loads it with no placeholder,
		// since loadImageWithDefault passes 0.
		String url = buildResourceUri(imageView.getContext(), resource);
		loadImageWithDefault(imageView, url);
	}

	public void loadImageWithDefault(ImageView imageView, String url) {
		loadImageSized(imageView, url, 0);
	}

	/**
	 * On API 19 and below the view is wrapped and read straight back while the caller still holds
	 * it, so the same view is returned on every path.
	 */
	private ImageView unwrapView(ImageView imageView) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			WeakReference<ImageView> tempRef = new WeakReference<ImageView>(
					imageView);
			ImageView tartgetView = tempRef.get();
			if (tartgetView == null) {
				return imageView;
			}
			return tartgetView;
		}
		return imageView;
	}


	/**
	 * Loads a centre-cropped bitmap without appending the size parameter, using the application
	 * context.
	 */
	public void loadImageSized(ImageView imageView, String url, int placeholderId) {
		try {
			com.bumptech.glide.Glide.with(imageView.getContext().getApplicationContext())
					.load(url).asBitmap()
					.placeholder(placeholderId).centerCrop()
					.into(imageView);
		} catch (Exception e) {
		}
	}

	private String formatAvailableSpace(Context context) {
		StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
		long availableBlocks = fs.getAvailableBlocks();
		long blockSize = fs.getBlockSize();
		// Free bytes are available blocks times block size; for example, 1000 blocks of 4096 bytes
		// is 4,096,000 bytes before formatting.
		long availableSpace = availableBlocks * blockSize;
		String size = Formatter.formatFileSize(context.getApplicationContext(),
				availableSpace);
		return size;
	}

	public static void attachScrollPreload(RecyclerView recyclerView,
			final int type) {
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Only on API 19 and below does scrolling change anything. State 0 (idle) clears
				// Glide's memory, and states 1 (dragging) and 2 (settling) resume paused requests.
				if (Build.VERSION.SDK_INT <= 19) {
					switch (newState) {
					case 0: // idle
						try {
							if (recyclerView.getContext() != null)
								getInstance(recyclerView.getContext(), type)
										.clearMemory();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 2: // settling
						try {
							if (recyclerView.getContext() != null)
								getInstance(recyclerView.getContext(), type)
										.resumeRequests();
						} catch (Exception e) {
							e.printStackTrace();
						}

						break;
					case 1: // dragging
						try {
							if (recyclerView.getContext() != null)
								getInstance(recyclerView.getContext(), type)
										.resumeRequests();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});

	}

	/**
	 * The cancelled flag is volatile, so a write from preloadImages on another thread is seen by
	 * the running loop. The loop checks the flag before each URL, so the download already in
	 * progress still finishes.
	 */
	public static class PreloadTask implements Runnable {
		volatile boolean cancelled = false;
		List<String> imageUrls;
		Context context;

		public PreloadTask(Context context, List<String> imageUrls) {
			this.imageUrls = imageUrls;
			this.context = context;
		}

		@Override
		public void run() {
			for (String url : imageUrls) {
				if (!cancelled) {
					downloadImageSync(context, url);
				}
			}
		}
		
	}



}
