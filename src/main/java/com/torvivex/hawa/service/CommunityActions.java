/*
 * Sends community (coterie) requests and reports each outcome through toasts and EventBus posts
 * instead of return values. The Rx-based methods check the network first, and several that change
 * data also require login. They then subscribe to an observable from HawaApp.appHelper on a
 * background scheduler and handle the reply on the main thread. The follow and blacklist calls use
 * NetRequest callbacks instead. Every Rx call overwrites ApiClient.refreshSubscription, so that
 * field holds only the latest subscription. publishPost stores the new post id in
 * CoterieHolder.ZERO_ID, and uploadImages tags every image with that id, so images attach to the
 * new post only once publishPost's reply has arrived.
 */
package com.torvivex.hawa.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.ChannelDao;
import com.torvivex.hawa.entity.ChannelItem;
import com.torvivex.hawa.entity.ChannelItem_Coterie;
import com.torvivex.hawa.entity.Comment;
import com.torvivex.hawa.entity.Coterie;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.entity.HttpDatas;
import com.torvivex.hawa.event.CoterieHolder;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.AppConstants;
import com.torvivex.hawa.tools.LogUtils;
import com.torvivex.hawa.tools.NetRequest;
import com.torvivex.hawa.tools.ProgressSubscriber;
import com.torvivex.hawa.tools.StringUtils;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.tools.choiceimage.ImageSelection;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommunityActions {
	/**
	 * Fetches the channel categories. On code 200 it copies five fields of each ChannelItem into a
	 * ChannelItem_Coterie, replaces the stored coterie items through ChannelDao, and posts the
	 * original list in a CoterieHolder. An error only unsubscribes, with no toast and no event.
	 */
	public static void loadChannels() {
		// When offline it returns without a request, so no event is posted and the stored items
		// stay as they were.
		if(!ApiClient.checkNetwork()){
			return;
		}
		ApiClient.refreshSubscription = HawaApp.appHelper.listCoterieCategories(ApiParams.buildVersionParams())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<HttpData<List<ChannelItem>>>() {
					@Override
					public void onCompleted() {
						// The isUnsubscribed check keeps unsubscribe from running a second time on
						// an already released subscriber.
						if (!isUnsubscribed()) {
							unsubscribe();
                        }
					}

					@Override
					public void onError(Throwable e) {
						if (!isUnsubscribed()) {
							unsubscribe();
                        }
					}

					@Override
					public void onNext(HttpData<List<ChannelItem>> httpData) {
						if (httpData.getCode() == 200) {
							List<ChannelItem> channelItemList = httpData.getData();
							ArrayList<ChannelItem_Coterie> coterieList=new ArrayList<>();
							for (ChannelItem channel:channelItemList
							     ) {
								ChannelItem_Coterie coterie=new ChannelItem_Coterie();
								coterie.setIsnew(channel.getIsnew());
								coterie.setName(channel.getName());
								coterie.setShortName(channel.getShortName());
								coterie.setId(channel.getId());
								coterie.setLastUpdateTime(channel.getLastUpdateTime());
								coterieList.add(coterie);
							}
							// The DAO is replaced before the event is posted, so a handler that
							// reads the DAO when the event arrives sees the new items.
							ChannelDao.getInstance().replaceCoterieItems(coterieList);
							EventBus.getDefault().post(new CoterieHolder(channelItemList));
						}else {
							// A non-200 code shows the server message and leaves the DAO's old
							// items in place.
							ToastUtils.showToast(httpData.getMessage());
						}
					}
				});
	}

	/**
	 * type chooses the request for id: VALUE_8 adds a like, VALUE_2 cancels the subject and
	 * VALUE_801 removes a like. On success the same type picks the toast text and is posted in a
	 * CoterieHolder, so listeners can tell which action finished.
	 */
	public static void changeLikeState(Activity activity, String id, int type) {

		// Login is checked before the network, so a logged-out user gets the login toast even when
		// offline.
		if(!SocialLoginService.isLoggedIn(HawaApp.userPrefs)){
			ToastUtils.showToast(HawaApp.instance.getResources().getString(R.string.login_error));
			return;
		}

		Observable<HttpData> observable = null;
		if(!ApiClient.checkNetwork()){
			return;
		}

		if(type==CoterieHolder.VALUE_8){
			observable =HawaApp.appHelper.addCoterieLike(ApiParams.buildIdParams(id));

		}else if(type==CoterieHolder.VALUE_2){
			observable = HawaApp.appHelper.cancelCoterieSubject(ApiParams.buildSecureIdParams(id));
		}else if(type==CoterieHolder.VALUE_801){
			observable =HawaApp.appHelper.removeCoterieLike(ApiParams.buildIdParams(id));
		}

		ApiClient.refreshSubscription = observable
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ProgressSubscriber<HttpData>(activity) {

					@Override
					public void onNext(HttpData httpData) {
						// ProgressSubscriber's own onNext handling runs before the reply is
						// inspected.
						super.onNext(httpData);
						if (httpData.isSuccess()) {
							String resultString = HawaApp.instance.getString(R.string.hint_success);
							if(type==CoterieHolder.VALUE_8){
								resultString = HawaApp.instance.getString(R.string.hint_success_ADD_LIKE);
							}else if(type==CoterieHolder.VALUE_2){
								resultString = HawaApp.instance.getString(R.string.hint_success_DELETE);
							}else if(type==CoterieHolder.VALUE_3){
								resultString = HawaApp.instance.getString(R.string.hint_success_REPORTIT);
							}else if(type==CoterieHolder.VALUE_801){
								resultString = HawaApp.instance.getString(R.string.hint_success_REMOVE_LIKE);

							}
							ToastUtils.showToast(resultString);
							// Posting the type lets screens react to the specific action, for
							// example VALUE_801 after a like is removed.
							EventBus.getDefault().post(new CoterieHolder(type));
						}else {
							ToastUtils.showToast(httpData.getMessage());
						}
					}
				});

	}


	/**
	 * Requests the replies for topicId with the given type. On code 200 it posts a CoterieHolder
	 * that carries the list, the server's total count and topicId. A null list posts nothing, and
	 * an error only unsubscribes.
	 */
	public static void loadComments(int topicId,int type) {

		if(!ApiClient.checkNetwork()){
			return;
		}
		ApiClient.refreshSubscription = HawaApp.appHelper.listCoterieReplies(ApiParams.buildTopicReplyParams(topicId,type))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<HttpData<HttpDatas<List<Comment>>>>() {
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
					}

					@Override
					public void onNext(HttpData<HttpDatas<List<Comment>>> httpData) {
						if (httpData.getCode() == 200) {
							int count = httpData.getData().getCount();
							List<Comment> commentList = httpData.getData().getDatas();
							if (commentList != null) {
								CoterieHolder holder = new CoterieHolder(null,commentList,count);
								// The topic id travels with the holder, so a receiver on the
								// shared bus can tell which topic the comments belong to.
								holder.setSelectedId(topicId);
								EventBus.getDefault().post(holder);
							}
						}else {
							ToastUtils.showToast(httpData.getMessage());
						}
					}
				});
	}

	/**
	 * Sends a reply to topicID, passing title, content, anonymous and parentID unchanged to
	 * buildReplyParams. On code 200 it shows the generic success toast and posts
	 * CoterieHolder(VALUE_4). The Integer in the reply data is not read.
	 */
	public static void submitComment(Activity activity,
									 String topicID,
									 String title, String content,
									 Boolean anonymous, Integer parentID) {

		if(!SocialLoginService.isLoggedIn(HawaApp.userPrefs)){
			ToastUtils.showToast(HawaApp.instance.getResources().getString(R.string.login_error));
			return;
		}


		if(!ApiClient.checkNetwork()){
			return;
		}
		ApiClient.refreshSubscription = HawaApp.appHelper.replyCoterie(ApiParams.buildReplyParams(topicID,
				title,
				content, anonymous,
				parentID))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ProgressSubscriber<HttpData<Integer>>(activity) {
					@Override
					public void onNext(HttpData<Integer> httpData) {

						super.onNext(httpData);
						if (httpData.getCode() == 200) {
							ToastUtils.showToast(HawaApp.instance.getString(R.string.hint_success));
							EventBus.getDefault().post(new
									CoterieHolder(CoterieHolder.VALUE_4));
						}else {
							ToastUtils.showToast(httpData.getMessage());
						}
					}
				});

	}
    // Number of images whose upload has succeeded
    static int uploadCount;
    // One upload at a time, so the post keeps its photos in the order they were chosen
    private static final rx.Scheduler uploadScheduler = Schedulers.from(java.util.concurrent.Executors.newSingleThreadExecutor());

	/**
	 * Follows the same flow as changeLikeState, but for collections: VALUE_1 adds, VALUE_2 cancels
	 * the subject and VALUE_101 removes. All three requests use buildSecureIdParams.
	 */
	public static void changeCollectionState(Activity activity, String id, int type) {

		if(!SocialLoginService.isLoggedIn(HawaApp.userPrefs)){
			ToastUtils.showToast(HawaApp.instance.getResources().getString(R.string.login_error));
			return;
		}

		Observable<HttpData> observable = null;
		if(!ApiClient.checkNetwork()){
			return;
		}

		if(type== CoterieHolder.VALUE_1){
			observable =HawaApp.appHelper.addCoterieCollection(ApiParams.buildSecureIdParams(id));

		}else if(type== CoterieHolder.VALUE_2){
			observable = HawaApp.appHelper.cancelCoterieSubject(ApiParams.buildSecureIdParams(id));
		}else if(type== CoterieHolder.VALUE_101){
			observable =HawaApp.appHelper.removeCoterieCollection(ApiParams.buildSecureIdParams(id));
		}

		ApiClient.refreshSubscription = observable
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ProgressSubscriber<HttpData>(activity) {

					@Override
					public void onNext(HttpData httpData) {
						super.onNext(httpData);
						// Calling onCompleted right after super.onNext runs ProgressSubscriber's
						// completion handling before the toast and the event, instead of waiting
						// for the stream to end.
						onCompleted();
						if (httpData.isSuccess()) {
							String resultString = HawaApp.instance.getString(R.string.hint_success);
							if(type== CoterieHolder.VALUE_1){
								resultString = HawaApp.instance.getString(R.string.hint_success_ADD_COLLETION);
							}else if(type== CoterieHolder.VALUE_2){
								resultString = HawaApp.instance.getString(R.string.hint_success_DELETE);
							}else if(type== CoterieHolder.VALUE_3){
								resultString = HawaApp.instance.getString(R.string.hint_success_REPORTIT);
							}else if(type== CoterieHolder.VALUE_101){
								resultString = HawaApp.instance.getString(R.string.hint_success_REMOVE_COLLECTION);

							}
							ToastUtils.showToast(resultString);
							EventBus.getDefault().post(new CoterieHolder(type));
						}else {
							ToastUtils.showToast(httpData.getMessage());
						}
					}
				});

	}

    /**
     * Type 1 posts accountUuid to FOLLOW_URL and type 2 posts it to UNFOLLOW_URL. The request goes
     * through NetRequest, with no network check. onFailure does nothing, so a failed request shows
     * no toast.
     */
    public static void sendReportRequest(String accountUuid,int type){
		if(!SocialLoginService.isLoggedIn(HawaApp.userPrefs)){
			ToastUtils.showToast(HawaApp.instance.getResources().getString(R.string.login_error));
			return;
		}
        String path=null;
        if(type==1){
            path= AppConstants.ApiUrls.FOLLOW_URL;
        }else if(type==2){
            path= AppConstants.ApiUrls.UNFOLLOW_URL;
        }

        NetRequest.post(path, ApiParams.buildAccountRequest(accountUuid), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    // The body is decoded and parsed as JSON. A code of 200 gives the generic
                    // success toast, and any other code shows the message field. Decoding and
                    // parse errors are only printed.
                    String responString= StringUtils.bytesToString(bytes);
                    JSONObject obj=new JSONObject(responString);
                    if(obj.getInt("code")==200){
                        ToastUtils.showToast(HawaApp.instance.getString(R.string.hint_success));
                    }else {
                        ToastUtils.showToast(obj.getString("message"));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }
    /**
     * Uses the same flow as sendReportRequest, but with the blacklist URLs: type 1 adds
     * accountUuid and type 2 removes it. The raw response is also logged.
     */
    public static void sendFeedbackRequest(String accountUuid,int type){
		if(!SocialLoginService.isLoggedIn(HawaApp.userPrefs)){
			ToastUtils.showToast(HawaApp.instance.getResources().getString(R.string.login_error));
			return;
		}
		String path=null;
        if(type==1){
            path= AppConstants.ApiUrls.ADD_BLACK_LIST_URL;
        }else if(type==2){
            path= AppConstants.ApiUrls.REMOVE_BLACK_LIST_URL;
        }

        NetRequest.post(path, ApiParams.buildAccountRequest(accountUuid), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String responString= StringUtils.bytesToString(bytes);
					LogUtils.logInfo(responString+"receive");
                    JSONObject obj=new JSONObject(responString);
                    if(obj.getInt("code")==200){
                        ToastUtils.showToast(HawaApp.instance.getString(R.string.hint_success));
                    }else {
                        ToastUtils.showToast(obj.getString("message"));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }


	/**
	 * Creates a post in category periodsId. The value "-1" means no category was chosen, so the
	 * method stops with a toast. view is disabled while the request runs and enabled again only
	 * after a non-200 reply or an error. After a success it stays disabled, and the new post id is
	 * stored before VALUE_5 is posted.
	 */
	public static void publishPost(Activity activity, String periodsId, String title, String content, Boolean anonymous, final View view) {
		if (periodsId.equals("-1")) {
			ToastUtils.showToast("Silahkan pilih kategori");
			return;
		}

		if (!SocialLoginService.isLoggedIn(HawaApp.userPrefs)) {
			ToastUtils.showToast(HawaApp.instance.getResources()
					.getString(R.string.login_error));
			return;
		}

		if (!ApiClient.checkNetwork()) {
			return;
		}

		// The view is disabled only after every check has passed, so an early return never leaves
		// it disabled.
		view.setEnabled(false);

		ApiClient.refreshSubscription = HawaApp.appHelper.publishCoterieSubject(ApiParams.buildPostParams(periodsId, title,
				content,
				anonymous))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ProgressSubscriber<HttpData<Integer>>(activity){
					@Override
					public void onNext(HttpData<Integer> returnData) {
						super.onNext(returnData);
						if (returnData.getCode() == 200) {
							// ZERO_ID is set before the event is posted, so a VALUE_5 handler that
							// starts uploadImages uploads against this post's id.
							CoterieHolder.ZERO_ID = returnData.getData();
							EventBus.getDefault().post(new CoterieHolder(CoterieHolder.VALUE_5));
						}else {
							view.setEnabled(true);
							ToastUtils.showToast(returnData.getMessage());
						}
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						view.setEnabled(true);
					}
				});

	}

	/**
	 * Starts one upload for each path in ImageSelection.selectedThumbPaths, each tagged with
	 * ZERO_ID as a string. uploadCount counts the 200 replies, and VALUE_7 is posted when the
	 * count equals the list size. For example, three paths post once, after the third success. One
	 * failed image keeps the count below the size, so VALUE_7 is not posted.
	 */
	public static void uploadImages(final Activity activity) {

		// The counter is static, so it is reset here to keep successes from an earlier batch out
		// of this one.
		uploadCount = 0;
		for (int i = 0; i < ImageSelection.selectedThumbPaths.size(); i++) {
			// The network check runs for each image, so going offline mid-loop stops any further
			// uploads from starting while the earlier ones keep running.
			if(!ApiClient.checkNetwork()){
				return;
			}
			String url = ImageSelection.selectedThumbPaths.get(i);
			// Each pass replaces refreshSubscription, so after the loop it holds only the last
			// upload's subscription.
			ApiClient.refreshSubscription = HawaApp.appHelper.uploadCoterieImage(ApiClient.buildUploadParams(ImageSelection.selectedThumbPaths.get(i), "" + CoterieHolder.ZERO_ID))
					.subscribeOn(uploadScheduler)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new ProgressSubscriber<HttpData<String>>(activity) {
						@Override
						public void onNext(HttpData<String> httpData) {

							super.onNext(httpData);
							onCompleted();
							if (httpData.getCode() == 200) {
								uploadCount++;
								// observeOn delivers every reply on the main thread, so the
								// increment and the comparison do not interleave between uploads.
								if (uploadCount == ImageSelection.selectedThumbPaths.size()) {
									EventBus.getDefault().post(new CoterieHolder(CoterieHolder.VALUE_7));
								}

							} else {
								ToastUtils.showToast(httpData.getMessage());
							}

						}

						@Override
						public void onError(Throwable e) {
							super.onError(e);
                            Log.e("tubing", "onError: "+e.getMessage());
							e.printStackTrace();
							ToastUtils.showToast(activity.getResources().getString(R.string.pic_upload_failure));
						}
					});
		}


	}

	/**
	 * Fetches the detail of one topic by topicId. A login-expired code is passed to
	 * HawaApp.handleLoginExpired when activity is non-null, and nothing is posted. Null data shows
	 * the server message. Otherwise the Coterie is posted with VALUE_100.
	 */
	public static void loadCoterie(final Activity activity, int topicId) {

		if(!ApiClient.checkNetwork()){
			return;
		}

		ApiClient.refreshSubscription =HawaApp.appHelper.loadCoterie(ApiParams.buildSecureIntIdParams(topicId))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<HttpData<Coterie>>(activity) {
                                @Override
                                public void onNext(HttpData<Coterie> httpData) {

                                    super.onNext(httpData);
                                    if(httpData.getCode()==HawaApp.CODE_LOGIN_EXPIRED){
                                        if(activity !=null){
                                            HawaApp.handleLoginExpired((Context) activity,httpData.getCode());
                                        }
                                        return;
                                    }
                                    Coterie detailInfo = httpData.getData();
                                    if (detailInfo == null) {
                                        ToastUtils.showToast(httpData.getMessage());
                                        return;
                                    }
                                    EventBus.getDefault().post(new CoterieHolder(CoterieHolder.VALUE_100,detailInfo));
									Log.e("tubing", "loadCoterie: loadCoterie=="+detailInfo.getContent());
                                    Log.e("Community", httpData.getData().toString());
                                }
                            });

	}
}
