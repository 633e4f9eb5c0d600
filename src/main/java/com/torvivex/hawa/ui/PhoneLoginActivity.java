/*
 * Hosts phone-number login, phone sign-up and the forgotten-password entry on one screen, with
 * every button routed through the single onClick switch. Login and sign-up each check the typed
 * digits and password locally, put a "0" in front of the number, and pass the request to
 * PhoneAccountService. Results come back later as EventBus events handled by the two
 * onEventMainThread methods. A UserHolder of TYPE_FOUR starts a period sync. An AccountEvent of
 * PHONE_CHECKED opens the verification screen with the phone and password kept from the last
 * sign-up click. Registering in onCreate and unregistering in onDestroy limits those events to the
 * activity's lifetime.
 */
package com.torvivex.hawa.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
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
import com.torvivex.hawa.entity.PeriodBaen;
import com.torvivex.hawa.event.AccountEvent;
import com.torvivex.hawa.event.UserHolder;
import com.torvivex.hawa.service.PhoneAccountService;
import com.torvivex.hawa.tools.DeviceTokenManager;
import com.torvivex.hawa.tools.PeriodSyncHelper;
import com.torvivex.hawa.tools.ToastUtils;

import java.util.ArrayList;

public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The view fields are filled by ViewUtils.inject in onCreate from the inflated layout and are
     * null until then.
     */
    @ViewInject(R.id.btn_login)
    TextView loginButton;
    @ViewInject(R.id.input_phone_number)
    EditText phoneInput;
    @ViewInject(R.id.phone_prefix)
    TextView phonePrefixText;
    @ViewInject(R.id.input_password)
    EditText passwordInput;

    @ViewInject(R.id.display_password)
    ImageView displayPasswordButton;
    @ViewInject(R.id.display_password1)
    ImageView displayPassword1Button;
    @ViewInject(R.id.display_password2)
    ImageView displayPassword2Button;

    @ViewInject(R.id.toolbar)
    Toolbar toolbar;

    @ViewInject(R.id.input_phone_number_register)
    EditText registerPhoneInput;
    @ViewInject(R.id.input_password1)
    EditText registerPasswordInput;
    @ViewInject(R.id.input_password2)
    EditText registerPasswordConfirmInput;
    /**
     * Holds the login values; phoneNumber already carries the "0" prefix that the raw input does
     * not.
     */
    String phoneNumber, password;
    @ViewInject(R.id.btn_phone_signup)
    Button signupButton;
    /**
     * Kept as fields rather than locals because onEventMainThread(AccountEvent) reads
     * registerPhone and registerPassword after the click handler has returned, when PHONE_CHECKED
     * arrives.
     */
    private String registerPhone, registerPassword, registerPasswordConfirm;

    @ViewInject(R.id.forget_password)
    TextView forgetPasswordButton;


    /**
     * Each password field has its own flag. The matching toggle case flips only that flag and
     * swaps only that field's eye icon.
     */
    boolean passwordVisible = false;
    private boolean password1Visible = false;
    private boolean password2Visible = false;

    ArrayList<PeriodBaen> periodList = new ArrayList<>();
    /**
     * Every click first requests a device token if none is stored, so a token that was missing at
     * onCreate gets another attempt before a login or sign-up request goes out.
     */
    public void onClick(View v) {
        if(TextUtils.isEmpty(HawaApp.userPrefs.getDeviceToken())) DeviceTokenManager.requestDeviceToken();
        switch (v.getId()){

            case R.id.btn_login:
                // Built before validation but only sent once every check passes, for example input
                // "81234567890" becomes "081234567890".
                phoneNumber = "0"+phoneInput.getText().toString();
                password = passwordInput.getText().toString();
                if(!TextUtils.isEmpty(phoneInput.getText().toString()) && !TextUtils.isEmpty(passwordInput.getText().toString())){
                    // substring(0,1) cannot fail here because the enclosing check has already
                    // ruled out empty input. The raw digits must start with 8, before the "0"
                    // prefix is added.
                    if(!phoneInput.getText().toString().substring(0,1).equals("8")){
                        ToastUtils.showToast("Masukkan nomor mulai dengan angka 8. Contoh: 81234567890");
                        return;
                    }
                    // Requires at least 10 typed digits: "812345678" (9) is rejected and
                    // "8123456789" (10) is sent as "08123456789".
                    if(phoneInput.getText().toString().length() <= 9){
                        ToastUtils.showToast("Nomor telepon yang anda masukkan tidak valid");
                        return;
                    }
                    // Passwords need 6 or more characters, so "12345" is rejected and "123456"
                    // passes.
                    if(password.length() <= 5){
                        ToastUtils.showToast("Password minimal 6 karakter");
                        return;
                    }
                    // Returns at once; the login outcome arrives later as an event, and a
                    // UserHolder of TYPE_FOUR triggers the sync below.
                    PhoneAccountService.loginWithPassword(this,phoneNumber, password);
                }else{
                    ToastUtils.showToast("Input nomor handphone dan password kamu");
                }
                break;
            case R.id.btn_phone_signup:
                registerPhone = "0"+registerPhoneInput.getText().toString();
                // The same two phone rules as login apply, but here an empty number also returns
                // early, so the password checks below only run for a well-formed number.
                if(!TextUtils.isEmpty(registerPhoneInput.getText().toString())) {
                    if(!registerPhoneInput.getText().toString().substring(0,1).equals("8")){
                        ToastUtils.showToast("Masukkan nomor mulai dengan angka 8. Contoh: 81234567890");
                        return;
                    }
                    if(registerPhoneInput.getText().toString().length() <= 9){
                        ToastUtils.showToast("Nomor telepon yang anda masukkan tidak valid");
                        return;
                    }
                }else {
                    ToastUtils.showToast("Input nomor handphone kamu");
                    return;
                }

                registerPassword = registerPasswordInput.getText().toString();
                registerPasswordConfirm = registerPasswordConfirmInput.getText().toString();


                // Length is checked before the match, so a short pair that also differs reports
                // only the length message.
                if(registerPassword.length() <= 5){
                    ToastUtils.showToast("Password minimal 6 karakter");
                    return;
                }
                if(!registerPassword.equals(registerPasswordConfirm)){
                    ToastUtils.showToast("Password masukkan tidak konsisten");
                    return;
                }

                // Does not open verification directly; PhoneVerificationActivity opens only when
                // the service posts PHONE_CHECKED.
                PhoneAccountService.checkPhoneRegistered(this, registerPhone);
                break;
            case R.id.display_password:
                //toggle password visibility
                if(!passwordVisible) {
                    // While the text is shown, the icon switches to visible_pink_off; hiding
                    // restores the password variation and the visible_pink_on icon.
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    displayPasswordButton.setImageDrawable(ContextCompat.getDrawable(PhoneLoginActivity.this, R.drawable.visible_pink_off));
                    passwordVisible = true;
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    displayPasswordButton.setImageDrawable(ContextCompat.getDrawable(PhoneLoginActivity.this, R.drawable.visible_pink_on));
                    passwordVisible = false;
                }
                //move cursor to the end of field
                passwordInput.setSelection(passwordInput.length());
                break;
            // The same toggle as display_password, applied to the sign-up password field with its
            // own flag. The next case does the same for the confirmation field.
            case R.id.display_password1:
                if(!password1Visible) {
                    registerPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    displayPassword1Button.setImageDrawable(ContextCompat.getDrawable(PhoneLoginActivity.this, R.drawable.visible_pink_off));
                    password1Visible = true;
                } else {
                    registerPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    displayPassword1Button.setImageDrawable(ContextCompat.getDrawable(PhoneLoginActivity.this, R.drawable.visible_pink_on));
                    password1Visible = false;
                }
                registerPasswordInput.setSelection(registerPasswordInput.length());
                break;
            case R.id.display_password2:
                if(!password2Visible) {
                    registerPasswordConfirmInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    displayPassword2Button.setImageDrawable(ContextCompat.getDrawable(PhoneLoginActivity.this, R.drawable.visible_pink_off));
                    password2Visible = true;
                } else {
                    registerPasswordConfirmInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    displayPassword2Button.setImageDrawable(ContextCompat.getDrawable(PhoneLoginActivity.this, R.drawable.visible_pink_on));
                    password2Visible = false;
                }
                registerPasswordConfirmInput.setSelection(registerPasswordConfirmInput.length());
                break;
            case R.id.forget_password:
                // Needs only the phone number, not the password, and applies the same start-with-8
                // and 10-digit rules as login.
                if(!TextUtils.isEmpty(phoneInput.getText().toString())){
                    if(!phoneInput.getText().toString().substring(0,1).equals("8")){
                        ToastUtils.showToast("Masukkan nomor mulai dengan angka 8. Contoh: 81234567890");
                        return;
                    }
                    if(phoneInput.getText().toString().length() <= 9){
                        ToastUtils.showToast("Nomor telepon yang anda masukkan tidak valid");
                        return;
                    }
                    // This local phoneNumber shadows the field, so starting the reset flow leaves
                    // the login value untouched. The extra carries the number with the "0" prefix.
                    String phoneNumber = phoneInput.getText().toString();
                    Intent intent = new Intent(PhoneLoginActivity.this, ForgotPasswordActivity.class);
                    intent.putExtra("phone_number", "0"+phoneNumber);
                    startActivity(intent);
                }else{
                    ToastUtils.showToast("Input nomor handphone dan password kamu");
                }


                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must follow setContentView because it looks up views in the inflated layout,
        // and setupToolbar must follow injection because the toolbar field is null before it.
        setContentView(R.layout.activity_phone_login);
        setTitle(getString(R.string.login_phone_title));
        ViewUtils.inject(this);
        setupToolbar(toolbar);
        // Registered before any listener is attached, so no service response to a click can arrive
        // while the activity is unsubscribed.
        EventBus.getDefault().register(this);

        initData();
        initView();
        initListener();

        // Asks for a device token at start if none is stored; onClick repeats the check in case
        // this attempt has not filled it.
        if(TextUtils.isEmpty(HawaApp.userPrefs.getDeviceToken())) DeviceTokenManager.requestDeviceToken();
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown so no event is delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only code TYPE_FOUR is acted on; any other UserHolder code is ignored. The declared
     * DbException is not caught here.
     */
    public void onEventMainThread(UserHolder result) throws DbException {
        if (result.getCode() == UserHolder.TYPE_FOUR) {
            HawaApp.logSelectContent("Login", "Phone");
            PeriodSyncHelper.syncFromServer(this);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item closes the screen, the same as the navigation icon set in
        // initData.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initView() {

        // Loads the bold font from assets and applies it to the three password fields only.
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/Gravity-Bold.ttf");
        passwordInput.setTypeface(typeface);
        registerPasswordInput.setTypeface(typeface);
        registerPasswordConfirmInput.setTypeface(typeface);

    }

    @Override
    protected void initData() {

        HawaApp.applyGravityFont(loginButton);

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle(R.string.login_phone_title);
        // The back arrow finishes this activity and returns to the previous screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initListener() {

        // All six click targets share this activity as listener, and onClick tells them apart by
        // view id.
        loginButton.setOnClickListener(this);
        displayPasswordButton.setOnClickListener(this);
        displayPassword1Button.setOnClickListener(this);
        displayPassword2Button.setOnClickListener(this);
        signupButton.setOnClickListener(this);
        forgetPasswordButton.setOnClickListener(this);

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void onEventMainThread(AccountEvent event) {

        // The bundle keys match what PhoneVerificationActivity.initData reads. verify_type 1
        // selects its registration path, which later forwards the stored password to
        // RegisterDataActivity.
        if (event.getType() == AccountEvent.PHONE_CHECKED) {

            Bundle bundle = new Bundle();
            bundle.putString("phoneNum", registerPhone);
            bundle.putString("phonePassword", registerPassword);
            bundle.putInt("verify_type", 1);
            openActivity(PhoneVerificationActivity.class, bundle);

        }

    }

}
