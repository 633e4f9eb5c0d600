/*
 * Robolectric tests of the period and fertile-day reminders. Setup records a 5-day period on a
 * 28-day cycle and opens the reminder screen from Settings; the tests flip its switches, call
 * ReminderScheduler.scheduleReminders and inspect the AlarmManager shadow. alarm() finds a
 * scheduled alarm by its PendingIntent's action and at() gives an expected 08:00 trigger time, so
 * each expected time is a day offset from start. One test fires an alarm and follows its
 * notification into the calendar; the other wipes the alarms, replays a boot broadcast and checks
 * that they are set again.
 */
package com.torvivex.hawa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torvivex.hawa.R;
import com.torvivex.hawa.SignedIn;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.PeriodDao;
import com.torvivex.hawa.tools.DateUtils;
import com.torvivex.hawa.tools.ReminderScheduler;
import com.torvivex.hawa.ui.calendar.PeriodCalculator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/** The reminder switches, the alarms they set, the notifications those post, and re-arming after a reboot. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * Each test gets a fresh instance, so app, the alarm manager and its shadow are read again per
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final ShadowAlarmManager alarms = shadowOf(alarmManager);
    /** The period began three days ago: 5 days long, every 28 days. */
    private final String start = DateUtils.addDays(DateUtils.getCurrentDate(), -3);
    /**
     * The reminder screen, built in openReminders from the intent Settings started.
     */
    private T_Remember_Period_Activity reminders;

    /** A signed-in user who tracks her period opens Settings, then Reminders. */
    @Before
    public void openReminders() throws Exception {
        SignedIn.as(1);
        // These preferences and the saved period record carry the same 5 and 28, so the calculator
        // and the scheduler work from one cycle.
        HawaApp.userPrefs.setMenstrualDays1(5);
        HawaApp.userPrefs.setIntervalTime1(28);
        HawaApp.userPrefs.setRecentlyMenstruation1(start);
        PeriodDao.getInstance().savePeriod(PeriodCalculator.buildPeriodRecord(start, new ArrayList<String>(),
                new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>(), 28, 5));
        // The reminder screen is reached the way a user gets there: Settings is built first and
        // its seting_remind row is clicked.
        SetingActivity settings = Robolectric.buildActivity(SetingActivity.class).setup().get();
        settings.findViewById(R.id.seting_remind).performClick();
        reminders = Robolectric.buildActivity(T_Remember_Period_Activity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    @Test
    public void switchesSetAlarmsWhoseFertileDayNotificationOpensTheCalendar() throws Exception {
        flipPeriodAndFertileSwitches(); // both are on at first: switch them off
        // With both switches off, scheduling leaves no alarm at all.
        ReminderScheduler.scheduleReminders(app); // as the main screen does on each resume
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        flipPeriodAndFertileSwitches(); // on again
        ReminderScheduler.scheduleReminders(app);
        // next period on day 28, reminder two days before; first fertile day 5 days before ovulation (day 14)
        assertEquals(at(DateUtils.addDays(start, 26)), alarm("Periodremind").triggerAtTime);
        assertEquals(at(DateUtils.addDays(start, 9)), alarm("Periodfertilization").triggerAtTime);

        // Firing the fertile alarm and idling the main looper lets its broadcast post the
        // notification with id 102.
        alarms.fireAlarm(alarm("Periodfertilization"));
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(102);
        assertEquals(app.getString(R.string.periodfertilization_notification), shown.extras.getString(Notification.EXTRA_TEXT));

        HawaApp.welcomeShown = true; // the app is running
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
                shadowOf(shown.contentIntent).getSavedIntent()).create().get();
        assertEquals(CalendarSetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRebootSetsTheAlarmsAgainAndAPregnantUserGetsNone() throws Exception {
        ReminderScheduler.scheduleReminders(app); // both switches are on
        // Cancelling by each alarm's own PendingIntent empties the schedule before the boot
        // broadcast.
        alarmManager.cancel(alarm("Periodremind").operation); // alarms are lost in a reboot
        alarmManager.cancel(alarm("Periodfertilization").operation);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling runs the boot receiver, which must rebuild both alarms at the same times as
        // before.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(at(DateUtils.addDays(start, 26)), alarm("Periodremind").triggerAtTime);
        assertEquals(at(DateUtils.addDays(start, 9)), alarm("Periodfertilization").triggerAtTime);

        // With pregnant type 3, scheduling leaves no alarms at all, even though both switches are
        // still on.
        HawaApp.userPrefs.setPregnantType(3);
        ReminderScheduler.scheduleReminders(app);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /**
     * Each click toggles its switch; both start on, so an odd number of calls leaves them off.
     */
    private void flipPeriodAndFertileSwitches() {
        reminders.findViewById(R.id.period_But_remind).performClick();
        reminders.findViewById(R.id.period_But_fertilization).performClick();
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent carries the action, or throws an
     * AssertionError that names the missing action.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm " + action);
    }

    /** 08:00 on a yyyy-MM-dd day. */
    private static long at(String day) throws Exception {
        // Parsed in the default time zone, the same way the expected days come from DateUtils;
        // Locale.US only fixes how the pattern is read.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(day + " 08:00").getTime();
    }
}
