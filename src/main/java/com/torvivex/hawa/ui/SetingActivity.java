/*
 * Settings screen whose six text items all send their clicks to one onClick switch, which opens
 * other screens, starts an update check or logs out. onCreate injects the views, registers on
 * EventBus and then wires the listeners, and onDestroy unregisters. The update check answers later
 * with an ApkHolder event, which onEventMainThread turns into a dialog. onResume compares the
 * stored pregnant type with the one seen at the last resume to set statusChanged.
 */
package com.torvivex.hawa.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseActivity;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.event.ApkHolder;
import com.torvivex.hawa.service.SocialLoginService;
import com.torvivex.hawa.view.UpdateDialog;

/**
 * Settings hub opened from the profile gear with the "mUser" and "location" extras: profile,
 * reminders and status, feedback, about, update check and log out.
 */
public class SetingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set once the status was changed from here, so the next period sync submits it.
	 */
	public static boolean statusChanged;

	@ViewInject(R.id.seting_account)
	TextView accountItem;
	@ViewInject(R.id.seting_remind)
	TextView remindItem;
	@ViewInject(R.id.seting_feedback)
	TextView feedbackItem;
	@ViewInject(R.id.seting_about)
	TextView aboutItem;
	@ViewInject(R.id.seting_update)
	TextView updateItem;
	@ViewInject(R.id.seting_logout)
	TextView logoutItem;

	/**
	 * Pregnant type seen at the last resume. It is 0 before the first resume, so the first resume
	 * never sets statusChanged.
	 */
	private int status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seting);
		ViewUtils.inject(this);
		// This must be registered before any update click so that the ApkHolder event reaches
		// onEventMainThread.
		EventBus.getDefault().register(this);
		setupBackButton();
		setTitleText("Pengaturan");
		// Comes after ViewUtils.inject, since the listeners are set on the injected views.
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// T_Remember_Period_Activity may have switched the status while it was open.
		if (status != 0 && status != HawaApp.userPrefs.getPregnantType()) {
			statusChanged = true;
		}
		status = HawaApp.userPrefs.getPregnantType();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.seting_account:
				// Passes on the extras this activity was started with, unchanged.
				openActivity(UpdateActivity.class, getIntent().getExtras());
				break;
			case R.id.seting_remind:
				Bundle bundle = new Bundle();
				int current = HawaApp.userPrefs.getPregnantType();
				// Type 1 maps to "catat_siklus_hamil", 2 to "mencoba_hamil", and any other value,
				// 0 included, to "hamil".
				bundle.putString("my_status", current == 1 ? "catat_siklus_hamil" : current == 2 ? "mencoba_hamil" : "hamil");
				openActivity(T_Remember_Period_Activity.class, bundle);
				break;
			case R.id.seting_feedback:
				openActivity(Feedback_Activity.class);
				break;
			case R.id.seting_about:
				openActivity(About_Activity.class);
				break;
			case R.id.seting_update:
				// Posts an ApkHolder only when the server has a newer version code.
				SocialLoginService.checkApkUpdate();
				break;
			case R.id.seting_logout:
				HawaApp.logout();
				Intent intent = new Intent(this, LoginActivity.class);
				// CLEAR_TASK together with NEW_TASK empties the back stack, so Back from the login
				// screen cannot return here.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
				break;
		}
	}

	public void onEventMainThread(ApkHolder holder) {
		final UpdateDialog dialog = new UpdateDialog(this, holder.getApkBaen().getContent(), UpdateDialog.TYPE_UPDATE);
		// Only the confirm and cancel buttons close it, so resultConfirm tells them apart.
		dialog.setCancelable(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (dialog.resultConfirm == 1) {
					try {
						// Opens this package's store page. With no app for market links
						// startActivity throws, and the catch shows a toast instead.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(SetingActivity.this, "Tidak ada aplikasi toko untuk membuka pembaruan", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		dialog.show();
	}

	/**
	 * Left empty; all setup runs in onCreate.
	 */
	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {
		accountItem.setOnClickListener(this);
		remindItem.setOnClickListener(this);
		feedbackItem.setOnClickListener(this);
		aboutItem.setOnClickListener(this);
		updateItem.setOnClickListener(this);
		logoutItem.setOnClickListener(this);
	}

}
