/*
 * Static helpers behind the cycle and pregnancy home and calendar screens, all sharing state
 * through HawaApp.userPrefs and static flags on activity classes. buildCycleRecords reads the
 * stored start, interval and period length, fills four caller-owned lists with menstruation,
 * predicted-period, ovulation and fertile days, and can persist or sync the result through
 * syncPeriodBaen. updateDayStatus and updateDayStatusOn then match one day against those same
 * lists and store a numeric state in prefs, so they must run after the lists are built.
 * showPeriodStatus, showPeriodCountdown, showPregnancyInfo and showPregnancyCountdown turn prefs
 * and that state into texts. setButtonStates and setEndButtonState compare a chosen day with
 * records from PeriodDao and GraviditieDao to enable or gray the mulai, akhir and hapus views; the
 * remaining methods bind community posts and tips and open their detail screens.
 */
package com.torvivex.hawa.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.GraviditieDao;
import com.torvivex.hawa.dao.PeriodDao;
import com.torvivex.hawa.entity.Coterie;
import com.torvivex.hawa.entity.GraviditieBean;
import com.torvivex.hawa.entity.HomeListData;
import com.torvivex.hawa.entity.PeriodBaen;
import com.torvivex.hawa.entity.Tips;
import com.torvivex.hawa.ui.CalendarSetActivity;
import com.torvivex.hawa.ui.Coterie_Detail_Activity;
import com.torvivex.hawa.ui.MyStatusActivity;
import com.torvivex.hawa.ui.SetingActivity;
import com.torvivex.hawa.ui.Tips_Detail_Activity_bea;
import com.torvivex.hawa.view.KCalendar;

import java.util.ArrayList;

/**
 * Holds no fields; every method is static and works only through prefs, the DAOs and the views and
 * lists passed in, so results carry between calls and screens only through prefs and the lists the
 * caller keeps.
 */
@SuppressWarnings("all")
public class PeriodUtils {

    /**
     * 初始化月经数据
     */
    public static void buildCycleRecords(ArrayList<String> easy_pregnancy_date, ArrayList<String> ovulation_date,
                                         ArrayList<String> forecast_date, ArrayList<String> menstruation_date, boolean synOrNot) {
        // All four lists are cleared first, so callers can reuse the same list objects on every
        // refresh; the early return further down leaves them only partly filled.
        easy_pregnancy_date.clear();
        ovulation_date.clear();
        forecast_date.clear();
        menstruation_date.clear();

        // pe gathers the record that may be saved or synced at the end; its month stays 0 unless a
        // branch below or the forecast fallback sets it, and month 0 blocks saving.
        PeriodBaen pe = new PeriodBaen();

        String str_menstruation = HawaApp.userPrefs.getRecentlyMenstruation1();
        String str_forecast = null;
        String str_actual = HawaApp.userPrefs.getActualPeriodStart();

        // These two values drive the lists; later branches read prefs again, some through the
        // getters without the 1 suffix, which can hold different numbers.
        int interval_num = HawaApp.userPrefs.getIntervalTime1();// 周期
        int period_num = HawaApp.userPrefs.getMenstrualDays1();// 月经持续日期

        if (str_menstruation != null) { // 上次月经不为空
            LogUtils.logError("tubingRecently_menstruation!=null");
            menstruation_date.clear();
            menstruation_date.add(str_menstruation);
            // The loop adds period_num - 1 days after the start, so period_num 5 gives start,
            // start+1 … start+4; zero or a negative length still leaves the start day alone.
            for (int i = 1; i < period_num; i++) {
                menstruation_date.add(DateUtils.addDays(str_menstruation, i));
            }
            // The next predicted start is the recent start plus the interval, for example start D
            // and interval 28 gives D+28; it is stored so showPeriodStatus can compare today
            // against it.
            str_forecast = DateUtils.addDays(HawaApp.userPrefs.getRecentlyMenstruation1(), interval_num);
            HawaApp.userPrefs.setForecastStrOneDay(str_forecast);
            pe.setData(HawaApp.userPrefs.getRecentlyMenstruation1());
            pe.setInterval_num(interval_num);
            pe.setMonth(DateUtils.getMonthFromDate(HawaApp.userPrefs.getRecentlyMenstruation1()));
        }

        // An actual start replaces the list built above: menstruation_date is cleared and rebuilt
        // from str_actual.
        if (str_actual != null) {
            LogUtils.logError("tubingactual_period != null");
            // Without a stored actual end the length comes from getMenstrualDays1; once an end
            // exists it comes from getMenstrualDays.
            if (HawaApp.userPrefs.getActualPeriodEnd() == null) {
                menstruation_date.clear();
                menstruation_date.add(str_actual);
                for (int i = 1; i < HawaApp.userPrefs.getMenstrualDays1(); i++) {
                    menstruation_date.add(DateUtils.addDays(str_actual, i));
                }
            } else {
                menstruation_date.clear();
                menstruation_date.add(str_actual);
                for (int i = 1; i < HawaApp.userPrefs.getMenstrualDays(); i++) {
                    menstruation_date.add(DateUtils.addDays(str_actual, i));
                }
            }

            // Writes today's date into prefs when no recent start exists, so the forecast below
            // always has a base and every later call sees that value.
            if (HawaApp.userPrefs.getRecentlyMenstruation1() == null) {
                HawaApp.userPrefs.setRecentlyMenstruation1(DateUtils.getTodayDate());
            }
            str_forecast = DateUtils.addDays(HawaApp.userPrefs.getRecentlyMenstruation1(), interval_num);
            HawaApp.userPrefs.setForecastStrOneDay(str_forecast);


            // Copies the value into the plain pref when it is empty; since the 1-suffixed pref is
            // non-null by now, pe.setData below always receives a date in this branch.
            if (HawaApp.userPrefs.getRecentlyMenstruation() == null) {
                HawaApp.userPrefs.setRecentlyMenstruation(HawaApp.userPrefs.getRecentlyMenstruation1());
            }

            // In this branch the record takes the plain-pref date and getIntervalTime, not the
            // values the lists were built from.
            pe.setData(HawaApp.userPrefs.getRecentlyMenstruation());
            pe.setInterval_num(HawaApp.userPrefs.getIntervalTime());
            pe.setMonth(DateUtils.getMonthFromDate(HawaApp.userPrefs.getRecentlyMenstruation()));
        }

        // Predictions run only when both interval and period length are non-zero; otherwise the
        // predicted, ovulation and fertile lists stay empty and only menstruation_date may hold
        // days.
        if (interval_num != 0 && period_num != 0) { // 周期和月经持续期都存在
            if (HawaApp.userPrefs.getActualPeriodEnd() != null) {
                pe.setPeriod_num(HawaApp.userPrefs.getMenstrualDays());
            } else {
                pe.setPeriod_num(HawaApp.userPrefs.getMenstrualDays1());
            }
            // Pregnancy type 3 bases the forecast on getPreDate plus the interval, or on
            // getBabyBirthday plus the interval when that is set, instead of the recent start.
            if (HawaApp.userPrefs.getPregnantType() == 3) {

                // Returning here skips the record and any sync and leaves the three predicted
                // lists empty.
                if (HawaApp.userPrefs.getPreDate() == null) {
                    ToastUtils.showToast("Silakan set pertama menstruasi tanggal!");
                    return;
                } else {
                    str_forecast = DateUtils.addDays(HawaApp.userPrefs.getPreDate(), interval_num);
                    if (HawaApp.userPrefs.getBabyBirthday() != null) {
                        str_forecast = DateUtils.addDays(HawaApp.userPrefs.getBabyBirthday(), interval_num);
                    }
                    HawaApp.userPrefs.setForecastStrOneDay(str_forecast);
                    pe.setPeriod_num(HawaApp.userPrefs.getMenstrualDays1());
                    addPredictedDates(easy_pregnancy_date, ovulation_date,
                            forecast_date, str_forecast, period_num, interval_num, null);
                }
            } else {
                // str_forecast can still be null here when neither start pref was set;
                // addPredictedDates then adds nothing.
                addPredictedDates(easy_pregnancy_date, ovulation_date,
                        forecast_date, str_forecast, period_num, interval_num, null);
            }
        }
        // The lists are stored on the record as single strings; markCalendarDay and
        // setButtonStates later split the saved menstruation value on commas.
        pe.setEasy_pregnancy(StringUtils.listToString(easy_pregnancy_date));
        pe.setForecast(StringUtils.listToString(forecast_date));
        pe.setMenstruation(StringUtils.listToString(menstruation_date));
        pe.setOvulation(StringUtils.listToString(ovulation_date));

        // A record whose month was never set takes the month of the forecast start instead.
        if (str_forecast != null && pe.getMonth() == 0) {
            LogUtils.logError(str_forecast.toString() + "设置月份");
            pe.setMonth(DateUtils.getMonthFromDate(str_forecast));
        }

        // A record without a start date, or whose month is still 0 after the fallback, is never
        // saved or synced.
        if (pe.getData() == null) {//没设置第一次月经日期
            return;
        }

        if (pe.getMonth() == 0) {
            return;
        }
        // The account id is stored as text, and the Dr and DoStatus values are the same for every
        // record built here.
        pe.setAccountId(HawaApp.userPrefs.getAccountId() + "");
        pe.setDr("0");
        pe.setDoStatus("1");
        // Syncing happens only on request; showPeriodStatus passes true, so each home refresh can
        // write through syncPeriodBaen.
        if (synOrNot) {
            syncPeriodBaen(pe);
        }
    }

