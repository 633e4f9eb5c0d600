/*
 * Polls in the background for new replies and likes on the user's posts. onCreate starts a Timer
 * that calls loadMessages at once and then every ten minutes on the timer's own thread; onDestroy
 * cancels it. Each poll checks login, network and the tips preference, then requests the latest
 * account messages. It stores the server's lastTime, saves the replies and likes as Msge records
 * through MsgeDao, and raises the notif flag with a CountHolder event when anything arrived.
 */
package com.torvivex.hawa.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.MsgeDao;
import com.torvivex.hawa.entity.Coterie;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.entity.HttpDatas;
import com.torvivex.hawa.entity.Msge;
import com.torvivex.hawa.event.CountHolder;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.LogUtils;
import com.torvivex.hawa.tools.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MsgService extends Service {

    public MsgService() {
    }

    /**
     * Only one Timer is kept live: startTimer cancels any previous one before replacing it.
     */
    public Timer timer;

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    private void stopTimer() {
        cancelTimer();
    }
    private void cancelTimer() {
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void onCreate() {
        startTimer();
    }

    @Override
    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);
    }
    /**
     * 10*60*1000 = 600,000 ms, so with delay 0 the first poll runs immediately and later ones
     * every ten minutes.
     */
    private void startTimer() {
        LogUtils.logError("服务启动");
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                loadMessages();
            }
        }, 0, 10*60*1000);
    }

    /**
     * Replies become type 1 and keep their anonymity flag; likes become type 2 with anonymity 0;
     * all start unread (false). Null or empty lists add nothing, and replies come first: 2 replies
     * and 1 like give three entries, typed 1, 1, 2.
     */
    private ArrayList<Msge> buildMessages(List<Coterie> replys, List<Coterie> likes) {
        ArrayList<Msge> msges = new ArrayList<>();
        if(replys!=null) {
            if (replys.size() > 0) {


                for (Coterie reply : replys) {
                    msges.add(new Msge(reply.getTargetId(), 1, reply.getUserInfo().getUsernick(), reply.getUserInfo().getUserImg(), reply.getUserid(), reply.getCreatedTime(), false, reply.getId(),reply.getIsAnonymous()));
                }

            }
        }
        if(likes!=null) {
            if (likes.size() > 0) {
                for (Coterie like : likes) {
                    msges.add(new Msge(like.getTargetId(), 2, like.getUserInfo().getUsernick(), like.getUserInfo().getUserImg(), like.getUserid(), like.getCreatedTime(), false, like.getId(),0));
                }
            }
        }
        return msges;
    }

    /**
     * Runs on the Timer thread; any failed guard skips this tick, and the next tick tries again.
     */
    private void loadMessages() {
        if (!SocialLoginService.isLoggedIn(HawaApp.userPrefs)) return;
        if (!AppUtils.isNetworkAvailable(HawaApp.instance)) return;

        if (HawaApp.userPrefs.getTips()) {
            if(!ApiClient.checkNetwork())return;
            // The subscription goes into the shared ApiClient.refreshSubscription field, which
            // NotificationRegisterIntentService also assigns, so the latest request of either
            // replaces the reference.
            ApiClient.refreshSubscription = HawaApp.appHelper.getLastAccountMessage(ApiParams.buildLastTimeParams())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<HttpData<HttpDatas>>() {
                        @Override
                        public void onCompleted() {
                            if (!isUnsubscribed()) {
                                unsubscribe();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The error is dropped; the poll is retried on the next tick.
                            if (!isUnsubscribed()) {
                                unsubscribe();
                            }
                        }

                        @Override
                        public void onNext(HttpData<HttpDatas> replysDatas) {
                            // A non-200 response saves nothing and leaves lastTime unchanged.
                            if (replysDatas.getCode() == 200) {
                                List<Coterie> replys = replysDatas.getData().getReplys();
                                List<Coterie> likes = replysDatas.getData().getLikes();
                                Long lastTime = replysDatas.getData().getLastTime();
                                HawaApp.userPrefs.setLastTime(lastTime);
                                Log.e("tubing", "onNext: " + lastTime);
                                MsgeDao.getInstance().saveAll4(buildMessages(replys, likes));
                                // New replies or likes mark that there is news: the bell's dot.
                                if (buildMessages(replys, likes).size() > 0) {
                                    HawaApp.userPrefs.setNotif(true);
                                    EventBus.getDefault().post(new CountHolder(CountHolder.LIMIT_999));
                                }
                            } else {
                                int code = replysDatas.getCode();
                            }
                        }
                    });
        }
    }
}
