/*
 * Sends GET and POST requests through one shared AsyncHttpClient. The plain request methods first
 * check connectivity: when offline they show a network-error toast and never start the request, so
 * the handler gets no callbacks. The two upload methods skip that check. They build a signed
 * parameter set from the stored udid, a seconds timestamp and securetId, then attach the file and
 * post it to a fixed API URL.
 */
package com.torvivex.hawa.tools;

import android.annotation.TargetApi;
import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.service.ApiParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 网络操作请求
 * 
 */
public class NetRequest{
	/**
	 * One client is shared by every request in the app.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url,AsyncHttpResponseHandler responseHandler) {
		if(AppUtils.isNetworkAvailable(HawaApp.instance)){
			client.get(url,responseHandler);
		}else{
			// The handler is never started here, so any dialog or callback it would drive does not
			// run.
			ToastUtils.showToast(HawaApp.instance.getString(R.string.net_error));
		}
	}
	
	public static void getLogged(String url,RequestParams params,AsyncHttpResponseHandler responseHandler) {
		// Logs the URL immediately followed by the encoded parameters.
		LogUtils.logInfo("=="+url+params.toString());
		if(AppUtils.isNetworkAvailable(HawaApp.instance)){
			client.get(url,params,responseHandler);
		}else{
			LogUtils.logInfo("==isNetworkConnected");
			ToastUtils.showToast(HawaApp.instance.getString(R.string.net_error));
			// Only this variant also resets the stored request state to 0 when offline.
			HawaApp.userPrefs.setRequestState(0);
		}
	}
	
	public static void post(String url,RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// URL and parameters are logged before the connectivity check, so they are logged even
		// when nothing is sent.
		LogUtils.logInfo(url+params.toString());
		if(AppUtils.isNetworkAvailable(HawaApp.instance)){
			client.post(url,params, responseHandler);
		}else{
			ToastUtils.showToast(HawaApp.instance.getString(R.string.net_error));
		}
	}

	public static void getWithParams(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		LogUtils.logInfo("=="+url+params.toString());
		if(AppUtils.isNetworkAvailable(HawaApp.instance)){
			client.get(url,params,responseHandler);
		}else{
			LogUtils.logInfo("==isNetworkConnected");
			ToastUtils.showToast(HawaApp.instance.getString(R.string.net_error));
		}
	}
	
	/**
	 * 个人信息头像修改上传
	 * @param fileName
	 * @param callback
	 * @throws FileNotFoundException
	 */
	public static void uploadUserImage(String fileName, AsyncHttpResponseHandler callback) throws FileNotFoundException {
		File imgIcon = new File(fileName);
		// Insertion order is kept so the signature is computed over the fields in a fixed order.
		// The sign field and file are added only after signing, so they are not part of it.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("udid", HawaApp.userPrefs.getUdid());
		// Milliseconds divided by 1000 truncate to whole seconds; for example, 12345 ms becomes
		// "12".
		params.put("timestamp", (System.currentTimeMillis() / 1000) + "");
		params.put("securetId", HawaApp.userPrefs.getSecuretId());
		RequestParams requestparam = new RequestParams(params);
		requestparam.put("sign", ApiParams.signWithSecret(params));
		// This throws FileNotFoundException when the file is missing, before any request is sent.
		requestparam.put("userImg", imgIcon);
		client.post(AppConstants.ApiUrls.UPDATE_USER_INFO_URL, requestparam, callback);
	}

	/**
	 * 圈子发送图片
	 * @param fileName
	 * @param id
	 * @param callback
	 * @throws FileNotFoundException
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public static void uploadPhoto(String fileName,String id, AsyncHttpResponseHandler callback) throws FileNotFoundException {
		// Logs the id, and on the next lines the file size in bytes.
		LogUtils.logError(id);
		File imgIcon = new File(fileName);
		LogUtils.logError(imgIcon.length()+"     上传图片大小");
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("udid", HawaApp.userPrefs.getUdid());
		params.put("timestamp", (System.currentTimeMillis() / 1000) + "");
		params.put("securetId", HawaApp.userPrefs.getSecuretId());
		// The id is added before signing, so it is covered by the signature.
		params.put("id", id);

		RequestParams requestparam = new RequestParams(params);
		requestparam.put("sign", ApiParams.signWithSecret(params));
		requestparam.put("file", imgIcon);
		client.post(AppConstants.ApiUrls.COTERIE_UPLOAD_URL, requestparam, callback);
	}
}