    public static void bindCoterie(Coterie c, final Activity activity, final LinearLayout rl_item_coterie_detail, final TextView tv_nick,
                                   final TextView tv_coterie_title, final EmojiconTextView tv_coterie_message, final TextView tv_coterie_editTime,
                                   final ImageView iv_coterie_head, final ImageView iv_coterie_image,
                                   final TextView tv_coterie_categ, final TextView tv_coterie_like_num,
                                   final TextView tv_coterie_reply_num, final TextView txthide,
                                   final TextView tv_location, GridView gridView, Context cc) {

        // A null post leaves every view as it was; null user info or location inside a post
        // likewise leaves those views with whatever text they already had.
        if (c != null) {
            if (c.getUserInfo() != null) {
                tv_nick.setText(c.getUserInfo().getUsernick());
            }
            tv_coterie_title.setText(c.getTitle());
            tv_coterie_categ.setText(c.getCategoryName());
            tv_coterie_like_num.setText(c.getLikeNum() + "");
            tv_coterie_reply_num.setText(c.getReply() + "");

            // The content goes through AppUtils.encodeBase64 and the result is handed to
            // setDecodedText, which sets the message; links are added afterwards because Linkify
            // only scans the text already in the view.
            String s1 = AppUtils.encodeBase64(c.getContent());
            AppUtils.setDecodedText(tv_coterie_message, s1);
            Log.e("tubing", "initListData: coterie.getContent()==" + c.getContent());
            Linkify.addLinks(tv_coterie_message, Linkify.WEB_URLS);
            StringUtils.styleLinks(tv_coterie_message);
            // The line count is known only after layout, so the listener shows txthide when the
            // message needs more than four lines and hides it otherwise.
            tv_coterie_message.setOnLayoutListener(new EmojiconTextView.OnLayoutListener() {

                @Override
                public void onLayout(EmojiconTextView v) {

                    if (v.getLineCount() > 4) {
                        txthide.setVisibility(View.VISIBLE);
                    } else {
                        txthide.setVisibility(View.GONE);
                    }
                }
            });

            if (c.getLocation() != null) {
                tv_location.setText(c.getLocation());
            }

            if (c.getUserInfo() != null) {
                // The relative time and the avatar are set only when user info exists, and the
                // avatar is loaded only for a non-empty image address.
                tv_coterie_editTime.setText(DateUtils.getTimeAgo(c.getCreatedTime() + ""));

                if (!StringUtils.isEmpty(c.getUserInfo().getUserImg())) {

                    HawaApp.imageLoaderConfig.displayImage(
                            c.getUserInfo().getUserImg(),
                            iv_coterie_head,
                            HawaApp.bannerImageOptions);
                }
            }

            // One image uses the single image view, two or more use the grid through
            // setupImageGrid, and a null or empty array hides both.
            if (c.getImgs() != null && c.getImgs().length == 1) { // 只有一张图片
                iv_coterie_image.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                HawaApp.imageLoaderConfig.displayImage(c.getImgs()[0],
                        iv_coterie_image, HawaApp.defaultImageOptions);
            } else if (c.getImgs() != null && c.getImgs().length > 1) { // 多于一张图片
                    iv_coterie_image.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    AppUtils.setupImageGrid(cc, c.getImgs(), gridView, false);
            } else { // 无图
                iv_coterie_image.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
            }
        }
    }
    
    
    
    /**
     * 根据各页面的标志保存、合并或同步经期记录
     *
     * @param pe
     */
    private static void syncPeriodBaen(PeriodBaen pe) {
        // Picks exactly one path from static flags set on other screens, checked in this order:
        // isSelectionLocked saves, isPregnancyMode merges, skipped resyncs everything, and
        // otherwise the record is submitted only when the DAO is dirty or settings changed. With
        // two flags set only the first one acts, and the other stays set for the next call.
        try {
            ArrayList<PeriodBaen> periods = new ArrayList<PeriodBaen>();
            periods.clear();
            if (CalendarSetActivity.isSelectionLocked) {
                // savePeriods receives a null first argument and the freshly created empty list.
                PeriodSync.savePeriods(null, pe, periods);
                // The flag is cleared only after savePeriods returns; a DbException skips the
                // reset, so the next call takes this path again.
                CalendarSetActivity.isSelectionLocked = false;
            } else {
                if (CalendarSetActivity.isPregnancyMode) {
                    PeriodSync.mergePeriod(pe, periods);
                    CalendarSetActivity.isPregnancyMode = false;
                } else {
                    // This path does not use pe: dirty is cleared before syncDatas runs, and
                    // skipped itself is not reset here.
                    if (MyStatusActivity.skipped) {
                        PeriodDao.dirty = (false);
                        PeriodSync.syncDatas();
                    } else {
                        // Either flag leads to the same submitPeriod call; with neither set
                        // nothing is written.
                        if (PeriodDao.dirty) {
                            PeriodSync.submitPeriod(pe);
                        } else if (SetingActivity.statusChanged) {
                            PeriodSync.submitPeriod(pe);
                        }
                    }

                }
            }
        } catch (DbException e) {
            // Database failures are only printed, so the caller gets no sign that the save or sync
            // failed.
            e.printStackTrace();
        }
    }
    
    // 添加安全期,易孕期,易得孕期等
    private static void addPredictedDates(ArrayList<String> easy_pregnancy_date, ArrayList<String> ovulation_date,
                                          ArrayList<String> forecast_date, String str_start_time, int period_num, int interval_num,
                                          String preDateDates) {

        // Without a start day nothing is added, and all three lists stay empty.
        if (str_start_time == null) {
            return;
        }

        // The first block holds getMenstrualDays1 days read from prefs, which can differ from the
        // period_num used for the repeat count below.
        forecast_date.add(str_start_time);
        for (int i = 1; i < HawaApp.userPrefs.getMenstrualDays1(); i++) {
            forecast_date.add(DateUtils.addDays(str_start_time, i));
        }

        // Each new entry is an earlier one shifted by one interval, so the list grows while it is
        // read, and get(i) always exists because at least one entry precedes it. With
        // getMenstrualDays1 and period_num both 5, interval 28 and start F: entries 0-4 are
        // F..F+4, entries 5-9 are F+28..F+32, entry 10 is F+56, and the 30 added entries give
        // seven blocks of five days.
        for (int i = 0; i < period_num * 6; i++) {
            forecast_date.add(DateUtils.addDays(forecast_date.get(i), interval_num));
        }

        /**
         *计算易受孕日
         */
        String OvulationStr = DateUtils.addDays(str_start_time, -14);
        // The first ovulation day is 14 days before the forecast start, so start F gives F-14.
        ovulation_date.add(OvulationStr);

        // Six more follow at one-interval steps, giving seven entries: F-14, F-14+I, … F-14+6I.
        for (int i = 0; i < 6; i++) {
            ovulation_date.add(DateUtils.addDays(ovulation_date.get(i), interval_num));
        }

        // Nine fertile days around the ovulation day, five before and four after, without the
        // ovulation day itself; entry 0 is the earliest, F-19, which the status methods treat as
        // the start of the first fertile window.
        easy_pregnancy_date.add(DateUtils.addDays(OvulationStr, -5));
        easy_pregnancy_date.add(DateUtils.addDays(OvulationStr, -4));
        easy_pregnancy_date.add(DateUtils.addDays(OvulationStr, -3));
        easy_pregnancy_date.add(DateUtils.addDays(OvulationStr, -2));
        easy_pregnancy_date.add(DateUtils.addDays(OvulationStr, -1));
        // The days after ovulation go in descending order, 4 down to 1, so each nine-day block is
        // not sorted.
        easy_pregnancy_date.add(DateUtils.addDays(OvulationStr, 4));
        easy_pregnancy_date.add(DateUtils.addDays(OvulationStr, 3));
        easy_pregnancy_date.add(DateUtils.addDays(OvulationStr, 2));
        easy_pregnancy_date.add(DateUtils.addDays(OvulationStr, 1));

        // 54 is six blocks of nine: each new entry is the one nine places back plus the interval,
        // ending with 63 entries over seven cycles.
        for (int i = 0; i < 54; i++) {
            easy_pregnancy_date.add(DateUtils.addDays(easy_pregnancy_date.get(i), interval_num));
        }
    }

