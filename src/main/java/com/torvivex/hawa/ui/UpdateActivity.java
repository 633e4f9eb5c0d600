/*
 * Lets the user edit their nickname, location and avatar, sending each change to the server
 * through HawaApp.appHelper. The save button goes through checkInput to updateNickname, and only a
 * 200 reply to that call triggers updateLocation. Each success stores the returned User's id in
 * userPrefs, saves the User through UserDao, and then finishes or posts a UserHolder on EventBus.
 * A change of avatar first needs the storage permissions, then opens a camera/gallery popup, then
 * a crop screen, and the cropped file is uploaded as multipart. imagePath carries the camera file
 * path from launch to result and is kept in the instance state.
 */
package com.torvivex.hawa.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseActivity;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.UserDao;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.entity.User;
import com.torvivex.hawa.event.UserHolder;
import com.torvivex.hawa.service.ApiParams;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.PermissionUtils;
import com.torvivex.hawa.tools.ProgressSubscriber;
import com.torvivex.hawa.tools.StringUtils;
import com.torvivex.hawa.tools.TextFilter;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.tools.choiceimage.CropImageActivity;
import com.torvivex.hawa.tools.choiceimage.ImageChooser;
import com.torvivex.hawa.view.ButtonPopupWindow;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.input_location)
    EditText locationEdit;
    @ViewInject(R.id.avatar_imag)
    ImageView avatarImage;
    @ViewInject(R.id.nickname_et)
    EditText nicknameEdit;
    @ViewInject(R.id.title_bar_right)
    TextView titleBarRight;
    @ViewInject(R.id.change_image)
    TextView changeImageText;

    /**
     * The decoded cropped avatar, kept after it has been set on avatarImage.
     */
    private Bitmap avatarBitmap;
    /**
     * Path of the photo being taken. It is set by ImageChooser.takePhoto before the camera opens
     * and read when request code 0 returns.
     */
    private String imagePath = null;
    /**
     * Tag that lets onRequestPermissionsResult recognise the storage request made in onClick.
     */
    private static final int PERMISSION_REQUEST_CODE = 10010;
    /**
     * Both permissions must be granted before the image popup is shown; PermissionUtils checks the
     * whole array.
     */
    private String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The user being edited, taken from the "mUser" intent extra. initData dereferences it without
     * a null check, so the extra must be present.
     */
    User user;

    /**
     * Blocks only when both fields are blank; if just one is blank, updateNickname shows the same
     * null_error toast from its own per-field checks.
     */
    private void checkInput() {
        if (StringUtils.isEmpty(nicknameEdit.getText().toString().trim())&&StringUtils.isEmpty(locationEdit.getText().toString().trim())) {
             ToastUtils.showToast(getString(R.string.null_error));
        } else {
            updateNickname();
        }
    }

    private void updateNickname() {
        // Emptiness is tested on the filtered value, so input that TextFilter.filter reduces to
        // nothing is rejected just as a blank field is.
        String userName = TextFilter.filter(nicknameEdit.getText().toString().trim());
        if (StringUtils.isEmpty(userName)) {
            ToastUtils.showToast(HawaApp.instance.getResources().getString(R.string.null_error));
            return;
        }
        String location=TextFilter.filter(locationEdit.getText().toString().trim());
        if (StringUtils.isEmpty(location)) {
            ToastUtils.showToast(HawaApp.instance.getResources().getString(R.string.null_error));
            return;
        }
        // When checkNetwork reports false, no request is sent and nothing else happens here.
        if (!ApiClient.checkNetwork()) {
            return;
        }
        // The request runs on the io scheduler and its result is observed on the main thread, so
        // onNext can touch toasts and the activity directly.
        ApiClient.refreshSubscription = HawaApp.appHelper.updateUserInfo(ApiParams.buildNickParams(userName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<HttpData<User>>(this) {
                    @Override
                    public void onNext(HttpData<User> userHttpData) {
                        // Lets the ProgressSubscriber base handle the response before this code
                        // branches on its code.
                        super.onNext(userHttpData);
                        if (userHttpData.getCode() == 200) {
                            User user = userHttpData.getData();
                            // A DbException during saveUser is only printed, so the flow still
                            // goes on to updateLocation with the id already stored.
                            HawaApp.userPrefs.setAccountId(user.getId());
                            try {
                                UserDao.getInstance().saveUser(user);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            // The two requests are chained, so the location is sent only after the
                            // nickname call returns 200.
                            updateLocation();
                        } else if (userHttpData.getCode() == HawaApp.CODE_LOGIN_EXPIRED) {
                            HawaApp.forceLogout(UpdateActivity.this);
                        } else {
                            ToastUtils.showToast("Nama sudah terdaftar");
                        }
                    }
                });
    }

    private void updateLocation() {
        if (!ApiClient.checkNetwork())
            return;
        // Uses the account id that updateNickname just stored, turned into a String by appending
        // "". It re-reads and filters the location field at send time.
        ApiClient.refreshSubscription = HawaApp.appHelper.updateUserLocation(ApiParams.buildAccountLocationParams(HawaApp.userPrefs.getAccountId()+"",TextFilter.filter(locationEdit.getText().toString().trim())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<HttpData<User>>(this){
                    @Override
                    public void onNext(HttpData<User> userHttpData) {
                        super.onNext(userHttpData);
                        if (userHttpData.getCode()==200){
                            User user1=userHttpData.getData();
                            HawaApp.userPrefs.setAccountId(user1.getId());
                            try {
                                UserDao.getInstance().saveUser(user1);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            // Subscribers get the updated user as TYPE_ONE. onCompleted is then
                            // called directly, before finish closes this screen.
                            EventBus.getDefault().post(new UserHolder(user1, null, UserHolder.TYPE_ONE));
                            onCompleted();
                            UpdateActivity.this.finish();
                        }else {
                            ToastUtils.showToast("Nama sudah terdaftar");
                        }
                    }
                });
    }

    /**
     * Crops only when the path is non-empty and the file exists. A cancelled camera launch that
     * wrote no file therefore ends here with nothing shown. The crop result returns under request
     * code 22.
     */
    private void cropImage(String imagePath) {
        if (!StringUtils.isEmpty(imagePath)) {
            File f = new File(imagePath);
            if (f.exists()) {
                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("data", imagePath);
                startActivityForResult(intent, 22);
            }
        }

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request codes: 0 is the camera (path already in imagePath), 1 is the gallery (path
        // resolved from the returned intent), and 22 is the crop screen. resultCode is not read;
        // for code 0, the file check in cropImage decides whether cropping starts.
        if (requestCode == 0) {
            cropImage(imagePath);
        } else if (requestCode == 1) {
            if (data != null) {
                imagePath = ImageChooser.getPathFromIntent(this, data);
                cropImage(imagePath);
            }
        } else if (requestCode == 22) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The crop screen returns the cropped file path under "data_result". The
                    // preview is set before the network check, so it shows even when no upload is
                    // sent.
                    String path = (String) extras.get("data_result");
                    avatarBitmap = BitmapFactory.decodeFile(new File(path).getAbsolutePath() + "");
                    avatarImage.setImageBitmap(avatarBitmap);
                    if (!ApiClient.checkNetwork())
                        return;
                    // buildUploadParams gets the cropped path and null. A 200 reply saves the user
                    // and posts the event but keeps this screen open; other codes show the
                    // server's message, and a transport error shows pic_upload_failure.
                    ApiClient.refreshSubscription = HawaApp.appHelper.updateUserInfoMultipart(ApiClient.buildUploadParams(path, null))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ProgressSubscriber<HttpData<User>>(this) {
                                @Override
                                public void onNext(HttpData<User> userHttpData) {
                                    super.onNext(userHttpData);
                                    if (userHttpData.getCode() == 200) {
                                        User user = userHttpData.getData();
                                        HawaApp.userPrefs.setAccountId(user.getId());
                                        try {
                                            UserDao.getInstance().saveUser(user);
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                        EventBus.getDefault().post(new UserHolder(user, null, UserHolder.TYPE_ONE));
                                    } else {
                                        ToastUtils.showToast(userHttpData.getMessage());
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    ToastUtils.showToast(getResources().getString(R.string.pic_upload_failure));
                                }
                            });
                }

            }
        }
    }

    @Override
    public void onClick(View view) {
        // The avatar image and the change-image text share one branch. btn_func_one and
        // btn_func_two are buttons of the ButtonPopupWindow, which takes this activity as its
        // click listener.
        switch (view.getId()) {
            case R.id.title_bar_right:
                checkInput();
                break;
            case R.id.avatar_imag:
            case R.id.change_image:
                // With both permissions granted, the popup opens at the bottom of lin_person_info
                // and the keyboard is hidden. Otherwise the permissions are requested, and
                // onRequestPermissionsResult repeats these steps if the grant succeeds.
                if (PermissionUtils.checkPermissions(this, permissions)) {
                    new ButtonPopupWindow(this, this.getResources().getStringArray(R.array.pop_window_text), this)
                            .showAtLocation((View) findViewById(R.id.lin_person_info),
                                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    if (getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) this
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus()
                                        .getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                } else {
                    ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
                }

                break;
            case R.id.btn_func_one:
                // The returned path is kept so that request code 0 in onActivityResult can crop
                // it.
                imagePath = ImageChooser.takePhoto(UpdateActivity.this);
                break;
            case R.id.btn_func_two:
                ImageChooser.openGallery(UpdateActivity.this);
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // imagePath is restored before anything else, so a camera result delivered after the
        // activity is recreated still finds the file.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
        }
        setContentView(R.layout.activity_update);
        // Fills the @ViewInject fields. It must come after setContentView and before initData,
        // which uses them.
        ViewUtils.inject(this);
        setupBackButton();
        setTitleById(R.string.updtae_info);
        user = (User) getIntent().getSerializableExtra("mUser");
        initData();
        initListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate.
        outState.putString("imagePath", imagePath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission field is rechecked instead of grantResults. The parameter named
        // permissions shadows the field, which is why this.permissions is used.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (PermissionUtils.checkPermissions(this, this.permissions)) {
                new ButtonPopupWindow(this, this.getResources().getStringArray(R.array.pop_window_text), this)
                        .showAtLocation((View) findViewById(R.id.lin_person_info),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

            } else {
                // Shown when the storage permissions are still not granted after the request.
                ToastUtils.showToast("Fitur ini memerlukan izin untuk membaca ruang penyimpanan");
            }
        }
    }

    @Override
    protected void initData() {
        titleBarRight.setVisibility(View.VISIBLE);
        titleBarRight.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_chat_send));
        // A null nickname or location leaves the field as laid out; the avatar loads only for a
        // non-empty image URL.
        if (user.getUsernick() != null)
            nicknameEdit.setText(user.getUsernick());
        if (!StringUtils.isEmpty(user.getUserImg()))
            HawaApp.imageLoaderConfig.displayImage(user.getUserImg(), avatarImage, HawaApp.thumbImageOptions);
        if (user.getLocation() != null)
            locationEdit.setText(user.getLocation());
        // Both editable fields get the app's emoji filter.
        HawaApp.addEmojiFilter(nicknameEdit);
        HawaApp.addEmojiFilter(locationEdit);
        // Make the avatar square, as tall as the screen is wide
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) avatarImage.getLayoutParams();
        // The height is set on the same params object obtained above; setLayoutParams reapplies it
        // so the new size takes effect in layout.
        avatarImage.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
        avatarImage.setLayoutParams(params);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
        // All three views send clicks to onClick, which branches on the view id.
        avatarImage.setOnClickListener(this);
        titleBarRight.setOnClickListener(this);
        changeImageText.setOnClickListener(this);
    }


}
