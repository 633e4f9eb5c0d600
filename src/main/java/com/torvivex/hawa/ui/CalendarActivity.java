/*
 * All four overridden methods have empty bodies, so no view, data or click behaviour is defined
 * here.
 */
package com.torvivex.hawa.ui;

import android.view.View;

import com.torvivex.hawa.base.BaseActivity;

/**
 * 自定义的日历界面
 */
public class CalendarActivity extends BaseActivity implements View.OnClickListener{


	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {

	}

	@Override
	public void onClick(View v) {
	}
}