    // 判断是否为安全期,危险期等
    public static void updateDayStatus(ArrayList<String> easy_pregnancy_date, ArrayList<String> ovulation_date,
                                       ArrayList<String> forecast_date, ArrayList<String> menstruation_date) {
        // State codes written to prefs: -1 nothing matched, 1 menstruation, 2 fertile, 3
        // ovulation, 4 predicted, 5 between the period end and the first fertile day, 6 no data;
        // showPeriodStatus and showPeriodCountdown turn them into labels.
        HawaApp.userPrefs.setPeriodState1(-1);
        // With all four lists empty the state is 6 and no date is compared.
        if (menstruation_date.size() == 0 && ovulation_date.size() == 0 && easy_pregnancy_date.size() == 0 && forecast_date.size() == 0) {
            HawaApp.userPrefs.setPeriodState1(6);
            return;
        }
        // 危险期多个
        for (int i = 0; i < forecast_date.size(); i++) {
            // parseDateToMillis results are compared with equals because they are boxed Long
            // values, where == would compare references. The four loops run in a fixed order and
            // each match overwrites the state, so a day in both the forecast and menstruation
            // lists ends as 1, and a fertile match beats the other three.
            if (DateUtils.parseDateToMillis(DateUtils.getCurrentDate()).equals(DateUtils.parseDateToMillis(forecast_date.get(i)))) {
                HawaApp.userPrefs.setPeriodState1(4);//经期预测日
                break;
            }
        }
        for (int i = 0; i < ovulation_date.size(); i++) {
            if (DateUtils.parseDateToMillis(DateUtils.getCurrentDate()).equals(DateUtils.parseDateToMillis(ovulation_date.get(i)))) {
                HawaApp.userPrefs.setPeriodState1(3); //排卵日
                break;
            }
        }
        for (int i = 0; i < menstruation_date.size(); i++) {
            if (DateUtils.parseDateToMillis(DateUtils.getCurrentDate()).equals(DateUtils.parseDateToMillis(menstruation_date.get(i)))) {
                HawaApp.userPrefs.setPeriodState1(1); //月经日
                break;
            }
        }
        for (int i = 0; i < easy_pregnancy_date.size(); i++) {
            //最高易孕期
            if (DateUtils.parseDateToMillis(DateUtils.getCurrentDate()).equals(DateUtils.parseDateToMillis(easy_pregnancy_date.get(i)))) {
                HawaApp.userPrefs.setPeriodState1(2); //易得孕日
                break;
            }
        }


        // This last check can override every match above. With recent start D and 5 recorded
        // period days the last day is D+4; when the forecast is D+28 the first fertile entry is
        // D+9, so today D+6 gives state 5 while D+4 keeps its earlier state.
        if (easy_pregnancy_date != null && easy_pregnancy_date.size() != 0) {
            String period_last = HawaApp.userPrefs.getRecentlyMenstruation1();
            String period_last_date = DateUtils.addDays(period_last, HawaApp.userPrefs.getMenstrualDays() - 1);
            if (DateUtils.compareDates(DateUtils.getCurrentDate(), period_last_date) == 1 && DateUtils.compareDates(DateUtils.getCurrentDate(), easy_pregnancy_date.get(0)) == -1) {
                HawaApp.userPrefs.setPeriodState1(5);// 结束易得孕日和月经结束
            }
        }
    }

    // 判断是否为安全期,危险期等
    public static void updateDayStatusOn(ArrayList<String> easy_pregnancy_date, ArrayList<String> ovulation_date, ArrayList<String> forecast_date, ArrayList<String> menstruation_date, String WillDay) {
        // Same matching as updateDayStatus, but against WillDay instead of the current date; the
        // result goes into the same pref, replacing whatever state today had.
        HawaApp.userPrefs.setPeriodState1(-1);
        if (menstruation_date.size() == 0 && ovulation_date.size() == 0 && easy_pregnancy_date.size() == 0 && forecast_date.size() == 0) {
            HawaApp.userPrefs.setPeriodState1(6);
            return;
        }
        // 危险期多个
        for (int i = 0; i < forecast_date.size(); i++) {
            if (DateUtils.parseDateToMillis(WillDay).equals(DateUtils.parseDateToMillis(forecast_date.get(i)))) {
                HawaApp.userPrefs.setPeriodState1(4);//经期预测日
                break;
            }
        }
        for (int i = 0; i < ovulation_date.size(); i++) {
            if (DateUtils.parseDateToMillis(WillDay).equals(DateUtils.parseDateToMillis(ovulation_date.get(i)))) {
                HawaApp.userPrefs.setPeriodState1(3); //排卵日
                break;
            }
        }
        for (int i = 0; i < menstruation_date.size(); i++) {
            if (DateUtils.parseDateToMillis(WillDay).equals(DateUtils.parseDateToMillis(menstruation_date.get(i)))) {
                HawaApp.userPrefs.setPeriodState1(1); //月经日
                break;
            }
        }
        for (int i = 0; i < easy_pregnancy_date.size(); i++) {
            //最高易孕期
            if (DateUtils.parseDateToMillis(WillDay).equals(DateUtils.parseDateToMillis(easy_pregnancy_date.get(i)))) {
                HawaApp.userPrefs.setPeriodState1(2); //易得孕日
                break;
            }
        }

        if (easy_pregnancy_date != null && easy_pregnancy_date.size() != 0) {
            // Here missing start prefs force state 6 even after a list match above.
            if (HawaApp.userPrefs.getRecentlyMenstruation1() == null && HawaApp.userPrefs.getRecentlyMenstruation() == null) {
                HawaApp.userPrefs.setPeriodState1(6);
                return;
            } else {
                // Same window test as in updateDayStatus, with the period end measured from
                // getRecentlyMenstruation1.
                String period_last_date = DateUtils.addDays(HawaApp.userPrefs.getRecentlyMenstruation1(), HawaApp.userPrefs.getMenstrualDays() - 1);
                if (DateUtils.compareDates(WillDay, period_last_date) == 1 &&
                        DateUtils.compareDates(WillDay, easy_pregnancy_date.get(0)) == -1) {
                    HawaApp.userPrefs.setPeriodState1(5);// 结束易得孕日和月经结束
                }
            }
        }
    }

    /**
     * Sets predateState from the days since the recent start: before day 90 it is 1, before day
     * 210 it is 2, later it is 3, so 100 days after the start gives 2. With no start the stored
     * state is left unchanged.
     */
    public static void updateCycleStage() {
        if (HawaApp.userPrefs.getRecentlyMenstruation1() == null) {
            return;
        } else if (DateUtils.compareDates(DateUtils.getCurrentDate(), DateUtils.addDays(HawaApp.userPrefs.getRecentlyMenstruation1(), 90)) == -1) {
            HawaApp.userPrefs.setPredateState(1);
        } else if (DateUtils.compareDates(DateUtils.getCurrentDate(), DateUtils.addDays(HawaApp.userPrefs.getRecentlyMenstruation1(), 210)) == -1) {
            HawaApp.userPrefs.setPredateState(2);
        } else {
            HawaApp.userPrefs.setPredateState(3);
        }
    }

    /**
     * This loads every active saved record for the account and splits their dates around time1.
     * Earlier dates go to earlierStarts, later dates to laterStarts and the same day to sameDayStarts. All four
     * lists are cleared first.
     */
    public static void loadSavedPeriods(String time1, ArrayList<String> forecast_date, ArrayList<String> laterStarts
            , ArrayList<String> sameDayStarts, ArrayList<String> earlierStarts) {
        forecast_date.clear();
        earlierStarts.clear();
        laterStarts.clear();
        sameDayStarts.clear();
        ArrayList<PeriodBaen> periods = null;
        try {
            // If the query throws, periods stays null, forecast_date stays empty and every split
            // below is skipped.
            periods = (ArrayList<PeriodBaen>) PeriodDao.getInstance().listActiveByAccountId(HawaApp.userPrefs.getAccountId() + "");
        } catch (DbException e) {
            e.printStackTrace();
        }
        // forecast_date is reused to hold the saved start dates, one per record, in the order the
        // DAO returned them.
        if (periods != null && periods.size() > 0) {

            for (int i = 0; i < periods.size(); i++) {
                forecast_date.add(periods.get(i).getData());
            }
        }

        if (forecast_date != null && forecast_date.size() != 0) {

            if (forecast_date != null && forecast_date.size() > 0) {
                for (int i = 0; i < forecast_date.size(); i++) {
                    // The three passes use strict less, strict greater and equality on parsed
                    // millis, so each record whose date parses lands in exactly one of the three
                    // lists.
                    if (DateUtils.parseDateToMillis(time1) >
                            DateUtils.parseDateToMillis(forecast_date.get(i))) {//1过去时间
                        // forecast_date was filled one-to-one from periods in the same order, so
                        // index i is valid for both lists.
                        earlierStarts.add(periods.get(i).getData());   //过去日期记录
                    }
                }

                for (int i = 0; i < forecast_date.size(); i++) {
                    if (DateUtils.parseDateToMillis(time1) <
                            DateUtils.parseDateToMillis(forecast_date.get(i))) {//3未来时间
                        // Records are kept in DAO order, so laterStarts.get(0) is the first later
                        // record in that order.
                        laterStarts.add(periods.get(i).getData());   //未来日期记录
                    }
                }

                for (int i = 0; i < forecast_date.size(); i++) {//5同一天
                    if (DateUtils.parseDateToMillis(time1).equals(DateUtils.parseDateToMillis(forecast_date.get(i)))) {
                        sameDayStarts.add(periods.get(i).getData());     //可以删除的日期的日期记录
                    }
                }
            }
        }
    }

