/*
 * Full-screen pager for images whose URLs arrive in the intent, opening at a given index with a
 * "current/total" counter. ViewUtils.inject fills the annotated views, so it must run after
 * setContentView and before setupFromIntent uses them.
 */
package com.torvivex.hawa.tools.choiceimage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvivex.hawa.R;

public class ViewPagerBrowseActivity extends Activity {
	@ViewInject(R.id.text_viewpager_totalnumber)
	private TextView totalText;

	@ViewInject(R.id.text_viewpager_number)
	private TextView numberText;

	@ViewInject(R.id.hackyViewPager)
	private HackyViewPager viewPager;
	private String thumbs;
	private String extraName;
	private String[] imageUrls = null;
	private int position = 0;
	private PhotoPagerAdapter adapter;

	private void addPageListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int positon) {
				// Pages are zero-based while the counter is one-based: page 0 shows "1".
				numberText.setText((positon + 1) + "");
			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager);
		ViewUtils.inject(this);
		setupFromIntent();
		addPageListener();
	}

	protected void setupFromIntent() {
		// The "imgs" extra is required, since its length is read below. "position" defaults to 0
		// when absent.
		imageUrls = getIntent().getStringArrayExtra("imgs");
		thumbs = getIntent().getStringExtra("imgsthum");
		position = getIntent().getIntExtra("position", 0);
		adapter = new PhotoPagerAdapter(imageUrls, null, this);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);
		// setCurrentItem runs before the page listener is attached, so the counter is set here
		// directly.
		numberText.setText((position + 1) + "");
		// Shown next to the current number, e.g. "3" and "/5".
		totalText.setText("/" + imageUrls.length);
	}
}
