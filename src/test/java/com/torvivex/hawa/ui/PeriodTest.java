package com.torvivex.hawa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torvivex.hawa.R;
import com.torvivex.hawa.SignedIn;
import com.torvivex.hawa.Wait;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.InfoDao;
import com.torvivex.hawa.dao.PeriodDao;
import com.torvivex.hawa.dao.UserStateDao;
import com.torvivex.hawa.entity.User;
import com.torvivex.hawa.server.HawaServer;
import com.torvivex.hawa.server.PeriodRoutes;
import com.torvivex.hawa.tools.DateUtils;
import com.torvivex.hawa.view.KCalendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

/** J7–J12: status, home, calendar, daily log, statistics, pregnancy. */
@RunWith(RobolectricTestRunner.class)
public class PeriodTest {

    @BeforeClass
    public static void startServer() throws Exception {
        HawaServer.start();
        org.robolectric.shadows.ShadowLog.stream = System.out; // DEBUG
    }

    static String daysFromToday(int days) {
        return DateUtils.addDays(DateUtils.getCurrentDate(), days);
    }

    static PeriodRoutes.UserData stored(User user) {
        return PeriodRoutes.users.get(user.getId());
    }

    static Intent started(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T next(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
    }

    static void click(Activity activity, int id) throws InterruptedException {
        Thread.sleep(510); // the screens drop a second tap within 500 ms
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickDialogOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunStatusIsSavedAndPushed() throws Exception {
        User user = SignedIn.as(0);
        MyStatusActivity status = Robolectric.buildActivity(MyStatusActivity.class).setup().get();
        click(status, R.id.mencoba_hamil);
        click(status, R.id.select_period);
        clickDialogOk();
        click(status, R.id.set_status_save);

        started(status, MainTabActivity.class);
        assertEquals(2, HawaApp.userPrefs.getPregnantType());
        assertEquals(2, InfoDao.getInstance().findFirstByAccountId("" + user.getId()).getStatus());
        Wait.until(() -> stored(user) != null && stored(user).periods.containsKey(DateUtils.getCurrentDate()));
        JsonObject period = stored(user).periods.get(DateUtils.getCurrentDate());
        assertEquals(28, period.get("interval_num").getAsInt());
        assertEquals(5, period.get("period_num").getAsInt());
        assertEquals(2, stored(user).info.get("status").getAsInt());
    }

    @Test
    public void homeShowsTheDayInTheCycleAndTheAdvice() throws Exception {
        SignedIn.as(1);
        HawaApp.welcomeShown = true;
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Wait.until(() -> tabs.findViewById(R.id.main_advice).getVisibility() == View.VISIBLE);

        View today = todayPage(tabs.findViewById(R.id.viewpager));
        assertEquals("18", ((TextView) today.findViewById(R.id.periods_status_time)).getText().toString());
        TextView title = tabs.findViewById(R.id.daily_tip_title);
        assertEquals("Masa subur", title.getText().toString());

        click(tabs, R.id.main_advice);
        AdviceDetailActivity detail = next(tabs, AdviceDetailActivity.class);
        assertEquals("Masa subur", ((TextView) detail.findViewById(R.id.advice_title)).getText().toString());
    }

    static View todayPage(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.today).getVisibility() == View.VISIBLE) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page for today");
    }