    /**
     * forecast_date must hold at least one entry; its last entry is the start to update, and an
     * empty list throws. That start is written to prefs through setUpdateDate even when no record
     * matches.
     */
    public static void updateCycleInterval(ArrayList<PeriodBaen> pais, ArrayList<String> forecast_date, String time1) {
        String start = "" + forecast_date.get(forecast_date.size() - 1);
        HawaApp.userPrefs.setUpdateDate(start);
        LogUtils.logError("===start=" + start);
        PeriodBaen pb = null;
        // Only the first record whose date text equals that start is changed; matching compares
        // strings, not parsed dates.
        for (PeriodBaen p : pais) {
            if (start.equals(p.getData())) {
                pb = p;
                break;
            }
        }

        if (pb == null) {
            return;
        }

        // The new interval is the day count from that start to time1, so start D and time1 D+30
        // gives 30, written back through update4.
        pb.setInterval_num(DateUtils.daysBetween(forecast_date.get(forecast_date.size() - 1), time1));
        PeriodDao.getInstance().update4(pb);
    }

    public static void showPeriodStatus(final Activity activity, LinearLayout ll_home_has_data, LinearLayout ll_home_no_data,
                                        TextView tv_page_one_next_or_late_text, TextView tv_page_one_next_text, TextView tvsix,
                                        TextView tv_page_one_next_or_late_text2, TextView tv_page_one_day, ArrayList<String> lgList3, ArrayList<String> lgList4,
                                        ArrayList<String> lgList5, ArrayList<String> lgList6) {

        // nextText is a format string that receives the number of days left until the next start.
        String nextText = activity.getResources().getString(R.string.tv_page_one_menstrual_period_next_text);
        // With no recent start the no-data layout is shown and nothing is computed, rebuilt or
        // synced.
        if (HawaApp.userPrefs.getRecentlyMenstruation1() == null) {
            ll_home_has_data.setVisibility(View.GONE);
            ll_home_no_data.setVisibility(View.VISIBLE);
            tv_page_one_next_or_late_text2.setText(R.string.All_clear_date1);
            tv_page_one_next_text.setText(R.string.All_clear_date2);
            tv_page_one_day.setText(R.string.All_clear_date3);
        } else {
            ll_home_has_data.setVisibility(View.VISIBLE);
            ll_home_no_data.setVisibility(View.GONE);
            // The next start is the recent start plus getIntervalTime1, so start D and interval 28
            // gives D+28.
            String str_menstruation = DateUtils.addDays(HawaApp.userPrefs.getRecentlyMenstruation1(), HawaApp.userPrefs.getIntervalTime1());
            if (DateUtils.parseDateToMillis(DateUtils.getCurrentDate()).equals(DateUtils.parseDateToMillis(str_menstruation))) {//当前时间等于月经开始时间
                tv_page_one_day.setText(R.string.tv_page_one_menstrual_period_Today_text);
            } else if (DateUtils.parseDateToMillis(DateUtils.getCurrentDate()) > DateUtils.parseDateToMillis(str_menstruation)) {//已经延期
                // Past the next start the text shows the days late, so today D+31 against a next
                // start of D+28 shows 3; more than 365 days also raises a toast.
                int days = DateUtils.daysBetween(str_menstruation, DateUtils.getCurrentDate());
                tv_page_one_day.setText(String.format(activity.getResources().getString(R.string.tv_page_one_menstrual_period_Delay_text), days));
                if (days > 365) {
                    ToastUtils.showToast(activity.getResources().getString(R.string.Delay_year));
                }
            } else {
                // Otherwise the text counts the days from today to the next start.
                tv_page_one_day.setText(String.format(nextText, DateUtils.daysBetween(DateUtils.getCurrentDate(), str_menstruation)));
            }

            // Rebuilds the four lists, possibly syncing the record, and then classifies today; the
            // order matters because updateDayStatus reads the lists just filled. lgList3 receives
            // fertile days, lgList4 ovulation days, lgList5 predicted days and lgList6
            // menstruation days.
            buildCycleRecords(lgList3, lgList4, lgList5, lgList6, true);
            updateDayStatus(lgList3, lgList4, lgList5, lgList6);
            // States 5, 6 and -1 all show the Tidak_subur label.
            if (HawaApp.userPrefs.getPeriodState1() == 1) {
                tv_page_one_next_or_late_text2.setText(activity.getResources().getString(R.string.Haid));

            } else if (HawaApp.userPrefs.getPeriodState1() == 2) {
                tv_page_one_next_or_late_text2.setText(activity.getResources().getString(R.string.Subur));
            } else if (HawaApp.userPrefs.getPeriodState1() == 3) {
                tv_page_one_next_or_late_text2.setText(activity.getResources().getString(R.string.Ovulasi));
            } else if (HawaApp.userPrefs.getPeriodState1() == 4) {
                tv_page_one_next_or_late_text2.setText(activity.getResources().getString(R.string.Prediksi_haid));
            } else if (HawaApp.userPrefs.getPeriodState1() == 5) {
                tv_page_one_next_or_late_text2.setText(activity.getResources().getString(R.string.Tidak_subur));
            } else if (HawaApp.userPrefs.getPeriodState1() == 6) {
                tv_page_one_next_or_late_text2.setText(activity.getResources().getString(R.string.Tidak_subur));
            } else {
                tv_page_one_next_or_late_text2.setText(activity.getResources().getString(R.string.Tidak_subur));
            }

            // States 1 and 4 get one fixed hint; any other state picks a hint by comparing today
            // with the ovulation dates.
            if (HawaApp.userPrefs.getPeriodState1() == 1 || HawaApp.userPrefs.getPeriodState1() == 4) {
                tv_page_one_next_text.setText(activity.getResources().getString(R.string.Menstrual_period_text));

            } else {

                // lgList4 is empty when no prediction ran; when addPredictedDates filled it, it
                // holds seven entries, so get(4) below is in range.
                if (lgList4 == null || lgList4.size() <= 0)
                    return;
                String a = DateUtils.addDays(lgList4.get(0), 7);


                // The first threshold that today falls before decides the hint; the last step
                // compares with the forecast day stored by buildCycleRecords.
                if (DateUtils.parseDateToMillis(DateUtils.getCurrentDate()) < DateUtils.parseDateToMillis(lgList4.get(0))) {
                    //当前时间小于易受孕时间
                    tv_page_one_next_text.setText(activity.getResources().getString(R.string.Menstrual_period_Ovulation_day_text));
                } else if (DateUtils.parseDateToMillis(DateUtils.getCurrentDate()) < DateUtils.parseDateToMillis(lgList4.get(0))) {
                    tv_page_one_next_text.setText(activity.getResources().getString(R.string.Menstrual_period_Ovulation_day_text));
                } else if (DateUtils.parseDateToMillis(DateUtils.getCurrentDate()) < DateUtils.parseDateToMillis(lgList4.get(1))) {
                    tv_page_one_next_text.setText(activity.getResources().getString(R.string.Menstrual_period_Ovulation_day_text));
                } else if (DateUtils.parseDateToMillis(DateUtils.getCurrentDate()) < DateUtils.parseDateToMillis(lgList4.get(2))) {
                    tv_page_one_next_text.setText(activity.getResources().getString(R.string.Menstrual_period_Ovulation_day_text));
                } else if (DateUtils.parseDateToMillis(DateUtils.getCurrentDate()) < DateUtils.parseDateToMillis(lgList4.get(3))) {
                    tv_page_one_next_text.setText(activity.getResources().getString(R.string.Menstrual_period_Ovulation_day_text));
                } else if (DateUtils.parseDateToMillis(DateUtils.getCurrentDate()) < DateUtils.parseDateToMillis(lgList4.get(4))) {
                    tv_page_one_next_text.setText(activity.getResources().getString(R.string.Menstrual_period_Ovulation_day_text));
                } else if (DateUtils.parseDateToMillis(DateUtils.getCurrentDate()) < DateUtils.parseDateToMillis(DateUtils.addDays(lgList4.get(0), 7))) {
                    tv_page_one_next_text.setText(activity.getResources().getString(R.string.Ovulation_day_Next_text));
                } else if (DateUtils.parseDateToMillis(DateUtils.getCurrentDate()) < DateUtils.parseDateToMillis(HawaApp.userPrefs.getForecastStrOneDay())) {
                    tv_page_one_next_text.setText(activity.getResources().getString(R.string.Menstrual_period_Last_text));
                } else {
                    tv_page_one_next_text.setText(activity.getResources().getString(R.string.mian_hint_text));
                }
            }
        }
    }

