/*
 * Schedules and cancels three AlarmManager broadcasts to Alarmreceiver: a daily repeating
 * drink-water alarm at 09:00, and one-shot period and fertilization alarms at 08:00 on a given
 * date. Each alarm is identified by its intent action plus its request code (100 Drink_water, 101
 * Periodremind, 102 Periodfertilization). Each cancel method rebuilds the same pair so
 * AlarmManager can match it. The three private time helpers share one rule: set the day's clock to
 * the target time, then move one day later if the source hour has already reached the target hour.
 */
package com.torvivex.hawa.tools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.torvivex.hawa.receiver.Alarmreceiver;

import java.util.Calendar;

public class AlarmScheduler {

    private AlarmManager alarmManager;
    private Context context;
    
    /**
     * 86,400,000 fits in an int and is widened to long when added. It moves a time by exactly 24
     * hours rather than one calendar day, so across a daylight-saving change the wall-clock result
     * can shift by an hour.
     */
    private static final int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    
    public AlarmScheduler(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
    //取消喝水提醒
    public void cancelDrinkWaterAlarm(){
        Intent intent = new Intent(context, Alarmreceiver.class);
        intent.setAction("Drink_water");
        PendingIntent drinkWaterPendingIntent = PendingIntent.getBroadcast(context, 100, intent, 0);
        alarmManager.cancel(drinkWaterPendingIntent);
    }
    
    //经期提醒
    public void schedulePeriodReminder(String reminderDate){
        LogUtils.logError(reminderDate);
        Intent intent = new Intent(context, Alarmreceiver.class);
        intent.setAction("Periodremind");
        // FLAG_CANCEL_CURRENT discards any existing PendingIntent with this action and code 101
        // before creating a fresh one for the alarm set below.
        PendingIntent periodReminderPendingIntent = PendingIntent.getBroadcast(context, 101, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The parsed calendar is moved to 08:00:00 of that day, or of the next day if its own hour
        // is already 8 or later.
        long reminderTime = calculateTriggerTimeFrom(DateUtils.parseCalendar(reminderDate), 8, 0, 0);
        if(reminderTime>System.currentTimeMillis()){
            alarmManager.set(AlarmManager.RTC_WAKEUP, reminderTime, periodReminderPendingIntent);    
        }
        
    }
    
    public void cancelPeriodReminder(){
        Intent intent = new Intent(context, Alarmreceiver.class);
        intent.setAction("Periodremind");
        PendingIntent periodReminderPendingIntent = PendingIntent.getBroadcast(context, 101, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(periodReminderPendingIntent);
    }
    
    //喝水
    public void scheduleDrinkWaterAlarm() {
        Intent intent = new Intent(context, Alarmreceiver.class);
        intent.setAction("Drink_water");
        PendingIntent drinkWaterPendingIntent = PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The first trigger is the next 09:00 after now, and the alarm then repeats every
        // ONE_DAY_MILLIS.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calculateNextTrigger(9, 0, 0), ONE_DAY_MILLIS, drinkWaterPendingIntent);
    }

    public void schedulePeriodFertilization(String date){
        Intent intent = new Intent(context, Alarmreceiver.class);
        intent.setAction("Periodfertilization");
        PendingIntent fertilizationPendingIntent = PendingIntent.getBroadcast(context, 102, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calendar = DateUtils.parseCalendar(date);
        // As with the period reminder, a trigger time already past is skipped.
        long triggerTime = calculateTriggerTime(calendar,8,0,0);
        if(triggerTime>System.currentTimeMillis()){
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, fertilizationPendingIntent);
        }
    }
    
    public void cancelFertilizationAlarm(){
        Intent intent = new Intent(context, Alarmreceiver.class);
        intent.setAction("Periodfertilization");
        PendingIntent fertilizationPendingIntent = PendingIntent.getBroadcast(context, 102, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(fertilizationPendingIntent);
    }

    
    /**
     * Mutates the given calendar: the date is kept and the time of day becomes hour:minute:second,
     * while this set call leaves the millisecond field unchanged. Only the hour is compared. With
     * hour 8, a calendar at 07:59 yields 08:00 that day, and one at 08:00 or 10:30 yields 08:00
     * the following day.
     */
    private long calculateTriggerTime(Calendar calendar,int hour,int minute,int second){
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        LogUtils.logError(year+"="+month+"="+day+"="+currentHour);
        calendar.set(year, month, day, hour, minute, second);
        if (currentHour >= hour) {
            return calendar.getTimeInMillis() + ONE_DAY_MILLIS;
        } else {
            return calendar.getTimeInMillis();
        }
    }

    /**
     * Same computation as calculateTriggerTime, used for the period reminder; it also mutates and
     * logs the calendar passed in.
     */
    private long calculateTriggerTimeFrom(Calendar calendar, int hour, int minute, int second) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        LogUtils.logError(year+"="+month+"="+day+"="+currentHour);
        calendar.set(year, month, day, hour, minute, second);
        if (currentHour >= hour) {
            return calendar.getTimeInMillis() + ONE_DAY_MILLIS;
        } else {
            return calendar.getTimeInMillis();
        }
    }

    
    /**
     * Works from the current time. Called at 08:59 with hour 9 it returns 09:00 today; at 09:00 or
     * later it returns 09:00 tomorrow. The result therefore lies after now.
     */
    private long calculateNextTrigger(int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

        calendar.set(year, month, day, hour, minute, second);

        if (currentHour >= hour) {
            return calendar.getTimeInMillis() + ONE_DAY_MILLIS;
        } else {
            return calendar.getTimeInMillis();
        }
    }
    
}
