/*
 * Builds the open ad's layout in code, stacking cover, icon, title, description and a
 * call-to-action button vertically. The ad object fills the cover and icon itself. The whole view
 * and the button both forward taps to the one listener.
 */
package com.dorlelor.adsdk.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.adsdk.nativead.NativeAdInfo;

/**
 * The open (splash) ad: cover, icon, title, text and call to action; a tap anywhere opens the ad.
 */
public class OpenView extends LinearLayout {

	public interface OpenViewListener {
		void onOpen();
	}

	public OpenView(Context context, NativeAdInfo ad, final OpenViewListener listener) {
		super(context);
		setOrientation(VERTICAL);
		CoverImageView cover = new CoverImageView(context, null);
		// Height 0 with weight 1 lets the cover take whatever vertical space the four views below
		// leave.
		addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		ad.showCover(cover);
		ImageView icon = new ImageView(context);
		ad.loadIcon(icon);
		addView(icon);
		TextView title = new TextView(context);
		title.setText(ad.getTitle());
		addView(title);
		TextView description = new TextView(context);
		description.setText(ad.getDescription());
		addView(description);
		Button action = new Button(context);
		action.setText(ad.getCallToAction());
		addView(action);
		OnClickListener open = new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onOpen();
			}
		};
		setOnClickListener(open);
		// A Button consumes its own taps, so without this listener the parent's listener would
		// never see them.
		action.setOnClickListener(open);
	}
}