    public static void markCalendarDay(String dateStr1, KCalendar kCalendar, String date2, String date3, ArrayList<PeriodBaen> periods, ArrayList<String> lgList1
            , ArrayList<String> lgList2, ArrayList<String> lgList3, ArrayList<String> lgList4) {
        // With all four lists empty the day only gets the plain selected background.
        if (lgList2.size() == 0 && lgList4.size() == 0 && lgList1.size() == 0
                && lgList3.size() == 0) {
            kCalendar.setDayBackground(dateStr1, R.drawable.calendar_selected_bg);
        } else {
            // Saved records keep their menstruation days in one comma-separated string, which is
            // split here and compared day by day on parsed millis.
            if (periods != null && periods.size() > 0) {
                for (int i = 0; i < periods.size(); i++) {
                    if (periods.get(i).getMenstruation() != null) {
                        String[] split = periods.get(i).getMenstruation().split(",");
                        for (int d = 0; d < split.length; d++) {
                            if (DateUtils.parseDateToMillis(dateStr1).equals(DateUtils.parseDateToMillis(split[d]))) {
                                kCalendar.setDayBackground(dateStr1, R.drawable.calendar_mens_bg_selected);
                            }
                        }
                    }
                }
            }
            // Checks run in a fixed order: saved records, lgList2, lgList1, then lgList3, so a day
            // found in several sources receives several setDayBackground calls, the last matching
            // source making the final call.
            for (int j = 0; j < lgList2.size(); j++) {
                if (DateUtils.parseDateToMillis(dateStr1).equals(DateUtils.parseDateToMillis(lgList2.get(j)))) {
                    kCalendar.setDayBackground(dateStr1, R.drawable.calendar_ovulation_bg_selected);
                }
            }

            for (int k = 0; k < lgList1.size(); k++) {
                if (DateUtils.parseDateToMillis(dateStr1).equals(DateUtils.parseDateToMillis(lgList1.get(k)))) {
                    kCalendar.setDayBackground(dateStr1, R.drawable.calendar_subur_bg_selected);
                }
            }

            for (int l = 0; l < lgList3.size(); l++) {
                if (DateUtils.parseDateToMillis(dateStr1).equals(DateUtils.parseDateToMillis(lgList3.get(l)))) {
                    kCalendar.setDayBackground(dateStr1, R.drawable.calendar_mens_bg_selected);
                }
            }
        }
    }

    public static void setButtonStates(Activity activity, String time1, ArrayList<PeriodBaen> periods, TextView hapus, TextView mulai,
                                       TextView akhir, ArrayList<String> sameDayStarts, ArrayList<String> forecast_date, ArrayList<String> laterStarts, ArrayList<String> earlierStarts) {

        Resources re = activity.getResources();
        // hapus starts disabled and is enabled only when time1 is one of the menstruation days of
        // a passed record.
        hapus.setClickable(false);
        hapus.setBackgroundResource(R.drawable.hapus_gray);
        if (periods != null && periods.size() > 0) {
            for (int i = 0; i < periods.size(); i++) {
                if (periods.get(i).getMenstruation() != null) {
                    String[] split = periods.get(i).getMenstruation().split(",");
                    for (int d = 0; d < split.length; d++) {
                        if (DateUtils.parseDateToMillis(time1).equals(DateUtils.parseDateToMillis(split[d]))) {
                            hapus.setClickable(true);
                            hapus.setBackgroundResource(R.drawable.clear_bg);
                        }
                    }
                }
            }
        }

        try {

            // Any pregnancy record with a birthday, where time1 lies after the record's date and
            // before the birthday plus 10 days, disables all three views and ends the method.
            ArrayList<GraviditieBean> listAll = (ArrayList<GraviditieBean>) GraviditieDao.getInstance().getAll();
            if (listAll != null && listAll.size() > 0) {

                for (int i = 0; i < listAll.size(); i++) {
                    if (listAll.get(i).getBirthDay() != null) {

                        // For birthday B, time1 B+9 is still inside the blocked window and B+10 is
                        // outside it.
                        String birthday = DateUtils.addDays(listAll.get(i).getBirthDay(), 10);

                        if (DateUtils.compareDates(time1, birthday) == -1 &&
                                DateUtils.compareDates(time1, listAll.get(i).getData()) == 1) {


                            mulai.setBackgroundResource(R.drawable.mulai_gray);
                            mulai.setClickable(false);
                            akhir.setBackgroundResource(R.drawable.akhir_gray);
                            akhir.setClickable(false);
                            hapus.setClickable(false);
                            hapus.setBackgroundResource(R.drawable.hapus_gray);
                            return;
                        }
                    }
                }
            }
        } catch (DbException e) {
            // A DbException is only printed, and the date checks below still run.
            e.printStackTrace();
        }


        // Future dates gray mulai and akhir, while hapus keeps the state set above.
        if (DateUtils.compareDates(time1, DateUtils.getCurrentDate()) == 1) {
            mulai.setBackgroundResource(R.drawable.mulai_gray);
            mulai.setClickable(false);
            akhir.setBackgroundResource(R.drawable.akhir_gray);
            akhir.setClickable(false);

        } else {
            //有区别状态
            loadSavedPeriods(time1, forecast_date, laterStarts, sameDayStarts, earlierStarts);
            // For today or a past day the four lists are first refilled from saved records by
            // loadSavedPeriods, replacing what the caller passed, and both views start enabled.
            mulai.setBackgroundResource(R.drawable.start_bg);
            mulai.setClickable(true);
            akhir.setBackgroundResource(R.drawable.end_bg);
            akhir.setClickable(true);
            // A saved start on time1 itself disables both views.
            if (sameDayStarts != null && sameDayStarts.size() > 0) {//同一天
                mulai.setBackgroundResource(R.drawable.mulai_gray);
                mulai.setClickable(false);
                akhir.setBackgroundResource(R.drawable.akhir_gray);
                akhir.setClickable(false);
            } else {//不是同一天

                // When earlier starts exist and no later start does, both views stay enabled;
                // otherwise the gap to the first later start decides.
                if (earlierStarts != null && earlierStarts.size() != 0) {
                    if (earlierStarts != null && earlierStarts.size() > 0) {//3过去
                        if (laterStarts == null || laterStarts.size() == 0) {//未来时间是空的
                            mulai.setBackgroundResource(R.drawable.start_bg);
                            mulai.setClickable(true);
                            akhir.setBackgroundResource(R.drawable.end_bg);
                            akhir.setClickable(true);
                        } else {
                            // A gap under 2 days disables mulai, and a gap under 1 also disables
                            // akhir: a later start one day after time1 gives gap 1, so mulai is
                            // gray and akhir enabled, while a gap of 5 enables both.
                            if (DateUtils.daysBetween(time1, laterStarts.get(0)) < 2) {//早于两天

                                mulai.setBackgroundResource(R.drawable.mulai_gray);
                                mulai.setClickable(false);
                                if (DateUtils.daysBetween(time1, laterStarts.get(0)) < 1) {//早于1天
                                    akhir.setBackgroundResource(R.drawable.akhir_gray);
                                    akhir.setClickable(false);
                                } else {
                                    akhir.setBackgroundResource(R.drawable.end_bg);
                                    akhir.setClickable(true);
                                }
                            } else {
                                mulai.setBackgroundResource(R.drawable.start_bg);
                                mulai.setClickable(true);
                                akhir.setBackgroundResource(R.drawable.end_bg);
                                akhir.setClickable(true);
                            }
                        }
                    }

                } else {//sgList2过去的都为空

                    // With no saved starts at all, only mulai is enabled.
                    if (laterStarts == null || laterStarts.size() == 0) {//4)未来都为空
                        mulai.setBackgroundResource(R.drawable.start_bg);
                        mulai.setClickable(true);
                        akhir.setBackgroundResource(R.drawable.akhir_gray);
                        akhir.setClickable(false);

                    } else {//4)未来

                        if (DateUtils.daysBetween(time1, laterStarts.get(0)) < 2) {//早于两天

                            mulai.setBackgroundResource(R.drawable.mulai_gray);
                            mulai.setClickable(false);
                            if (DateUtils.daysBetween(time1, laterStarts.get(0)) < 1) {//早于1天
                                akhir.setBackgroundResource(R.drawable.akhir_gray);
                                akhir.setClickable(false);
                            } else {
                                akhir.setBackgroundResource(R.drawable.end_bg);
                                akhir.setClickable(true);
                            }
                            akhir.setBackgroundResource(R.drawable.akhir_gray);
                            akhir.setClickable(false);
                        } else {
                            mulai.setBackgroundResource(R.drawable.start_bg);
                            mulai.setClickable(true);
                            akhir.setBackgroundResource(R.drawable.end_bg);
                            akhir.setClickable(true);
                        }
                    }
                }
            }
        }
    }

