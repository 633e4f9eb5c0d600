/*
 * Shows a shop advertisement image that opens a web page when tapped. initData first shows the
 * cached copy from external storage, or a default drawable when there is none. initView then asks
 * the server for the current ad on an io thread and handles the result on the main thread. A
 * response with both an image and a link loads the image and stores the link in userInfo.webUrl.
 * The loaded bitmap is saved over the cache file so the next launch shows it at once.
 */
package com.torvivex.hawa.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseActivity;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.entity.PicBaen;
import com.torvivex.hawa.service.ApiParams;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.BitmapUtils;
import com.torvivex.hawa.tools.FileUtils;
import com.torvivex.hawa.tools.JsonUtils;
import com.torvivex.hawa.tools.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Page_Shop_Activity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.img_shop)
    ImageView shopImageView;

    /**
     * Computed once when the class loads. initData reads and saveBitmap writes the same SHOP_DIR +
     * SHOP_IMAGE_NAME path.
     */
    public static String SHOP_DIR = FileUtils.getExternalStorageRoot() + "/hawa/shop/";
    public static String SHOP_IMAGE_NAME = "ShopImage.JPEG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_five);
        ViewUtils.inject(this);
        initData();
        initView();
        initListener();
        JsonUtils.createEmptyJson(this, "SHOP+");
    }

    /**
     * Only a completed load acts: it sets the bitmap as the image content over the background from
     * initData, then caches it. Failure or cancellation leaves the cached or default background.
     */
    private void loadShopImage(String shopImageUrl) {
        HawaApp.imageLoaderConfig.loadImage(shopImageUrl, HawaApp.defaultImageOptions,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        shopImageView.setImageBitmap(bitmap);
                        saveBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key-down goes to HawaApp.handleBackKey and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            HawaApp.handleBackKey(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_shop:
                // Taps do nothing until webUrl is non-null, which onNext sets from a full ad
                // response. Web type 2 is stored before WebActivity opens.
                if (HawaApp.userInfo.getWebUrl() != null) {
                    MobclickAgent.onEvent(
                            this,
                            "Shop_click_num");
                    HawaApp.userInfo.setWebType(2);
                    openActivity(WebActivity.class);
                }
                break;
        }
    }


    /**
     * Never reset, even after a success, so the retry budget covers the activity's whole lifetime
     * and not each request.
     */
    private int retryLeft = 3;

    @Override
    protected void initView() {
        // Without a network, no request is made and no retry is scheduled. A retry that finds the
        // network gone stops here too.
        if(!ApiClient.checkNetwork())return;
        // The subscription is kept in the static ApiClient.refreshSubscription, which replaces
        // whatever was stored there before.
        ApiClient.refreshSubscription = HawaApp.appHelper.getAdPic(ApiParams.buildSignedParams()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HttpData<PicBaen>>() {
            @Override
            public void onNext(HttpData<PicBaen> picBaenHttpData) {
                // A 200 response without an image or a link does nothing. Any other code shows the
                // server's message, then the device_init string.
                if (picBaenHttpData.code == 200) {
                    if (picBaenHttpData.data != null && picBaenHttpData.data.getAdImg() != null && picBaenHttpData.data.getAdLinkUrl() != null) {
                        loadShopImage(picBaenHttpData.data.getAdImg());
                        HawaApp.userInfo.setWebUrl(picBaenHttpData.data.getAdLinkUrl());
                    }
                }else {
                    ToastUtils.showToast(picBaenHttpData.message);
                    ToastUtils.showToast(getString(R.string.device_init));
                }
            }

            @Override
            public void onCompleted() {
                if (!isUnsubscribed()) {
                    unsubscribe();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isUnsubscribed()) {
                    unsubscribe();
                }
                // A timeout or connection failure calls initView again, which rechecks the network
                // before a new request, while retryLeft lasts: three attempts in all. Other errors
                // are dropped.
                if ((e instanceof SocketTimeoutException || e instanceof ConnectException) && --retryLeft > 0) {
                    initView();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // When the cached file exists, it is decoded through BitmapUtils.decodeFileHalf and set as
        // the background.
        File file = new File(SHOP_DIR + SHOP_IMAGE_NAME);
        if (file.exists()) {
            shopImageView.setBackgroundDrawable(BitmapUtils.toDrawable(this, BitmapUtils.decodeFileHalf(SHOP_DIR + SHOP_IMAGE_NAME)));
        } else {
            shopImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shop_default_image));
        }
    }

    @Override
    protected void initListener() {
        shopImageView.setOnClickListener(this);
    }

    //保存图片！！！
    private void saveBitmap(Bitmap bitmap) {
        // The directory is created on the first save. If the file can't be opened, the error is
        // printed and nothing is written.
        File saveDir = new File(SHOP_DIR);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(new File(saveDir, SHOP_IMAGE_NAME)));
            //设置保存参数，格式，JPG格式
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
