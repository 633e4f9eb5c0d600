/*
 * Lets a user who arrives with a phone number choose a new password and then logs them in. Save
 * checks the length and the match locally, then passes the phone number and password to
 * PhoneAccountService.verifyRegisterCode. The outcome comes back through EventBus as an IntHolder.
 * On success, loginWithPassword is called with the same stored fields; otherwise both inputs are
 * cleared. A UserHolder event with code TYPE_FOUR triggers a sync from the server, and each eye
 * icon toggles its field between masked and visible text.
 */
package com.torvivex.hawa.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseActivity;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.event.IntHolder;
import com.torvivex.hawa.event.UserHolder;
import com.torvivex.hawa.service.PhoneAccountService;
import com.torvivex.hawa.tools.PeriodSyncHelper;
import com.torvivex.hawa.tools.ToastUtils;

public class SetNewPasswordActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.input_password1)
    EditText passwordInput;
    @ViewInject(R.id.input_password2)
    EditText confirmPasswordInput;
    @ViewInject(R.id.save_new_password)
    Button saveButton;
    @ViewInject(R.id.display_password1)
    ImageView displayPassword1;
    @ViewInject(R.id.display_password2)
    ImageView displayPassword2;
    @ViewInject(R.id.text_hint)
    TextView hintText;

    /**
     * These are kept in fields because the IntHolder handler reuses phoneNum and newPassword for
     * the login once verification succeeds.
     */
    private String newPassword;
    private String confirmPassword;
    private String phoneNum;
    private boolean password1Visible = false;
    private boolean password2Visible = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_new_password:
                newPassword = passwordInput.getText().toString();
                confirmPassword = confirmPasswordInput.getText().toString();
                // The minimum length is 6 characters, so an entry of length 5 is rejected and
                // length 6 passes. An empty entry is also rejected before the two fields are
                // compared.
                if (TextUtils.isEmpty(newPassword) || newPassword.length() <= 5) {
                    ToastUtils.showToast("Password minimal 6 karakter");
                } else {
                    if (!newPassword.equals(confirmPassword)) {
                        ToastUtils.showToast("Password masukkan tidak konsisten");
                    } else {
                        // Nothing else happens here; the verification result arrives later through
                        // onEventMainThread(IntHolder).
                        PhoneAccountService.verifyRegisterCode(SetNewPasswordActivity.this, phoneNum,
                                newPassword);
                    }
                }
                break;
            case R.id.display_password1:
                if (!password1Visible) {
                    // The visible-password variation shows the text unmasked. The else branch
                    // restores the text class with the password variation to mask it again.
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    displayPassword1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.visible_pink_off));
                    password1Visible = true;
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    displayPassword1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.visible_pink_on));
                    password1Visible = false;
                }
                // This places the cursor after the last character, so further typing continues at
                // the end of the field.
                passwordInput.setSelection(passwordInput.length());
                break;
            // The confirmation field is toggled the same way, with its own flag so the two fields
            // switch independently.
            case R.id.display_password2:
                if (!password2Visible) {
                    confirmPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    displayPassword2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.visible_pink_on));
                    password2Visible = true;
                } else {
                    confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    displayPassword2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.visible_pink_off));
                    password2Visible = false;
                }
                confirmPasswordInput.setSelection(confirmPasswordInput.length());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        ViewUtils.inject(this);
        // Without this registration the onEventMainThread handlers receive no events. It is paired
        // with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        initListener();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(IntHolder value) {

        // Any value other than modeOne is treated as a failed check and leads to the clearing
        // branch.
        if (value.getValue() == IntHolder.modeOne) {
            HawaApp.logSelectContent("Login", "Phone");
            //验证通过那么就登陆
            PhoneAccountService.loginWithPassword(this, phoneNum, newPassword);
        } else {
            //验证码不通过
            passwordInput.setText("");
            confirmPasswordInput.setText("");
        }
    }

    @Override
    protected void initView() {
        // The activity must be started with an extras bundle, because getExtras returns null
        // otherwise and this call throws. A missing phoneNum falls through to the else branch
        // below.
        phoneNum = getIntent().getExtras().getString("phoneNum");
        // Leading zero of the phone number is not shown in the hint
        if (!TextUtils.isEmpty(phoneNum) && phoneNum.substring(0, 1).equals("0")) {
            // For example, a phoneNum of "0812" is shown in the hint as "812".
            hintText.setText(getResources().getString(R.string.set_new_password_text, phoneNum.substring(1)));
        } else {
            hintText.setText(getResources().getString(R.string.set_new_password_text, phoneNum));
        }
        // The font is loaded from the app's assets each time the view is set up and is applied to
        // both password fields.
        Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "fonts/Gravity-Bold.ttf");
        passwordInput.setTypeface(tf);
        confirmPasswordInput.setTypeface(tf);
    }

    @Override
    protected void initListener() {
        saveButton.setOnClickListener(this);
        displayPassword1.setOnClickListener(this);
        displayPassword2.setOnClickListener(this);
    }

    public void onEventMainThread(UserHolder userHolder) throws DbException {

        // Codes other than TYPE_FOUR are ignored by this handler.
        if (userHolder.getCode() == UserHolder.TYPE_FOUR) {
            HawaApp.logSelectContent("Login", "Phone");
            // A DbException raised during the sync propagates out of this handler, as its
            // signature declares.
            PeriodSyncHelper.syncFromServer(this);
        }
    }
}