    public static void setEndButtonState(Activity activity, TextView akhir, TextView hapus, String time1) {
        // hapus is always grayed here; only akhir is decided below.
        hapus.setBackgroundResource(R.drawable.hapus_gray);

        // A missing due date is derived and saved: the recent start, or today when none is stored,
        // plus 280 days; this writes to prefs as a side effect.
        String predate = HawaApp.userPrefs.getPreDate();
        if (predate == null) {
            String todayDate = HawaApp.userPrefs.getRecentlyMenstruation1();
            predate = (todayDate == null) ? DateUtils.getTodayDate() : todayDate;
            predate = DateUtils.addDays(predate, 280);
            HawaApp.userPrefs.setPreDate(predate);
        }
        // Days more than 90 days before the due date disable akhir; for due date P, time1 P-100 is
        // gray.
        if (DateUtils.compareDates(time1, DateUtils.addDays(predate, -90)) == -1) {
            akhir.setBackgroundResource(R.drawable.akhir_gray);
            akhir.setClickable(false);
        } else {
            // Inside that window only time1 equal to today enables akhir; earlier and later days
            // are grayed.
            if (DateUtils.compareDates(time1, DateUtils.getCurrentDate()) == 0) {// 当前时间
                akhir.setBackgroundResource(R.drawable.end_bg);
                akhir.setClickable(true);

            } else if (DateUtils.compareDates(time1, DateUtils.getCurrentDate()) == 1) {
                akhir.setBackgroundResource(R.drawable.akhir_gray);
                akhir.setClickable(false);
            } else if (DateUtils.compareDates(time1, DateUtils.getCurrentDate()) == -1) {
                akhir.setBackgroundResource(R.drawable.akhir_gray);
                akhir.setClickable(false);

            } else if (DateUtils.compareDates(time1, DateUtils.addDays(HawaApp.userPrefs.getPreDate(), -90)) == 1 &&
                    DateUtils.compareDates(time1, HawaApp.userPrefs.getPreDate()) == -1) {
                akhir.setBackgroundResource(R.drawable.end_bg);
                akhir.setClickable(true);
            }
        }
    }


    public static void showPregnancyInfo(Activity activity, TextView tv_page_one_next_or_late_text, TextView tv_page_one_next_text, TextView tv_page_one_next_or_late_text2) {
        Resources re = activity.getResources();
        // Without a due date nothing is shown or changed.
        if (HawaApp.userPrefs.getPreDate() == null) return;
        // Overdue days are shown only while no baby birthday is recorded; otherwise the text
        // counts the days from today to the due date.
        if (DateUtils.compareDates(DateUtils.getCurrentDate(), HawaApp.userPrefs.getPreDate()) == 1 &&
                HawaApp.userPrefs.getBabyBirthday() == null) {
            // 当前时间超过预产期，提示超过天数
            int day = DateUtils.daysBetween(HawaApp.userPrefs.getPreDate(), DateUtils.getCurrentDate());
            tv_page_one_next_or_late_text2.setText(String.format(activity.getResources().getString(R.string.tv_page_one_Predate_Delay_text), day));
        } else {
            int day = DateUtils.daysBetween(DateUtils.getCurrentDate(), HawaApp.userPrefs.getPreDate());
            tv_page_one_next_or_late_text2.setText(String.format(activity.getResources().getString(R.string.tv_page_one_Predate_text), day));
        }

        // updateCycleStage refreshes predateState first; with no recent start it leaves the old
        // state, but in that case all three texts are replaced just below.
        updateCycleStage();
        if (HawaApp.userPrefs.getPredateState() == 1) {
            tv_page_one_next_or_late_text.setText(R.string.First_pregnancy);
        } else if (HawaApp.userPrefs.getPredateState() == 2) {
            tv_page_one_next_or_late_text.setText(R.string.Mid_pregnancy);
        } else if (HawaApp.userPrefs.getPredateState() == 3) {
            tv_page_one_next_or_late_text.setText(R.string.Last_pregnancy);
        } else {
            tv_page_one_next_or_late_text.setText("HawaAdData period belum tersedia");
        }

        // With no recent start all three texts fall back to the All_clear strings, replacing the
        // day count set above.
        if (HawaApp.userPrefs.getRecentlyMenstruation1() == null) {
            tv_page_one_next_or_late_text.setText(R.string.All_clear_date1);
            tv_page_one_next_text.setText(R.string.All_clear_date2);
            tv_page_one_next_or_late_text2.setText(R.string.All_clear_date3);
        } else {
            // Takes the first of thirteen thresholds, in days after the recent start, that today
            // is still before: 28, 42, 56, 70, 84, 105, 126, 140, 154, 196, 245, 266, 280; past
            // 280 gives Baby_status_14. Sixty days after the start is first before 70, so it shows
            // Baby_status_4.
            if (DateUtils.compareDates(DateUtils.getCurrentDate(), DateUtils.addDays(HawaApp.userPrefs.getRecentlyMenstruation1(), 28)) == -1) {
                tv_page_one_next_text.setText(re.getString(R.string.Baby_status_1));
            } else if (DateUtils.compareDates(DateUtils.getCurrentDate(), DateUtils.addDays(HawaApp.userPrefs.getRecentlyMenstruation1(), 42)) == -1) {
                tv_page_one_next_text.setText(re.getString(R.string.Baby_status_2));

            } else if (DateUtils.compareDates(DateUtils.getCurrentDate(), DateUtils.addDays(HawaApp.userPrefs.getRecentlyMenstruation1(), 56)) == -1) {
                tv_page_one_next_text.setText(re.getString(R.string.Baby_status_3));

            } else if (DateUtils.compareDates(DateUtils.getCurrentDate(), DateUtils.addDays(HawaApp.userPrefs.getRecentlyMenstruation1(), 70)) == -1) {
                tv_page_one_next_text.setText(re.getString(R.string.Baby_status_4));
            } else if (DateUtils.compareDates(DateUtils.getCurrentDate(), DateUtils.addDays(HawaApp.userPrefs.getRecentlyMenstruation1(), 84)) == -1) {
                tv_page_one_next_text.setText(re.getString(R.string.Baby_status_5));
            } else if (DateUtils.compareDates(DateUtils.getCurrentDate(), DateUtils.addDays(HawaApp.userPrefs.getRecentlyMenstruation1(), 105)) == -1) {
                tv_page_one_next_text.setText(re.getString(R.string.Baby_status_6));
            } else if (DateUtils.compareDates(DateUtils.getCurrentDate(), DateUtils.addDays(HawaApp.userPrefs.getRecentlyMenstruation1(), 126)) == -1) {
                tv_page_one_next_text.setText(re.getString(R.string.Baby_status_7));
            } else if (DateUtils.compareDates(DateUtils.getCurrentDate(), DateUtils.addDays(HawaApp.userPrefs.getRecentlyMenstruation1(), 140)) == -1) {
                tv_page_one_next_text.setText(re.getString(R.string.Baby_status_8));
            } else if (DateUtils.compareDates(DateUtils.getCurrentDate(), DateUtils.addDays(HawaApp.userPrefs.getRecentlyMenstruation1(), 154)) == -1) {
                tv_page_one_next_text.setText(re.getString(R.string.Baby_status_9));
            } else if (DateUtils.compareDates(DateUtils.getCurrentDate(), DateUtils.addDays(HawaApp.userPrefs.getRecentlyMenstruation1(), 196)) == -1) {
                tv_page_one_next_text.setText(re.getString(R.string.Baby_status_10));
            } else if (DateUtils.compareDates(DateUtils.getCurrentDate(), DateUtils.addDays(HawaApp.userPrefs.getRecentlyMenstruation1(), 245)) == -1) {
                tv_page_one_next_text.setText(re.getString(R.string.Baby_status_11));
            } else if (DateUtils.compareDates(DateUtils.getCurrentDate(), DateUtils.addDays(HawaApp.userPrefs.getRecentlyMenstruation1(), 266)) == -1) {
                tv_page_one_next_text.setText(re.getString(R.string.Baby_status_12));
            } else if (DateUtils.compareDates(DateUtils.getCurrentDate(), DateUtils.addDays(HawaApp.userPrefs.getRecentlyMenstruation1(), 280)) == -1) {
                tv_page_one_next_text.setText(re.getString(R.string.Baby_status_13));
            } else {
                tv_page_one_next_text.setText(re.getString(R.string.Baby_status_14));
            }
        }
    }

