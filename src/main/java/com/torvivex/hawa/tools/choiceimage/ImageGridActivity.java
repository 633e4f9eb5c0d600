/*
 * Shows the images passed in the imagelist extra in a grid, whose adapter tracks the selection and
 * reports its count to the complete button. Completing copies the selected paths into the shared
 * ImageSelection.selectedPaths, capped at four in total, and closes the screen.
 */
package com.torvivex.hawa.tools.choiceimage;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseActivity;
import com.torvivex.hawa.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ImageGridActivity extends BaseActivity {
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	ImageDataManager helper;
	private GridView gridView;
	private ImageSelectAdapter adapter;
	Button completeButton;

	/**
	 * Passed to the adapter; a message whose what is 0 shows the select_pic_error toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtils.showToast(getResources().getString(R.string.select_pic_error));
				break;
			}
		}
	};

	private List<ImageItem> imageItems;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_phone_list);
		
		initData();
		initListener();
	}

	@Override
	protected void initData() {
		gridView = (GridView) findViewById(R.id.gridview);
		completeButton = (Button) findViewById(R.id.btn_complete);

		helper = ImageDataManager.getInstance();
		helper.init(getApplicationContext());

		// The caller must put a serializable List of ImageItem under this key.
		imageItems = (List<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);

		setupBackButton();
		setTitleById(R.string.select_pic_title_1);
		
		gridView.setSelector(new ColorDrawable(0));
		adapter = new ImageSelectAdapter(this, imageItems, handler);
		gridView.setAdapter(adapter);

		adapter.setListener(new ImageSelectAdapter.OnSelectionChangedListener() {
			@Override
			public void onSelectionChanged(int count) {
				completeButton.setText("ok(" + count + ")");
			}
		});
		
	}

	@Override
	protected void initView() {
		
	}
	@Override
	protected void initListener() {
		completeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> list = new ArrayList<String>();
					for (String p : adapter.selectedPaths.values()) {
						list.add(p);
					}
					// finish does not return, so the copy below still runs; the flag is cleared
					// once it has been consumed.
					if (ImageSelection.enabled) {
						ImageGridActivity.this.finish();
						ImageSelection.enabled = false;
					}
					 
					for (int i = 0; i < list.size(); i++) {
						// Adds only while the shared list holds fewer than four; with two already
						// there and three selected, only the first two in the map's iteration
						// order are added.
						if(ImageSelection.selectedPaths.size() < 4){
							ImageSelection.selectedPaths.add(list.get(i));
						}
					}
					ImageGridActivity.this.finish();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Redraws every cell so that selection changes held by the adapter show up.
				adapter.notifyDataSetChanged();
			}
		});

	}
}
