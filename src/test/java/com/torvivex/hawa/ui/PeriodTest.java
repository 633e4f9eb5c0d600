/*
 * Robolectric tests of the period-tracking screens and of period sync, run against a local server
 * whose per-user data in PeriodRoutes.users the tests read to check uploads. Each test signs in a
 * fixture account with SignedIn.as, builds a screen, taps it through click(), and follows recorded
 * intents with started() and next(). Dates are yyyy-MM-dd strings, mostly counted from the day the
 * test runs through daysFromToday(). Local state is checked through the app's DAOs and
 * preferences. A stored period counts as synced once it exists with a null doStatus. Screens built
 * here are not destroyed after a test, except where a test destroys one itself.
 */
package com.torvivex.hawa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torvivex.hawa.R;
import com.torvivex.hawa.SignedIn;
import com.torvivex.hawa.Wait;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.GraviditieDao;
import com.torvivex.hawa.dao.InfoDao;
import com.torvivex.hawa.dao.PeriodDao;
import com.torvivex.hawa.dao.PeriodVersionDao;
import com.torvivex.hawa.dao.UserStateDao;
import com.torvivex.hawa.entity.PeriodBaen;
import com.torvivex.hawa.entity.User;
import com.torvivex.hawa.entity.UserState;
import com.torvivex.hawa.server.HawaServer;
import com.torvivex.hawa.server.PeriodRoutes;
import com.torvivex.hawa.tools.DateUtils;
import com.torvivex.hawa.tools.PeriodDataUtils;
import com.torvivex.hawa.tools.PeriodUtils;
import com.torvivex.hawa.ui.calendar.PeriodCalculator;
import com.torvivex.hawa.view.KCalendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

/** Status, home, calendar, daily log, statistics, pregnancy. */
@RunWith(RobolectricTestRunner.class)
public class PeriodTest {

    /**
     * The server is started once for the whole class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        HawaServer.start();
    }

    static String daysFromToday(int days) {
        // daysFromToday(-3) is the date three days before today; daysFromToday(0) is today.
        return DateUtils.addDays(DateUtils.getCurrentDate(), days);
    }

    static PeriodRoutes.UserData stored(User user) {
        // Null until the server has received anything for this user, which is why the waits test
        // for null first.
        return PeriodRoutes.users.get(user.getId());
    }

    static Intent started(Activity from, Class<?> expected) {
        // Takes the intent off the recorded queue, so a second call sees the next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T next(Activity from, Class<T> expected) {
        // The built activity is set up but not closed afterwards.
        return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
    }

    static void click(Activity activity, int id) throws InterruptedException {
        Thread.sleep(510); // the screens drop a second tap within 500 ms
        activity.findViewById(id).performClick();
        // Runs what the click posted to the main looper before the test reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickDialogOk() {
        // Dialogs here use their own layout, so the OK view is found by its id rather than as an
        // AlertDialog button.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunStatusIsSavedAndPushed() throws Exception {
        User user = SignedIn.as(0);
        MyStatusActivity status = Robolectric.buildActivity(MyStatusActivity.class).setup().get();
        // Picks trying to conceive, which must give pregnancy type 2 locally and status 2 on the
        // server.
        click(status, R.id.mencoba_hamil);
        click(status, R.id.select_period);
        dragOneRowDown(ShadowDialog.getLatestDialog().findViewById(R.id.view_interval_days)); // 28 -> 27 days
        clickDialogOk();
        click(status, R.id.set_status_save);

        // Saving opens the main tabs.
        started(status, MainTabActivity.class);
        assertEquals(2, HawaApp.userPrefs.getPregnantType());
        assertEquals(2, InfoDao.getInstance().findFirstByAccountId("" + user.getId()).getStatus());
        Wait.until(() -> stored(user) != null && stored(user).periods.containsKey(DateUtils.getCurrentDate()));
        JsonObject period = stored(user).periods.get(DateUtils.getCurrentDate());
        // The dragged wheel gives 27 days, while the period length keeps its value of 5.
        assertEquals(27, period.get("interval_num").getAsInt());
        assertEquals(5, period.get("period_num").getAsInt());
        assertEquals(2, stored(user).info.get("status").getAsInt());
    }

    @Test
    public void homeShowsTheDayInTheCycleAndTheAdvice() throws Exception {
        SignedIn.as(1);
        MainTabActivity tabs = home();
        // The advice view only becomes visible once its content has loaded.
        Wait.until(() -> tabs.findViewById(R.id.main_advice).getVisibility() == View.VISIBLE);

        View today = todayPage(tabs.findViewById(R.id.viewpager));
        // Account 1's fixture data puts today at day 18 of the cycle, in the fertile window.
        assertEquals("18", ((TextView) today.findViewById(R.id.periods_status_time)).getText().toString());
        TextView title = tabs.findViewById(R.id.daily_tip_title);
        assertEquals("Masa subur", title.getText().toString());

        click(tabs, R.id.main_advice);
        AdviceDetailActivity detail = next(tabs, AdviceDetailActivity.class);
        assertEquals("Masa subur", ((TextView) detail.findViewById(R.id.advice_title)).getText().toString());
    }

    /** The main tabs as the splash opens them, after their first second. */
    static MainTabActivity home() {
        // Set before the tabs are built, as the splash sets it before opening them.
        HawaApp.welcomeShown = true;
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Runs what the tabs post with up to one second's delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return tabs;
    }

