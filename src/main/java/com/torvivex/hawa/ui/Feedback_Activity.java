/*
 * Lets a logged-in user send free-text feedback. submitFeedback checks login, non-blank text and
 * network in that order, stopping at the first failure, then posts the trimmed text through a
 * ProgressSubscriber bound to this activity. A 200 reply shows a success toast, clears the field
 * and closes the screen; any other code shows the server's message and keeps the text.
 */
package com.torvivex.hawa.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseActivity;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.service.ApiParams;
import com.torvivex.hawa.service.SocialLoginService;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.ProgressSubscriber;
import com.torvivex.hawa.tools.StringUtils;
import com.torvivex.hawa.tools.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Feedback_Activity extends BaseActivity {

	@ViewInject(R.id.feedback_edit_content)
	EditText feedbackContent;

	@ViewInject(R.id.feedback_submit_but)
	Button submitButton;

	private void submitFeedback() {

		if (!SocialLoginService.isLoggedIn(HawaApp.userPrefs)) {
			ToastUtils.showToast(HawaApp.instance.getResources().getString(
					R.string.login_error));
			return;
		}
		// Whitespace-only input counts as empty because it is trimmed first, e.g. "  " becomes "".
		if (StringUtils.isEmpty(feedbackContent.getText().toString().trim())) {
			ToastUtils.showToast(getString(R.string.null_error));
			return;
		}
		// No toast here; the method just returns.
		if (!ApiClient.checkNetwork()){
			return;
		}
		ApiClient.refreshSubscription = HawaApp.appHelper
				.postFeedback(ApiParams.buildContentParams(feedbackContent
						.getText().toString().trim()))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ProgressSubscriber<HttpData>(this) {

                    @Override
                    public void onNext(HttpData response) {
                        super.onNext(response);
                        // Reads the code and message fields of the untyped HttpData reply
                        // directly.
                        if (response.code == 200) {
                            ToastUtils.showToast(HawaApp.instance
                                    .getString(R.string.hint_success));
                            feedbackContent.setText("");
                            finish();

                        } else
                            ToastUtils.showToast(response.message);
                    }

                });

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		ViewUtils.inject(this);
		setupBackButton();
		setTitleById(R.string.feedback_title);
		// Only the listener needs setup; initView and initData are empty.
		initListener();
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitFeedback();
			}
		});

	}



}
