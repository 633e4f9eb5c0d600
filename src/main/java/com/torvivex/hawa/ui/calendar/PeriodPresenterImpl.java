/*
 * Presenter for the calendar screen that turns a selected date and the user's start, end or save
 * action into PeriodBaen records, sends them to the server, and redraws the calendar after a
 * successful reply. bindDateViews must run first: it clears four date lists and passes them to
 * PeriodHelper.updateDateButtons, and savePeriod, startPeriod and endPeriod then read their first
 * or last entries. Each action gathers the records it changed and hands them to syncPeriods, which
 * does nothing for an empty list. On success syncPeriods stores the server's records and version
 * and calls loadPeriods, which rebuilds the shared calculator lists and pushes them to the view.
 */
package com.torvivex.hawa.ui.calendar;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.DbException;
import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseActivity;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.PeriodDao;
import com.torvivex.hawa.dao.PeriodVersionDao;
import com.torvivex.hawa.entity.GraviditieBean;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.entity.PeriodBaen;
import com.torvivex.hawa.entity.PeriodDatas;
import com.torvivex.hawa.entity.PeriodVersion;
import com.torvivex.hawa.event.StatusHolder;
import com.torvivex.hawa.service.ApiParams;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.DateUtils;
import com.torvivex.hawa.tools.PeriodHelper;
import com.torvivex.hawa.tools.ProgressSubscriber;
import com.torvivex.hawa.tools.SafeToast;
import com.torvivex.hawa.tools.StringUtils;
import com.torvivex.hawa.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PeriodPresenterImpl implements PeriodContract.PeriodPresenter {

    private final PeriodContract.PeriodView view;
    private final BaseActivity activity;
    /**
     * These four lists are cleared by bindDateViews and handed to PeriodHelper.updateDateButtons.
     * The action methods read them afterwards, so their contents belong to the last bound date.
     */
    List<String> intervalDates;
    List<String> periodStartDates;
    List<String> highlightDates;
    List<String> startDates;
    /**
     * Output buffers reused across calls. PeriodCalculator clears or appends to them, and
     * loadPeriods sends them to the view.
     */
    List<String> easyPregnancyDates = new ArrayList<>();
    /**
     * The account's records from the DAO, loaded in the constructor and reloaded by loadPeriods.
     * The value is left unchanged when the query throws, so it stays null if the first load fails.
     */
    List<PeriodBaen> periodRecords;
    List<String> menstruationDates = new ArrayList<>();
    List<String> forecastDates = new ArrayList<>();
    List<String> ovulationDates = new ArrayList<>();
    List<GraviditieBean> graviditieRecords;
    private String selectedDate = null;

    public PeriodPresenterImpl(PeriodContract.PeriodView view,
                               BaseActivity activity) {
        highlightDates = new ArrayList<>();
        startDates = new ArrayList<>();
        intervalDates = new ArrayList<>();
        periodStartDates = new ArrayList<>();
        this.view = view;
        this.activity = activity;
        // Loads the records at construction so bindDateViews has data before the first
        // loadPeriods.
        loadHistory();
    }

    private void loadHistory() {
        try {
            periodRecords = (ArrayList<PeriodBaen>) PeriodDao.getInstance()
                    .listActiveByAccountId(
                            HawaApp.userPrefs.getAccountId() + "");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides what happens to the stored record for dateStr. A record whose doStatus is null or
     * "0" is flagged with doStatus "3" and dr "1" and returned so the sync sends it. A record with
     * any other doStatus is deleted locally and nothing is returned. Also returns null for a null
     * dateStr or a date with no record.
     */
    private PeriodBaen loadEditableRecord(String dateStr) {
        if (dateStr == null) {
            return null;
        }
        PeriodBaen periodBaen = PeriodDao.getInstance().findByData(dateStr);
        if (periodBaen == null) {
            return null;
        }
        if (periodBaen.getDoStatus() == null || periodBaen.getDoStatus().equals("0")) {
            periodBaen.setDoStatus("3");
            periodBaen.setDr("1");
            return periodBaen;
        }
        PeriodDao.getInstance().deleteByData(periodBaen.getData());
        return null;
    }

    @Override
    public void bindDateViews(String dateStr, TextView tvNow, TextView tvNext,
                              View startBTN, View endBTN) {
        selectedDate = dateStr;

        // Cleared first so PeriodHelper starts from empty lists for this date.
        highlightDates.clear();
        startDates.clear();
        intervalDates.clear();
        periodStartDates.clear();

        PeriodHelper.updateDateButtons(dateStr,
                periodRecords, tvNow, tvNext, startBTN, endBTN, highlightDates,
                startDates, intervalDates, periodStartDates);

    }

    @Override
    public void savePeriod(final String dateStr) {
        if (dateStr == null) {
            ToastUtils.showToast(activity.getString(R.string.date_error_one));
            return;
        }

        ArrayList<PeriodBaen> periods = new ArrayList<PeriodBaen>();
        // Saving drops any cached actual start and end before the branches below run.
        HawaApp.userPrefs.setActualPeriodStart(null);
        HawaApp.userPrefs.setActualPeriodEnd(null);

        // With no start date for the selection, periods stays empty and syncPeriods returns
        // without making a request.
        if (startDates != null && startDates.size() > 0) {

            PeriodBaen targetBaen = loadEditableRecord(dateStr);
            if(targetBaen!=null)
            periods.add(targetBaen);

            // The selection and the last start date are compared as parsed milliseconds rather
            // than as strings.
            Long ref = DateUtils.parseDateToMillis(dateStr);

            Long DataLong = DateUtils.parseDateToMillis(startDates.get(startDates.size() - 1));
            if (ref.equals(DataLong)) {
                // When the selection is that start, the latest period is rebuilt with its stored
                // length, resent with doStatus "2", and becomes the recent start. With no period
                // starts the recent start is cleared.
                if (periodStartDates != null && periodStartDates.size() > 0) {
                    String menstruation = periodStartDates.get(periodStartDates.size() - 1);
                    int menstrualdays = HawaApp.userPrefs.getMenstrualDays1();
                    PeriodBaen baen = PeriodDao.getInstance().findByData(menstruation);
                    if(baen!=null){
                     menstrualdays = baen.getPeriod_num();
                    }
                    PeriodBaen periodBaen = PeriodCalculator.buildPeriodRecord(menstruation, easyPregnancyDates, ovulationDates, forecastDates,
                            menstruationDates,HawaApp.userPrefs.getIntervalTime1(), menstrualdays);
                    if (periodBaen != null) {
                        periodBaen.setDoStatus("2");
                        periods.add(periodBaen);
                    }
                    HawaApp.userPrefs.setRecentlyMenstruation(menstruation);
                } else {
                    HawaApp.userPrefs.setRecentlyMenstruation(null);
                }
            } else {
                // Otherwise the latest period's interval becomes the number of days from its start
                // to the first interval date.
                if (periodStartDates != null && periodStartDates.size() > 0
                        && intervalDates != null && intervalDates.size() > 0) {
                    String menstruation = periodStartDates.get(periodStartDates.size() - 1);
                    int daysBetween = DateUtils.daysBetween(menstruation, intervalDates.get(0));
                    PeriodBaen baen1 = PeriodDao.getInstance().findByData(menstruation);
                    if (baen1 != null) {
                        baen1.setInterval_num(daysBetween);
                        baen1.setDoStatus("2");
                        periods.add(baen1);
                    }
                }
                // The cached recent start is copied into RecentlyMenstruation so the sync reply
                // keeps it instead of recomputing it from the store.
                HawaApp.userPrefs.setRecentlyMenstruation(HawaApp.userPrefs.getRecentlyMenstruation1());
            }
        }
        PeriodPresenterImpl.this.syncPeriods(activity,periods);
    }

    @Override
    public void endPeriod(String endDate) {

        // With no known period start, the end date is ignored without a message.
        if (endDate == null) {
            ToastUtils.showToast(activity.getString(R.string.start_date_error));
            return;
        }
        if (periodStartDates.size() == 0) {
            return;
        }
        ArrayList<PeriodBaen> periods = new ArrayList<>();
        PeriodBaen periodBaen = null;
        String startDate = periodStartDates.get(periodStartDates.size() - 1);
        // The length counts both ends: a start on day S and an end on day S+4 give daysBetween 4
        // and a period of 5 days, which is also stored as the new default length.
        int daysBetween = DateUtils.daysBetween(startDate, endDate);
        HawaApp.userPrefs.setActualPeriodEnd(endDate);
        HawaApp.userPrefs.setActualPeriodStart(startDate);
        HawaApp.userPrefs.setRecentlyMenstruation(HawaApp.userPrefs.getRecentlyMenstruation1());

        HawaApp.userPrefs.setMenstrualDays(daysBetween + 1);
        periodBaen = PeriodDao.getInstance().findByData(startDate);
        // An existing record gets its day list rewritten: the loop adds days 1 to daysBetween, and
        // the start is then inserted at index 0. If the record is missing or there are no interval
        // dates, a new record with that length is built instead.
        if (periodBaen != null && intervalDates != null && intervalDates.size() > 0) {
            ArrayList<String> days = new ArrayList<>();
            for (int i = 0; i < daysBetween + 1; i++) {
                if (i != 0)
                    days.add(DateUtils.addDays(startDate, i));
            }
            days.add(0, startDate);
            periodBaen.setMenstruation(StringUtils.listToString(days));
            periodBaen.setPeriod_num(daysBetween + 1);
            periodBaen.setDoStatus("2");
            periodBaen.setDr("0");
        } else {
            periodBaen = PeriodCalculator.buildPeriodRecord(startDate, easyPregnancyDates, ovulationDates, forecastDates, menstruationDates, HawaApp.userPrefs.getIntervalTime1(), daysBetween + 1);
            periodBaen.setDoStatus("2");
            periodBaen.setDr("0");
        }
        periods.add(periodBaen);
        PeriodPresenterImpl.this.syncPeriods(activity,periods);
    }

    @Override
    public void startPeriod(String startDate) {

        if (startDate == null) {
            ToastUtils.showToast(activity.getString(R.string.start_date_error));
            return;
        }
        // Rejects a start less than two days after the previous period's last day. Example: a
        // previous start S with period_num 5 ends on S+4; a new start on S+5 gives 1 and is
        // refused, while S+6 is accepted.
        if (periodStartDates != null && periodStartDates.size() > 0) {
            String menstruation = periodStartDates.get(periodStartDates.size() - 1);
            PeriodBaen periodBaen1 = PeriodDao.getInstance().findByData(menstruation);
            if (periodBaen1 != null) {
                String s = DateUtils.addDays(menstruation, periodBaen1.getPeriod_num() - 1);
                int daysBetween = DateUtils.daysBetween(s, startDate);
                if (daysBetween < 2) {
                    ToastUtils.showToast("Interval menstruasi terlalu dekat.");
                    return;
                }
            }
        }

        ArrayList<PeriodBaen> periods = new ArrayList<>();
        PeriodBaen periodBaen = null;
        int intervalTime = 0;
        int menstrualdays = 0;
        HawaApp.userPrefs.setActualPeriodEnd(null);
        HawaApp.userPrefs.setActualPeriodStart(startDate);
        // The branch depends on which lists are non-empty. With a previous start, that record's
        // interval is closed at the new start. With interval dates, the new interval runs from the
        // new start to the first of them; otherwise the stored default interval is used.
        if (periodStartDates != null && intervalDates != null && periodStartDates.size() > 0 && intervalDates.size() > 0) {

            periodBaen = updateLastInterval(periodRecords, periodStartDates, startDate);
            if (periodBaen != null) {
                periods.add(periodBaen);
            }

            intervalTime = DateUtils.daysBetween(startDate, intervalDates.get(0));
            HawaApp.userPrefs.setRecentlyMenstruation(HawaApp.userPrefs.getRecentlyMenstruation1());
        } else if (intervalDates != null && intervalDates.size() > 0) {

            intervalTime = DateUtils.daysBetween(startDate, intervalDates.get(0));

            HawaApp.userPrefs.setRecentlyMenstruation(HawaApp.userPrefs.getRecentlyMenstruation1());
        } else if (periodStartDates != null && periodStartDates.size() != 0) {

            periodBaen = updateLastInterval(periodRecords, periodStartDates, startDate);
            if (periodBaen != null) {
                periods.add(periodBaen);
            }
            intervalTime = HawaApp.userPrefs.getIntervalTime1();

            // Without interval dates the new start becomes the recent start; in the two branches
            // above, the cached value is kept.
            HawaApp.userPrefs.setRecentlyMenstruation(startDate);
        } else {
            intervalTime = HawaApp.userPrefs.getIntervalTime1();
            HawaApp.userPrefs.setRecentlyMenstruation(startDate);
        }

        // A very short interval caps the period length at one day less than the interval. Example:
        // an interval of 4 gives 3 days. An interval of 0 gives -1, and buildPeriodRecord then
        // replaces both values with the stored defaults.
        if (intervalTime < 6) {
            menstrualdays = intervalTime - 1;
        } else {
            menstrualdays = HawaApp.userPrefs.getMenstrualDays1();
        }

        periodBaen = PeriodCalculator.buildPeriodRecord(startDate, easyPregnancyDates, ovulationDates, forecastDates, menstruationDates, intervalTime, menstrualdays);

        if (periodBaen != null) {
            periods.add(periodBaen);
        }
        PeriodPresenterImpl.this.syncPeriods(activity,periods);
    }

    /**
     * Handles the request and reply the same way as PeriodCalculator.syncPeriods, with three
     * differences: the request is bound to the activity's lifecycle, it uses a ProgressSubscriber,
     * and loadPeriods runs on success. Nothing is sent without a PeriodVersion row or an activity.
     */
    private void syncPeriods(BaseActivity activity,ArrayList<PeriodBaen> periods) {
        if (periods == null || periods.size() == 0)
            return;
        PeriodVersion periodVersion = null;
        try {
            periodVersion = PeriodVersionDao.getInstance()
                    .findByAccountId(HawaApp.userPrefs.getAccountId());
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (periodVersion == null || activity==null)
            return;
        int codeVersion = periodVersion.getCodeVersion();
        ApiClient.refreshSubscription = HawaApp.appHelper.pushUserData(ApiParams.buildSyncParams(codeVersion, periods)).
                subscribeOn(Schedulers.io()).compose(activity.<HttpData<PeriodDatas>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<HttpData<PeriodDatas>>(activity) {
                    @Override
                    public void onNext(HttpData<PeriodDatas> httpData) {
                        // Code -112 raises the stored version by one and shows a network toast. No
                        // records are saved and the calendar is not reloaded.
                        if (httpData.getCode() == -112) {
                            ToastUtils.showToast(HawaApp.instance.getString(R.string.net_error));
                            PeriodVersionDao.getInstance().updateCodeVersion(codeVersion + 1, HawaApp.userPrefs.getAccountId());
                        } else if (httpData.getCode() != 200) {
                            SafeToast.makeSafeToast(HawaApp.instance, httpData.getMessage(), Toast.LENGTH_SHORT);
                        } else {
                            int version = httpData.getData().getLastVersionCode();
                            List<PeriodBaen> periods = httpData.getData().getPeriods();
                            PeriodVersionDao.getInstance().updateCodeVersion(version, HawaApp.userPrefs.getAccountId());
                            if (periods != null && periods.size() > 0) {
                                for (PeriodBaen period : periods) {
                                    // Server records are stored with doStatus null, which
                                    // loadEditableRecord treats the same as "0".
                                    period.setDoStatus(null);
                                    PeriodDao.getInstance().saveOrUpdate(period);
                                }
                            }
                            // The cached start wins. If it is absent, the last record in DAO
                            // order (dates ascending) whose dr is null or "0" becomes the recent
                            // start, or null when there is none.
                            String recentlyMenstruation = HawaApp.userPrefs.getRecentlyMenstruation();
                            if (recentlyMenstruation != null) {
                                HawaApp.userPrefs.setRecentlyMenstruation1(recentlyMenstruation);
                            } else {
                                try {
                                    List<PeriodBaen> periodBaens = PeriodDao.getInstance().listActiveByAccountId(HawaApp.userPrefs.getAccountId() + "");
                                    ArrayList<String> allPeriodAccount = new ArrayList<>();
                                    if (periodBaens != null && periodBaens.size() > 0) {
                                        for (int i = 0; i < periodBaens.size(); i++) {
                                            if (!(periodBaens.get(i).getDr() == null || periodBaens.get(i).getDr().equals("0")))
                                                continue;

                                            allPeriodAccount.add(periodBaens.get(i).getData());
                                        }
                                        if (allPeriodAccount.size() > 0)
                                            HawaApp.userPrefs.setRecentlyMenstruation1(allPeriodAccount.get(allPeriodAccount.size() - 1));
                                        else
                                            HawaApp.userPrefs.setRecentlyMenstruation1(null);
                                    } else {
                                        HawaApp.userPrefs.setRecentlyMenstruation1(null);
                                    }
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The calendar is redrawn from the updated store before the
                            // StatusHolder event is posted.
                            PeriodPresenterImpl.this.loadPeriods();
                            EventBus.getDefault().post(new StatusHolder(StatusHolder.MODE_TWO));
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Sets the UpdateDate preference to the latest start even when no record is found. Looks the
     * record up in the in-memory list, not the DAO, then sets its interval to the days from that
     * start to startDate, dr to "0" and doStatus to "2". Returns null if the list is null or has
     * no match.
     */
    private PeriodBaen updateLastInterval(List<PeriodBaen> periodBaens, List<String> periodStartDates, String startDate) {
        PeriodBaen baen = null;
        String menstruation = periodStartDates.get(periodStartDates.size() - 1) + "";//最近的经期时间
        HawaApp.userPrefs.setUpdateDate(menstruation);
        if (periodBaens == null) {
            return null;
        }
        for (PeriodBaen periodBaen : periodBaens) {
            if (menstruation.equals(periodBaen.getData())) {
                baen = periodBaen;
                break;
            }
        }
        if (baen == null) {
            return null;
        }
        baen.setInterval_num(DateUtils.daysBetween(periodStartDates.get(periodStartDates.size() - 1), startDate));
        baen.setDr("0");
        baen.setDoStatus("2");
        return baen;
    }

    @Override
    public void loadPeriods() {
        // The start comes from RecentlyMenstruation1 unless that record is flagged dr "1", in
        // which case it comes from PeriodCalculator.loadLatestPeriod. The period length still comes
        // from the flagged record when it exists.
        String startDateStr = HawaApp.userPrefs.getRecentlyMenstruation1();
        PeriodBaen periodBaen = PeriodDao.getInstance().findByData(startDateStr);
        if (periodBaen != null && "1".equals(periodBaen.getDr())) {
            startDateStr = PeriodCalculator.loadLatestPeriod();
        }
        int menstrualDays = HawaApp.userPrefs.getMenstrualDays1();
        // The length comes from the looked-up record when one exists, otherwise from the stored
        // default.
        if (periodBaen != null)
            menstrualDays = periodBaen.getPeriod_num();

        try {

            // Refreshed so the view gets the records written by the last sync.
            periodRecords = (ArrayList<PeriodBaen>) PeriodDao.getInstance()
                    .listActiveByAccountId(HawaApp.userPrefs.getAccountId() + "");
        } catch (DbException e) {
            e.printStackTrace();
        }

        menstruationDates.clear();
        ovulationDates.clear();
        forecastDates.clear();
        easyPregnancyDates.clear();

        if (startDateStr != null) {
            menstruationDates.add(startDateStr);

            for (int i = 1; i < menstrualDays; i++) {

                menstruationDates.add(DateUtils.addDays(startDateStr, i));
            }
            // The forecast is anchored on RecentlyMenstruation1 plus the stored interval, even
            // when startDateStr was replaced above.
            String menstruation = DateUtils.addDays(
                    HawaApp.userPrefs.getRecentlyMenstruation1(), HawaApp.userPrefs.getIntervalTime1());
            PeriodCalculator.fillPeriodDates(easyPregnancyDates, ovulationDates, forecastDates, menstruation,
                    HawaApp.userPrefs.getMenstrualDays1(), HawaApp.userPrefs.getIntervalTime1());

        }
        if (view != null) {
            // The arguments map easy-pregnancy dates to highlightDates, ovulation dates to
            // startDates, forecast dates to highlightDates2 and menstruation dates to
            // intervalDates. The view is updated even when startDateStr is null, and then all four
            // lists are empty.
            view.showPeriods(easyPregnancyDates, ovulationDates, forecastDates,
                    menstruationDates, periodRecords);
        }
    }
}