    static View todayPage(ViewGroup pager) {
        // A pager keeps several pages as children; today's is the one whose today marker is
        // visible.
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
        // Marks today as a period start; the record must reach the server and then be marked
        // synced locally.
        click(calendar, R.id.tv_page_one_period_start);
        Wait.until(() -> stored(user) != null && stored(user).periods.containsKey(DateUtils.getCurrentDate()));
        Wait.until(() -> synced(DateUtils.getCurrentDate()));

        KCalendar days = calendar.findViewById(R.id.page_one_calendar);
        // With a 5-day period and a 28-day cycle from today: day 4 is the last period day, day 13
        // is fertile, day 14 is ovulation and day 28 starts the next predicted period.
        assertEquals(R.drawable.calendar_forecast_bg, background(days, daysFromToday(4))); // the period days still to come
        assertEquals(R.drawable.calendar_subur_bg, background(days, daysFromToday(13)));
        assertEquals(R.drawable.calendar_ovulation_bg, background(days, daysFromToday(14)));
        assertEquals(R.drawable.calendar_forecast_bg, background(days, daysFromToday(28)));

        click(calendar, R.id.bookmark); // back to today
        click(calendar, R.id.tv_page_one_period_start); // now "delete"
        // Removing the period keeps the server's record but marks it with "dr" set to "1".
        Wait.until(() -> "1".equals(stored(user).periods.get(DateUtils.getCurrentDate()).get("dr").getAsString()));
    }

