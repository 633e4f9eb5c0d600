/*
 * Builds the Retrofit HawaApi service, checks connectivity with a user-facing toast, and assembles
 * the multipart form for an image upload. createApiService makes a new OkHttp client and Retrofit
 * instance on every call, with 50-second connect, read and write timeouts, Gson body parsing and
 * RxJava call adaptation. buildUploadParams signs the text fields through ApiParams.signWithSecret
 * and attaches the file. The signature covers exactly the fields placed in caseSign.
 */
package com.torvivex.hawa.tools;

import com.torvivex.hawa.R;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.event.CoterieHolder;
import com.torvivex.hawa.service.ApiParams;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscription;

public class ApiClient {
    private static final String baseUrl = AppConstants.ServerConfig.getBaseUrl();
    /**
     * Holds the latest device-init subscription; DeviceTokenManager overwrites it on each request
     * and retry.
     */
    public  static Subscription refreshSubscription;
    private static final int TIMEOUT_SECONDS = 50;

    /**
     * 配置retrofit超时并设置返回数据的解析器
     */
    public static HawaApi createApiService() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        builder.readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        builder.writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        Retrofit retrofit = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(HawaApi.class);
    }

    /**
     * 检查网络
     */
    public static boolean checkNetwork() {
        boolean isNetworkAvailable = AppUtils.isNetworkAvailable(HawaApp.instance);
        if (isNetworkAvailable) {
            return true;
        } else {
            ToastUtils.showToast(HawaApp.instance.getString(R.string.net_error));
            return false;
        }
    }

    /**
     * 构建上传图片参数
     *
     * @param pathname 图片地址
     */
    public static Map<String, RequestBody> buildUploadParams(String pathname, String moodSign) {
        final File file = new File(pathname);
        String tempUdid = HawaApp.userPrefs.getUdid();
        // Seconds since the epoch, not milliseconds, as a decimal string.
        String tempTimestamp = (System.currentTimeMillis() / 1000) + "";
        String tempSecretId = HawaApp.userPrefs.getSecuretId() ;

        // Ordered map of the fields fed to the signer; it mirrors the text parts added to map, so
        // the signed values match the sent ones.
        Map<String, String> caseSign = new LinkedHashMap<>();
        caseSign.put("udid", tempUdid);
        caseSign.put("timestamp", tempTimestamp);
        caseSign.put("securetId", tempSecretId);

        Map<String, RequestBody> map = new LinkedHashMap<>();
        map.put("udid", RequestBody.create(MediaType.parse("text/plain"), tempUdid));
        map.put("timestamp", RequestBody.create(MediaType.parse("text/plain"), tempTimestamp));
        map.put("securetId", RequestBody.create(MediaType.parse("text/plain"), tempSecretId));
        // Only whether moodSign is null matters. If non-null, an id of CoterieHolder.ZERO_ID is
        // added to both maps before signing and the file goes in the "file" part. If null, only
        // udid, timestamp and securetId are signed and the file goes in "userImg".
        if (moodSign != null) {
            caseSign.put("id", CoterieHolder.ZERO_ID + "");
            map.put("id", RequestBody.create(MediaType.parse("text/plain"), CoterieHolder.ZERO_ID + ""));

            map.put("sign", RequestBody.create(MediaType.parse("text/plain"), ApiParams.signWithSecret(caseSign)));
            // The quotes in the key close the part name early and append a filename attribute, so
            // Retrofit's part-map Content-Disposition names the part "file" with filename
            // temp.png.
            map.put("file\"; filename=\"temp.png", RequestBody.create(MediaType.parse("application/octet-stream"), file));
        } else {
            map.put("sign", RequestBody.create(MediaType.parse("text/plain"), ApiParams.signWithSecret(caseSign)));
            map.put("userImg\"; filename=\"temp.png", RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        return map;
    }
}