    public static void showMonthLabel(int year, int month, TextView tv_month, Activity activity) {
        Resources re = activity.getResources();
        // Months 1 to 11 pick their own label, and any other value, 12 included, gives mouth_12; a
        // month of 0 would also show mouth_12.
        if (month == 7) {
            tv_month.setText(re.getString(R.string.mouth_7) + " " + year);

        } else if (month == 1) {
            tv_month.setText(re.getString(R.string.mouth_1) + " " + year);

        } else if (month == 2) {
            tv_month.setText(re.getString(R.string.mouth_2) + " " + year);

        } else if (month == 3) {
            tv_month.setText(re.getString(R.string.mouth_3) + " " + year);

        } else if (month == 4) {
            tv_month.setText(re.getString(R.string.mouth_4) + " " + year);

        } else if (month == 5) {
            tv_month.setText(re.getString(R.string.mouth_5) + " " + year);

        } else if (month == 6) {
            tv_month.setText(re.getString(R.string.mouth_6) + " " + year);

        } else if (month == 8) {
            tv_month.setText(re.getString(R.string.mouth_8) + " " + year);

        } else if (month == 9) {
            tv_month.setText(re.getString(R.string.mouth_9) + " " + year);

        } else if (month == 10) {
            tv_month.setText(re.getString(R.string.mouth_10) + " " + year);

        } else if (month == 11) {
            tv_month.setText(re.getString(R.string.mouth_11) + " " + year);

        } else {
            tv_month.setText(re.getString(R.string.mouth_12) + " " + year);
        }
    }

    public static void openTipsDetail(Activity activity, Tips t_bea){
        // Logs the click before starting the screen; the intent carries the tip id, its priority
        // under channel_id and its period name under text.
        HawaApp.logSelectContent("Tips Homepage","Click");
        Intent intent = new Intent(activity,
                Tips_Detail_Activity_bea.class);
        intent.putExtra("tips_id", t_bea.getId());
        intent.putExtra("channel_id", t_bea.getPriority());
        intent.putExtra("text", t_bea.getPeriodName());
        activity.startActivity(intent);
    }

    public static void openCoterieDetail(Activity activity, Coterie coterie){
        // Logs the click, then passes the post id, its category key under channel_id and its
        // category name under title_text.
        HawaApp.logSelectContent("Community Homepage","Click");
        Intent intent = new Intent(activity, Coterie_Detail_Activity.class);
        intent.putExtra("coterie_id", coterie.getId());
        intent.putExtra("channel_id", coterie.getCategoryKey());
        intent.putExtra("title_text", coterie.getCategoryName());
        activity.startActivity(intent);
    }

    public static void bindCoterieWithLayout(Coterie c, final Activity activity, final LinearLayout rl_item_coterie_detail, final TextView tv_nick,
                                   final TextView tv_coterie_title, final EmojiconTextView tv_coterie_message, final TextView tv_coterie_editTime,
                                   final ImageView iv_coterie_head, ImageView iv_coterie_image,
                                   final TextView tv_coterie_categ, final TextView tv_coterie_like_num,
                                   final TextView tv_coterie_reply_num, final TextView txthide,
                                   final TextView tv_location, GridView gridView, Context cc) {

        // Same binding as bindCoterie, except that the container row is shown for a post and
        // hidden for null.
        if (c != null) {
            rl_item_coterie_detail.setVisibility(View.VISIBLE);
            if (c.getUserInfo() != null) {
                tv_nick.setText(c.getUserInfo().getUsernick());
            }
            tv_coterie_title.setText(c.getTitle());
            tv_coterie_categ.setText(c.getCategoryName());
            tv_coterie_like_num.setText(c.getLikeNum() + "");
            tv_coterie_reply_num.setText(c.getReply() + "");

            String s1 = AppUtils.encodeBase64(c.getContent());
            AppUtils.setDecodedText(tv_coterie_message, s1);
            // As in bindCoterie, links are added only after the message text has been set.
            Linkify.addLinks(tv_coterie_message, Linkify.WEB_URLS);
            StringUtils.styleLinks(tv_coterie_message);
            tv_coterie_message.setOnLayoutListener(new EmojiconTextView.OnLayoutListener() {

                @Override
                public void onLayout(EmojiconTextView v) {

                    if (v.getLineCount() > 4) {
                        txthide.setVisibility(View.VISIBLE);
                    } else {
                        txthide.setVisibility(View.GONE);
                    }
                }
            });

            if (c.getLocation() != null) {
                tv_location.setText(c.getLocation());
            }

            if (c.getUserInfo() != null) {
                tv_coterie_editTime.setText(DateUtils.getTimeAgo(c.getCreatedTime() + ""));

                if (!StringUtils.isEmpty(c.getUserInfo().getUserImg())) {

                    HawaApp.imageLoaderConfig.displayImage(
                            c.getUserInfo().getUserImg(),
                            iv_coterie_head,
                            HawaApp.bannerImageOptions);
                }
            }

            if (c.getImgs() != null && c.getImgs().length == 1) { // 只有一张图片
                iv_coterie_image.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                HawaApp.imageLoaderConfig.displayImage(c.getImgs()[0],
                        iv_coterie_image, HawaApp.defaultImageOptions);
            } else if (c.getImgs() != null && c.getImgs().length > 1) { // 多于一张图片
                iv_coterie_image.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                AppUtils.setupImageGrid(cc, c.getImgs(), gridView, false);
            } else { // 无图
                iv_coterie_image.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
            }
        }else {
            rl_item_coterie_detail.setVisibility(View.GONE);
        }
    }

    public static void bindHomeTips(HomeListData data, Activity activity, TextView tv_tips_message,
                                    ImageView iv_tips_image, TextView tv_tips_message2, ImageView iv_tips_image2,
                                    TextView tv_tips_category, TextView tv_tips_category2, TextView tv_tips_likenum,
                                    TextView tv_tips_commnetnum, TextView tv_tips_likenum2, TextView tv_tips_commnetnum2) {

        // data must be non-null; both tip slots are filled from its flat getters.
        tv_tips_message.setText(data.getTips_1_title());
        tv_tips_message2.setText(data.getTips_2_title());
        // The category icon is set first and is replaced by the user image when the tip carries
        // one, since displayImage loads into the same view.
        iv_tips_image.setImageResource(HawaApp.getCategoryIcon(data.getTips_1_type()));
        tv_tips_category.setText(data.getTips_1_category());
        tv_tips_category2.setText(data.getTips_2_category());
        tv_tips_likenum.setText(data.getTips_1_likenum());
        tv_tips_commnetnum.setText(data.getTips_1_commentnum());
        tv_tips_likenum2.setText(data.getTips_2_likenum());
        tv_tips_commnetnum2.setText(data.getTips_2_commentnum());
        if (data.getTips_one() != null && data.getTips_one().getUserInfo() != null && data.getTips_one().getUserInfo().getUserImg() != null) {
            HawaApp.imageLoaderConfig.displayImage(data.getTips_one().getUserInfo().getUserImg(),
                    iv_tips_image, HawaApp.bannerImageOptions);
        }

        iv_tips_image2.setImageResource(HawaApp.getCategoryIcon(data.getTips_2_type()));
        if (data.getTips_two() != null && data.getTips_two().getUserInfo() != null && data.getTips_two().getUserInfo().getUserImg() != null) {
            HawaApp.imageLoaderConfig.displayImage(data.getTips_two().getUserInfo().getUserImg(),
                    iv_tips_image2, HawaApp.bannerImageOptions);
        }
    }

