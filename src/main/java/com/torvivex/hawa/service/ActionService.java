/*
 * Static entry points for the tips screens. Each method checks connectivity (and, for writes,
 * login), then sends one request through HawaApp.appHelper with parameters built by ApiParams. The
 * request runs on the io scheduler and its reply is handled on the main thread. Results never
 * return to the caller: a 200 reply becomes an EventBus event (TipsHolder or CoterieHolder) or, in
 * sendAction, a Handler message, and any other code shows the server message as a toast. Every
 * call stores its subscription in the shared ApiClient.refreshSubscription field, so a newer
 * request replaces the reference to an earlier one still in flight.
 */
package com.torvivex.hawa.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.ChannelDao;
import com.torvivex.hawa.entity.ChannelItem;
import com.torvivex.hawa.entity.ChannelItem_Tips;
import com.torvivex.hawa.entity.Comment;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.entity.HttpDatas;
import com.torvivex.hawa.entity.Tips;
import com.torvivex.hawa.event.CoterieHolder;
import com.torvivex.hawa.event.TipsHolder;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.ProgressSubscriber;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.ui.wheel.CommentAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActionService {

    /**
     * Fetches the tip categories, stores a copy of them through ChannelDao and posts the server
     * list as a TipsHolder. It uses a plain Subscriber, so no progress UI is shown. A failed
     * request ends in onError, which only unsubscribes, so nothing is posted and no toast appears.
     */
    public static void loadChannels(){
        if (!ApiClient.checkNetwork()) {
            return;
        }
        // The version parameters are the only request input, and no login check is made, so this
        // runs for logged-out users too.
        ApiClient.refreshSubscription = HawaApp.appHelper.listTipCategories(ApiParams.buildVersionParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpData<List<ChannelItem>>>(){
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
                    public void onNext(HttpData<List<ChannelItem>> data) {
                        if (data.getCode() == 200) {
                            List<ChannelItem> channels = data.getData();
                            // Copies go into ChannelItem_Tips objects, so the stored records are a
                            // separate type from the server items. A null list leaves this empty,
                            // and the empty list is still passed to replaceTipsItems.
                            ArrayList tipsItems = new ArrayList<>();
                            if(channels != null) {
                                for (ChannelItem item : channels){
                                    ChannelItem cnl = new ChannelItem_Tips();
                                    cnl.setIsnew(item.getIsnew());
                                    cnl.setName(item.getName());
                                    cnl.setShortName(item.getShortName());
                                    cnl.setId(item.getId());
                                    cnl.setLastUpdateTime(item.getLastUpdateTime());
                                    tipsItems.add(cnl);
                                    // Compares against the time saved by the previous successful
                                    // load, before it is overwritten below. The copy has already
                                    // taken its isnew value, so this change reaches only the items
                                    // posted in the event.
                                    if (item.getLastUpdateTime() > HawaApp.userPrefs.getTipsLastTime()){
                                        item.setIsnew(0);
                                    }
                                }
                            }
                            ChannelDao.getInstance().replaceTipsItems(tipsItems);
                            // Saves the device clock, not a server time, as the reference for the
                            // comparison above on the next load.
                            HawaApp.userPrefs.setTipsLastTime(System.currentTimeMillis());
                            // Posts the server list itself, which is null when the reply carried
                            // no data.
                            EventBus.getDefault().post(new TipsHolder(channels));
                        }else{
                            ToastUtils.showToast(data.getMessage());
                        }
                    }
                });
    }

    /**
     * Adds or removes a like on the tip id: VALUE_8 adds, VALUE_801 removes, and 2 shows an error
     * toast without sending anything. Login is checked before connectivity, so a logged-out user
     * gets the login toast even when offline.
     */
    public static void updateLike(Activity activity, String id, int actionType) {
        if (!SocialLoginService.isLoggedIn(HawaApp.userPrefs)) {
            ToastUtils.showToast(HawaApp.instance.getResources().getString(R.string.login_error));
            return;
        }
        Observable<HttpData> like = null;
        if (!ApiClient.checkNetwork()) {
            return;
        }
        if (actionType == CoterieHolder.VALUE_8) {
            like = HawaApp.appHelper.addTipLike(ApiParams.buildIdParams(id));
        }else if(actionType == 2){
            ToastUtils.showToast(HawaApp.instance.getString(R.string.error));
            return;
        }else if(actionType == CoterieHolder.VALUE_801){
            like = HawaApp.appHelper.removeTipLike(ApiParams.buildIdParams(id));
        }
        // The write methods use a ProgressSubscriber bound to the given activity, and only onNext
        // is overridden here.
        ApiClient.refreshSubscription = like.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<HttpData>(activity) {
                    @Override
                    public void onNext(HttpData data) {
                        super.onNext(data);
                        if (data.getCode() == 200) {
                            String msg = HawaApp.instance.getString(R.string.hint_success);
                            // The toast text follows actionType and falls back to the generic
                            // success text. The same actionType is then posted, so listeners can
                            // tell which action finished.
                            if(actionType == CoterieHolder.VALUE_8){
                                msg = HawaApp.instance.getString(R.string.hint_success_ADD_LIKE);
                            }else if(actionType == CoterieHolder.VALUE_2){
                                msg = HawaApp.instance.getString(R.string.hint_success_DELETE);
                            }else if(actionType == CoterieHolder.VALUE_3){
                                msg = HawaApp.instance.getString(R.string.hint_success_REPORTIT);
                            }else if(actionType == CoterieHolder.VALUE_801){
                                msg = HawaApp.instance.getString(R.string.hint_success_REMOVE_LIKE);
                            }
                            ToastUtils.showToast(msg);
                            EventBus.getDefault().post(new TipsHolder(actionType));
                        } else {
                            ToastUtils.showToast(data.getMessage());
                        }
                    }
                });
    }

    /**
     * Posts a comment on the topic replyTopicId; the anonymous flag and body text size go into the
     * request parameters. Success posts a VALUE_4 event that carries the topic id.
     */
    public static void submitComment(Activity activity, String replyTopicId, String comment, String userId, Boolean isAnonymous, Integer bodyTextSize) {
        if (!SocialLoginService.isLoggedIn(HawaApp.userPrefs)) {
            ToastUtils.showToast(HawaApp.instance.getResources().getString(R.string.login_error));
            return;
        }
        if (!ApiClient.checkNetwork()) {
            return;
        }
        ApiClient.refreshSubscription = HawaApp.appHelper.commentTip(ApiParams.buildReplyPostParams(replyTopicId, comment, userId, isAnonymous, bodyTextSize))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<HttpData>(activity) {
                    @Override
                    public void onNext(HttpData data) {
                        super.onNext(data);
                        if (data.getCode() == 200) {
                            ToastUtils.showToast(HawaApp.instance.getString(R.string.hint_success));
                            EventBus.getDefault().post(new TipsHolder(CoterieHolder.VALUE_4,replyTopicId));
                        } else {
                            ToastUtils.showToast(data.getMessage());
                        }
                    }
                });
    }

    /**
     * Adds (VALUE_1) or removes (VALUE_101) a collection on the tip id. It builds secure id
     * parameters, where updateLike uses the plain ones. Action type 2 shows an error toast and
     * sends nothing.
     */
    public static void updateCollection(Activity activity, String id, int actionType) {
        if (!SocialLoginService.isLoggedIn(HawaApp.userPrefs)) {
            ToastUtils.showToast(HawaApp.instance.getResources().getString(R.string.login_error));
            return;
        }
        Observable<HttpData> like = null;
        if (!ApiClient.checkNetwork()) {
            return;
        }
        if (actionType == CoterieHolder.VALUE_1) {
            like = HawaApp.appHelper.addTipCollection(ApiParams.buildSecureIdParams(id));
        }else if(actionType == 2){
            ToastUtils.showToast(HawaApp.instance.getString(R.string.error));
            return;
        }else if(actionType == CoterieHolder.VALUE_101){
            like = HawaApp.appHelper.removeTipCollection(ApiParams.buildSecureIdParams(id));
        }
        ApiClient.refreshSubscription = like.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<HttpData>(activity) {
                    @Override
                    public void onNext(HttpData data) {
                        super.onNext(data);
                        if (data.getCode() == 200) {
                            String msg = HawaApp.instance.getString(R.string.hint_success);
                            if(actionType == CoterieHolder.VALUE_1){
                                msg = HawaApp.instance.getString(R.string.hint_success_ADD_COLLETION);
                            }else if(actionType == CoterieHolder.VALUE_2){
                                msg = HawaApp.instance.getString(R.string.hint_success_DELETE);
                            }else if(actionType == CoterieHolder.VALUE_3){
                                msg = HawaApp.instance.getString(R.string.hint_success_REPORTIT);
                            }else if(actionType == CoterieHolder.VALUE_101){
                                msg = HawaApp.instance.getString(R.string.hint_success_REMOVE_COLLECTION);
                            }
                            ToastUtils.showToast(msg);
                            EventBus.getDefault().post(new TipsHolder(actionType));
                        } else {
                            ToastUtils.showToast(data.getMessage());
                            // The failing reply code is also passed to handleLoginExpired. That
                            // call takes an Activity, so it is skipped when none was given.
                            if (activity != null) {
                                HawaApp.handleLoginExpired(activity, data.getCode());
                            }
                        }
                    }
                });
    }

    /**
     * Fetches one page of comments for topicId. Like loadChannels, it has no progress UI and drops
     * request errors without a toast.
     */
    public static void loadComments(int topicId,int pageIndex){
        if (!ApiClient.checkNetwork()) {
            return;
        }
        ApiClient.refreshSubscription = HawaApp.appHelper.listTipComments(ApiParams.buildReplyListParams(topicId, pageIndex))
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
                    public void onNext(HttpData<HttpDatas<List<Comment>>> data) {
                        if (data.getCode() == 200) {
                            // The count comes from the reply wrapper, not from the size of this
                            // page. For example, it can be 45 while the page holds 20 comments.
                            int count = data.getData().getCount();
                            List<Comment> comments = data.getData().getDatas();
                            if (comments != null) {
                                // The first argument is null, and the posted TipsHolder carries
                                // this page and the total count. A reply whose list is null posts
                                // nothing and shows no toast.
                                EventBus.getDefault().post(new TipsHolder(null, comments, count));
                            }
                        }else{
                            ToastUtils.showToast(data.getMessage());
                        }
                    }
                });
    }

    /**
     * Loads a single tip by id with a progress subscriber and posts it as a VALUE_100 event.
     */
    public static void loadTips(final Activity activity, int topicId) {
        if (!ApiClient.checkNetwork()) {
            return;
        }
        ApiClient.refreshSubscription = HawaApp.appHelper.loadTip(ApiParams.buildSecureIntIdParams(topicId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<HttpData<Tips>>(activity) {
                    @Override
                    public void onNext(HttpData<Tips> data) {
                        super.onNext(data);
                        Log.e("loadTip","onNext: ");
                        // Code -204 with a non-null activity goes to handleLoginExpired and stops
                        // here. With a null activity it falls through to the code check below.
                        if (data.getCode() == HawaApp.CODE_LOGIN_EXPIRED) {
                            if (activity != null) {
                                HawaApp.handleLoginExpired(activity, data.getCode());
                                return;
                            }
                        }
                        // Only a 200 response with a tip posts it. Otherwise the server message
                        // is shown.
                        if (data.getCode() == 200 && data.getData() != null) {
                            Tips tip = data.getData();
                            EventBus.getDefault().post(new TipsHolder(CoterieHolder.VALUE_100,tip));
                        } else {
                            ToastUtils.showToast(data.getMessage());
                        }
                    }
                });
    }

    /**
     * Sends an add (action 1) or remove (action 2) request with params built by the caller.
     */
    public static void sendAction(int action, Map<String,String> params, final Activity context, Handler handler, int position){
        if (!ApiClient.checkNetwork()) {
            return;
        }
        Observable<HttpData> actionAdd = null;
        switch (action){
            case 1:
                actionAdd = HawaApp.appHelper.addAction(params);
                break;
            case 2:
                actionAdd = HawaApp.appHelper.removeAction(params);
                break;
            default:break;
        }
        ApiClient.refreshSubscription = actionAdd
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<HttpData>(context) {
                    @Override
                    public void onNext(HttpData data) {
                        super.onNext(data);
                        if (data.getCode() == 200) {
                            // For both actions the handler gets MSG_REMOVE with arg1 set to the
                            // caller's position, so handler must be non-null when the reply
                            // succeeds.
                            Message msg = new Message();
                            msg.what = CommentAdapter.MSG_REMOVE;
                            msg.arg1 = position;
                            handler.sendMessage(msg);
                            // Action 1 posts a CoterieHolder and any other action posts a
                            // TipsHolder, both with VALUE_1010, so each event type reaches its own
                            // listeners.
                            if (action == 1) {
                                EventBus.getDefault().post(new CoterieHolder(CoterieHolder.VALUE_1010));
                            }else{
                                EventBus.getDefault().post(new TipsHolder(CoterieHolder.VALUE_1010));
                            }
                        } else {
                            ToastUtils.showToast(data.getMessage());
                        }
                    }
                });
    }
}
