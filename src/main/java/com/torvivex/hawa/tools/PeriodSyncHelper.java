/*
 * Runs the post-login data pull and then moves on to the next screen. With no network it goes
 * straight to openNext. Otherwise the request runs on the io scheduler and its callbacks run on
 * the main thread, where LoadingSubscriber is bound to the activity. A successful reply goes
 * through saveLocally before openNext, and an error goes straight to openNext. openNext chooses
 * its target from userPrefs values that saveLocally may have just written, so saving has to come
 * first.
 */
package com.torvivex.hawa.tools;

import android.app.Activity;
import android.content.Intent;

import com.lidroid.xutils.exception.DbException;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.GraviditieDao;
import com.torvivex.hawa.dao.InfoDao;
import com.torvivex.hawa.dao.PeriodDao;
import com.torvivex.hawa.dao.PeriodVersionDao;
import com.torvivex.hawa.entity.GraviditieBean;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.entity.InfoBean;
import com.torvivex.hawa.entity.PeriodBaen;
import com.torvivex.hawa.entity.PeriodDatas;
import com.torvivex.hawa.service.ApiParams;
import com.torvivex.hawa.ui.MainTabActivity;
import com.torvivex.hawa.ui.MyStatusActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs after a login: pulls the account's periods, status info and pregnancies from the server
 * into the local database, then leaves the login screens for MyStatusActivity (no status yet) or
 * MainTabActivity. Offline or on failure the local data is kept and the user still goes on.
 */
public class PeriodSyncHelper {

    public static void syncFromServer(final Activity activity) throws DbException {
        // Offline, no request is made, so whatever is already in the local database and prefs
        // decides the next screen.
        if (!AppUtils.isNetworkAvailable(HawaApp.instance)) {
            openNext(activity);
            return;
        }
        // The subscription is kept in the shared ApiClient.refreshSubscription field. The
        // main-thread observer is needed because openNext starts activities.
        ApiClient.refreshSubscription = HawaApp.appHelper.pullUserData(ApiParams.buildVersionCheckParams(0))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadingSubscriber<HttpData<PeriodDatas>>(activity) {
                    @Override
                    public void onError(Throwable e) {
                        // LoadingSubscriber handles the error first. Navigation still follows, so
                        // a failed pull never keeps the user on the login screens.
                        super.onError(e);
                        openNext(activity);
                    }

                    @Override
                    public void onNext(HttpData<PeriodDatas> response) {
                        try {
                            // A non-200 code or a missing data body leaves local storage
                            // untouched.
                            if (response.getCode() == 200 && response.getData() != null) {
                                saveLocally(response.getData());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // onCompleted is called by hand so that LoadingSubscriber's completion
                        // handling runs before this activity finishes.
                        onCompleted();
                        openNext(activity);
                    }
                });
    }

    /**
     * Server rows are stored as in step with the server (doStatus null) under the current account.
     */
    private static void saveLocally(PeriodDatas<?> data) {
        // Periods store the account id as a String and the other rows store it as an Integer.
        Integer accountId = HawaApp.userPrefs.getAccountId();
        if (data.getPeriods() != null) {
            for (PeriodBaen period : data.getPeriods()) {
                period.setAccountId(accountId + "");
                period.setDoStatus(null);
                PeriodDao.getInstance().saveOrUpdate(period);
            }
            // The dirty flag is cleared whenever a period list arrives, even an empty one.
            PeriodDao.dirty = false;
        }
        InfoBean info = data.getInfo();
        if (info != null) {
            info.setAccountId(accountId);
            info.setDoStatus(null);
            InfoDao.getInstance().saveOrUpdate(info);
            // openNext reads this status: 0 sends the user to MyStatusActivity.
            HawaApp.userPrefs.setPregnantType(info.getStatus());
        }
        if (data.getGravidities() != null) {
            for (GraviditieBean graviditie : data.getGravidities()) {
                graviditie.setAccountId(accountId);
                graviditie.setDoStatus(null);
            }
            // The loop above only stamps each row; they are all saved in one batch call.
            GraviditieDao.getInstance().saveOrUpdateAll(data.getGravidities());
        }
        // The version code is updated even when no lists came back.
        PeriodVersionDao.getInstance().updateCodeVersion(data.getLastVersionCode(), accountId);
        // Derived period info is rebuilt only when at least one period arrived. The
        // recent-menstruation pref is then copied from getRecentlyMenstruation1, and openNext
        // checks that pref for null.
        if (data.getPeriods() != null && !data.getPeriods().isEmpty()) {
            PeriodDataUtils.syncLocalPeriodInfo();
            HawaApp.userPrefs.setRecentlyMenstruation(HawaApp.userPrefs.getRecentlyMenstruation1());
        }
    }

    private static void openNext(Activity activity) {
        // MyStatusActivity opens when the status type is 0 or no recent menstruation is stored.
        // For example, type 2 with a stored date opens MainTabActivity.
        Class<?> next = HawaApp.userPrefs.getPregnantType() == 0 || HawaApp.userPrefs.getRecentlyMenstruation() == null
                ? MyStatusActivity.class : MainTabActivity.class;
        Intent intent = new Intent(activity, next);
        // Drops the login screens below, so back from the next screen leaves the app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        // The calling activity is finished in every path.
        activity.finish();
    }
}
