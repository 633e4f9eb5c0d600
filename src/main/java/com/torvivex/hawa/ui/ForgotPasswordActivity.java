/*
 * Shows the phone number passed in the intent with a +62 prefix and sends a verification code to
 * it when the button is tapped. The result comes back as an AccountEvent: TYPE_CODE_SENT opens
 * PhoneVerificationActivity with the number and verify type 2 and closes this screen, while
 * TYPE_CLOSE just closes it. A device token is requested on creation if none is stored.
 */
package com.torvivex.hawa.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseActivity;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.event.AccountEvent;
import com.torvivex.hawa.service.PhoneAccountService;
import com.torvivex.hawa.tools.DeviceTokenManager;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.send_code)
	Button sendCodeButton;
	@ViewInject(R.id.phone_number)
	TextView phoneNumberText;
	
	private String phoneNumber;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.send_code) {
			// The number is sent as received from the intent, not in the +62 form shown on screen.
			PhoneAccountService.sendPhoneCode(this, phoneNumber);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgotpassword);
		ViewUtils.inject(this);
		// Registered so the AccountEvent reply reaches this activity; unregistered in onDestroy.
		EventBus.getDefault().register(this);
		initData();
		initView();
		initListener();

		// 获取deviceToken
		if (TextUtils.isEmpty(HawaApp.userPrefs.getDeviceToken())) {
			DeviceTokenManager.requestDeviceToken();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(AccountEvent p) {
		if (p.getType() == AccountEvent.TYPE_CODE_SENT) {
			Bundle bundle = new Bundle();
			bundle.putString("phoneNum", phoneNumber);
			bundle.putInt("verify_type", 2);
			openActivity(PhoneVerificationActivity.class, bundle);
			// Finishing here means going back from the verification screen does not return to this
			// one.
			finish();
		} else if (p.getType() == AccountEvent.TYPE_CLOSE){
			finish();
		}
	}

	@Override
	protected void initView() {
		if (getIntent() != null) {
			phoneNumber = getIntent().getStringExtra("phone_number");
			// A leading 0 is replaced by the prefix, e.g. "0812" shows "+62812"; other numbers are
			// prefixed as they are, so "812" also shows "+62812" and an empty one shows "+62".
			if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.substring(0, 1).equals("0")) {
				phoneNumberText.setText("+62" + phoneNumber.substring(1));
			} else {
				phoneNumberText.setText("+62" + phoneNumber);
			}
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {
		sendCodeButton.setOnClickListener(this);
	}
}
