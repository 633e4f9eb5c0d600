/*
 * Derives cycle date lists from a period start and the user's stored interval and length, and
 * sends changed period records to the server. buildPeriodRecord clears and refills four
 * caller-owned lists and packs them into a PeriodBaen. It relies on fillPeriodDates for the
 * forecast, ovulation and fertile-window dates, which are anchored on the RecentlyMenstruation1
 * preference rather than on the record's own start. syncPeriods sends records with the account's
 * stored code version; on success it saves the returned records, advances the version and
 * refreshes RecentlyMenstruation1, then posts a StatusHolder event. The preferences in
 * HawaApp.userPrefs are shared state that all four methods read or write.
 */
package com.torvivex.hawa.ui.calendar;

import android.widget.Toast;

import com.lidroid.xutils.exception.DbException;
import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.PeriodDao;
import com.torvivex.hawa.dao.PeriodVersionDao;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.entity.PeriodBaen;
import com.torvivex.hawa.entity.PeriodDatas;
import com.torvivex.hawa.entity.PeriodVersion;
import com.torvivex.hawa.event.StatusHolder;
import com.torvivex.hawa.service.ApiParams;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.DateUtils;
import com.torvivex.hawa.tools.SafeToast;
import com.torvivex.hawa.tools.StringUtils;
import com.torvivex.hawa.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 计算器：根据经期数据计算生孕期、排卵日、预测期、经期
 */
public class PeriodCalculator {

    /**
     * The caller owns the four lists; each is cleared and refilled, so after the call they hold
     * this record's dates as strings. A non-positive intervalTime or menstrualDays falls back to
     * the stored default.
     */
    public static PeriodBaen buildPeriodRecord(String dateStr,
                                               List<String> easyPregnancyDates, List<String> ovulationDates,
                                               List<String> forecastDates, List<String> menstruationDates,
                                               int intervalTime, int menstrualDays) {

        easyPregnancyDates.clear();
        ovulationDates.clear();
        forecastDates.clear();
        menstruationDates.clear();

        PeriodBaen record = new PeriodBaen();
        if (intervalTime <= 0) {
            intervalTime = HawaApp.userPrefs.getIntervalTime1();
        }
        if (menstrualDays <= 0) {
            menstrualDays = HawaApp.userPrefs.getMenstrualDays1();
        }
        menstruationDates.clear();

        menstruationDates.add(dateStr);

        // The start plus the following menstrualDays - 1 days, so a length of 5 gives the start
        // and the next four days.
        for (int i = 1; i < menstrualDays; i++) {
            menstruationDates.add(DateUtils.addDays(dateStr, i));
        }

        // The forecast is anchored on the recent-start preference, not on dateStr. When none is
        // stored, today is saved as the recent start first, so addDays always gets a date.
        if (HawaApp.userPrefs.getRecentlyMenstruation1() == null) {
            HawaApp.userPrefs.setRecentlyMenstruation1(DateUtils.getTodayDate());
        }
        String forecastStr = DateUtils.addDays(HawaApp.userPrefs.getRecentlyMenstruation1(), intervalTime);

        // Stores the next predicted start in preferences, where other code can read it.
        HawaApp.userPrefs.setForecastStrOneDay(forecastStr);

        record.setData(dateStr);
        record.setInterval_num(intervalTime);
        record.setMonth(DateUtils.getMonthFromDate(dateStr));
        record.setPeriod_num(menstrualDays);

        // The period length passed here is the stored default, not menstrualDays, so the forecast
        // block ignores this record's own length.
        PeriodCalculator.fillPeriodDates(easyPregnancyDates, ovulationDates, forecastDates, forecastStr,
                HawaApp.userPrefs.getMenstrualDays1(), intervalTime);

        record.setEasy_pregnancy(StringUtils.listToString(easyPregnancyDates));
        record.setForecast(StringUtils.listToString(forecastDates));
        record.setMenstruation(StringUtils.listToString(menstruationDates));
        record.setOvulation(StringUtils.listToString(ovulationDates));
        record.setAccountId(HawaApp.userPrefs.getAccountId() + "");
        record.setDr("0");
        // doStatus is "1" when no local record exists for dateStr and "2" when one already does.
        if (PeriodDao.getInstance().findByData(dateStr) == null) {
            record.setDoStatus("" + 1);
        } else {
            record.setDoStatus("" + 2);
        }
        return record;
    }


