/*
 * Final registration step that collects a profile photo, a name and a birth date, then calls
 * PhoneAccountService.registerAccount with the phone number and password from the launching
 * intent. A photo travels from the camera or gallery through cropImage to CropImageActivity, and
 * the cropped file becomes photoPath and the avatar preview. The birth date lives in static
 * fields: initView sets them to day 1 of the current month 18 years back, and onDateSet replaces
 * them. The start button checks photo, name length, a minimum age of 13 and a past date before
 * registering; skip registers with a fallback name and date. After an
 * AccountEvent.REGISTER_SUCCESS arrives through EventBus, period data is synced from the server.
 */
package com.torvivex.hawa.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseFragmentActivity;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.PeriodBaen;
import com.torvivex.hawa.event.AccountEvent;
import com.torvivex.hawa.service.PhoneAccountService;
import com.torvivex.hawa.tools.KeyboardUtils;
import com.torvivex.hawa.tools.PeriodSyncHelper;
import com.torvivex.hawa.tools.PermissionUtils;
import com.torvivex.hawa.tools.StringUtils;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.tools.choiceimage.CropImageActivity;
import com.torvivex.hawa.tools.choiceimage.ImageChooser;
import com.torvivex.hawa.view.ButtonPopupWindow;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RegisterDataActivity extends BaseFragmentActivity implements
        View.OnClickListener, DatePickerDialog.OnDateSetListener {

    @ViewInject(R.id.input_nama)
    EditText nameInput;
    @ViewInject(R.id.btn_mulai)
    Button startButton;
    @ViewInject(R.id.select_birthday)
    RelativeLayout birthdayLayout;
    @ViewInject(R.id.input_birthday)
    TextView birthdayText;
    @ViewInject(R.id.skip)
    TextView skipButton;

    @ViewInject(R.id.back)
    ImageView backButton;

    /**
     * Both come from the intent extras and are set to empty strings when the intent has no extras.
     */
    private String phoneNum;
    private String phonePassword;

    @ViewInject(R.id.add_profile_picture)
    CircleImageView profileImage;
    @ViewInject(R.id.add_profile_picture1)
    Button profileButton;
    private static final int REQUEST_STORAGE_PERMISSION = 10010;
    private String photoPath;
    /**
     * Birth date as "yyyy-MM-dd", the form passed to registerAccount. Being static, it and the
     * fields below are shared by every instance of this activity.
     */
    private static String birthDate;

    private DatePickerFragment datePickerFragment;
    private Bitmap avatarBitmap;
    /**
     * File path of the camera capture or gallery pick waiting to be cropped; it is saved in
     * onSaveInstanceState and restored in onCreate, so a recreated activity can still crop it.
     */
    private String tempPhotoPath = null;
    private boolean isCropping = false;

    /**
     * birthMonth is zero-based as in Calendar, so 0 is January.
     */
    private static int birthYear, birthMonth, birthDay;

    /**
     * Both storage permissions must be granted before the photo-source popup is shown.
     */
    private String[] storagePermissions = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Dialog fragment that forwards the chosen date to whatever listener the activity attached.
     * The listener is a plain field and is not restored with the fragment, so the activity's
     * onCreate attaches it again to the fragment found by its tag.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        DatePickerDialog.OnDateSetListener dateSetListener;

        public void setOnDateSetListener(DatePickerDialog.OnDateSetListener onDateSetListener) {
            this.dateSetListener = onDateSetListener;
        }

        @Override
        public
        @NonNull
        Dialog onCreateDialog(Bundle savedInstanceState) {

            // Each time the dialog is built, it opens at day 1 of the current month, 18 years
            // back. The shared birth fields change only when a date is set.
            Calendar c = Calendar.getInstance();   // this takes current date
            c.setTime(new Date(System.currentTimeMillis()));
            int year = c.get(Calendar.YEAR) - 18;
            int month = c.get(Calendar.MONTH);
            int day = 1;

            DatePickerDialog dialog = new DatePickerDialog(
                    getActivity(), android.R.style.Theme_Holo_Light_Dialog_MinWidth, this, year, month, day);

            // A colour of 0 makes the window background fully transparent behind the holo dialog.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month,
                              int day) {
            // With no listener attached, the picked date is dropped.
            if(dateSetListener != null) {
                dateSetListener.onDateSet(view, year, month, day);
            }
        }


    }

    /**
     * The calendar is reset to epoch before setting year, month and day, so the time fields carry
     * no leftover current time; the month is zero-based, so (2000, 0, 5) gives "05/01/2000".
     */
    private static String formatDisplayDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(0);
        c.set(year, month, day);
        Date dt = c.getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        return df.format(dt);
    }

    /**
     * Same as formatDisplayDate but in ISO order: (2000, 0, 5) gives "2000-01-05".
     */
    private static String formatIsoDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(0);
        c.set(year, month, day);
        Date dt = c.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(dt);
    }

    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                android.R.style.Theme_Holo_Light_Dialog_MinWidth));
        builder.setMessage("Apakah kamu yakin untuk keluar dari proses pendaftaran?")
                .setPositiveButton("Ya", dialogClickListener)
                .setNegativeButton("Tidak", dialogClickListener).show();
    }

    /**
     * "Ya" opens LoginActivity through openActivity; "Tidak" only closes the dialog and leaves the
     * form as it was.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    //Yes button clicked
                    openActivity(LoginActivity.class);
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Does nothing when the path is empty or no file exists there, for example when no photo was
     * taken; request code 22 is the one handled below for the cropped result.
     */
    private void cropImage(String path) {
        if (StringUtils.isEmpty(path) || !new File(path).exists()) {
            return;
        }
        Intent intent = new Intent(this, CropImageActivity.class);
        intent.putExtra("data", path);
        startActivityForResult(intent, 22);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // resultCode is never checked; for code 0 the existence check in cropImage is what skips a
        // capture that produced no file. Code 1 takes the picked file's path from the returned
        // intent before cropping.
        if (requestCode == 0) {
            cropImage(tempPhotoPath);
        } else if (requestCode == 1 ) {

            if (data != null) {
                tempPhotoPath = ImageChooser.getPathFromIntent(this, data);
                cropImage(tempPhotoPath);
            }
        } else if (requestCode == 22) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The cropper returns the cropped file path in "data_result"; photoPath is
                    // what registration uploads, and the decoded bitmap is used only for the
                    // preview.
                    String path1 = (String) extras.get("data_result");
                    File file = new File(path1);
                    photoPath = file.getAbsolutePath();
                    avatarBitmap = BitmapFactory.decodeFile(""+file.getAbsolutePath());
                    profileImage.setImageBitmap(avatarBitmap);
                }
            }
        }
    }

    /**
     * Resolves a Uri to a file path: no scheme or "file" gives the path part, "content" reads the
     * DATA column of the first row, and any other scheme, a null cursor or an empty result gives
     * null. The cursor is closed whenever one was returned.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String data = null;
        String scheme = uri.getScheme();
        if (scheme == null)
            data = uri.getPath();
        else if ("file".equals(scheme)) {
            data = uri.getPath();
        } else if ("content".equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[] {  MediaStore.Images.ImageColumns.DATA }, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    @Override
    public void onBackPressed() {
        // The back key opens the same exit confirmation as the on-screen back button instead of
        // closing the screen.
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                showExitDialog();
                break;
            case R.id.select_birthday:
                // One fragment instance is reused across taps, and the listener is attached again
                // each time it is shown.
                if (datePickerFragment == null) {
                    datePickerFragment = new DatePickerFragment();
                }
                datePickerFragment.show(getSupportFragmentManager(), "datePicker");
                datePickerFragment.setOnDateSetListener(this);

                break;
            case R.id.btn_mulai:
                // A photo is required first. The name must be longer than two characters after
                // trimming: "Al" is rejected, "Ana" passes.
                if (TextUtils.isEmpty(photoPath)) {
                    ToastUtils.showToast("Foto & Nama Profil harus dilengkapi untuk melanjutkan. Foto dan nama dapat diubah di pengaturan");
                    return;
                }
                String nama = nameInput.getText().toString().trim();
                if (nama.length() <= 2) {
                    ToastUtils.showToast("Invalid username");
                    return;
                }

                // Today's time of day with the chosen year, month and day substituted in.
                Calendar selected = Calendar.getInstance();
                selected.set(Calendar.DAY_OF_MONTH, birthDay);
                selected.set(Calendar.MONTH, birthMonth);
                selected.set(Calendar.YEAR, birthYear);

                Calendar current = Calendar.getInstance();   // this takes current date
                current.setTimeInMillis(System.currentTimeMillis());
                int currentYear = current.get(Calendar.YEAR);
                int currentMonth = current.get(Calendar.MONTH);
                int currentDay = current.get(Calendar.DAY_OF_MONTH);

                // Age is checked field by field: a year difference under 13 fails, and exactly 13
                // fails if the birthday has not yet come this year. For example, with a difference
                // of 13, current month 2 and birth month 3, the user is rejected.
                if (currentYear - birthYear < 13) {
                    ToastUtils.showToast("Kamu harus berusia 13 tahun untuk memakai hawa");
                    return;
                } else if (currentYear - birthYear == 13 && (currentMonth < birthMonth || (currentMonth == birthMonth && currentDay < birthDay))) {
                    ToastUtils.showToast("Kamu harus berusia 13 tahun untuk memakai hawa");
                    return;
                }


                if(selected.getTimeInMillis() >= current.getTimeInMillis()) {
                    ToastUtils.showToast("Tanggal invalid");
                    return;
                }


                // Name and photo are already checked above; this mainly catches an empty password
                // or birth date, such as when the intent had no extras and phonePassword became
                // "".
                if (TextUtils.isEmpty(nama) || TextUtils.isEmpty(phonePassword) || TextUtils.isEmpty(photoPath) || TextUtils.isEmpty(birthDate)) {
                    ToastUtils.showToast("Pastikan data yang kamu input benar");
                } else{
                    PhoneAccountService.registerAccount(this, photoPath, nama, birthDate, phonePassword, "", phoneNum);
                }
                break;
            case R.id.add_profile_picture:
            case R.id.add_profile_picture1:
                // The keyboard is hidden before the photo-source popup opens at the bottom of the
                // screen.
                if (KeyboardUtils.isKeyboardShowing(RegisterDataActivity.this)) {
                    KeyboardUtils.hideKeyboard(nameInput, this);
                }

                // Without the permissions, a request is made instead, and
                // onRequestPermissionsResult opens the popup once they are granted.
                if (PermissionUtils.checkPermissions(this, storagePermissions)) {
                    ButtonPopupWindow buttonPopupWindow = new ButtonPopupWindow(this, getResources().getStringArray(R.array.pop_window_text), this);
                    buttonPopupWindow.showAtLocation((View) findViewById(R.id.activity_register_data), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    ActivityCompat.requestPermissions(this, storagePermissions, REQUEST_STORAGE_PERMISSION);
                }

                break;
            // These two buttons belong to the popup, which was given this activity as its click
            // listener. The path returned for a camera capture is kept so the result for request 0
            // can crop it.
            case R.id.btn_func_one:
                tempPhotoPath = ImageChooser.takePhoto(this);
                break;
            case R.id.btn_func_two:
                ImageChooser.openGallery(this);
                break;
            case R.id.skip:
                    // Skipping never blocks: a name of two characters or fewer becomes "Pengguna
                    // Hawa", and photoPath is passed as is, which is null if no photo was cropped.
                    String nama1 = nameInput.getText().toString().trim();
                    if (nama1.length() <= 2) {
                        nama1 = "Pengguna Hawa";
                    }

                    Calendar selected1 = Calendar.getInstance();
                    selected1.set(Calendar.DAY_OF_MONTH, birthDay);
                    selected1.set(Calendar.MONTH, birthMonth);
                    selected1.set(Calendar.YEAR, birthYear);

                    Calendar current1 = Calendar.getInstance();   // this takes current date
                    // 4745 days is 13 × 365. A birth date fewer than 4745 whole days ago, or not
                    // in the past, is replaced by the default: for example, a birth 12 years back
                    // is about 4383 days, so it is reset to day 1 of the current month 18 years
                    // back.
                    if((current1.getTimeInMillis() - selected1.getTimeInMillis())/(1000L * 60L * 60L * 24L) < 4745L || selected1.getTimeInMillis() >= current1.getTimeInMillis()) {
                        Calendar c = Calendar.getInstance();
                        c.setTime(new Date(System.currentTimeMillis()));
                        birthYear = c.get(Calendar.YEAR) - 18;
                        birthMonth = c.get(Calendar.MONTH);
                        birthDay = 1;

                        birthDate = formatIsoDate(birthYear, birthMonth, birthDay);
                    }

                    PhoneAccountService.registerAccount(this, photoPath, nama1, birthDate, phonePassword, "", phoneNum);
                break;
            default:
                break;
        }

	}

    ArrayList<PeriodBaen> periodList = new ArrayList<PeriodBaen>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tempPhotoPath is restored before anything else so a camera result delivered after
        // recreation can still be cropped.
        if (savedInstanceState != null) {
            tempPhotoPath = savedInstanceState.getString("tempPhotoPath");
        }
        setContentView(R.layout.activity_register_data);
        ViewUtils.inject(this);
        // Registration here is paired with unregister in onDestroy; it lets onEventMainThread
        // receive AccountEvent.
        EventBus.getDefault().register(this);
        // initView sets the shared birth fields back to the default on every creation, so a date
        // picked before recreation is replaced.
        initData();
        initView();
        initListener();
        // A date picker restored after recreation has lost its listener, so it is reattached here.
        datePickerFragment = (DatePickerFragment) getSupportFragmentManager().findFragmentByTag("datePicker");
        if (datePickerFragment != null) {
            datePickerFragment.setOnDateSetListener(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tempPhotoPath", tempPhotoPath);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        birthDay = day;
        birthMonth = month;
        birthYear = year;
        birthDate = formatIsoDate(year, month, day);
        String date = formatDisplayDate(year, month, day);
        birthdayText.setText(date);
        Log.e("date",birthDate);
    }

    private static boolean isValidEmail(String target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    protected void initView() {
        // Same default as the picker's starting date: day 1 of the current month, 18 years back.
        Calendar c = Calendar.getInstance();   // this takes current date
        c.setTime(new Date(System.currentTimeMillis()));
        birthYear = c.get(Calendar.YEAR) - 18;
        birthMonth = c.get(Calendar.MONTH);
        birthDay = 1;

        birthDate = formatIsoDate(birthYear, birthMonth, birthDay);

        // The initial text is in ISO form, while a picked date is shown as dd/MM/yyyy.
        birthdayText.setText(birthDate);

    }

    @Override
    protected void initData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            phoneNum = bundle.getString("phoneNum");
            phonePassword = bundle.getString("phonePassword");
        } else {
            phoneNum = "";
            phonePassword = "";
        }
        HawaApp.applyGravityFont(startButton);
    }

    @Override
    protected void initListener() {
        // Every click goes to the single onClick switch on view id.
        backButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        profileButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // The decision rests on the permissions actually held, not on grantResults.
            if (PermissionUtils.checkPermissions(this, storagePermissions)) {
                ButtonPopupWindow buttonPopupWindow = new ButtonPopupWindow(this, getResources().getStringArray(R.array.pop_window_text), this);
                buttonPopupWindow.showAtLocation((View) findViewById(R.id.activity_register_data), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                ToastUtils.updateToast("Fitur ini memerlukan izin untuk membaca ruang penyimpanan");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread because of the method name; only REGISTER_SUCCESS
     * starts the period sync, and other event types are ignored.
     */
    public void onEventMainThread(AccountEvent event) throws DbException {
        if (event.getType() == AccountEvent.REGISTER_SUCCESS)	{
            PeriodSyncHelper.syncFromServer(this);
        }
    }
}
