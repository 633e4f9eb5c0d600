/*
 * Lets the user change the start date of the last menstrual period and switches the account to
 * pregnancy mode, with a due date 280 days after that start. onCreate sets up the toolbar and
 * shows the stored start date and its due date. A date wheel then lets the user pick a new date,
 * which isDateValid checks and selectedDate holds. The save button runs savePeriod, which rewrites
 * the local period, info and pregnancy rows and the preference values. uploadPeriods then sends
 * the changed period rows to the server; on the reply it clears their pending markers and closes
 * the screen. The start date in HawaApp.userPrefs is the shared state that every step reads or
 * compares against.
 */
package com.torvivex.hawa.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseActivity;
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
import com.torvivex.hawa.event.StatusHolder;
import com.torvivex.hawa.service.ApiParams;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.DateUtils;
import com.torvivex.hawa.tools.LoadingSubscriber;
import com.torvivex.hawa.tools.PeriodUtils;
import com.torvivex.hawa.tools.SafeToast;
import com.torvivex.hawa.tools.StringUtils;
import com.torvivex.hawa.tools.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import picker.wheel.time.TimePicker;
import picker.wheel.time.listener.CustomLayoutListener;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChangeStateActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.change_perdio_date)
    TextView changePeriodDateView;
    @ViewInject(R.id.pre_birth_date)
    TextView preBirthDateView;
    @ViewInject(R.id.change_perdio_item)
    RelativeLayout changePeriodItem;
    @ViewInject(R.id.change_perdio_date_button)
    TextView changePeriodDateButton;
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    private TimePicker datePicker;
    /**
     * The accepted pick as a formatted date string; null until a valid pick is made and reset to
     * null by a rejected one, so saving without a valid pick skips the period rewrite.
     */
    private String selectedDate;
    /**
     * Start date shown at launch; savePeriod compares the pick with it, so choosing the same day
     * changes no period rows.
     */
    private String currentDate;
    /**
     * Raw list of the account's period rows, only checked for emptiness in initView.
     */
    private ArrayList existingPeriods;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changestate);
        ViewUtils.inject(this);
        // Order matters here: setOnClickListener in initListener makes a view clickable, so
        // initView's setClickable(false) must run after it to take effect.
        initData();
        initListener();
        initDatePicker();
        initView();
    }

    @Override
    protected void initView() {
        try {
            // A DbException leaves existingPeriods null, which the check below treats like an
            // empty list.
            existingPeriods = (ArrayList) PeriodDao.getInstance().listByAccountId(HawaApp.userPrefs.getAccountId()+"");
        } catch (DbException e) {
            e.printStackTrace();
        }
        // With no stored periods the row stays visible but cannot be clicked, so the picker never
        // opens; the save button still works.
        if(existingPeriods!=null&&existingPeriods.size()!=0){
        }else {
            changePeriodItem.setClickable(false);
        }

    }

    @Override
    protected void initData() {
        // An empty title keeps the toolbar text blank, and the navigation icon closes the screen.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The stored start date seeds the screen. The due date derived from it is written to the
        // preferences here, even if the user leaves without saving.
        currentDate =  HawaApp.userPrefs.getRecentlyMenstruation1();
        changePeriodDateView.setText(DateUtils.formatDateDisplay(currentDate));
        // 预产期为末次月经开始日期加280天
        String endDate = DateUtils.addDays(currentDate, 280);
        // For example, a start 10 days before today gives a due date 270 days ahead.
        HawaApp.userPrefs.setPreDate(endDate);
        String viewDate = DateUtils.formatDateDisplay(endDate);
        preBirthDateView.setText(viewDate);
    }

    @Override
    protected void initListener() {
        changePeriodItem.setOnClickListener(this);
        changePeriodDateButton.setOnClickListener(this);
    }
    private void initDatePicker() {
        // Month names for the month wheel, in calendar order from index 0, passed to
        // setMonthLabels below.
        ArrayList<String> monthList = new ArrayList<>();
        monthList.add("januari");
        monthList.add("Februari");
        monthList.add("Maret");
        monthList.add("April");
        monthList.add("mei");
        monthList.add("Juni");
        monthList.add("Juli");
        monthList.add("Agustus");
        monthList.add("September");
        monthList.add("Oktober");
        monthList.add("November");
        monthList.add("Desember");
        // The wheel opens on the stored start date rather than on today.
        Calendar startCalendar = DateUtils.parseCalendar(HawaApp.userPrefs.getRecentlyMenstruation1());

        datePicker = new TimePicker.Builder(this, new TimePicker.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The pick is turned into a date string first because isDateValid and savePeriod
                // both work on strings.
                selectedDate = DateUtils.formatMillisYmd(date.getTime());
                if (isDateValid(selectedDate)) {
                    String displayDate = DateUtils.formatDateDisplayFromDate(date);
                    changePeriodDateView.setText(displayDate);
                    // The due-date preview follows the same 280-day rule as initData but is only
                    // stored when the user saves.
                    String preBirthDate = DateUtils.addDays(selectedDate, 280);
                    String DisplayBirthday = DateUtils.formatDateDisplay(preBirthDate);

                    preBirthDateView.setText(DisplayBirthday);
                } else {
                    // A rejected pick also discards any earlier accepted one; isDateValid has
                    // already shown the reason in a toast.
                    selectedDate = null;
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_lunar, new CustomLayoutListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout brings its own done and cancel icons. Done calls
                        // confirm so onTimeSelect receives the wheel date, then closes the dialog;
                        // cancel only closes it.
                        final ImageView ivFinish = (ImageView) v.findViewById(R.id.tv_finish);
                        final ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        ivFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                datePicker.confirm();
                                datePicker.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                datePicker.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .setCenterLabel(false)
                .setContentSize(16)
                .setHighlightColor(getResources().getColor(R.color.violet_primary))
                .setLineSpacingMultiplier(2.5f)
                .setDate(startCalendar)
                .setDividerColor(getResources().getColor(R.color.colorDivider))
                .setDecorView((ViewGroup) null)
                .setMonthLabels(true, monthList)
                .build();
    }

    /**
     * Accepts a new start date only if it is not after today and falls more than one day after the
     * last menstruation day recorded in the row for the current start date. That row's
     * menstruation field is a comma-separated list of days, and its final entry counts as the end
     * of that period. Every failure except the future date falls through to the generic
     * date_conflict toast: a missing start date, a missing row, or a gap too small. For example,
     * when daysBetween(lastDate, pick) returns 2 the pick passes; 1 or less fails.
     */
    private boolean isDateValid(String newMenstruationDate) {
        String lastMenstriation =HawaApp.userPrefs.getRecentlyMenstruation1();
        if (null != lastMenstriation) {
                PeriodBaen lastPeriod = PeriodDao.getInstance().findByData(lastMenstriation);
                if (null == lastPeriod) {
                    return false;
                }
                String menstruationDay = lastPeriod.getMenstruation();
                String[] array = menstruationDay.split(",");
                if (array.length > 0) {
                    String lastDate = array[array.length - 1];
                    // compareDates returning 1 is treated as the pick lying after today's date.
                    int lastCalendar =DateUtils.compareDates(newMenstruationDate, DateUtils.getCurrentDate());
                    if (lastCalendar == 1) {
                        ToastUtils.updateToast(getString(R.string.date_future_conflict));
                        return false;
                    }
                        int daysBetween = DateUtils.daysBetween(lastDate, newMenstruationDate);
                    if (daysBetween > 1) {
                        return true;
                    }
                }
            }
        ToastUtils.updateToast(getString(R.string.date_conflict));
        return false;
    }

    @Override
    public void onClick(View v) {
        // The row opens the wheel; the button saves whatever date the wheel last accepted, which
        // may be null.
        if(v.getId()==R.id.change_perdio_item){
            datePicker.show();
        }else if(v.getId()==R.id.change_perdio_date_button){
            savePeriod(selectedDate);

        }

    }

    /**
     * Works in two stages. Period rows are rewritten only when a non-null date differs from the
     * launch date: the current row is closed with its real length and a new row is built for the
     * new start. The pregnancy stage below always runs, even with a null date, using whichever
     * start date the preferences now hold, and ends by uploading the collected period rows.
     */
    private void savePeriod(String date) {
        // Collects only the period rows changed here; it becomes the payload for uploadPeriods and
        // may be empty.
        ArrayList<PeriodBaen> allPeriodBaenList = new ArrayList<>();
        if (date != null && DateUtils.compareDates(currentDate, date) != 0) {
            String startDate = HawaApp.userPrefs.getRecentlyMenstruation1();
            PeriodBaen startDatePeriod;
            startDatePeriod = PeriodDao.getInstance().findByData(startDate);
            if (startDatePeriod != null) {
                if (startDate != null) {
                    // The old row's interval becomes the gap to the new start plus one, so a
                    // daysBetween result of 30 stores 31. doStatus "2" marks an updated row and
                    // "1" a new one; a successful sync later sets it to null.
                    int interval = DateUtils.daysBetween(startDate, date);
                    startDatePeriod.setInterval_num(interval + 1);
                    startDatePeriod.setDr("0");
                    startDatePeriod.setDoStatus("2");
                    PeriodDao.getInstance().update4(startDatePeriod);
                    allPeriodBaenList.add(startDatePeriod);
                }
            }
            // A later date updates both start-date preferences; an earlier one updates only
            // RecentlyMenstruation1 and leaves RecentlyMenstruation as it was.
            if (DateUtils.parseDateToMillis(date) > DateUtils.parseDateToMillis( HawaApp.userPrefs.getRecentlyMenstruation1())) {
                HawaApp.userPrefs.setRecentlyMenstruation1(date);
                HawaApp.userPrefs.setRecentlyMenstruation(date);
            } else {
                HawaApp.userPrefs.setRecentlyMenstruation1(date);
            }

            // The new period row takes the user's configured period length and cycle interval and
            // starts on the start date just stored.
            PeriodBaen preBirthPeriod = new PeriodBaen();
            preBirthPeriod.setAccountId(HawaApp.userPrefs.getAccountId() + "");
            preBirthPeriod.setPeriod_num(HawaApp.userPrefs.getMenstrualDays());
            preBirthPeriod.setInterval_num( HawaApp.userPrefs.getIntervalTime());
            preBirthPeriod.setData(HawaApp.userPrefs.getRecentlyMenstruation1());
            preBirthPeriod.setDr("0");
            preBirthPeriod.setDoStatus("1");
            ArrayList<String> menstruationList = new ArrayList<>();
            ArrayList<String> preBirthList = new ArrayList<>();
            ArrayList<String> ovulationList =  new ArrayList<>();
            ArrayList<String> forecastList = new ArrayList<>();
            // buildCycleRecords fills the four empty lists in place; listToString then joins each
            // list into one string that is stored on the row.
            PeriodUtils.buildCycleRecords(preBirthList, ovulationList, forecastList,menstruationList, false);
            preBirthPeriod.setEasy_pregnancy(StringUtils.listToString(preBirthList));
            preBirthPeriod.setForecast(StringUtils.listToString(forecastList));
            preBirthPeriod.setMenstruation(StringUtils.listToString(menstruationList));
            preBirthPeriod.setOvulation(StringUtils.listToString(ovulationList));

            try {
                // A failed save is only logged, and the record is not queued for upload.
                PeriodDao.getInstance().savePeriod(preBirthPeriod);
                allPeriodBaenList.add(preBirthPeriod);
            } catch (DbException e) {
                e.printStackTrace();
            }

        }
        InfoBean infoBeanLocal;
        // From here on the account is set to pregnant type 3, whether or not any period row
        // changed.
        HawaApp.userPrefs.setPregnantType(3);
        // The due date is recomputed from the current start date, shown in a toast in
        // day-month-year form, and saved to the preferences, where the pregnancy loop below reads
        // it.
        String endDate = DateUtils.addDays(HawaApp.userPrefs.getRecentlyMenstruation1(), 280);
        String viewDate = DateUtils.convertYmdToDmy(endDate);
        SafeToast.makeSafeToast(getApplicationContext(), getResources().getString(R.string.Predate_date_error_5)+viewDate, 0).show();
        HawaApp.userPrefs.setPreDate(endDate);
        try {
            // The account's first info row follows the new status: a missing row is created with
            // an empty doStatus, and an existing one is marked "2".
            infoBeanLocal = InfoDao.getInstance().findFirstByAccountId(HawaApp.userPrefs.getAccountId()+"");
            ArrayList<GraviditieBean> graviditieBeanList = (ArrayList<GraviditieBean>) GraviditieDao.getInstance().getAll();
            if (infoBeanLocal == null) {
                infoBeanLocal = new InfoBean();
                infoBeanLocal.setAccountId( HawaApp.userPrefs.getAccountId());
                infoBeanLocal.setDoStatus("");
                infoBeanLocal.setStatus( HawaApp.userPrefs.getPregnantType());
                InfoDao.getInstance().save3(infoBeanLocal);
            } else {
                infoBeanLocal.setStatus( HawaApp.userPrefs.getPregnantType());
                infoBeanLocal.setDoStatus("2");
                InfoDao.getInstance().update3(infoBeanLocal);
            }
            // With no stored pregnancies, one new row for the due date is saved directly.
            if (graviditieBeanList != null && graviditieBeanList.size() > 0) {
                boolean newRowSaved = false;
                for (int i = 0; i < graviditieBeanList.size(); i++) {
                    // Stored pregnancies whose due date lies within 360 days of the new one are
                    // marked "2" and updated. If any entry lies further than 360 days away, one new
                    // row is saved. An entry exactly 360 days away is left alone.
                    if (DateUtils.daysBetween(graviditieBeanList.get(i).getPre_date(),  HawaApp.userPrefs.getPreDate()) < 360) {
                        // The row is fetched again by its due date before being marked and
                        // updated.
                        GraviditieBean bean = GraviditieDao.getInstance().findFirstByPreDate(graviditieBeanList.get(i).getPre_date());
                        bean.setDoStatus("2");
                        bean.setDr("0");
                        GraviditieDao.getInstance().update2(bean);
                    } else if (!newRowSaved && DateUtils.daysBetween(graviditieBeanList.get(i).getPre_date(),  HawaApp.userPrefs.getPreDate()) > 360) {
                        GraviditieBean graviditieBean = new GraviditieBean();
                        graviditieBean.setAccountId( HawaApp.userPrefs.getAccountId());
                        graviditieBean.setBirthDay( HawaApp.userPrefs.getBabyBirthday());
                        graviditieBean.setData( HawaApp.userPrefs.getRecentlyMenstruation1());
                        graviditieBean.setPre_date( HawaApp.userPrefs.getPreDate());
                        graviditieBean.setDoStatus("1");
                        GraviditieDao.getInstance().save2(graviditieBean);
                        // newRowSaved limits the loop to one inserted row even when several stored
                        // entries lie far from the new due date.
                        newRowSaved = true;

                    }
                }
            } else {
                GraviditieBean graviditieBean = new GraviditieBean();
                graviditieBean.setAccountId( HawaApp.userPrefs.getAccountId());
                graviditieBean.setBirthDay( HawaApp.userPrefs.getBabyBirthday());
                graviditieBean.setData( HawaApp.userPrefs.getRecentlyMenstruation1());
                graviditieBean.setPre_date( HawaApp.userPrefs.getPreDate());
                graviditieBean.setDoStatus("1");
                GraviditieDao.getInstance().save2(graviditieBean);
            }

            // Reached only if every database step above succeeded; a DbException skips the upload,
            // and the screen then stays open.
            uploadPeriods(this,allPeriodBaenList);

        } catch (DbException e) {
            e.printStackTrace();
        }

    }
    /**
     * Sends the changed period rows with the last synced version number and, on a successful
     * reply, merges the server data back into the database. The version falls back to 0 when the
     * lookup throws.
     */
    private void uploadPeriods(final Activity context, final ArrayList<PeriodBaen> pendingPeriods) {
        int startVersion ;
        try {
            startVersion = PeriodVersionDao.getInstance().findByAccountId(HawaApp.userPrefs.getAccountId().intValue()).getCodeVersion();
        } catch (DbException e) {
            e.printStackTrace();
            startVersion = 0;
        }
        // Network work runs on the io scheduler and every callback runs on the main thread, where
        // views and toasts are touched; LoadingSubscriber is given the activity.
        Subscription subscription =
                HawaApp.appHelper.pushUserData(ApiParams.buildSyncParams( startVersion, pendingPeriods))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new LoadingSubscriber<HttpData<PeriodDatas>>(context) {
                            @Override
                            public void onStart() {
                                super.onStart();
                            }
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                Log.e("ChangeStateActivity", "onError: ");
                            }

                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                                if (context != null) {
                                    context.finish();
                                }
                            }

                            @Override
                            public void onNext(HttpData<PeriodDatas> rsp) {
                                // An expired login logs the user out and stops here; any code
                                // other than 200 or -99 is shown as a toast and nothing is merged.
                                if (rsp.getCode() == HawaApp.CODE_LOGIN_EXPIRED) {
                                    HawaApp.forceLogout(ChangeStateActivity.this);
                                    ToastUtils.showToast(rsp.getMessage());
                                    return;
                                }
                                if (rsp.getCode() != 200 && rsp.getCode() != -99) {
                                    ToastUtils.showToast(rsp.getMessage());
                                    return;
                                }
                                if (rsp.getData() != null) {
                                    int lastVersionCode = rsp.getData().getLastVersionCode();
                                    // The server's last version code is stored before the merge
                                    // below and does not depend on it.
                                    PeriodVersionDao.getInstance().updateCodeVersion( lastVersionCode,  HawaApp.userPrefs.getAccountId().intValue());
                                    List<PeriodBaen> syncedPeriods = rsp.getData().getPeriods();

                                    // Merging happens only if period rows were sent. Each returned
                                    // period clears the pending doStatus of the local row with the
                                    // same start date, and the loop stops at the first null entry.
                                    if (syncedPeriods != null && pendingPeriods.size() > 0) {
                                        for (PeriodBaen syncedBaen : syncedPeriods) {
                                            if (syncedBaen == null) {
                                                break;
                                            }
                                            try {
                                                PeriodBaen dbBaen = PeriodDao.getInstance().findByData(syncedBaen.getData());
                                                if (dbBaen != null) {
                                                    dbBaen.setDoStatus(null);
                                                    PeriodDao.getInstance().update4(dbBaen);
                                                }
                                                // The info and pregnancy merge sits inside the loop,
                                                // so it runs once per returned period. The server's
                                                // info row takes the local row's id, so update3
                                                // overwrites the local row.
                                                InfoBean infoBean = rsp.getData().getInfo();
                                                infoBean.setDoStatus(null);
                                                infoBean.setId(InfoDao.getInstance().findFirstByAccountId(HawaApp.userPrefs.getAccountId()+"").getId());
                                                InfoDao.getInstance().update3(infoBean);
                                                if (rsp.getData().getGravidities() != null) {
                                                    List<GraviditieBean> graviditieBeanLocalList = (ArrayList<GraviditieBean>) GraviditieDao.getInstance().getAll();
                                                    List<GraviditieBean> graviditieBeanList = rsp.getData().getGravidities();
                                                    if (graviditieBeanLocalList != null && graviditieBeanLocalList.size() > 0) {
                                                        for (int i = 0; i < graviditieBeanLocalList.size(); i++) {
                                                            for (int j = 0; j < graviditieBeanList.size(); j++) {
                                                                // Server and local pregnancy rows are paired by
                                                                // equal due date: the server row gets the local id
                                                                // and replaces it, and server rows with no match are
                                                                // not inserted.
                                                                int flag = DateUtils.compareDates(graviditieBeanList.get(j).getPre_date(), graviditieBeanLocalList.get(i).getPre_date());
                                                                if (flag == 0) {
                                                                    graviditieBeanList.get(j).setId(graviditieBeanLocalList.get(i).getId());
                                                                    GraviditieDao.getInstance().update2(graviditieBeanList.get(j));
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            } catch (DbException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                // Posted for every reply that passes the code checks, whether or
                                // not it carried data.
                                EventBus.getDefault().post(new StatusHolder(StatusHolder.MODE_ONE));
                            }
                        });
        // The subscription is kept in ApiClient's static field rather than unsubscribed here.
        ApiClient.refreshSubscription = subscription;
    }
}