    @Test
    public void calendarMarksAPeriodAndItsPredictionsAndSyncsIt() throws Exception {
        User user = SignedIn.as(1);
        CalendarSetActivity calendar = Robolectric.buildActivity(CalendarSetActivity.class).setup().get();
        click(calendar, R.id.tv_page_one_period_start);
        Wait.until(() -> stored(user) != null && stored(user).periods.containsKey(DateUtils.getCurrentDate()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("DEBUG " + PeriodDao.getInstance().listByAccountId(user.getId() + "") + " server " + stored(user).periods);
        Wait.until(() -> PeriodDao.getInstance().findByData(DateUtils.getCurrentDate()).getDoStatus() == null);

        KCalendar days = calendar.findViewById(R.id.page_one_calendar);
        assertEquals(R.drawable.calendar_mens_bg, background(days, daysFromToday(4)));
        assertEquals(R.drawable.calendar_subur_bg, background(days, daysFromToday(13)));
        assertEquals(R.drawable.calendar_ovulation_bg, background(days, daysFromToday(14)));
        assertEquals(R.drawable.calendar_forecast_bg, background(days, daysFromToday(28)));

        days.goToToday();
        click(calendar, R.id.tv_page_one_period_start); // now "delete"
        Wait.until(() -> "1".equals(stored(user).periods.get(DateUtils.getCurrentDate()).get("dr").getAsString()));
    }

    @Test
    public void dailyLogIsKeptAndUploadedWhenTheCalendarCloses() throws Exception {
        User user = SignedIn.as(1);
        ActivityController<CalendarSetActivity> controller = Robolectric.buildActivity(CalendarSetActivity.class).setup();
        CalendarSetActivity calendar = controller.get();
        click(calendar, R.id.blood2);
        click(calendar, R.id.degree1);
        click(calendar, R.id.mood3);
        click(calendar, R.id.temperature_button);
        click(calendar, R.id.tv_finish);
        assertEquals("37.6", ((TextView) calendar.findViewById(R.id.temperature_text)).getText().toString());

        click(calendar, R.id.health_button);
        Intent forSymptoms = shadowOf(calendar).getNextStartedActivityForResult().intent;
        PregnancyStateActivity symptoms = Robolectric.buildActivity(PregnancyStateActivity.class, forSymptoms).setup().get();
        View firstTag = ((ViewGroup) symptoms.findViewById(R.id.flexbox_layout)).getChildAt(0);
        firstTag.performClick();
        String symptom = ((TextView) firstTag).getText().toString();
        navigateUp(symptoms);
        shadowOf(calendar).receiveResult(forSymptoms, shadowOf(symptoms).getResultCode(), shadowOf(symptoms).getResultIntent());
        assertEquals(symptom, ((TextView) ((ViewGroup) calendar.findViewById(R.id.health_tag)).getChildAt(0)).getText().toString());

        controller.pause().stop().destroy();
        Wait.until(() -> stored(user) != null && stored(user).extendDatas.containsKey(DateUtils.getCurrentDate()));
        JsonObject day = stored(user).extendDatas.get(DateUtils.getCurrentDate());
        assertEquals(2, day.get("blood").getAsInt());
        assertEquals(1, day.get("dysmenorrhea").getAsInt());
        assertEquals(3, day.get("mood").getAsInt());
        assertEquals(37.6, day.get("temperature").getAsDouble(), 0.01);
        assertEquals(symptom, day.get("symptoms").getAsString());
        Wait.until(() -> UserStateDao.getInstance().findPendingUserStates().isEmpty());
    }

    @Test
    public void switchingToPregnantSetsTheDueDateAndSyncs() throws Exception {
        User user = SignedIn.as(2);
        CalendarSetActivity calendar = Robolectric.buildActivity(CalendarSetActivity.class).setup().get();
        click(calendar, R.id.period_change);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        ChangeStateActivity change = next(calendar, ChangeStateActivity.class);
        String due = daysFromToday(-10 + 280);
        assertEquals(DateUtils.formatDateDisplay(due),
                ((TextView) change.findViewById(R.id.pre_birth_date)).getText().toString());

        click(change, R.id.change_perdio_date_button);
        assertEquals(3, HawaApp.userPrefs.getPregnantType());
        assertEquals(due, HawaApp.userPrefs.getPreDate());
        Wait.until(() -> stored(user) != null && stored(user).info.get("status").getAsInt() == 3);
        assertTrue(stored(user).gravidities.containsKey(due));
        Wait.until(change::isFinishing);
    }

    static void navigateUp(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /** The background a day shows, turning the calendar's months forward as a swipe would. */
    static int background(KCalendar calendar, String date) {
        Calendar first = DateUtils.parseCalendar(calendar.getCalendarYear() + "-" + calendar.getCalendarMonth() + "-01");
        first.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - first.get(Calendar.DAY_OF_WEEK));
        int index = DateUtils.daysBetween(DateUtils.formatMillisYmd(first.getTimeInMillis()), date);
        if (index >= 42) {
            calendar.nextMonth();
            return background(calendar, date);
        }
        View cell = ((ViewGroup) calendar.getChildAt(1 + index / 7)).getChildAt(index % 7);
        return shadowOf(cell.getBackground()).getCreatedFromResId();
    }
}
