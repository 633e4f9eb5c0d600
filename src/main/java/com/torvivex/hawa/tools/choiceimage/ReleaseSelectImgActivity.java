/*
 * Shows the device's image buckets in a grid supplied by ImageDataManager. Tapping a bucket opens
 * ImageGridActivity with that bucket's image list and closes this screen. onCreate sets the layout
 * and then runs initData before initListener, which needs the grid that initData finds. The class
 * also owns a static placeholder bitmap and static helpers that clear the shared image selection.
 */
package com.torvivex.hawa.tools.choiceimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseActivity;

import java.io.Serializable;
import java.util.List;

public class ReleaseSelectImgActivity extends BaseActivity {

	private List<ImageBucket> images;
	private ImageBucketAdapter adapter;// 自定义的适配器
	private ImageDataManager imageManager;
	private GridView gridView;

	/**
	 * Static, so it outlives any one activity instance. initData recycles the previous bitmap
	 * before decoding a new one from resources.
	 */
	public static Bitmap previewBitmap;

	public static final String IMAGE_LIST_KEY = "imagelist";

	/**
	 * Delegates to ImageChooser.clearSelectedImages only when ImageSelection.selectedPaths is
	 * non-empty.
	 */
	public static void clearSelectionIfAny() {
		if (ImageSelection.selectedPaths.size() > 0) {
			ImageChooser.clearSelectedImages();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release_select_mulitimg_list);
		initData();
		initListener();
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
		if (previewBitmap != null) {
			previewBitmap.recycle();
			previewBitmap = null;
		}
		setupBackButton();
		gridView = (GridView) findViewById(R.id.gridview);

		imageManager = ImageDataManager.getInstance();
		// Given the application context rather than this activity, so the singleton holds no
		// reference to the screen.
		imageManager.init(getApplicationContext());

		setTitleById(R.string.select_pic_title);
		images = imageManager.getImageBuckets(false);
		previewBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.def_tips_item_bg);

		adapter = new ImageBucketAdapter(this, images);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void initListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ReleaseSelectImgActivity.this,
						ImageGridActivity.class);
				// The cast picks the Serializable overload of putExtra. The bucket's list must be
				// Serializable at runtime, or the cast throws.
				intent.putExtra(IMAGE_LIST_KEY,
						(Serializable) images.get(position).images);
				startActivityForResult(intent, 0);
				// This screen finishes at once, so it is no longer on the back stack when the grid
				// screen closes.
				finish();
			}
		});
	}

	/**
	 * On back, the given activity finishes first and then the shared selection is cleared if any
	 * paths are selected.
	 */
	public static void bindBackButton(final Activity activity) {
		activity.findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						activity.finish();
						if (ImageSelection.selectedPaths.size() > 0) {
							ImageChooser.clearSelectedImages();
						}
					}
				});
	}
}
