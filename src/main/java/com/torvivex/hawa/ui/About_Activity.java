/*
 * Shows the app's version name on the about screen: onCreate sets the layout, injects the
 * annotated views, adds the back button and title, then calls initData to fill the version text.
 */
package com.torvivex.hawa.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseActivity;
import com.torvivex.hawa.tools.AppInfo;

/**
 * 关于我们界面
 */
public class About_Activity extends BaseActivity {
	
	@ViewInject(R.id.versionName)
	TextView versionNameView;
	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
		String appName=AppInfo.getVersionName();
		versionNameView.setText(appName);
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Injection has to follow setContentView and come before initData, because versionNameView
		// stays null until it runs.
		ViewUtils.inject(this);
		setupBackButton();
		setTitleById(R.string.about_text);
		initData();
	}


}
