/*
 * Sends a user's daily UserState records to the server and writes the records the server returns
 * into the local database through UserStateDao. The request runs on an IO thread and its result is
 * handled on the main thread. Failures are only logged, so callers get no signal of success or
 * failure.
 */
package com.torvivex.hawa.tools;

import android.util.Log;

import com.lidroid.xutils.exception.DbException;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.UserStateDao;
import com.torvivex.hawa.entity.ExtendDatas;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.entity.UserState;
import com.torvivex.hawa.service.ApiParams;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DailyDataUploader {
    public static void uploadDailyData(int uid, List<UserState> userStates) {
        // Null or empty lists send nothing and start no request.
        if (userStates != null && userStates.size() != 0) {
            Observable<HttpData<ExtendDatas>> observable = HawaApp.appHelper.pushUserExtendData(ApiParams.buildExtendsSyncParams(uid, userStates));
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HttpData<ExtendDatas>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Log.e("UploadDailyData", "onError: " + e.getMessage(), e);
                }

                @Override
                public void onNext(HttpData<ExtendDatas> data) {
                    Log.i("UploadDailyData", "onNext: " + data.getMessage());
                    // Only a 200 code is stored; the list here shadows the parameter and is the
                    // server's returned set, not what was sent.
                    if (data.getCode() == 200) {
                        List<UserState> userStates = data.getData().getExtendDatas();
                        try {
                            UserStateDao.getInstance().upsertUserStates(userStates);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