    /**
     * Start date of the newest period not flagged deleted (dr "0"), or null when there is none.
     */
    public static String loadLatestPeriod() {
        try {
            List<PeriodBaen> periods = PeriodDao.getInstance().listActiveByAccountId(HawaApp.userPrefs.getAccountId() + "");
            // The last entry in the DAO's list order is taken as the newest.
            if (periods != null && periods.size() > 0)
                return periods.get(periods.size() - 1).getData();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends to the three lists without clearing them, so callers must clear them first. Each
     * list starts with one cycle of dates and then repeats it six more times, each copy
     * intervalTime days after the one before. A null forecastStr leaves the lists unchanged.
     */
    public static void fillPeriodDates(List<String> easyPregnancyDates, List<String> ovulationDates,
                                       List<String> forecastDates, String forecastStr, int menstrualDays, int intervalTime) {
        if (forecastStr == null) {
            return;
        }
        forecastDates.add(forecastStr);

        // The first block's length is read from preferences, while the repeat count below uses the
        // menstrualDays argument; both callers pass the same stored value.
        for (int i = 1; i < HawaApp.userPrefs.getMenstrualDays1(); i++) {
            forecastDates.add(DateUtils.addDays(forecastStr, i));
        }

        // Each added entry is entry i shifted by one interval, so the loop reads entries it
        // appended itself. Example: length 5 and interval 28 add 30 entries, so the list holds 35
        // dates covering seven predicted periods.
        for (int i = 0; i < 6 * menstrualDays; i++) {
            forecastDates.add(DateUtils.addDays(forecastDates.get(i), intervalTime));
        }

        // ovulation day is taken as 14 days before the forecast period start
        String ovulationStr = DateUtils
                .addDays(forecastStr, -14);
        ovulationDates.add(ovulationStr);

        // Seven ovulation days result: the first one plus six more, each one interval after the
        // previous.
        for (int i = 0; i < 6; i++) {
            ovulationDates.add(DateUtils.addDays(ovulationDates.get(i), intervalTime));
        }

        // The fertile window is the five days before and the four days after ovulation, leaving
        // out the ovulation day itself; the later days are added in descending order. With
        // ovulation on day O, the first nine entries are O-5 to O-1, then O+4 down to O+1.
        easyPregnancyDates.add(DateUtils.addDays(ovulationStr, -5));
        easyPregnancyDates.add(DateUtils.addDays(ovulationStr, -4));
        easyPregnancyDates.add(DateUtils.addDays(ovulationStr, -3));
        easyPregnancyDates.add(DateUtils.addDays(ovulationStr, -2));
        easyPregnancyDates.add(DateUtils.addDays(ovulationStr, -1));
        easyPregnancyDates.add(DateUtils.addDays(ovulationStr, 4));
        easyPregnancyDates.add(DateUtils.addDays(ovulationStr, 3));
        easyPregnancyDates.add(DateUtils.addDays(ovulationStr, 2));
        easyPregnancyDates.add(DateUtils.addDays(ovulationStr, 1));

        // 54 shifts repeat that nine-day window for six more cycles, giving 63 dates in total.
        for (int i = 0; i < 6 * 9; i++) {
            easyPregnancyDates.add(DateUtils.addDays(easyPregnancyDates.get(i), intervalTime));
        }
    }

    /**
     * Returns without sending for a null or empty list, or when no PeriodVersion row is found for
     * the account, which includes the case where the lookup throws.
     */
    public static void syncPeriods(ArrayList<PeriodBaen> periods) {
        if (periods == null || periods.size() == 0)
            return;
        PeriodVersion periodVersion = null;
        try {
            periodVersion = PeriodVersionDao.getInstance()
                    .findByAccountId(HawaApp.userPrefs.getAccountId());
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (periodVersion == null)
            return;
        int codeVersion = periodVersion.getCodeVersion();
        // The request carries the stored code version together with the records, and the new
        // subscription replaces whatever ApiClient.refreshSubscription held. The request runs on
        // the io scheduler and the reply is handled on the main thread.
        ApiClient.refreshSubscription = HawaApp.appHelper.pushUserData(ApiParams.buildSyncParams(codeVersion, periods)).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpData<PeriodDatas>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(HttpData<PeriodDatas> httpData) {
                        // Code -112 shows a network-error toast and raises the stored version by
                        // one without saving anything else. Any other non-200 code only shows the
                        // server's message.
                        if (httpData.getCode() == -112) {
                            ToastUtils.showToast(HawaApp.instance.getString(R.string.net_error));
                            PeriodVersionDao.getInstance().updateCodeVersion(codeVersion + 1, HawaApp.userPrefs.getAccountId());
                        } else if (httpData.getCode() != 200) {
                            SafeToast.makeSafeToast(HawaApp.instance, httpData.getMessage(), Toast.LENGTH_SHORT);
                        } else {
                            int version = httpData.getData().getLastVersionCode();
                            List<PeriodBaen> periods = httpData.getData().getPeriods();
                            // On success the server's last version replaces the stored one, and
                            // each returned record is saved with doStatus cleared to null.
                            PeriodVersionDao.getInstance().updateCodeVersion(version, HawaApp.userPrefs.getAccountId());
                            if (periods != null && periods.size() > 0) {
                                for (PeriodBaen period : periods) {
                                    period.setDoStatus(null);
                                    PeriodDao.getInstance().saveOrUpdate(period);
                                }
                            }
                            // RecentlyMenstruation wins when it is set. Otherwise the last active
                            // record whose dr is null or "0" becomes the recent start, or null
                            // when there is none.
                            String recentlyMenstruation = HawaApp.userPrefs.getRecentlyMenstruation();
                            if (recentlyMenstruation != null) {
                                HawaApp.userPrefs.setRecentlyMenstruation1(recentlyMenstruation);
                            } else {
                                try {
                                    List<PeriodBaen> periodBaens = PeriodDao.getInstance().listActiveByAccountId(HawaApp.userPrefs.getAccountId() + "");
                                    ArrayList<String> allPeriodAccount = new ArrayList<>();
                                    if (periodBaens != null && periodBaens.size() > 0) {
                                        for (int i = 0; i < periodBaens.size(); i++) {
                                            // Skips records whose dr is set to anything other than
                                            // "0".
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
                            // Posted only after a 200 reply, once the local store and preferences
                            // are updated.
                            EventBus.getDefault().post(new StatusHolder(StatusHolder.MODE_TWO));
                        }
                    }
                });
    }
}
