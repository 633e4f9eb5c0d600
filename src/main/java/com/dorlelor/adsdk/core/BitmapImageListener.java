/*
 * Shows a bitmap loaded by Volley in one ImageView.
 */
package com.dorlelor.adsdk.core;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

final class BitmapImageListener implements ImageListener {

	private final ImageView imageView;

	BitmapImageListener(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public final void onResponse(ImageContainer response, boolean isImmediate) {
		// Volley may answer at once with no bitmap when the image is not cached; skipping that
		// call keeps the current image until the real response arrives.
		if (response.getBitmap() != null) {
			imageView.setImageBitmap(response.getBitmap());
		}
	}

	@Override
	public final void onErrorResponse(VolleyError volleyError) {

	}
}
