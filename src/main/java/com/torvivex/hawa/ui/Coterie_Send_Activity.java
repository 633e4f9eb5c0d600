/*
 * Runs a screen for writing a community post, with text and emoji, up to four photos from the
 * camera or gallery, a channel and an anonymous toggle. The send button calls sendPost, which
 * hands the text, channel and anonymous flag to CommunityActions.publishPost. The next steps
 * arrive as CoterieHolder events on EventBus: VALUE_5 either finishes at once or, when photos are
 * selected, starts uploadImages. uploadImages compresses and caches each photo on a worker thread,
 * then signals progressHandler, which calls CommunityActions.uploadImages. Photo state lives in
 * the static ImageSelection lists, which this screen, the grid adapter and the picker activities
 * all read and clear. onCreate must inject views before initData runs, because initData and
 * initListener use the injected fields right away.
 */
package com.torvivex.hawa.ui;

import android.Manifest;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseFragmentActivity;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.ChannelDao;
import com.torvivex.hawa.entity.ChannelItem;
import com.torvivex.hawa.entity.User;
import com.torvivex.hawa.event.CoterieHolder;
import com.torvivex.hawa.service.CommunityActions;
import com.torvivex.hawa.service.SocialLoginService;
import com.torvivex.hawa.tools.BitmapUtils;
import com.torvivex.hawa.tools.BitmapSaver;
import com.torvivex.hawa.tools.FileUtils;
import com.torvivex.hawa.tools.PermissionUtils;
import com.torvivex.hawa.tools.SoftKeyboardWatcher;
import com.torvivex.hawa.tools.StringUtils;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.tools.choiceimage.ImageChooser;
import com.torvivex.hawa.tools.choiceimage.ImageCompressor;
import com.torvivex.hawa.tools.choiceimage.ImageGridAdapter;
import com.torvivex.hawa.tools.choiceimage.ImageSelection;
import com.torvivex.hawa.tools.choiceimage.ReleaseSelectImgActivity;
import com.torvivex.hawa.tools.choiceimage.ViewPagerPhotoActivity;
import com.torvivex.hawa.utils.DeviceUtils;
import com.torvivex.hawa.utils.WindowUtils;
import com.torvivex.hawa.view.ButtonPopupWindow;
import com.torvivex.hawa.view.DialogHelper;
import com.torvivex.hawa.view.LoadingDialog;
import com.torvivex.hawa.view.LoginWheelView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

/**
 * One instance handles every button through the onClick switch and also receives the emoji grid's
 * click and backspace callbacks, so new buttons only need an id case there.
 */
