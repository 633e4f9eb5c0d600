/*
 * Shows one advice item passed in by intent. onCreate inflates and injects the views, initViews
 * sets up the shared header, and loadAdvice fills the title, an optional image and the content
 * from the Advice extra.
 */
package com.torvivex.hawa.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvivex.hawa.R;
import com.torvivex.hawa.entity.Advice;
import com.torvivex.hawa.tools.ImageLoader;

/**
 * 建议详情界面
 */
public class AdviceDetailActivity extends AppCompatActivity implements View.OnClickListener {

	@ViewInject(R.id.back)
	ImageView backButton;

	@ViewInject(R.id.title)
	TextView titleView;

	@ViewInject(R.id.coterie_category_name)
	TextView categoryNameView;

	@ViewInject(R.id.advice_title)
	TextView adviceTitleView;

	@ViewInject(R.id.advice_image)
	ImageView adviceImageView;

	@ViewInject(R.id.advice_content)
	TextView adviceContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advicedetail);
		ViewUtils.inject(this);
		initViews();
		loadAdvice();


	}

	private void loadAdvice(){
		// If no Advice is stored under "main_advice", nothing is filled in and the layout's own
		// texts remain.
		Advice advice= (Advice) getIntent().getSerializableExtra("main_advice");
		if (advice != null) {
			adviceTitleView.setText(advice.getTitle());
			// The image is loaded only for a non-empty link, with the default drawable handed to
			// the loader for the image view.
			if (!TextUtils.isEmpty(advice.getImagelink())){
				ImageLoader.getInstance(this, ImageLoader.TYPE_THUMB).loadImageSized(adviceImageView, advice.getImagelink(), R.drawable.default_image1);
			}
			adviceContentView.setText(advice.getContent());

		}
	}

	private void initViews(){
		// The shared header hides its category label and shows a fixed title; the back icon is the
		// only view that gets this listener, so onClick just finishes.
		categoryNameView.setVisibility(View.GONE);
		titleView.setText("Pengamatan Siklus");
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