    @Test
    public void dailyLogIsKeptAndUploadedWhenTheCalendarCloses() throws Exception {
        User user = SignedIn.as(1);
        // Five days from three days ago cover days -3 to +1, so today lies inside the period.
        storePeriod(daysFromToday(-3), 5, 28); // today and yesterday are period days
        ActivityController<CalendarSetActivity> controller = Robolectric.buildActivity(CalendarSetActivity.class).setup();
        CalendarSetActivity calendar = controller.get();
        click(calendar, R.id.blood2);
        click(calendar, R.id.degree1);
        click(calendar, R.id.mood3);
        click(calendar, R.id.temperature_button);
        // Confirming the temperature picker without a change must show 37.6.
        click(calendar, R.id.tv_finish);
        assertEquals("37.6", ((TextView) calendar.findViewById(R.id.temperature_text)).getText().toString());

        // Three toggles leave the symptom on; the middle one checks that an empty day shows no
        // tag.
        String symptom = toggleFirstSymptom(calendar);
        assertEquals(symptom, ((TextView) ((ViewGroup) calendar.findViewById(R.id.health_tag)).getChildAt(0)).getText().toString());
        toggleFirstSymptom(calendar); // off again: the day shows none
        assertEquals(0, ((ViewGroup) calendar.findViewById(R.id.health_tag)).getChildCount());
        toggleFirstSymptom(calendar);

        // another day, then back: the day keeps all its values, in one row
        KCalendar days = calendar.findViewById(R.id.page_one_calendar);
        // Yesterday, or tomorrow when today is the 1st, so the other day is always in the shown
        // month and cell() never turns a page.
        cell(days, daysFromToday(DateUtils.getCurrentDate().endsWith("-01") ? 1 : -1)).performClick(); // in this month
        cell(days, DateUtils.getCurrentDate()).performClick();
        assertEquals(R.drawable.ic_degree_on1, shadowOf(((ImageView) calendar.findViewById(R.id.degree1)).getDrawable()).getCreatedFromResId());
        // Every value of the day lives in one local row, not one row per edit.
        assertEquals(1, UserStateDao.getInstance().findAllUserStates().size());

        // Destroying the calendar triggers the upload; the numbers checked below match the buttons
        // tapped: blood 2, pain degree 1, mood 3.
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

    /** Opens the day's symptoms, taps the first and goes back; returns its name. */
    private static String toggleFirstSymptom(CalendarSetActivity calendar) throws InterruptedException {
        click(calendar, R.id.health_button);
        // The symptom screen is started for a result; it is built from the recorded intent and its
        // result is passed back by hand, since Robolectric does not deliver results.
        Intent forSymptoms = shadowOf(calendar).getNextStartedActivityForResult().intent;
        PregnancyStateActivity symptoms = Robolectric.buildActivity(PregnancyStateActivity.class, forSymptoms).setup().get();
        View firstTag = ((ViewGroup) symptoms.findViewById(R.id.flexbox_layout)).getChildAt(0);
        firstTag.performClick();
        // The toolbar's up button closes the symptom screen with its result.
        navigateUp(symptoms);
        shadowOf(calendar).receiveResult(forSymptoms, shadowOf(symptoms).getResultCode(), shadowOf(symptoms).getResultIntent());
        return ((TextView) firstTag).getText().toString();
    }

    @Test
    public void switchingToPregnantSetsTheDueDateAndSyncs() throws Exception {
        User user = SignedIn.as(2);
        CalendarSetActivity calendar = Robolectric.buildActivity(CalendarSetActivity.class).setup().get();
        click(calendar, R.id.period_change);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        ChangeStateActivity change = next(calendar, ChangeStateActivity.class);
        // 280 days after the last period, which account 2's data puts ten days ago, so 270 days
        // from today; home shows that number below.
        String due = daysFromToday(-10 + 280);
        assertEquals(DateUtils.formatDateDisplay(due),
                ((TextView) change.findViewById(R.id.pre_birth_date)).getText().toString());

        click(change, R.id.change_perdio_date_button);
        // Confirming sets pregnancy type 3 locally, status 3 on the server and a gravidity stored
        // under the due date.
        assertEquals(3, HawaApp.userPrefs.getPregnantType());
        assertEquals(due, HawaApp.userPrefs.getPreDate());
        Wait.until(() -> stored(user) != null && stored(user).info.get("status").getAsInt() == 3);
        assertTrue(stored(user).gravidities.containsKey(due));
        Wait.until(change::isFinishing);

        MainTabActivity tabs = home(); // it now counts down to the due date
        View today = todayPage(tabs.findViewById(R.id.viewpager));
        assertEquals("270", ((TextView) today.findViewById(R.id.left_time_birth)).getText().toString());
        Wait.until(() -> "Trimester pertama".equals(((TextView) tabs.findViewById(R.id.daily_tip_title)).getText().toString()));

        // the next start: the session check pulls the account's data, and the pregnancy stays
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // peek waits without taking the intent, so started() can still read and check it.
        Wait.until(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
        started(login.get(), MainTabActivity.class);
        assertEquals(due, GraviditieDao.getInstance().findFirstByPreDate(due).getPre_date());
        login.destroy();
    }

    @Test
    public void statisticsShowTheAveragesAndTheYearsBars() throws Exception {
        SignedIn.as(1);
        // Both periods fall in the current year so the year's chart includes them.
        String year = DateUtils.getCurrentDate().substring(0, 4);
        storePeriod(year + "-01-05", 4, 30);
        storePeriod(year + "-02-04", 7, 27);
        CalendarSetActivity calendar = Robolectric.buildActivity(CalendarSetActivity.class).setup().get();
        click(calendar, R.id.share);
        PeriodSet_Activity statistics = next(calendar, PeriodSet_Activity.class);
        // (4 + 7) / 2 = 5.5 is shown as 6, and (30 + 27) / 2 = 28.5 as 29.
        assertEquals("Rata-rata lama haid 6 hari", ((TextView) statistics.findViewById(R.id.average_number_1)).getText().toString());
        assertEquals("Rata-rata siklus 29 hari", ((TextView) statistics.findViewById(R.id.average_number_2)).getText().toString());

        // The bars grow over time, so the clock runs for three seconds before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the bars grow
        Canvas canvas = new Canvas();
        statistics.findViewById(R.id.period_set_chart).draw(canvas);
        ArrayList<Float> bars = new ArrayList<>(); // period bars (pink), then cycle bars (violet)
        // Robolectric's canvas records each drawn rectangle with its paint; only the two bar
        // colours are kept.
        for (int i = 0; i < shadowOf(canvas).getRectPaintHistoryCount(); i++) {
            ShadowCanvas.RectPaintHistoryEvent bar = shadowOf(canvas).getDrawnRect(i);
            if (bar.paint.getColor() == 0xFFE91E63 || bar.paint.getColor() == 0xFF7E57C2) {
                bars.add(bar.bottom - bar.top);
            }
        }
        // bars[2] is the first cycle bar, 30 days, which gives pixels per day. The rest must then
        // be 4, 7 and 27 days, each within half a day.
        float scale = bars.get(2) / 30;
        assertEquals(4, bars.size());
        assertEquals(4, bars.get(0) / scale, 0.5);
        assertEquals(7, bars.get(1) / scale, 0.5);
        assertEquals(27, bars.get(3) / scale, 0.5);
    }

    @Test
    public void predictionsFollowTheLatestStoredPeriod() throws Exception {
        SignedIn.as(1);
        storePeriod("2026-01-01", 5, 28);
        storePeriod("2026-01-29", 5, 28);
        // Next period 2026-01-29 + 28 = 2026-02-26; ovulation 14 days earlier, 02-12; fertile days
        // from 5 before it, 02-07, to 4 after it, 02-16.
        assertPredictions("2026-02-26", "2026-02-12", "2026-02-07", "2026-02-16");

        storePeriod("2026-03-05", 4, 35); // an irregular, longer cycle
        // Only the latest period counts: 2026-03-05 + 35 = 04-09, ovulation 03-26, fertile 03-21
        // to 03-30.
        assertPredictions("2026-04-09", "2026-03-26", "2026-03-21", "2026-03-30");
    }

    @Test
    public void pregnantLastPeriodMustBeWithin280DaysAndGivesTheDueDate() throws Exception {
        User user = SignedIn.as(0);
        MyStatusActivity status = Robolectric.buildActivity(MyStatusActivity.class).setup().get();
        click(status, R.id.hamil);
        // The date shown before any choice; a refused date must leave it unchanged.
        String shown = ((TextView) status.findViewById(R.id.input_birthday)).getText().toString();
        click(status, R.id.select_first_day);
        dragOneRowDown(ShadowDialog.getLatestDialog().findViewById(R.id.view_Years)); // a year ago
        clickDialogOk();
        assertEquals("Tanggal haid terakhir terlalu lama", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, ((TextView) status.findViewById(R.id.input_birthday)).getText().toString());

        click(status, R.id.select_first_day);
        // Confirming the wheel unchanged keeps the default date, and the due date must be that
        // date plus 280 days.
        clickDialogOk();
        String due = daysFromToday(280);
        assertEquals("Perkiraan lahir " + DateUtils.convertYmdToDmy(due), ShadowToast.getTextOfLatestToast());
        click(status, R.id.set_status_save);
        // The gravidity is stored locally under today's date with the due date.
        assertEquals(due, GraviditieDao.getInstance().findFirstByData(DateUtils.getCurrentDate()).getPre_date());
        Wait.until(() -> stored(user) != null && stored(user).gravidities.containsKey(due));
    }

    @Test
    public void syncStoresTheRecordsAndTheVersionCodeOfTheAnswer() throws Exception {
        User user = SignedIn.as(1);
        push(record("2026-01-01", 5, 28));
        // The first upload leaves the local version code at 1.
        Wait.until(() -> synced("2026-01-01") && version(user) == 1);

        // another device changed the record: the next sync brings its copy here
        JsonObject newer = stored(user).periods.get("2026-01-01").deepCopy();
        newer.addProperty("interval_num", 30);
        // Raises the server's version counter, so the next sync hands this copy back as newer.
        newer.addProperty("versionCode", ++stored(user).version);
        stored(user).periods.put("2026-01-01", newer);
        push(record("2026-02-01", 5, 28));
        // The new record raises the version once more, to 3, and the answer's copy of 2026-01-01
        // overwrites the local one.
        Wait.until(() -> version(user) == 3);
        assertEquals(30, PeriodDao.getInstance().findByData("2026-01-01").getInterval_num());
        assertTrue(synced("2026-02-01"));
    }

    /** A period record as the app builds it. */
    static PeriodBaen record(String start, int days, int cycle) {
        // buildPeriodRecord takes the cycle before the period length, the reverse of this method;
        // the four lists passed are empty.
        return PeriodCalculator.buildPeriodRecord(start, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), cycle, days);
    }

    static void push(PeriodBaen period) {
        ArrayList<PeriodBaen> periods = new ArrayList<>();
        periods.add(period);
        // syncPeriods takes a list, so a single record is wrapped in one.
        PeriodCalculator.syncPeriods(periods);
    }

    static int version(User user) throws Exception {
        // The version code stored locally for the account after the last sync.
        return PeriodVersionDao.getInstance().findByAccountId(user.getId()).getCodeVersion();
    }

    @Test
    public void theMainTabsUploadTheDailyLogsLeftPending() throws Exception {
        User user = SignedIn.as(1);
        UserState day = new UserState();
        day.setAccountId("" + user.getId());
        day.setDataDate(daysFromToday(-1));
        day.setMood(4);
        // A non-null doStatus marks the day as not yet uploaded, so findPendingUserStates()
        // returns it.
        day.setDoStatus("1");
        UserStateDao.getInstance().saveUserState(day);
        home();
        // The tabs upload pending days with a delay, so the clock runs five seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Wait.until(() -> UserStateDao.getInstance().findPendingUserStates().isEmpty());
        assertEquals(4, stored(user).extendDatas.get(daysFromToday(-1)).get("mood").getAsInt());
    }

    /** A slow drag of a wheel by one row, as a finger moves it. */
    static void dragOneRowDown(View wheel) {
        // One row is the height of the wheel's first child; the finger starts at the wheel's
        // centre.
        int row = ((ViewGroup) wheel).getChildAt(0).getHeight(), x = wheel.getWidth() / 2, y = wheel.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves, 200 ms apart, each a quarter row further down, so the wheel follows slowly
        // rather than flinging.
        for (int i = 1; i <= 4; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, x, y + row * i / 4f, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y + row, 0));
        // Lets the wheel settle on its new row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The next period, the ovulation day and the first and last fertile days that the app predicts. */
    static void assertPredictions(String period, String ovulation, String firstFertile, String lastFertile) {
        PeriodDataUtils.syncLocalPeriodInfo();
        ArrayList<String> fertile = new ArrayList<>(), ovulations = new ArrayList<>(), forecast = new ArrayList<>(), days = new ArrayList<>();
        // buildCycleRecords fills the four lists passed in; only fertile days, ovulations and
        // forecast days are checked.
        PeriodUtils.buildCycleRecords(fertile, ovulations, forecast, days, false);
        assertEquals(period, forecast.get(0));
        // Forecast holds the predicted period's days first, so the next predicted start follows
        // them: with 5 days and a 28-day cycle, forecast[5] is the start plus 28.
        assertEquals(HawaApp.userPrefs.getMenstrualDays1(), forecast.indexOf(DateUtils.addDays(period, HawaApp.userPrefs.getIntervalTime1())));
        assertEquals(ovulation, ovulations.get(0));
        assertEquals(firstFertile, fertile.get(0));
        // The ovulation day is not in the fertile list.
        assertTrue(fertile.contains(lastFertile) && !fertile.contains(ovulation));
    }

    static void storePeriod(String start, int days, int cycle) throws Exception {
        // Saved locally only; nothing is pushed to the server.
        PeriodDao.getInstance().savePeriod(record(start, days, cycle));
    }

    static boolean synced(String day) {
        // A record counts as synced when it exists and its doStatus is null.
        return PeriodDao.getInstance().findByData(day) != null && PeriodDao.getInstance().findByData(day).getDoStatus() == null;
    }

    static void navigateUp(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Clicks the toolbar's ImageButton children; the up button is one of them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /** The background a day shows, turning the calendar's months forward as a swipe would. */
    static int background(KCalendar calendar, String date) {
        // The resource id the cell's background drawable was created from.
        return shadowOf(cell(calendar, date).getBackground()).getCreatedFromResId();
    }

    static View cell(KCalendar calendar, String date) {
        // The grid starts on the Sunday on or before the shown month's 1st: if the 1st is a
        // Wednesday, the start moves back 3 days and the 1st gets index 3.
        Calendar first = DateUtils.parseCalendar(calendar.getCalendarYear() + "-" + calendar.getCalendarMonth() + "-01");
        first.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - first.get(Calendar.DAY_OF_WEEK));
        int index = DateUtils.daysBetween(DateUtils.formatMillisYmd(first.getTimeInMillis()), date);
        // Six weeks make 42 cells, so a date past them turns the calendar a month forward and is
        // looked for again.
        if (index >= 42) {
            calendar.nextMonth();
            return cell(calendar, date);
        }
        // Row index / 7 sits at child 1 + index / 7, since child 0 is not a week row; the column
        // is index % 7.
        return ((ViewGroup) calendar.getChildAt(1 + index / 7)).getChildAt(index % 7);
    }
}
