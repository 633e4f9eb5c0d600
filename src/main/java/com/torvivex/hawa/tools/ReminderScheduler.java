/*
 * Brings the three alarms in line with the current user preferences and period data; calling it
 * again with unchanged data changes nothing. Drink water follows its flag. The period and
 * fertilization alarms are set only for pregnant type 1 or 2, and the last scheduled date of each
 * is saved in preferences so an unchanged date is not rescheduled.
 */
package com.torvivex.hawa.tools;

import android.content.Context;
import android.text.TextUtils;

import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.PeriodDao;
import com.torvivex.hawa.entity.PeriodBaen;

public class ReminderScheduler {
     public static void scheduleReminders(Context context) {
        AlarmScheduler alarmScheduler = new AlarmScheduler(context);
        if (HawaApp.userPrefs.getDrinkWaterReminder()) {
            alarmScheduler.scheduleDrinkWaterAlarm();
        } else {
            alarmScheduler.cancelDrinkWaterAlarm();
        }

        if (HawaApp.userPrefs.getPeriodRemind() && (HawaApp.userPrefs.getPregnantType() == 1 || HawaApp.userPrefs.getPregnantType() == 2) && HawaApp.userPrefs.getForecastStrOneDay() != null) {
            // The period reminder date is two days before the forecast date.
            String reminderDate = DateUtils.addDays(HawaApp.userPrefs.getForecastStrOneDay(), -2);
            String user_reminderDate = HawaApp.userPrefs.getLastPNotify();
            // An alarm already set for the stored date is not reset.
            if (TextUtils.isEmpty(user_reminderDate) || DateUtils.compareDates(reminderDate,user_reminderDate)!=0) {
                alarmScheduler.cancelPeriodReminder();
                alarmScheduler.schedulePeriodReminder(reminderDate);
                // The date is stored even when schedulePeriodReminder skipped it as already past,
                // so later calls will not retry that date.
                HawaApp.userPrefs.setLastPNotify(reminderDate);
            }
        } else {
            alarmScheduler.cancelPeriodReminder();
            HawaApp.userPrefs.setLastPNotify(null);
        }

        // If fertilization reminders are off, the type is not 1 or 2, or no recent menstruation
        // date exists, the alarm is cancelled, the stored date is cleared and the method ends.
        if (!HawaApp.userPrefs.getPeriodFertilization() || (HawaApp.userPrefs.getPregnantType() != 1 && HawaApp.userPrefs.getPregnantType() != 2) || HawaApp.userPrefs.getRecentlyMenstruation1() == null) {
            alarmScheduler.cancelFertilizationAlarm();
            HawaApp.userPrefs.setLastEasyPNotify(null);
            return;
        }

        PeriodBaen data = PeriodDao.getInstance().findByData(HawaApp.userPrefs.getRecentlyMenstruation1());
        if (data != null && data.getEasy_pregnancy() != null && data.getEasy_pregnancy().length() != 0) {
            // Only the first comma-separated date of the record's easy-pregnancy list is used.
            String firstEasyPregnancyDate = data.getEasy_pregnancy().split(",")[0];
            String user_firstEasyPregnancyDate = HawaApp.userPrefs.getLastEasyPNotify();
            if (TextUtils.isEmpty(user_firstEasyPregnancyDate) || DateUtils.compareDates(firstEasyPregnancyDate, user_firstEasyPregnancyDate) != 0) {
                // When compareDates returns -1 against today's date, the method returns without
                // cancelling, scheduling or storing anything.
                if(DateUtils.compareDates(firstEasyPregnancyDate,DateUtils.getCurrentDate())==-1){
                    return;
                }
                alarmScheduler.cancelFertilizationAlarm();
                alarmScheduler.schedulePeriodFertilization(firstEasyPregnancyDate);
                HawaApp.userPrefs.setLastEasyPNotify(firstEasyPregnancyDate);
            }
        }
    }
}