public class Coterie_Send_Activity extends BaseFragmentActivity implements View.OnClickListener,
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Category picking uses 11, while the camera and gallery results use the literal codes 0 and 1
     * in onActivityResult, so this code must stay apart from 0 and 1. The two permission codes are
     * matched only in onRequestPermissionsResult.
     */
    private static final int CHOOSE_CATEGORY_REQUEST = 11;
    private static final int CAMERA_PERMISSION_REQUEST = 10010;
    private static final int GALLERY_PERMISSION_REQUEST = 10011;

    /**
     * Parallel static arrays filled by initView: index i of channelNames belongs to index i of
     * channelIds. Being static, they keep the last values loaded by any instance.
     */
    public static String[] channelNames = null;
    public static String[] channelIds = null;

    /**
     * Flipped by either anonymity view in onClick and passed unchanged to publishPost.
     */
    Boolean anonymous = true;
    /**
     * -1 means no channel is chosen yet; sendPost and updateSendButton both require a value of at
     * least 0 before sending is allowed.
     */
    int channelId = -1;
    String channelName = null;
    String channelTitle = null;
    String content = null;

    View placeholderView = null;
    User currentUser = null;


    /**
     * Both the camera and the gallery path check this same pair before they open, and the results
     * come back under CAMERA_PERMISSION_REQUEST or GALLERY_PERMISSION_REQUEST.
     */
    private String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    LoadingDialog progressDialog;

    /**
     * Created during construction on the main thread, so messages sent from the uploadImages
     * worker thread are handled on the UI thread. Message 0 shows the loading dialog and message 1
     * hides it and moves on to the image upload.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The dialog is built lazily, once only, and never while the activity is
                    // finishing; if it was never built, the show step is skipped.
                    if (!activity.isFinishing() && progressDialog == null) {
                        progressDialog = new LoadingDialog(activity);
                    }
                    if (progressDialog != null) {
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                    }
                    break;
                case 1:
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    // Runs whether or not the dialog was shown, so the upload always follows the
                    // compression loop.
                    onSendFinished();

                    break;
                default:
                    break;
            }
        }
    };


    DialogHelper loadingView = null;
    LoginWheelView wheelView = null;
    @ViewInject(R.id.title_bar_right)
    TextView titleBarRight;
    @ViewInject(R.id.send_way_tv)
    ImageView sendWayView;
    @ViewInject(R.id.anonim_text)
    TextView anonimText;
    @ViewInject(R.id.community_category)
    TextView communityCategory;
    @ViewInject(R.id.noScrollgridview)
    GridView noScrollGridView;
    @ViewInject(R.id.emoj_icon_IV)
    ImageView emojiIcon;
    @ViewInject(R.id.type_text)
    TextView typeText;
    @ViewInject(R.id.choose_category)
    RelativeLayout chooseCategory;
    @ViewInject(R.id.take_photo)
    ImageView takePhotoButton;
    @ViewInject(R.id.add_photo)
    ImageView addPhotoButton;
    @ViewInject(R.id.emojiconsFragment)
    View emojiconsFragment;
    @ViewInject(R.id.edit_content)
    EmojiconEditText contentEditText;

    @ViewInject(R.id.send_image)
    ImageView sendImage;
    @ViewInject(R.id.input_container)
    ScrollView inputContainer;
    @ViewInject(R.id.edit_container)
    LinearLayout editContainer;

    private ImageGridAdapter imageAdapter;
    private String extraText;
    private String cameraImagePath;
    private Uri photoUri;
    /**
     * Handler to update take photo and add photo buttons to active or inactive mode when user selects or unselects all photos
     */
    Handler imageUpdateHandler = new Handler() {
        // Given to ImageGridAdapter in initData. Message 1 redraws the grid and greys out both
        // photo buttons once four bitmaps are selected, the same limit onClick enforces.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    imageAdapter.notifyDataSetChanged();
                    if (4 == ImageSelection.selectedBitmaps.size()) {
                        addPhotoButton.setImageResource(R.drawable.ic_media_image_off);
                        takePhotoButton.setImageResource(R.drawable.ic_media_photo_off);
                    } else {
                        addPhotoButton.setImageResource(R.drawable.ic_media_image);
                        takePhotoButton.setImageResource(R.drawable.ic_media_photo_on);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    int pendingCount = 0;
    @ViewInject(R.id.lin_person_info)
    LinearLayout personInfoContainer;
    /**
     * True while the text editor has focus; set by the focus listener and by taps on edit_content,
     * and read by the keyboard callback.
     */
    boolean editFocused = false;
    boolean flagUnused = false;
    /**
     * 输入键盘高度
     */
    private int keyboardHeight;
    /**
     * A single transition is attached to personInfoContainer; showEmojiPanel changes its duration
     * before each panel switch.
     */
    private final LayoutTransition layoutTransition = new LayoutTransition();
    /**
     * Time of the last back press that showed the exit toast; 0 at start, so the first press
     * always shows the toast rather than exiting.
     */
    private long lastBackPressTime = 0;

    /**
     * Shares a link with a fixed title and description through ShareApi. On error it starts a
     * login that asks for publish_actions and logs the current token's granted and declined
     * permissions.
     */
    private void shareToFacebook() {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentDescription("Facebook share")
                .setContentTitle("Test test")
                .build();

        ShareApi.share(content, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.e("Facebook", "Success");
            }

            @Override
            public void onCancel() {
                Log.e("Facebook", "cancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e("Facebook", "error " + error.getMessage());
                LoginManager.getInstance().logInWithPublishPermissions(Coterie_Send_Activity.this, Arrays.asList("publish_actions"));
                Set<String> permissions = AccessToken.getCurrentAccessToken().getPermissions();
                for (String permission : permissions) {
                    Log.e("Permission", permission);
                }

                Set<String> declinedPermissions = AccessToken.getCurrentAccessToken().getDeclinedPermissions();
                for (String permission : declinedPermissions) {
                    Log.e("Declined Permission", permission);
                }
            }
        });

    }
    /**
     * Turns off the editor's system emoji setting, then loads the emoji fragment with false, so
     * the editor and the fragment use the same setting.
     */
    private void initEmojicon() {
        contentEditText.setUseSystemDefault(false);
        showEmojiFragment(false);
    }

    /**
     * Hides the emoji panel when the soft keyboard closes while the editor has focus;
     * keyboard-shown events are ignored.
     */
    private void registerKeyboardListener() {
        SoftKeyboardWatcher.watch(this, new SoftKeyboardWatcher.KeyboardCallback() {
            @Override
            public void onKeyboardShown(int height) {

            }

            @Override
            public void onKeyboardHidden(int height) {
                if (editFocused) {
                    if (emojiconsFragment.isShown()) {
                        emojiconsFragment.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * The path is kept in cameraImagePath so that onActivityResult with request code 0 can add it
     * to the selection once the camera returns.
     */
    private void openCamera() {
        //调用相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraImagePath = FileUtils.getTempPhotoFile().getAbsolutePath().toString();
        Log.e("path1", cameraImagePath);
        //照片命名
        File file = new File(cameraImagePath);
        //将照片转换为Uri  存放在相机里面的照片uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(this,
                    getApplicationContext()
                            .getPackageName() + ".provider", file);
        } else {
            photoUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, 0);
    }

    /**
     * Code 0 adds the camera file only on RESULT_OK, so a cancelled capture leaves the selection
     * as it was. Code 1 hands the gallery data to ImageChooser. The category result carries the id
     * as a string, which must be numeric or parseInt throws.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                ImageSelection.selectedPaths.add(cameraImagePath);
            }
        } else if (requestCode == 1) {
            if (data != null) {
                ImageChooser.getGalleryBitmap(this, data, null, null);
            }
        } else if (requestCode == CHOOSE_CATEGORY_REQUEST && resultCode == RESULT_OK) {
            channelId = Integer.parseInt(data.getStringExtra("post_channel_id"));
            channelName = data.getStringExtra("post_channel_name");
            typeText.setText(channelName);
            typeText.setTextColor(getResources().getColor(R.color.pink_primary));
            // The chosen channel can make channelId 0 or more, so the send button's state is
            // worked out again.
            updateSendButton();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_photo:
                // The four-photo limit counts selectedBitmaps, not selectedPaths.
                if (4 == ImageSelection.selectedBitmaps.size()) {
                    ToastUtils.showToast("Pilih hingga 4 foto");
                } else {
                    if (PermissionUtils.checkPermissions(Coterie_Send_Activity.this, storagePermissions)) {
                        openCamera();
                    } else {
                        ActivityCompat.requestPermissions(Coterie_Send_Activity.this, storagePermissions, CAMERA_PERMISSION_REQUEST);
                    }
                }
                break;
            case R.id.add_photo:
                if (4 == ImageSelection.selectedBitmaps.size()) {
                    ToastUtils.showToast("Pilih hingga 4 foto");
                } else {
                    if (PermissionUtils.checkPermissions(Coterie_Send_Activity.this, storagePermissions)) {
                        openActivity(ReleaseSelectImgActivity.class, new Bundle());
                    } else {
                        ActivityCompat.requestPermissions(Coterie_Send_Activity.this, storagePermissions, GALLERY_PERMISSION_REQUEST);
                    }
                }

                break;
            case R.id.choose_category:
                Intent intent = new Intent(this, SelectPostCategoryActivity.class);
                startActivityForResult(intent, CHOOSE_CATEGORY_REQUEST);
                break;
            // No break here: send_way_tv falls through to anonim_text, so both views toggle the
            // same flag.
            case R.id.send_way_tv:

            case R.id.anonim_text:
                // Each tap flips anonymous and swaps the circle drawable and the label colour
                // together, so the visuals stay paired with the flag.
                if (anonymous) {
                    anonymous = !anonymous;
                    sendWayView.setBackgroundResource(R.drawable.circle_anonim_active);
                    anonimText.setTextColor(ContextCompat.getColor(this, R.color.pink_primary));
                } else {
                    anonymous = !anonymous;
                    sendWayView.setBackgroundResource(R.drawable.circle_anonim);
                    anonimText.setTextColor(ContextCompat.getColor(this, R.color.dark_gray_primary));
                }
                break;

            case R.id.title_bar_right:
                HawaApp.logEvent(R.string.analytics_send_post, "create_newpost", "click");
                sendPost();
                break;
            // btn_func_one and btn_func_two come from the ButtonPopupWindow opened by the grid's
            // add cell, which is given this activity as its third argument. They use the same
            // permission checks as take_photo and add_photo.
            case R.id.btn_func_one:
                if (PermissionUtils.checkPermissions(Coterie_Send_Activity.this, storagePermissions)) {
                    openCamera();
                } else {
                    ActivityCompat.requestPermissions(Coterie_Send_Activity.this, storagePermissions, CAMERA_PERMISSION_REQUEST);
                }
                break;
            case R.id.btn_func_two:
                if (PermissionUtils.checkPermissions(Coterie_Send_Activity.this, storagePermissions)) {
                    openActivity(ReleaseSelectImgActivity.class, new Bundle());
                } else {
                    ActivityCompat.requestPermissions(Coterie_Send_Activity.this, storagePermissions, GALLERY_PERMISSION_REQUEST);
                }
                break;
            // If the panel is open, it closes and the keyboard comes back. Otherwise the panel
            // opens, with animation only when the keyboard was showing.
            case R.id.emoj_icon_IV:
                if (emojiconsFragment.isShown()) {
                    toggleEmojiPanel(true);
                } else {
                    showEmojiPanel(DeviceUtils.isKeyboardShowing(this));
                }
                break;
            // Tapping the editor closes an open emoji panel and brings the keyboard back with
            // focus.
            case R.id.edit_content:
                editFocused = true;

                toggleEmojiPanel(true);
                break;
            default:

                break;
        }
    }


    /**
     * ViewUtils.inject must come before initData and initListener, which use the injected views at
     * once. Registering with EventBus here is what delivers onEventMainThread, and onDestroy
     * undoes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_send);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        setTitleById(R.string.publish_text_1);
        initData();
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(contentEditText);
    }

    /**
     * Called by EventBus on the main thread for every CoterieHolder post. VALUE_500 sets the
     * channel and sends, VALUE_5 uploads images or finishes, and VALUE_7 finishes and clears
     * BitmapSaver.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void onEventMainThread(CoterieHolder event) {
        if (event.getCount() == CoterieHolder.VALUE_500) {
            channelId = event.getSelectedId();
            channelName = event.getTitle();
            communityCategory.setVisibility(View.VISIBLE);

            communityCategory.setText("di " + channelName);
            sendPost();
        }

        if (event.getCount() == CoterieHolder.VALUE_5) {
            // With no photos selected, the post is complete and the screen closes. Otherwise the
            // thumbnail list is cleared before the background compression starts.
            if (ImageSelection.selectedPaths.size() > 0) {
                ImageSelection.selectedThumbPaths.clear();
                uploadImages();
            } else {
                onSendSuccess();
            }
        } else if (event.getCount() == CoterieHolder.VALUE_7) {
            onSendSuccess();
            BitmapSaver.clear();
        }
    }

    /**
     * Back first closes an open emoji panel. Otherwise a second press within 2000 ms exits. For
     * example, a press at 10000 ms shows the toast; a press at 11500 gives 1500 ≤ 2000 and exits,
     * while one at 12500 gives 2500 > 2000 and shows the toast again with the timer reset.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (emojiconsFragment.isShown()) {
                toggleEmojiPanel(false);
                return true;
            }
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtils.showToast("Klik lagi untuk keluar dari halaman saat ini").show();
            } else {
                ReleaseSelectImgActivity.bindBackButton(this);
                // Clears the shared image selection on exit so the next compose screen starts
                // empty.
                if (ImageSelection.selectedPaths.size() > 0) {
                    ImageChooser.clearSelectedImages();
                }
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Replaces the stored intent so later getIntent calls see the newest one; the channel extras
     * are read only once, in initData.
     */
    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Checks the permissions again through PermissionUtils instead of reading grantResults, then
     * continues to the camera or gallery, or shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST:
                if (PermissionUtils.checkPermissions(Coterie_Send_Activity.this, permissions)) {
                    openCamera();
                } else {
                    ToastUtils.updateToast("Fitur ini memerlukan izin untuk membaca ruang penyimpanan");
                }
                break;
            case GALLERY_PERMISSION_REQUEST:
                if (PermissionUtils.checkPermissions(Coterie_Send_Activity.this, permissions)) {
                    openActivity(ReleaseSelectImgActivity.class, new Bundle());
                } else {
                    ToastUtils.updateToast("Fitur ini memerlukan izin untuk membaca ruang penyimpanan");
                }
                break;
            default:
                break;
        }

    }

    /**
     * Refreshes the grid each time the activity comes back from being stopped, e.g. after the
     * gallery picker or the photo viewer.
     */
    @Override
    protected void onRestart() {
        imageAdapter.refresh();
        super.onRestart();
    }

    /**
     * Loads channel items from ChannelDao into the static arrays, names from getName and ids from
     * getShortName, e.g. three items give two arrays of length 3. On a DbException or an empty
     * list, both arrays come from string-array resources instead.
     */
    @Override
    protected void initView() {
        ArrayList<ChannelItem> cditems = null;
        try {
            cditems = (ArrayList<ChannelItem>) ChannelDao.getInstance().getCoterieItems();
            if (cditems != null && cditems.size() > 0) {
                channelNames = new String[cditems.size()];
                channelIds = new String[cditems.size()];
                for (int i = 0; i < cditems.size(); i++) {
                    channelNames[i] = cditems.get(i).getName();
                    channelIds[i] = cditems.get(i).getShortName();
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Reached on both failure paths: a DbException leaves cditems null, and an empty result
        // has size 0.
        if (cditems == null || (cditems != null && cditems.size() <= 0)) {
            channelNames = getResources().getStringArray(R.array.circle_title_item);
            channelIds = getResources().getStringArray(R.array.circle_title_item_id);
        }
    }

    /**
     * Precondition: the intent has a numeric channel_id extra, or parseInt throws. Three specific
     * channel names reset channelId to -1 and make the category row clickable so the user must
     * pick one. Any other name locks the category to that channel and hides sendImage.
     */
    @Override
    protected void initData() {
        ReleaseSelectImgActivity.bindBackButton(this);
        channelId = Integer.parseInt(getIntent().getStringExtra("channel_id"));
        channelName = getIntent().getStringExtra("title_text");
        // The send button starts with the off drawable; updateSendButton swaps it once a channel
        // and text are both present.
        titleBarRight.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_chat_send_off));
        titleBarRight.setVisibility(View.VISIBLE);

        if ("Hangat".equals(channelName)) {
            channelId = -1;
            chooseCategory.setClickable(true);
            chooseCategory.setOnClickListener(this);
            typeText.setTextColor(getResources().getColor(R.color.pink_primary));
        } else if ("Hawa Official".equals(channelName)) {
            channelId = -1;
            chooseCategory.setClickable(true);
            chooseCategory.setOnClickListener(this);
            typeText.setTextColor(getResources().getColor(R.color.pink_primary));
        } else if ("hawa corner".equals(channelName)) {
            channelId = -1;
            chooseCategory.setClickable(true);
            chooseCategory.setOnClickListener(this);
            typeText.setTextColor(getResources().getColor(R.color.pink_primary));
        } else {
            chooseCategory.setClickable(false);
            typeText.setText(channelName);
            sendImage.setVisibility(View.GONE);
        }
        // 在网格setAdapter之前执行init
        initView();
        // The transparent selector removes the default highlight on grid cells.
        noScrollGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        imageAdapter = new ImageGridAdapter(this, imageUpdateHandler);
        imageAdapter.refresh();
        // 分配适配器发送到网格
        noScrollGridView.setAdapter(imageAdapter);

        initEmojicon();


        //高度变化
        ObjectAnimator animIn = ObjectAnimator.ofFloat(null, "translationY", new float[]{DeviceUtils.getPanelOffset(this), keyboardHeight})
                .setDuration(layoutTransition.getDuration(LayoutTransition.APPEARING));
        layoutTransition.setAnimator(LayoutTransition.APPEARING, animIn);


        ObjectAnimator animOut = ObjectAnimator.ofFloat(null, "translationY", new float[]{keyboardHeight, DeviceUtils.getPanelOffset(this)})
                .setDuration(layoutTransition.getDuration(LayoutTransition.DISAPPEARING));
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, animOut);

        personInfoContainer.setLayoutTransition(layoutTransition);
        // Delayed 200 ms so the weight is restored after the first layout pass rather than during
        // it.
        contentEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetEditWeight();
            }
        }, 200L);
    }

    @Override
    protected void initListener() {
        titleBarRight.setOnClickListener(this);
        sendWayView.setOnClickListener(this);
        anonimText.setOnClickListener(this);
        addPhotoButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);

        noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent,
                    View v,

                    int position, long id) {
                // The cell whose position equals the selected count is the one after the last
                // photo, e.g. with two photos, positions 0 and 1 open the viewer and position 2
                // opens the add popup. Adding requires a logged-in user.
                if (position == ImageSelection.selectedBitmaps.size()) {
                    if (!SocialLoginService.isLoggedIn(HawaApp.userPrefs)) {
                        ToastUtils.showToast(HawaApp.instance.getResources().getString(R.string.login_error));
                        return;
                    }

                    // The keyboard is hidden first so it does not cover the popup anchored at the
                    // bottom.
                    if (getCurrentFocus() != null) {
                        ((InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(getCurrentFocus()
                                                .getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    ButtonPopupWindow take_dialog = new ButtonPopupWindow(Coterie_Send_Activity.this, Coterie_Send_Activity.this.getResources().getStringArray(R.array.pop_window_text), Coterie_Send_Activity.this);
                    take_dialog.showAtLocation((View) findViewById(R.id.
                                    lin_person_info),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    Intent intentView = new Intent(Coterie_Send_Activity.this, ViewPagerPhotoActivity.class);
                    // The viewer receives the index of the tapped photo in the selection.
                    intentView.putExtra("ID", position);
                    Coterie_Send_Activity.this.startActivity(intentView);

                }
            }
        });

        contentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides the emoji panel so the keyboard and the panel never show
                // together.
                if (hasFocus) {
                    editFocused = true;
                    if (emojiconsFragment.isShown()) {
                        emojiconsFragment.setVisibility(View.GONE);
                    }
                } else {
                    editFocused = false;
                }
            }

        });
        emojiIcon.setOnClickListener(this);
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit checks again whether sending is allowed.
                updateSendButton();
            }
        });
    }


    /**
     * The text is trimmed, so whitespace-only input counts as empty and is refused. The channel id
     * goes out as a string, e.g. 7 becomes "7", and the send button itself is passed to
     * publishPost.
     */
    private void sendPost() {

        channelTitle = channelName;
        content = contentEditText.getText().toString().trim();

        if (StringUtils.isEmpty(content)) {
            ToastUtils.showToast(HawaApp.instance.getResources().getString(R.string.null_error));
            return;
        }

        if (channelId >= 0) {
            CommunityActions.publishPost(this, channelId + "", channelTitle, content, anonymous, titleBarRight);
        } else {
            ToastUtils.showToast(HawaApp.instance.getResources().getString(R.string.create_post_no_type));
        }

    }

    /**
     * Reached only through progressHandler message 1, after the compression loop has cached the
     * selected images.
     */
    private void onSendFinished() {
        CommunityActions.uploadImages(this);

    }


    /**
     * Resets the text, selection and grid, then posts a VALUE_6 CoterieHolder to other subscribers
     * before closing the screen.
     */
    private void onSendSuccess() {
        contentEditText.setText("");
        ReleaseSelectImgActivity.clearSelectionIfAny();
        imageAdapter.notifyDataSetChanged();
        ToastUtils.showToast(getResources().getString(R.string.send_success));
        EventBus.getDefault().post(new CoterieHolder(CoterieHolder.VALUE_6));
        activity.finish();
    }

    private void updateSendButton() {
        // Both conditions are needed: a chosen channel (id 0 or more) and non-blank text;
        // otherwise the button is disabled and shows the off drawable.
        if (channelId >= 0 && !android.text.TextUtils.isEmpty(contentEditText.getText().toString().trim())) {
            titleBarRight.setEnabled(true);
            titleBarRight.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_chat_send));
        } else {
            titleBarRight.setEnabled(false);
            titleBarRight.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_chat_send_off));
        }
    }

    /**
     * Sends 0 to show the dialog, then for each selected path loads a size-limited bitmap,
     * compresses it and saves it to the cache dir. The file is named after the path with its
     * folder and extension removed, e.g. ".../DCIM/img_01.jpg" gives "img_01".
     */
    private void uploadImages() {
        new Thread() {
            @Override
            public void run() {
                progressHandler.sendEmptyMessage(0);
                for (int i = 0; i < ImageSelection.selectedPaths.size(); i++) {
                    try {
                        Bitmap bitmap = ImageCompressor.compress(BitmapUtils.loadBitmapLimited(ImageSelection.selectedPaths.get(i)), ImageSelection.selectedPaths.get(i));

                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

                        BitmapUtils.saveToCacheDir(bitmap, "" + ImageSelection.selectedPaths.get(i).substring(ImageSelection.selectedPaths.get(i).lastIndexOf("/") + 1, ImageSelection.selectedPaths.get(i).lastIndexOf(".")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Sent after the loop even if every image failed, so the dialog always closes and
                // the upload step still runs.
                progressHandler.sendEmptyMessage(1);
            }
        }.start();
    }


    /**
     * A weight of 1 lets the edit container fill the space left in its LinearLayout;
     * setEditContainerHeight and toggleEmojiPanel set it to 0 while the height is fixed.
     */
    public void resetEditWeight() {
        ((LinearLayout.LayoutParams) editContainer.getLayoutParams()).weight = 1;
    }

    /**
     * Does nothing when the panel is already hidden. With requestFocus, the editor is pinned to
     * the panel's top with weight 0, so it stays put while the keyboard replaces the panel, and
     * its weight comes back 200 ms later. Without it, the panel hides and the weight is reset at
     * once.
     */
    private void toggleEmojiPanel(boolean requestFocus) {
        if (emojiconsFragment.isShown()) {
            if (requestFocus) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) editContainer.getLayoutParams();
                layoutParams.height = emojiconsFragment.getTop();
                layoutParams.weight = 0;
                emojiconsFragment.setVisibility(View.GONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                DeviceUtils.showKeyboard(contentEditText);
                emojiIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetEditWeight();
                    }
                }, 200L);
            } else {
                emojiconsFragment.setVisibility(View.GONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                resetEditWeight();
            }
        }
    }

    /**
     * Replaces whatever fragment is in the emojiconsFragment container with a new emoji grid
     * created with the given flag.
     */
    private void showEmojiFragment(boolean show) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.emojiconsFragment, EmojiconsFragment.newInstance(show)).commit();
    }

    /**
     * 弹出表情的逻辑
     *
     * @param onlySwitch true:隐藏键盘切换到表情
     */
    private void showEmojiPanel(boolean onlySwitch) {
        // Switching from an open keyboard animates over 200 ms; opening with no keyboard shown
        // applies at once.
        if (onlySwitch) {
            layoutTransition.setDuration(200L);
        } else {
            layoutTransition.setDuration(0L);
        }
        WindowUtils.hideSoftInput(this);
        // The panel is sized to the full screen height, and this also becomes the stored
        // keyboardHeight.
        keyboardHeight = DeviceUtils.getScreenHeight(this);
        DeviceUtils.hideKeyboard(contentEditText);
        emojiconsFragment.getLayoutParams().height = keyboardHeight;
        emojiconsFragment.setVisibility(View.VISIBLE);
        // The always-hidden input mode keeps the keyboard from reopening over the panel, and the
        // editor is pinned to the content height.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setEditContainerHeight(DeviceUtils.getContentHeight(this));
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // The library inserts the emoji into the editor at the cursor.
        EmojiconsFragment.input(contentEditText, emojicon);
    }

    /**
     * Weight is set to 0 so the fixed height takes effect instead of being stretched;
     * resetEditWeight undoes this.
     */
    private void setEditContainerHeight(int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) editContainer.getLayoutParams();
        layoutParams.height = height;
        layoutParams.weight = 0;
    }
}
