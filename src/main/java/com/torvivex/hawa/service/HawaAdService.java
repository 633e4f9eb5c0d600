/*
 * Keeps two static ad lists, one for tips and one for coterie feeds, and hands them out in turn so
 * that each feed list gets one ad. getInstance creates the service and posts a read of the stored
 * ads to the main looper. When a pick finds its list empty, it calls fetchAds, which asks the
 * server at most once every three hours. A successful reply replaces the stored ads and loads them
 * into the lists again. Clicks and show counts are reported to the server, and the replies are
 * ignored.
 */
package com.torvivex.hawa.service;

import android.os.Handler;
import android.os.Looper;

import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.HawaAdDao;
import com.torvivex.hawa.entity.Coterie;
import com.torvivex.hawa.entity.HawaAdData;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.entity.Tips;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HawaAdService {

    /**
     * Three hours: 3 × 60 × 60 × 1000 = 10,800,000 ms between server fetches.
     */
    private final long refreshIntervalMillis = 3 * 60 * 60 * 1000L;

    /**
     * Set at the start of fetchAds, before any reply, so a failed request still blocks further
     * fetches for the full interval; the initial zero lets the first call through.
     */
    private long lastRefreshTime = 0L;

    /**
     * Rotation counter, raised on every pick and taken modulo the list size.
     */
    private int tipsAdIndex = 0;

    private int coterieAdIndex = 0;

    /**
     * Static and written only by the runnable from preloadAds, so they stay null until that
     * runnable has run on the main thread.
     */
    private static List<HawaAdData.HawaAd> coterieAds;
    private static List<HawaAdData.HawaAd> tipsAds;

    private static HawaAdService instance;

    public HawaAdService() {

    }

    //coterie fetch next ad
    private HawaAdData.HawaAd nextCoterieAd() {
        // An empty or not yet loaded list triggers a server fetch and gives no ad for this call.
        if (coterieAds == null || coterieAds.size() == 0) {
            fetchAds(null);
            return null;
        }
        int coterieAdsSize = coterieAds.size();
        //fetch current ad
        return coterieAds.get(coterieAdIndex++ % coterieAdsSize);
    }

    //tips fetch next ad
    private HawaAdData.HawaAd nextTipsAd() {
        if (tipsAds == null || tipsAds.size() == 0) {
            fetchAds(null);
            return null;
        }
        int tipsAdsSize = tipsAds.size();
        //fetch current ad
        return tipsAds.get(tipsAdIndex++ % tipsAdsSize);
    }

    public static HawaAdService getInstance() {
        if (instance == null) {
            instance = new HawaAdService();
            // Only the first call builds the instance and starts loading the stored ads.
            preloadAds();
        }
        return instance;
    }

    private static void preloadAds() {
        // The DAO read is posted to the main looper, so the lists are assigned on a later pass of
        // the main thread and not during this call.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                tipsAds = HawaAdDao.getInstance().getTipsAds();
                coterieAds = HawaAdDao.getInstance().getCommunityAds();
            }
        });
    }

    public void recordClicks(int adId) {
        reportAdEvent(adId, "clicks");
    }

    public void recordShowtimes(int adId) {
        reportAdEvent(adId, "showtimes");
    }


    private void reportAdEvent(int adId, String type) {
        HawaApp.appHelper
                .updateAdsInfo(ApiParams.buildIdTypeParams(adId, type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpData<Object>>() {
                    @Override
                    public void onCompleted() {
                        //nothing to do
                    }

                    @Override
                    public void onError(Throwable e) {
                        //nothing to do
                    }

                    @Override
                    public void onNext(HttpData<Object> objectHttpData) {
                        //nothing to do
                    }
                });
    }

    private static Handler mainHandler;

    public static Handler getHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public List<HawaAdData.HawaAd> getTipsAds() {
        return tipsAds;
    }

    // insert ad to tips
    public List<Tips> insertTipsAd(List<Tips> tipsList) {
        if (tipsList == null) return null;
        HawaAdData.HawaAd tipsAd = nextTipsAd();
        if (null != tipsAd) {
            // The ad's priority is the index where it goes, and the ad is added only when the list
            // is longer than that index. With priority 2, a list of five gets the ad at position 2
            // and grows to six. A list of two comes back unchanged, but the rotation has still
            // moved on. The caller's list itself is changed and returned.
            int advPriority = tipsAd.getPriority();
            if (tipsList.size() > advPriority) {
                //insert ad
                Tips tips = new Tips();
                tips.setId(tipsAd.getAdId());
                tips.setImg(tipsAd.getAdimg());
                tips.setAd(true);
                tips.setContent(tipsAd.getAdurl());
                tipsList.add(advPriority, tips);
            }
        }
        return tipsList;
    }

    public List<HawaAdData.HawaAd> getCoterieAds() {
        return coterieAds;
    }

    //insert ad to coterie
    public List<Coterie> insertCoterieAd(List<Coterie> coterieList) {
        if (coterieList == null) return null;
        HawaAdData.HawaAd coterieAd = nextCoterieAd();
        if (null != coterieAd) {
            // Same placement rule as insertTipsAd; the ad image becomes the only entry of the
            // image array.
            int advPriority = coterieAd.getPriority();
            if (coterieList.size() > advPriority) {
                //insert ad
                Coterie coterie = new Coterie();
                coterie.setId(coterieAd.getAdId());
                coterie.setImgs(new String[] {coterieAd.getAdimg()});
                coterie.setContent(coterieAd.getAdurl());
                coterie.setAd(true);
                coterieList.add(advPriority, coterie);
            }
        }
        return coterieList;
    }


    public void fetchAds(String adcode) {
        long now = System.currentTimeMillis();
        // With lastRefreshTime at T, a call at T plus two hours returns here, and a call after T
        // plus three hours goes on to the server.
        if ((now - refreshIntervalMillis) < lastRefreshTime)
            return;
        lastRefreshTime = now;
        HawaApp.appHelper.
                listAds(ApiParams.buildAdParams(adcode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpData<HawaAdData>>() {
                    @Override
                    public void onCompleted() {
                        //nothing to do
                    }

                    @Override
                    public void onError(Throwable e) {
                        //nothing to do
                    }

                    @Override
                    public void onNext(HttpData<HawaAdData> hawaAdDataHttpData) {
                        if (hawaAdDataHttpData.getCode() == 200) {
                            HawaAdData hawaAdData = hawaAdDataHttpData.getData();
                            if (hawaAdData != null) {
                                List<HawaAdData.HawaAd> hawaAds = hawaAdData.getDatas();
                                //保存数据库
                                HawaAdDao.getInstance().replaceAll(hawaAds);
                                preloadAds();
                            }
                        }
                    }
                });
    }
}
