/*
 * Previews the currently selected images and lets the user exit, delete the shown image, or
 * confirm. setupPager copies the shared ImageSelection bitmaps and paths into local lists and
 * builds one ImageView page per bitmap. A page listener tracks currentPosition. Delete and confirm
 * write the local lists back into ImageSelection and remove JPEG files through
 * BitmapSaver.deleteImage, named after each path's base name. Exit leaves the shared state
 * unchanged.
 */
package com.torvivex.hawa.tools.choiceimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvivex.hawa.R;
import com.torvivex.hawa.tools.BitmapSaver;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerPhotoActivity extends Activity {
	@ViewInject(R.id.viewpager)
	private ViewPager viewPager;
	private PhotoViewsAdapter pagerAdapter;
	@ViewInject(R.id.photo_relativeLayout)
	private RelativeLayout photoLayout;
	private int currentPosition;
	public int selectedIndex;
	@ViewInject(R.id.photo_bt_exit)
	private Button exitButton;
	@ViewInject(R.id.photo_bt_del)
	private Button deleteButton;
	@ViewInject(R.id.photo_bt_enter)
	private Button enterButton;
	/**
	 * Created lazily by the first addPageView. It stays null when no bitmaps are selected.
	 */
	private ArrayList<View> pageViews = null;
	public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	public List<String> paths = new ArrayList<String>();
	/**
	 * Base names without extension of the removed images. ".JPEG" is appended to each when its
	 * file is deleted.
	 */
	public List<String> deletedNames = new ArrayList<String>();

	/**
	 * currentPosition changes only through onPageSelected and starts at 0.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}
	};

	protected void setupPager() {
		photoLayout.setBackgroundColor(0x70000000);
		// Element copies, so local removals do not touch the shared lists until they are written
		// back.
		for (int i = 0; i < ImageSelection.selectedBitmaps.size(); i++) {
			bitmaps.add(ImageSelection.selectedBitmaps.get(i));
		}
		for (int i = 0; i < ImageSelection.selectedPaths.size(); i++) {
			paths.add(ImageSelection.selectedPaths.get(i));
		}
		selectedIndex = ImageSelection.index;
		// Attached before setCurrentItem below, so jumping to a non-zero start page also updates
		// currentPosition.
		viewPager.setOnPageChangeListener(pageChangeListener);
		for (int i = 0; i < bitmaps.size(); i++) {
			addPageView(bitmaps.get(i));
		}
		pagerAdapter = new PhotoViewsAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		// The "ID" extra chooses the start page and defaults to 0.
		int index = getIntent().getIntExtra("ID", 0);
		viewPager.setCurrentItem(index);
	}

	protected void setupButtons() {
		android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.photo_bt_exit:
					finish();
					break;
				case R.id.photo_bt_del:
					// Removing the only page: its file is deleted, the shared bitmaps and paths
					// are cleared and the index resets to 0. For a path ending in "/abc.jpg", the
					// file deleted is "abc.JPEG".
					if (pageViews.size() == 1) {
						String lastPath = paths.get(currentPosition);
						BitmapSaver.deleteImage(lastPath.substring(lastPath.lastIndexOf("/") + 1,
								lastPath.lastIndexOf(".")) + ".JPEG");
						ImageSelection.selectedBitmaps.clear();
						ImageSelection.selectedPaths.clear();
						ImageSelection.index = 0;
						finish();
						break;
					}

					// The base name is the text between the last '/' and the last '.' of the
					// current path.
					String name = paths
							.get(currentPosition)
							.substring(
									paths.get(currentPosition).lastIndexOf("/") + 1,
									paths.get(currentPosition).lastIndexOf("."));
					bitmaps.remove(currentPosition);
					paths.remove(currentPosition);
					deletedNames.add(name);
					// The shared index drops by one for each deleted image.
					selectedIndex--;
					// The shared fields now refer to these local lists, not to copies of them.
					ImageSelection.selectedBitmaps = bitmaps;
					ImageSelection.selectedPaths = paths;
					ImageSelection.index = selectedIndex;
					// Deletes the file for every recorded name, after the shared state has been
					// updated.
					for (int i = 0; i < deletedNames.size(); i++) {
						BitmapSaver.deleteImage(deletedNames.get(i) + ".JPEG");
					}
					finish();
					break;
				case R.id.photo_bt_enter:
					// Confirm publishes the local lists and index as the new shared selection.
					ImageSelection.selectedBitmaps = bitmaps;
					ImageSelection.selectedPaths = paths;
					ImageSelection.index = selectedIndex;
					for (int i = 0; i < deletedNames.size(); i++) {
						BitmapSaver.deleteImage(deletedNames.get(i) + ".JPEG");
					}
					finish();
					break;
				}
			}
		};
		exitButton.setOnClickListener(listener);
		deleteButton.setOnClickListener(listener);
		enterButton.setOnClickListener(listener);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager_photo_browse);
		ViewUtils.inject(this);
		setupPager();
		setupButtons();
	}

	// 添加展示页面

	private void addPageView(Bitmap bitmap) {
		// Lazy creation, so each page added is kept in one list, in bitmap order.
		if (pageViews == null) {
			pageViews = new ArrayList<View>();
		}
		ImageView img = new ImageView(this);
		img.setBackgroundColor(0xff000000);
		img.setImageBitmap(bitmap);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		pageViews.add(img);
	}

	// ViewPager适配器

	class PhotoViewsAdapter extends PagerAdapter {

		private ArrayList<View> views;
		private int count;

		public PhotoViewsAdapter(ArrayList<View> views) {
			this.views = views;
			// count is fixed when the adapter is built. Changes to the list only take effect
			// through setViews.
			count = (views == null) ? 0 : views.size();
		}

		public void setViews(ArrayList<View> views) {
			this.views = views;
			count = (views == null) ? 0 : views.size();
		}

		@Override
		public int getCount() {

			return count;
		}

		/**
		 * The modulo keeps positions inside the view list. The pager calls this only when count is
		 * above 0.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position % count));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// An exception from addView, for example when the view is still attached, is ignored,
			// and the view is returned anyway.
			try {
				((ViewPager) container).addView(views.get(position % count),
						0);
			} catch (Exception e) {
			}

			return views.get(position % count);
		}

		/**
		 * POSITION_NONE makes notifyDataSetChanged rebuild every page.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void startUpdate(View container) {
		}

		/**
		 * Each page's key object is its view itself.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	protected void initExtras() {

	}

	protected void initListeners() {

	}
}
