/*
 * Keeps locally stored period records in step with the server through the DAO singletons and one
 * push call, pushUserData, which sends the stored version number and a list of records and answers
 * with a new version number plus server-side info and pregnancy data. Each record carries a
 * doStatus: the code sets "1" when it first inserts a record, "2" when it changes one already
 * stored, and null once a push for it succeeds, so the status tells a later push what still needs
 * sending. Each method writes to the database first, then pushes only if a network check passes.
 * Responses are handled on the Android main thread, and exceptions thrown while response data is
 * written back are printed and dropped. The shared PeriodDao.dirty flag is cleared by three of the
 * methods.
 */
package com.torvivex.hawa.tools;

import android.util.Log;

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
import com.torvivex.hawa.entity.PeriodVersion;
import com.torvivex.hawa.service.ApiParams;
import com.torvivex.hawa.ui.MyStatusActivity;
import com.torvivex.hawa.ui.SetingRememberPeriod_Activity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PeriodSync {

    /**
     * 同步数据
     * @throws DbException
     */
    public static void savePeriods(PeriodBaen oldData, PeriodBaen newData, final ArrayList<PeriodBaen> allUpAny) throws DbException {
        // Clearing first means the caller's list ends up holding only what this call marks for
        // upload, and the caller reads it after return through the same reference.
        allUpAny.clear();
        final PeriodBaen n = newData;
        //如果有被封存对  那么就同步封存对数据
        if (HawaApp.userPrefs.getRecentlyMenstruation() != null) {
            ArrayList<GraviditieBean> allPregnancies = (ArrayList<GraviditieBean>) GraviditieDao.getInstance().getAll();
            // The sealed record is the one whose date equals the recent-menstruation date in
            // prefs; it is flagged as modified and stored before the new record is handled.
            PeriodBaen period = PeriodDao.getInstance().findByData(HawaApp.userPrefs.getRecentlyMenstruation());
            if (period != null) {
                period.setDoStatus("2");
                if (allPregnancies != null && allPregnancies.size() > 0) {
                    for (int i = 0; i < allPregnancies.size(); i++) {
                        // Every pregnancy is checked, so if several start on that date and have a
                        // birthday, the last one in list order sets interval_num.
                        if (DateUtils.compareDates(HawaApp.userPrefs.getRecentlyMenstruation(), allPregnancies.get(i).getData()) == 0) {
                            if (allPregnancies.get(i).getBirthDay() != null) {
                                period.setInterval_num(DateUtils.daysBetween(allPregnancies.get(i).getBirthDay(), newData.getData()));//姨妈距产后天数
                            }
                        }
                    }
                }
                PeriodDao.getInstance().update4(period);
                allUpAny.add(period);
            }
            // oldData is replaced even when no row was found, so o becomes null and the response
            // handler skips the old-record step; without a recent date in prefs, o stays the
            // caller's oldData.
            oldData = period;

        }
        final PeriodBaen o = oldData;
        //同步本次记录的数据
        if (n != null) {
            // Matching is by date alone: the row already stored for n's date decides whether n is
            // inserted or merged into it.
            PeriodBaen data = PeriodDao.getInstance().findByData(n.getData());
            if (data != null) {//有这条数据,可以修改
                // When the sealed record has the same date as the new record, the list is emptied
                // again so that date goes up only once.
                if (o != null && DateUtils.compareDates(o.getData(), n.getData()) == 0) {
                    allUpAny.clear();
                }
                // dr "1" marks a sealed row; n takes over its id so update4 overwrites that row
                // with the new values instead of adding a second row for the date.
                if (data.getDr().equals("1")) {//看是否封存
                    n.setDr("0");//被封存的先变为正常
                    n.setDoStatus("2");//这个是被修改的
                    n.setId(data.getId());
                    PeriodDao.getInstance().update4(n);

                    // The row is re-read after the write, so the list carries what the database
                    // now holds rather than n itself.
                    allUpAny.add(PeriodDao.getInstance().findByData(n.getData()));
                } else {//没有封存,看状态
                    if (data.getDoStatus() != null) {
                        // A record still marked "1" keeps that status and is stored with the edit
                        // and added to the upload list.
                        if (data.getDoStatus().equals("3") || data.getDoStatus().equals("2")) {
                            // Statuses "3" and "2" both become "2" and dr is reset to "0"; in this
                            // branch the stored row, not n, is written back and listed.
                            data.setDoStatus("2");//这个是被修改的
                            data.setDr("0");
                            PeriodDao.getInstance().update4(data);
                            allUpAny.add(PeriodDao.getInstance().findByData(data.getData()));
                        } else if (data.getDoStatus().equals("1")) {
                            n.setDoStatus("1");
                            n.setId(data.getId());
                            PeriodDao.getInstance().update4(n);
                            allUpAny.add(n);
                        }

                    } else {//先存入数据库,再同步数据库. 修改 传进来的n
                        // With a null status the stored row counts as in step with the server, so
                        // n is marked modified and written through savePeriod without taking the
                        // row's id.
                        n.setDoStatus("2");
                        PeriodDao.getInstance().savePeriod(n);

                        allUpAny.add(n);
                    }
                }

            } else {
                // No row for this date yet, so n is inserted as new with status "1".
                n.setDoStatus("1");
                PeriodDao.getInstance().savePeriod(n);

                allUpAny.add(n);
            }
        }
        PeriodVersion periodVersion = PeriodVersionDao.getInstance().findByAccountId(HawaApp.userPrefs.getAccountId());
        // Without a version row for the account nothing is pushed; the local writes above stay
        // with their statuses for a later sync.
        if (periodVersion == null) return;
        int codeVersion = PeriodVersionDao.getInstance().findByAccountId(HawaApp.userPrefs.getAccountId()).getCodeVersion();
        if (!ApiClient.checkNetwork()) {
            return;
        }

        ApiClient.refreshSubscription = HawaApp.appHelper.pushUserData(ApiParams.buildSyncParams(codeVersion,allUpAny))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpData<PeriodDatas>>() {

                    @Override
                    public void onCompleted() {
                        //同步完成
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Statuses are left as written, so these records are still pending for a
                        // later push.
                        PeriodDao.dirty = false;//即使出错,还是可以向服务端请求
                    }

                    @Override
                    public void onNext(HttpData<PeriodDatas> response) {
                        try {
                            LogUtils.logError("数据同步了");
                            PeriodDao.dirty = false;//向服务端请求成功,改变数据库就可以同步到服务端
                            // On success the stored version moves to the server's lastVersionCode,
                            // then the old and new rows have their status cleared to null, marking
                            // them as in step.
                            int lastVersionCode = response.getData().getLastVersionCode();
                            List<PeriodBaen> datas = response.getData().getPeriods();
                            if (datas != null) {
                                // The returned periods are only counted in the log; none are
                                // written locally.
                                LogUtils.logError("" + datas.size());
                            }
                            PeriodVersionDao.getInstance().updateCodeVersion(lastVersionCode, HawaApp.userPrefs.getAccountId());
                            if (o != null) {
                                o.setDoStatus(null);
                                PeriodDao.getInstance().update4(o);
                            }
                            // n's row is re-read by date so the write uses the id the database
                            // holds; with a null n this throws and the catch below swallows it.
                            PeriodBaen data = PeriodDao.getInstance().findByData(n.getData());
                            data.setDoStatus(null);
                            PeriodDao.getInstance().update4(data);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 同步未同步数据
     * @throws DbException
     */
    public static void syncDatas() throws DbException {
        // Unlike submitPeriod and mergePeriod, a missing version row stops the sync here instead
        // of sending 0.
        PeriodVersion periodVersion = PeriodVersionDao.getInstance().findByAccountId(HawaApp.userPrefs.getAccountId());
        if (periodVersion == null) return;
        int codeVersion = periodVersion.getCodeVersion();
        Log.e("tubing111", "SynDatas: " +codeVersion );
        if (!ApiClient.checkNetwork()) { //判断有没有网络
            return;
        }

        // A null list sends no records, so this call only reports the local version and applies
        // what the server returns.
        ApiClient.refreshSubscription = HawaApp.appHelper.pushUserData(ApiParams.buildSyncParams(codeVersion,null))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpData<PeriodDatas>>() {

                    @Override
                    public void onCompleted() { //完成
                        //同步完成
                    }

                    @Override
                    public void onError(Throwable e) {//错误
                        // Sync state 0 here and 1 on a handled response record whether the last
                        // pull reached the server.
                        HawaApp.userPrefs.setSyncState(0);
                    }

                    @Override
                    public void onNext(HttpData<PeriodDatas> response) {//正确

                        // An expired login logs the user out from the current activity and nothing
                        // from the response is stored.
                        if (response.getCode() == HawaApp.CODE_LOGIN_EXPIRED) {
                            HawaApp.forceLogout(HawaApp.getCurrentActivity());
                            return;
                        }

                        try {

                            MyStatusActivity.skipped = false;
                            HawaApp.userPrefs.setSyncState(1);

                            PeriodDatas data = response.getData();
                            // Sync state is already 1 before this check, so an empty data body
                            // still counts as synced but leaves the version unchanged.
                            if (data == null) {
                                return;
                            }
                            int lastVersionCode = response.getData().getLastVersionCode();
                            PeriodVersionDao.getInstance().updateCodeVersion(lastVersionCode, HawaApp.userPrefs.getAccountId());

                            //同步info
                            InfoBean info = response.getData().getInfo();//服务器端的数据
                            // The server's info replaces the account's first local info row,
                            // taking that row's id and a null status; if either is missing, the
                            // exception is caught and the pregnancy step is skipped.
                            info.setDoStatus(null);
                            info.setId(InfoDao.getInstance().findFirstByAccountId("" + HawaApp.userPrefs.getAccountId()).getId());//本地数据库数据id必须与服务器端数据一致,不然无法同步到修改过的数据
                            InfoDao.getInstance().update3(info);

                            if (response.getData().getGravidities() != null) {
                                ArrayList<GraviditieBean> allGrav = (ArrayList<GraviditieBean>) GraviditieDao.getInstance().getAll();//本地的
                                List<GraviditieBean> gravidities = response.getData().getGravidities();//服务器端的
                                if (allGrav != null && allGrav.size() > 0) {
                                    // Server pregnancies are matched to local ones by pre_date and
                                    // take the local id before update2; server entries with no
                                    // local match are not stored. Example: 2 local and 3 server
                                    // entries give 6 comparisons.
                                    for (int i = 0; i < allGrav.size(); i++) {
                                        for (int j = 0; j < gravidities.size(); j++) {
                                            if (DateUtils.compareDates(gravidities.get(j).getPre_date(), allGrav.get(i).getPre_date()) == 0) {
                                                gravidities.get(j).setId(allGrav.get(i).getId());
                                                GraviditieDao.getInstance().update2(gravidities.get(j));
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                });

    }

//  向服务端提交数据
    public static void submitPeriod(final PeriodBaen period) throws DbException {
        // A missing version row falls back to 0 rather than stopping, so the submission still goes
        // out.
        PeriodVersion periodVersion = PeriodVersionDao.getInstance().findByAccountId(HawaApp.userPrefs.getAccountId());//获得当前的版本号
        int codeVersion =0;
        if(null != periodVersion){
            codeVersion = periodVersion.getCodeVersion().intValue();
        }else{
            codeVersion = 0;
        }
        ArrayList<PeriodBaen> allDatas = new ArrayList<>();
        // The period is marked modified before either branch, so both the offline save and the
        // upload carry "2".
        period.setDoStatus("2");//向服务端提交 本地的都是脏数据
        allDatas.add(period);
        // Offline, the period is saved and the account's info row is marked "2" so both stay
        // pending; a missing info row makes the getId calls throw out of the method.
        if (!ApiClient.checkNetwork()) {
            PeriodDao.getInstance().savePeriod(period);
            InfoBean infoBean = InfoDao.getInstance().findFirstByAccountId("" + HawaApp.userPrefs.getAccountId());

            infoBean.setId(InfoDao.getInstance().findFirstByAccountId("" + HawaApp.userPrefs.getAccountId()).getId());
            infoBean.setDoStatus("2");
            InfoDao.getInstance().update3(infoBean);

            return;//没网络就不同步,等到网络良好下次再同步
        }

        // Online, the period is not written here; it reaches the database only through onError
        // below, and only when a row for its date already exists.
        ApiClient.refreshSubscription = HawaApp.appHelper.pushUserData(ApiParams.buildSyncParams(codeVersion, allDatas))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpData<PeriodDatas>>() {

                    @Override
                    public void onCompleted() {
                        //同步完成
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the period overwrites the stored row for its date with status
                        // "2", and the info row is marked "2", so both are resent later.
                        try {
                            if(null == period){
                                return;
                            }

                            PeriodBaen findPb = PeriodDao.getInstance().findByData(period.getData());
                            if(null == findPb){
                                // These returns leave onError, so the two flags below are reset
                                // only when a row for the date exists.
                                return;
                            }
                            period.setId(findPb.getId());
                            period.setDoStatus("2");
                            PeriodDao.getInstance().update4(period);

                            InfoBean infoBean = InfoDao.getInstance().findFirstByAccountId("" + HawaApp.userPrefs.getAccountId());
                            if (null != infoBean) {
                                infoBean.setId(infoBean.getId());
                                infoBean.setDoStatus("2");
                                InfoDao.getInstance().update3(infoBean);
                            }
                        } catch (DbException ex) {
                            ex.printStackTrace();
                        }
                        PeriodDao.dirty = false;//即使出错,还是可以向服务端请求
                        SetingRememberPeriod_Activity.periodSaved = false;
                    }

                    @Override
                    public void onNext(HttpData<PeriodDatas> response) {
                        try {
                            PeriodDao.dirty = false;//向服务端请求成功,改变数据库就可以同步到服务端
                            SetingRememberPeriod_Activity.periodSaved = false;
                            // The version moves to the server's lastVersionCode before the info
                            // and pregnancy writes, so a failure in those still leaves the new
                            // version stored.
                            int lastVersionCode = response.getData().getLastVersionCode();
                            response.getData().getPeriods();
                            PeriodVersionDao.getInstance().updateCodeVersion(lastVersionCode, HawaApp.userPrefs.getAccountId());

                            //提交完成后将info数据同步
                            InfoBean info = response.getData().getInfo();//服务器端的数据
                            // The server info replaces the local info row while keeping the local
                            // id; unlike syncDatas, which sets null, the status here is set to an
                            // empty string.
                            info.setDoStatus("");
                            info.setId(InfoDao.getInstance().findFirstByAccountId("" + HawaApp.userPrefs.getAccountId()).getId());//本地数据库数据id必须与服务器端数据一致,不然无法同步到修改过的数据
                            InfoDao.getInstance().update3(info);

                            if (response.getData().getGravidities() != null) {
                                ArrayList<GraviditieBean> allGrav = (ArrayList<GraviditieBean>) GraviditieDao.getInstance().getAll();//本地的
                                List<GraviditieBean> gravidities = response.getData().getGravidities();//服务器端的
                                if (allGrav != null && allGrav.size() > 0) {
                                    for (int i = 0; i < allGrav.size(); i++) {
                                        for (int j = 0; j < gravidities.size(); j++) {
                                            if (DateUtils.compareDates(gravidities.get(j).getPre_date(), allGrav.get(i).getPre_date()) == 0) {
                                                gravidities.get(j).setId(allGrav.get(i).getId());
                                                GraviditieDao.getInstance().update2(gravidities.get(j));
                                            }
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


    }

    // 合并单条记录并同步
    public static void mergePeriod(final  PeriodBaen period,final ArrayList<PeriodBaen> list) throws DbException{

        // The list is cleared and gets at most one entry: the period, when its row is new, in
        // step, or not yet stored.
        list.clear();
        final String data = period.getData();
        final PeriodBaen water = PeriodDao.getInstance().findByData(data);//本地数据库中的这条数据
        // A stored row with status "1" keeps it and is overwritten by the period; a row with any
        // other non-null status is left untouched and nothing is listed, so the push below carries
        // an empty list.
        if (null != water && null != water.getDoStatus()) {
            if (water.getDoStatus().equals("1")) {//找到这个状态还是新的,没有修改过
                period.setDoStatus("1");
                period.setId(water.getId());
                PeriodDao.getInstance().update4(period);
                list.add(period);
            }
        }  else {
            if(water!=null){//状态为null,就是跟服务端数据是同步的
                period.setId(water.getId());
                // An in-step row is overwritten and marked modified; with no row, the period is
                // inserted as new with "1".
                period.setDoStatus("2");
                PeriodDao.getInstance().update4(period);
            }else{
                period.setDoStatus("1");
                PeriodDao.getInstance().savePeriod(period);
            }

            list.add(period);
        }

        PeriodVersion periodVersion = PeriodVersionDao.getInstance().findByAccountId(HawaApp.userPrefs.getAccountId());//获得当前的版本号
        // As in submitPeriod, a missing version row sends 0.
        int codeVersion = 0;
        if(null != periodVersion){
            codeVersion = periodVersion.getCodeVersion();
        }else{
            codeVersion = 0;
        }

        if (!ApiClient.checkNetwork()) {
            return;//没网络就不同步,等到网络良好下次再同步
        }

        ApiClient.refreshSubscription = HawaApp.appHelper.pushUserData(ApiParams.buildSyncParams(codeVersion, list))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpData<PeriodDatas>>() {

                    @Override
                    public void onCompleted() {
                        //同步完成
                    }

                    // Failures are ignored: statuses stay as written above, and dirty is cleared
                    // at the end of the method anyway.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(HttpData<PeriodDatas> response) {
                        try {
                            PeriodDao.dirty = false;//向服务端请求成功,改变数据库就可以同步到服务端
                            int lastVersionCode = response.getData().getLastVersionCode();
                            PeriodVersionDao.getInstance().updateCodeVersion(lastVersionCode, HawaApp.userPrefs.getAccountId());
                            // The id comes from the row found before the push or, for a freshly
                            // inserted period, from a new lookup by date; the status is then
                            // cleared to null.
                            period.setId(water != null ? water.getId() : PeriodDao.getInstance().findByData(data).getId());
                            period.setDoStatus(null);
                            PeriodDao.getInstance().update4(period);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // This runs right after subscribing, before any response, so dirty is cleared whether or
        // not the push succeeds; the offline return above skips it.
        PeriodDao.dirty = false;


    }
}