    public static void showPregnancyCountdown(Activity activity, View ll_home_no_count_data, View ll_home_pregnancy_count_data, TextView tv_no_count_data, TextView tv_no_count_text,
                                              TextView tv_pregnancy_count, TextView tv_home_text_story3, TextView tv_user_status, TextView tv_user_weeks, String date1, String date2) {

        Resources re = activity.getResources();
        // Needs both the due date and the recent start; otherwise it shows 0 with placeholder
        // texts and stops.
        if (HawaApp.userPrefs.getPreDate() == null ||
                HawaApp.userPrefs.getRecentlyMenstruation1() == null) {
            tv_pregnancy_count.setText("0");
            tv_home_text_story3.setText(re.getString(R.string.homepage_user_no_data_pregnancy));
            tv_user_status.setText("......");
            return;
        }

        String periodDate = HawaApp.userPrefs.getRecentlyMenstruation1();
        // The due date is recomputed as the recent start plus 280 days and written back, replacing
        // any stored value, so start S gives S+280.
        String forecast = DateUtils.addDays(periodDate, 280);
        HawaApp.userPrefs.setPreDate(forecast);
        // A recent start after date1 shows a countdown to that start and hides the pregnancy
        // layout and the week text.
        if (DateUtils.compareDates(periodDate, date1) == 1) {//未来时间
            ll_home_no_count_data.setVisibility(View.VISIBLE);
            ll_home_pregnancy_count_data.setVisibility(View.GONE);
            int day1 = DateUtils.daysBetween(date1, periodDate);
            tv_no_count_data.setText("" + day1);
            tv_no_count_text.setText(activity.getString(R.string.homepage_period_countdown));
            tv_user_status.setText(activity.getString(R.string.homepage_user_status_period));
            tv_user_weeks.setVisibility(View.GONE);

        } else {//孕期
            ll_home_no_count_data.setVisibility(View.GONE);
            ll_home_pregnancy_count_data.setVisibility(View.VISIBLE);
            tv_user_status.setText(activity.getString(R.string.homepage_user_status_pregnancy));

            // Past the due date the count shows 0.
            if (DateUtils.compareDates(date1, HawaApp.userPrefs.getPreDate()) == 1) {
                //孕期大于预产期
                tv_pregnancy_count.setText("0");
                tv_home_text_story3.setText(re.getString(R.string.homepage_pregnancy_leave));
            } else {
                Log.e("tubing", "setPregnant: " + HawaApp.userPrefs.getPreDate());
                // Otherwise the days from date1 to the due date are shown; a negative count is
                // shown as its absolute value with the late text.
                int day1 = DateUtils.daysBetween(date1, HawaApp.userPrefs.getPreDate());
                if (day1 >= 0) {
                    tv_pregnancy_count.setText("" + day1);
                    tv_home_text_story3.setText(re.getString(R.string.homepage_pregnancy_leave));

                } else {



                    tv_pregnancy_count.setText("" + ( - day1));
                    tv_home_text_story3.setText(re.getString(R.string.homepage_pregnancy_late));

                }
            }

            //计算周数
            Long a1 = DateUtils.parseDateToMillis(periodDate);
            // Week number: elapsed millis divided by one week (86400 * 1000 * 7L = 604800000,
            // computed as a long), truncated, plus one. Twenty days gives 2.86, so week 3, and the
            // start day itself gives week 1.
            double a2 = DateUtils.parseDateToMillis(date1) - a1;
            int week = (int) (a2 / (86400 * 1000 * 7L)) + 1;
            // Clamps the result so the text never shows a week below 1.
            if (week <= 0) {
                week = 1;
            }
            tv_user_weeks.setText(activity.getString(R.string.homepage_user_pregnancy_weeks, week + ""));
            tv_user_weeks.setVisibility(View.VISIBLE);
        }
    }



    public static void showPeriodCountdown(Activity activity, TextView tv_page_one_next_or_late_text, TextView tv_page_one_next_or_late_text2, TextView tvsix, TextView TextView_day3, String date1, String str_next_time) {
        // TextView_day3 is always hidden.
        TextView_day3.setVisibility(View.GONE);
        Resources re = activity.getResources();

        // The label follows the state stored by updateDayStatus; state 1 shows Prediksi_haid
        // instead of Haid when date1 is after str_next_time, and states 5, 6 and -1 share one
        // label.
        if (HawaApp.userPrefs.getPeriodState1() == 1) {
            if (DateUtils.parseDateToMillis(date1) > DateUtils.parseDateToMillis(str_next_time)) {
                tvsix.setText(re.getString(R.string.Prediksi_haid));
            } else {
                tvsix.setText(re.getString(R.string.Haid));
            }
        } else if (HawaApp.userPrefs.getPeriodState1() == 2) {
            tvsix.setText(re.getString(R.string.Subur));
        } else if (HawaApp.userPrefs.getPeriodState1() == 3) {
            tvsix.setText(re.getString(R.string.Ovulasi));
        } else if (HawaApp.userPrefs.getPeriodState1() == 4) {
            tvsix.setText(re.getString(R.string.Prediksi_haid));
        } else if (HawaApp.userPrefs.getPeriodState1() == 5) {
            tvsix.setText(re.getString(R.string.Tidak_subur));
        } else if (HawaApp.userPrefs.getPeriodState1() == 6) {
            tvsix.setText(re.getString(R.string.Tidak_subur));
        } else {
            tvsix.setText(re.getString(R.string.Tidak_subur));
        }

        // Without a recent start, 0 and placeholder texts replace the label set above.
        if (HawaApp.userPrefs.getRecentlyMenstruation1() == null) {
            tv_page_one_next_or_late_text.setText("0");
            tv_page_one_next_or_late_text2.setText(re.getString(R.string.homepage_user_no_data_period));
            tvsix.setText("......");
            return;
        }
        // ld is the day count from the recent start to date1. The branches below are tried in
        // order: start still ahead, start on date1, inside the period, inside the interval, next
        // start on date1, late, and otherwise a countdown.
        int ld = DateUtils.daysBetween(HawaApp.userPrefs.getRecentlyMenstruation1(), date1);
        int intervalTime1 = HawaApp.userPrefs.getIntervalTime1();
        int menstrualDays1 = HawaApp.userPrefs.getMenstrualDays1();
        String nextMentime = DateUtils.addDays(HawaApp.userPrefs.getRecentlyMenstruation1(), intervalTime1);
        int comNext = DateUtils.compareDates(HawaApp.userPrefs.getRecentlyMenstruation1(), date1);
        // When the recent start lies after date1, the text counts the days until it.
        if (comNext == 1) {//day1在后面
            int day1 = DateUtils.daysBetween(date1, HawaApp.userPrefs.getRecentlyMenstruation1());
            tv_page_one_next_or_late_text.setText("" + day1);
            tv_page_one_next_or_late_text2.setText(re.getString(R.string.homepage_period_countdown));
        } else if (comNext == 0) {//当前时间等于要计算的时间
            tv_page_one_next_or_late_text.setText("1");
            tv_page_one_next_or_late_text2.setText(re.getString(R.string.homepage_period_coming));
        } else if (ld < menstrualDays1) {//月经中

            // During the period the count is the day number, so with 5 period days an ld of 3
            // shows 4.
            tv_page_one_next_or_late_text.setText("" + (ld + 1));
            tv_page_one_next_or_late_text2.setText(re.getString(R.string.homepage_period_coming));
        } else if (ld < intervalTime1) {//周期内
            // Inside the cycle it shows the days left, so interval 28 and ld 10 give 18.
            tv_page_one_next_or_late_text.setText("" + (intervalTime1 - ld));
            tv_page_one_next_or_late_text2.setText(re.getString(R.string.homepage_period_countdown));

        } else if (DateUtils.parseDateToMillis(date1).equals(DateUtils.parseDateToMillis(nextMentime))) {
            // Reached when ld equals the interval, meaning date1 is the next start; it shows 0.
            tv_page_one_next_or_late_text.setText("0");
            tv_page_one_next_or_late_text2.setText(R.string.homepage_period_coming);
        } else if (DateUtils.parseDateToMillis(date1) > DateUtils.parseDateToMillis(nextMentime)) {
            //延迟
            int ld1 = DateUtils.daysBetween(nextMentime, date1);
            // Days late past the next start: with interval 28, an ld of 30 shows 2.
            tv_page_one_next_or_late_text.setText("" + ld1);
            tv_page_one_next_or_late_text2.setText(re.getString(R.string.homepage_period_late));
            // Beyond a year the count becomes whole years by integer division, so 400 days shows
            // 1, and a toast is raised.
            if (ld1 > 365) {
                tv_page_one_next_or_late_text.setText(ld1 / 365 + "");
                tv_page_one_next_or_late_text2.setText(re.getString(R.string.homepage_period_late_year));
                ToastUtils.showToast(re.getString(R.string.Delay_year));
            }
        } else {
            tv_page_one_next_or_late_text.setText(DateUtils.daysBetween(date1, nextMentime) + "");
            tv_page_one_next_or_late_text2.setText(re.getString(R.string.homepage_period_countdown));
        }
    }

}
