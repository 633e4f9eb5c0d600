/*
 * Collects a four-digit SMS code in four single-character boxes, submits it through
 * PhoneAccountService, and then routes onward by the verify_type the caller passed.
 * DigitTextWatcher moves focus from box to box and submits by itself once the fourth box has a
 * character; the verify button submits on demand. A 60-second countdown, driven by a Handler
 * reposting countdownRunnable, starts when the screen opens. It restarts on CODE_SENT and
 * CODE_RESENT, and in those cases keeps the resend button disabled until the count runs out.
 * Service results arrive as AccountEvent callbacks, so the activity registers with EventBus in
 * onCreate and unregisters in onDestroy.
 */
package com.torvivex.hawa.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseActivity;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.event.AccountEvent;
import com.torvivex.hawa.service.PhoneAccountService;

public class PhoneVerificationActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.verify)
    TextView verifyButton;
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    @ViewInject(R.id.kirim_ulang_code)
    TextView resendButton;

    @ViewInject(R.id.input_digit_1)
    EditText inputDigit1;
    @ViewInject(R.id.input_digit_2)
    EditText inputDigit2;
    @ViewInject(R.id.input_digit_3)
    EditText inputDigit3;
    @ViewInject(R.id.input_digit_4)
    EditText inputDigit4;

    @ViewInject(R.id.text_keterangan1)
    TextView descriptionText;

    /**
     * Shared by the event handlers, which reset it to 60, and by countdownRunnable, which
     * decrements it once per tick.
     */
    private int countdownSeconds = 60;
    /**
     * Becomes null after the countdown finishes, so every place that uses it either checks for
     * null or creates a new one.
     */
    private Handler handler;
    private String phoneNum;
    private String phonePassword;
    private int verifyType = 0;     //1: registration; other values: password reset

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.back:
                onBackPressed();
                break;
            case R.id.kirim_ulang_code:
                //resend code here
                if(verifyType == 1){
                    PhoneAccountService.checkPhoneAvailable(this, phoneNum);
                }else if(verifyType == 2){
                    PhoneAccountService.sendPhoneCode(this, phoneNum);
                }
                break;
            case R.id.verify:
                submitCode();
                break;

        }

    }

    /**
     * Concatenates the four boxes in order. Only a fully empty code is held back, so boxes holding
     * "1", "2", "" and "" send "12".
     */
    private void submitCode() {
        String verifyCode = inputDigit1.getText().toString()+inputDigit2.getText().toString()+inputDigit3.getText().toString()+ inputDigit4.getText().toString();
        if (!TextUtils.isEmpty(verifyCode)) {
            PhoneAccountService.verifyLoginCode(this, phoneNum, verifyCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must come before setContentView; Android rejects a window feature requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_phone_verification);
        // Injection follows setContentView so the digit boxes and buttons exist before initData
        // touches them.
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);

        initData();
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clearing pending callbacks stops a queued countdown tick from updating views after the
        // activity is gone.
        if(handler != null) handler.removeCallbacksAndMessages(null);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void onEventMainThread(AccountEvent event) {
        // Setting "" fires each DigitTextWatcher, but a length of 0 moves no focus and submits
        // nothing.
        if (event.getType() == AccountEvent.CLEAR_CODE) {
            //clear the entered digits

            inputDigit1.setText("");
            inputDigit2.setText("");
            inputDigit3.setText("");
            inputDigit4.setText("");

        }else if(event.getType() == AccountEvent.CODE_SENT){
            // A fresh send restarts the 60-second wait, with the resend button disabled and
            // showing 60.
            countdownSeconds = 60;
            resendButton.setEnabled(false);
            resendButton.setText(getString(R.string.verify_resend_code, "60"));
            resendButton.setBackground(ContextCompat.getDrawable(this, R.drawable.form_round_bg_enable));
            resendButton.setTextColor(ContextCompat.getColor(this, R.color.pink_primary));

            // Cancels any running chain before starting a new one. Without this, two chains would
            // each decrement the shared counter and the countdown would run twice as fast.
            if(handler != null) handler.removeCallbacksAndMessages(null);
            handler = new Handler();
            handler.postDelayed(countdownRunnable, 1000);


        }else if(event.getType() == AccountEvent.CODE_VERIFIED){

            // Registration (type 1) forwards both phone and password to RegisterDataActivity;
            // every other type forwards only the phone to SetNewPasswordActivity.
            if(verifyType == 1){
                Bundle bundle = new Bundle();
                bundle.putString("phoneNum", phoneNum);
                bundle.putString("phonePassword", phonePassword);
                openActivity(RegisterDataActivity.class, bundle);
            }else {
                Bundle bundle = new Bundle();
                bundle.putString("phoneNum", phoneNum);
                openActivity(SetNewPasswordActivity.class, bundle);
            }

        }else if(event.getType() == AccountEvent.CODE_RESENT){
            // Same reset as CODE_SENT, so a resend restarts the full 60-second wait.
            countdownSeconds = 60;
            resendButton.setEnabled(false);
            resendButton.setText(getString(R.string.verify_resend_code, "60"));
            resendButton.setBackground(ContextCompat.getDrawable(this, R.drawable.form_round_bg_enable));
            resendButton.setTextColor(ContextCompat.getColor(this, R.color.pink_primary));
            if(handler != null) handler.removeCallbacksAndMessages(null);
            handler = new Handler();
            handler.postDelayed(countdownRunnable, 1000);

        }else if(event.getType() == AccountEvent.CLOSE_VERIFICATION){
            finish();
        }
    }

    /**
     * One watcher per box. The stored view tells afterTextChanged which box changed, since all
     * four share the class.
     */
    private class DigitTextWatcher implements TextWatcher {
        private View view;

        private DigitTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each non-empty box hands focus to the next one, so typing four digits walks the
            // cursor across the boxes without taps.
            switch (view.getId()) {
                case R.id.input_digit_1:
                    if (inputDigit1.length() >= 1) {
                        inputDigit2.requestFocus();
                    }
                    break;
                case R.id.input_digit_2:
                    if (inputDigit2.length() >= 1) {
                        inputDigit3.requestFocus();
                    }
                    break;
                case R.id.input_digit_3:
                    if (inputDigit3.length() >= 1) {
                        inputDigit4.requestFocus();
                    }
                    break;
                case R.id.input_digit_4:
                    // Every edit that leaves the fourth box non-empty submits again. Focus moves
                    // to the verify button so the box stops receiving input.
                    if (inputDigit4.length() >= 1) {
                        inputDigit4.clearFocus();
                        verifyButton.requestFocus();
                        submitCode();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // counts down once per second, then lets the code be resent
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {

            // Starting from 60, the first tick after one second shows 59. The 60th tick shows 0,
            // and the tick one second later enables resend.
            if(countdownSeconds > 0){
                countdownSeconds--;
                resendButton.setText(countdownSeconds+" detik untuk kirim ulang kode");
                handler.postDelayed(this, 1000);
            }else {
                resendButton.setEnabled(true);
                resendButton.setText(R.string.verify_send_code);
                resendButton.setBackground(ContextCompat.getDrawable(PhoneVerificationActivity.this, R.drawable.form_round_bg_enable));
                resendButton.setTextColor(ContextCompat.getColor(PhoneVerificationActivity.this, R.color.pink_primary));
                // Nulling the handler ends the chain and signals to CODE_SENT, CODE_RESENT and
                // onDestroy that no countdown is running.
                handler.removeCallbacks(this);
                handler = null;
            }
        }
    };

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

        toolbar.setTitle(R.string.login_sms_title);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Assumes the launch intent has extras, as PhoneLoginActivity supplies. A missing
        // verify_type reads as 0, which follows the non-registration path.
        Bundle bundle = getIntent().getExtras();
        phoneNum = bundle.getString("phoneNum");
        phonePassword = bundle.getString("phonePassword");
        verifyType = bundle.getInt("verify_type");

        // substring(1) drops the first character, so "081234567890" is shown as "81234567890".
        // This removes the "0" that PhoneLoginActivity adds, and the length check keeps the result
        // non-empty.
        if(!TextUtils.isEmpty(phoneNum) && phoneNum.length() > 1){
            descriptionText.setText(getString(R.string.verify_sms_text, phoneNum.substring(1).toString()));
        } else {
            descriptionText.setText(getString(R.string.verify_sms_text, ""));
        }

        inputDigit1.addTextChangedListener(new DigitTextWatcher(inputDigit1));
        inputDigit2.addTextChangedListener(new DigitTextWatcher(inputDigit2));
        inputDigit3.addTextChangedListener(new DigitTextWatcher(inputDigit3));
        inputDigit4.addTextChangedListener(new DigitTextWatcher(inputDigit4));

        // The countdown begins when the screen opens, with its first tick one second later.
        handler = new Handler();
        handler.postDelayed(countdownRunnable, 1000);

        HawaApp.applyGravityFont(inputDigit1);
        HawaApp.applyGravityFont(inputDigit2);
        HawaApp.applyGravityFont(inputDigit3);
        HawaApp.applyGravityFont(inputDigit4);
        HawaApp.applyGravityFont(resendButton);

    }

    @Override
    protected void initListener() {

        resendButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
    }

}
