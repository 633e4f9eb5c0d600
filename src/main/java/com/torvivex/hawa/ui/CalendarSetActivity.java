/*
 * Runs a month calendar screen on which the user marks period days and records blood flow, pain
 * level, mood, symptoms and temperature for each day, with a separate layout when the stored
 * pregnant type is 3. On creation it injects the annotated views, builds the calendar, gesture
 * handling and two wheel pickers, and asks the presenter for the periods. The presenter answers
 * through showPeriods, which repaints every day background and then reloads the record of the
 * selected date. Every edit takes the same path: fetch or create the UserState for selectedDate in
 * stateByDate, change it, set doStatus to "1" and save it to the local database at once. When the
 * activity is destroyed, the marked records are uploaded, provided a PeriodVersion exists for the
 * account; a StatusHolder event in MODE_ONE clears all cached state and rebuilds the screen.
 */
package com.torvivex.hawa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseActivity;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.GraviditieDao;
import com.torvivex.hawa.dao.PeriodDao;
import com.torvivex.hawa.dao.PeriodVersionDao;
import com.torvivex.hawa.dao.UserStateDao;
import com.torvivex.hawa.dialog.ConfirmDialog;
import com.torvivex.hawa.entity.GraviditieBean;
import com.torvivex.hawa.entity.PeriodBaen;
import com.torvivex.hawa.entity.PeriodVersion;
import com.torvivex.hawa.entity.UserState;
import com.torvivex.hawa.event.StatusHolder;
import com.torvivex.hawa.tools.DailyDataUploader;
import com.torvivex.hawa.tools.DateUtils;
import com.torvivex.hawa.tools.PeriodHelper;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.ui.calendar.PeriodContract;
import com.torvivex.hawa.ui.calendar.PeriodPresenterImpl;
import com.torvivex.hawa.utils.DeviceUtils;
import com.torvivex.hawa.view.CalendarGestureListener;
import com.torvivex.hawa.view.KCalendar;
import com.torvivex.hawa.view.MyScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import picker.wheel.time.OptionsPicker;
import picker.wheel.time.TimePicker;
import picker.wheel.time.listener.CustomLayoutListener;

/**
 * this class for calendar set period
 */

public class CalendarSetActivity extends BaseActivity implements View.OnClickListener, PeriodContract.PeriodView {

    /**
     * Request code that links the health button's startActivityForResult call to the check in
     * onActivityResult; only results with this code and RESULT_OK are read back as symptoms.
     */
    private static final int REQUEST_SYMPTOMS = 0x3e7;

    public static boolean isSelectionLocked;
    public static boolean isPregnancyMode;

    // header / navigation
    @ViewInject(R.id.share)            ImageView shareButton;
    @ViewInject(R.id.bookmark)         ImageView backTodayButton;
    @ViewInject(R.id.future_back_today) TextView futureBackTodayText;
    @ViewInject(R.id.title)            TextView titleText;

    // calendar
    @ViewInject(R.id.calendar_group)     RelativeLayout calendarGroup;
    @ViewInject(R.id.calendar_group_2)   RelativeLayout calendarGroupSecond;
    @ViewInject(R.id.page_one_calendar)  KCalendar      calendarView;

    // period date fields
    @ViewInject(R.id.tv_page_one_period_start) TextView periodStartText;
    @ViewInject(R.id.tv_page_one_period_end)   TextView periodEndText;
    @ViewInject(R.id.blood_container)          RelativeLayout bloodContainer;
    @ViewInject(R.id.degree_container)         RelativeLayout degreeContainer;

    // date status action buttons
    @ViewInject(R.id.blood1)   ImageView blood1Icon;
    @ViewInject(R.id.blood2)   ImageView blood2Icon;
    @ViewInject(R.id.blood3)   ImageView blood3Icon;
    @ViewInject(R.id.degree1)  ImageView degree1Icon;
    @ViewInject(R.id.degree2)  ImageView degree2Icon;
    @ViewInject(R.id.degree3)  ImageView degree3Icon;

    // mood
    @ViewInject(R.id.mood_container) RelativeLayout moodContainer;
    @ViewInject(R.id.mood1)          ImageView mood1Icon;
    @ViewInject(R.id.mood2)          ImageView mood2Icon;
    @ViewInject(R.id.mood3)          ImageView mood3Icon;
    @ViewInject(R.id.mood4)          ImageView mood4Icon;
    @ViewInject(R.id.mood5)          ImageView mood5Icon;

    // health
    @ViewInject(R.id.health_tag)    FlexboxLayout healthTagLayout;
    @ViewInject(R.id.health_button) RelativeLayout healthButton;

    // temperature
    @ViewInject(R.id.temperature_text)   TextView temperatureText;
    @ViewInject(R.id.temperature_button) RelativeLayout temperatureButton;

    // pregnancy mode
    @ViewInject(R.id.pregnancy_future__container) LinearLayout pregnancyFutureContainer;
    @ViewInject(R.id.pregnancy_text_container)    LinearLayout pregnancyTextContainer;
    @ViewInject(R.id.pregnancy_bt_container)      LinearLayout pregnancyButtonContainer;
    @ViewInject(R.id.periods_container)           LinearLayout periodsContainer;
    @ViewInject(R.id.period_change)               TextView periodChangeText;

    // scroll / gesture
    @ViewInject(R.id.myscrollview) MyScrollView scrollView;

    // ── Data state ──────────────────────────────────────────────────────────
    private GestureDetector       gestureDetector;
    private ConfirmDialog         confirmDialog;
    private PeriodPresenterImpl   presenter;

    /** The date currently shown / selected in the UI. */
    private String selectedDate = null;
    /** Last menstruation date, set when the period data is shown. */
    public  static String lastPeriodDate;

    /** UserState records loaded or edited on this screen, keyed by date. */
    private HashMap<String, UserState> stateByDate = new HashMap<>();

    ArrayList<String>        cachedDateList1 = new ArrayList<>();
    ArrayList<String>        cachedDateList2 = new ArrayList<>();
    ArrayList<String>        cachedDateList3 = new ArrayList<>();
    ArrayList<String>        cachedDateList4 = new ArrayList<>();
    /**
     * Day lists for the three pregnancy phases, filled by loadPhaseRanges and handed to
     * PeriodHelper.updateLayoutVisibility by refreshPhaseViews; clearState sets them back to null.
     */
    private ArrayList<String> phaseOneTexts;
    private ArrayList<String> phaseTwoTexts;
    private ArrayList<String> phaseThreeTexts;
    ArrayList<String> cachedDateList5 = new ArrayList<>();
    ArrayList<String> cachedDateList6 = new ArrayList<>();
    ArrayList<String> cachedDateList7 = new ArrayList<>();
    ArrayList<String> cachedDateList8 = new ArrayList<>();
    /**
     * Pregnancy records read from GraviditieDao while marks are drawn in pregnancy mode;
     * clearState resets it to null.
     */
    ArrayList<GraviditieBean> graviditieList;
    // ── Pickers ──────────────────────────────────────────────────────────────
    private TimePicker lunarPicker;
    private OptionsPicker temperaturePicker;



    // ════════════════════════════════════════════════════════════════════════
    // Lifecycle
    // ════════════════════════════════════════════════════════════════════════

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_new);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives
        // StatusHolder events only while the screen exists.
        EventBus.getDefault().register(this);
        // The activity is both the context and the view the presenter reports back to through
        // showPeriods.
        presenter = new PeriodPresenterImpl(this, this);
        // Fills every @ViewInject field; it has to run before initData, which uses those views and
        // would otherwise find them null.
        ViewUtils.inject(this);

        // Starts on today, so the first showPeriods callback selects and loads today's record.
        selectedDate = DateUtils.getCurrentDate();
        initData();
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        // Hand over the day records that were changed on this screen.
        if (stateByDate != null && stateByDate.size() > 0) {
            // A copy of the values is filtered, which leaves stateByDate itself untouched.
            List<UserState> dirty = new ArrayList<>(stateByDate.values());
            Iterator<UserState> iter = dirty.iterator();
            while (iter.hasNext()) {
                // Records loaded from the database without a doStatus are dropped; every edit path
                // on this screen sets doStatus to "1", so what remains is the edited records plus
                // any that were already marked when loaded.
                if (TextUtils.isEmpty(iter.next().getDoStatus())) {
                    iter.remove();
                }
            }
            if (dirty.size() > 0) {
                try {
                    // The upload needs the account's code version; without a PeriodVersion row
                    // nothing is sent, but the edits stay saved locally.
                    PeriodVersion version =
                            PeriodVersionDao.getInstance().findByAccountId(HawaApp.userPrefs.getAccountId());
                    if (version != null) {
                        DailyDataUploader.uploadDailyData(version.getCodeVersion(), dirty);
                    }
                } catch (DbException e) {
                    // A database error only skips the upload; super.onDestroy still runs below.
                    e.printStackTrace();
                }
            }
        }
        super.onDestroy();
    }

    /**
     * EventBus delivers onEventMainThread on the main thread, so the view calls inside are
     * allowed. MODE_ONE wipes the cached state first, otherwise old marks and records would mix
     * with the reloaded ones; initData then rebuilds the listeners, pickers and calendar and
     * requests the periods again. Other modes are ignored.
     */
    public void onEventMainThread(StatusHolder statusHolder) {
        if (statusHolder.getMode() == StatusHolder.MODE_ONE) {
            clearState();
            initData();
            initView();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key on press-down is routed to onBackPressed and consumed; all other keys fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // ════════════════════════════════════════════════════════════════════════
    // BaseActivity overrides
    // ════════════════════════════════════════════════════════════════════════

    @Override
    protected void initView() {}

    @Override
    protected void initData() {
        // The detector wraps the calendar, so gestures anywhere on the scroll view reach it;
        // scrollTouchListener reads the field at touch time and so always uses the detector from
        // the latest initData call.
        gestureDetector = new GestureDetector(new CalendarGestureListener(calendarView));
        scrollView.setOnTouchListener(scrollTouchListener);
        scrollView.setGestureDetector(gestureDetector);

        shareButton.setVisibility(View.VISIBLE);
        // The back-to-today button starts hidden because the calendar opens on the current month;
        // onCalendarDateChanged and the month picker show it again when another month is
        // displayed.
        backTodayButton.setVisibility(View.GONE);
        backTodayButton.setImageResource(R.drawable.ic_back_today);

        // initCalendar comes before loadPeriods because showPeriods, the presenter's answer, draws
        // into the calendar and selects a date on it.
        initCalendar();
        presenter.loadPeriods();

        initStatusBar();

        // The pickers are rebuilt on each call, which matters after clearState has set both to
        // null.
        initLunarPicker();
        initTemperaturePicker();
    }

    @Override
    protected void initListener() {
        titleText.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        periodStartText.setOnClickListener(this);
        periodEndText.setOnClickListener(this);
        backTodayButton.setOnClickListener(this);
        // The end label is registered but made not clickable; this class never turns that flag
        // back on, and the label is handed to the presenter in bindDateViews.
        periodEndText.setClickable(false);
        futureBackTodayText.setOnClickListener(this);
        temperatureButton.setOnClickListener(this);
        healthButton.setOnClickListener(this);
        periodChangeText.setOnClickListener(this);
        mood1Icon.setOnClickListener(this);
        mood2Icon.setOnClickListener(this);
        mood3Icon.setOnClickListener(this);
        mood4Icon.setOnClickListener(this);
        mood5Icon.setOnClickListener(this);
        blood1Icon.setOnClickListener(this);
        blood2Icon.setOnClickListener(this);
        blood3Icon.setOnClickListener(this);
        degree1Icon.setOnClickListener(this);
        degree2Icon.setOnClickListener(this);
        degree3Icon.setOnClickListener(this);
    }

    // ════════════════════════════════════════════════════════════════════════
    // PeriodContract.PeriodView implementation
    // ════════════════════════════════════════════════════════════════════════

    /**
     * Called by the presenter with the period data.
     * Marks all calendar days and refreshes the currently selected date's UI.
     */
    @Override
    public void showPeriods(List<String> fertileDays,   List<String> prediction,
                            List<String> forecastSpans, List<String> forecastDays,
                            List<PeriodBaen> periods) {
        // Layout visibility is switched first because refreshCalendarMarks ends in
        // loadStateForSelectedDate. In pregnancy mode that method checks whether
        // pregnancyButtonContainer is visible, and in cycle mode it needs lastPeriodDate, which
        // applyPregnancyVisibility sets.
        applyPregnancyVisibility();
        refreshCalendarMarks(fertileDays, prediction, forecastSpans, forecastDays, periods);
    }

    /**
     * The loading and error callbacks are empty, so the screen shows no indicator or message for
     * them.
     */
    @Override public void showLoading() {}
    @Override public void hideLoading() {}
    @Override public void showError()   {}

    // ════════════════════════════════════════════════════════════════════════
    // Activity result (symptom picker returns here)
    // ════════════════════════════════════════════════════════════════════════

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQUEST_SYMPTOMS) {
            // The symptom screen returns its selection in the symptoms extra; passing true both
            // redraws the tags and saves them for selectedDate.
            showSymptoms(data.getStringExtra("symptoms"), true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // ════════════════════════════════════════════════════════════════════════
    // UI initialisation helpers
    // ════════════════════════════════════════════════════════════════════════

    private void initCalendar() {
        calendarView.setEnableMarker(false);
        calendarView.setSelectDateBgColor(R.drawable.calendar_selected_bg);

        // The title is built from the calendar's month label and year, the same way resetToToday
        // and the month picker build it.
        setTitleText(calendarView.getCalendarMonth1() + " " + calendarView.getCalendarYear());

        calendarView.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
            @Override
            public void onCalendarClick(int year, int month, String date, View view) {
                // Dates are dash-separated, with the month between the first and last dash; a
                // middle part of "03" parses to 3. Only the month number is compared, not the
                // year.
                int clickedMonth = Integer.parseInt(
                        date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));

                // A tap on a day of the neighbouring month slides the calendar instead of
                // selecting that day. The -11 tests cover the year boundary: showing month 1 and
                // tapping a day of month 12 gives 1 - 12 = -11 in the first test, so the calendar
                // moves back; showing 12 and tapping month 1 gives 1 - 12 = -11 in the second
                // test, so it moves forward.
                if (calendarView.getCalendarMonth() - clickedMonth == 1
                        || calendarView.getCalendarMonth() - clickedMonth == -11) {
                    calendarView.lastMonth();            // slide to previous month
                } else if (clickedMonth - calendarView.getCalendarMonth() == 1
                        || clickedMonth - calendarView.getCalendarMonth() == -11) {
                    calendarView.nextMonth();            // slide to next month
                } else {
                    if (calendarView.getSelectDate() != null
                            && calendarView.getSelectDate().equals(date)) {
                        // Tapping the already selected day returns early, so its record is not
                        // reloaded from the database.
                        return;                         // same date tapped again — ignore
                    }
                    calendarView.setSelectDate(date);
                    calendarView.refreshCalendar();
                    // selectedDate must be updated before loadStateForSelectedDate, which uses it
                    // both for the database lookup and as the cache key.
                    selectedDate = date;
                    loadStateForSelectedDate();
                }
            }
        });

        calendarView.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
            @Override
            public void onCalendarDateChanged(int year, int month) {
                // Runs whenever the shown month changes. month is compared with getMonth() + 1
                // below, so it is treated as 1-based, while java.util.Date months start at 0 and
                // its years count from 1900.
                PeriodHelper.setMonthText(year, month, titleText, mContext);

                Date today = new Date();
                boolean isCurrentMonth = (month == today.getMonth() + 1
                        && year == today.getYear() + 1900);
                // The back-to-today button is shown only when a month other than the current one
                // is displayed.
                backTodayButton.setVisibility(isCurrentMonth ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Toggles between the period-tracking view and the pregnancy view based on the
     * current pregnancy status.
     */
    private void applyPregnancyVisibility() {
        // Pregnant type 3 selects the pregnancy layout, the same test that
        // loadStateForSelectedDate and refreshCalendarMarks use; any other value keeps the cycle
        // layout.
        if (HawaApp.userPrefs.getPregnantType() != 3) {
            // ── Cycle tracking mode ──
            periodsContainer.setVisibility(View.VISIBLE);
            calendarGroupSecond.setVisibility(View.VISIBLE);
            pregnancyFutureContainer.setVisibility(View.GONE);
            pregnancyTextContainer.setVisibility(View.GONE);
            pregnancyButtonContainer.setVisibility(View.GONE);

            // lastPeriodDate is refreshed only in cycle mode; in pregnancy mode it keeps its
            // previous value, which is null after clearState.
            lastPeriodDate = HawaApp.userPrefs.getRecentlyMenstruation1();
            int status = HawaApp.userPrefs.getPregnantType();
            // The switch to pregnancy status is offered only when the type is 2.
            periodChangeText.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
        } else {
            // ── Pregnancy mode ──
            periodsContainer.setVisibility(View.GONE);
            calendarGroupSecond.setVisibility(View.GONE);
            pregnancyTextContainer.setVisibility(View.VISIBLE);
            // pregnancyButtonContainer is not touched here; it is handed to PeriodHelper through
            // refreshPhaseViews.
            pregnancyFutureContainer.setVisibility(View.GONE);
        }
    }

    private void initTemperaturePicker() {
        ArrayList<String> wholeDegree   = new ArrayList<>();
        ArrayList<String> fractionalPart = new ArrayList<>();

        // Eight whole-degree labels from 34 to 41, each ending in the decimal point so that a
        // single digit can be appended.
        wholeDegree.add("34."); wholeDegree.add("35."); wholeDegree.add("36.");
        wholeDegree.add("37."); wholeDegree.add("38."); wholeDegree.add("39.");
        wholeDegree.add("40."); wholeDegree.add("41.");
        // The second wheel offers the ten tenths digits, 0 to 9.
        for (int i = 0; i <= 9; i++) fractionalPart.add(String.valueOf(i));

        // setSelectOptions(3, 6) below indexes "37." and "6" in these lists, so the wheels open on
        // 37.6.
        temperaturePicker = new OptionsPicker.Builder(this, new OptionsPicker.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int opt1, int opt2, int opt3, View v) {
                // The value is the two labels joined: opt1 = 2 and opt2 = 5 give "36." + "5" =
                // "36.5", which parseFloat below turns into 36.5.
                String value = wholeDegree.get(opt1) + fractionalPart.get(opt2);
                temperatureText.setText(value);

                // Reuses the cached record of the selected day so that earlier edits to other
                // fields are kept; a new record gets only the account id before the shared fields
                // are filled.
                UserState state = stateByDate.get(selectedDate);
                if (state == null) {
                    state = new UserState();
                    state.setAccountId(String.valueOf(HawaApp.userPrefs.getAccountId()));
                }
                state.setIsPregnant(HawaApp.userPrefs.getPregnantType());
                state.setPeriodDate(lastPeriodDate);
                state.setTemperature(Float.parseFloat(value));
                // doStatus "1" is what onDestroy uses to pick records for upload.
                state.setDoStatus("1");
                state.setDataDate(selectedDate);
                stateByDate.put(selectedDate, state);

                try {
                    // Saved immediately; a database error is only printed, and the cached record
                    // still holds the new value.
                    UserStateDao.getInstance().saveOrUpdateUserState(state);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomLayoutListener() {
                    @Override
                    public void customLayout(View v) {
                        ImageView finish = (ImageView) v.findViewById(R.id.tv_finish);
                        ImageView cancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        finish.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                // Finish calls returnData before dismissing, while cancel below
                                // calls only dismiss, so cancelling saves nothing.
                                temperaturePicker.returnData();
                                temperaturePicker.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                temperaturePicker.dismiss();
                            }
                        });
                    }
                })
                .setContentTextSize(16)
                .setTextColorCenter(getResources().getColor(R.color.violet_primary))
                .setLineSpacingMultiplier(2.5f)
                .setDividerColor(getResources().getColor(R.color.colorDivider))
                .setSelectOptions(3, 6)
                .setDecorView((ViewGroup) null)
                .build();

        // The two lists become the first two wheels; null leaves no third wheel list.
        temperaturePicker.setNPicker(wholeDegree, fractionalPart, null);
    }

    private void initLunarPicker() {
        // Twelve labels passed to setMonthLabels, in calendar order from the first month.
        ArrayList<String> months = new ArrayList<>();
        months.add("januari");  months.add("Februari"); months.add("Maret");
        months.add("April");    months.add("mei");      months.add("Juni");
        months.add("Juli");     months.add("Agustus");  months.add("September");
        months.add("Oktober");  months.add("November"); months.add("Desember");

        // The picker opens on the current date, not on the month the calendar is showing.
        Calendar selectedCalendar = Calendar.getInstance();

        lunarPicker = new TimePicker.Builder(this, new TimePicker.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only the year and month of the chosen date are used: the calendar jumps to that
                // month and the title is rebuilt from the calendar rather than from date.
                calendarView.showCalendar(date);

                titleText.setText(
                        calendarView.getCalendarMonth1() + " " + calendarView.getCalendarYear());

                // Both sides are java.util.Date values, so the 0-based month and 1900-based year
                // compare directly, without the +1 and +1900 used in onCalendarDateChanged.
                Date today = new Date();
                boolean isCurrentMonth = today.getMonth() == date.getMonth()
                        && today.getYear() == date.getYear();
                backTodayButton.setVisibility(isCurrentMonth ? View.GONE : View.VISIBLE);
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_lunar, new CustomLayoutListener() {
                    @Override
                    public void customLayout(View v) {
                        ImageView finish = (ImageView) v.findViewById(R.id.tv_finish);
                        ImageView cancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        finish.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                // Finish calls confirm before dismissing, while cancel calls only
                                // dismiss, so the calendar moves only on finish.
                                lunarPicker.confirm();
                                lunarPicker.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                lunarPicker.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, false, false, false, false})
                .setLabel("", "", "", "", "", "")
                .setCenterLabel(false)
                .setContentSize(16)
                .setHighlightColor(getResources().getColor(R.color.violet_primary))
                .setLineSpacingMultiplier(2.5f)
                .setDate(selectedCalendar)
                .setDividerColor(getResources().getColor(R.color.colorDivider))
                .setDecorView((ViewGroup) null)
                .setMonthLabels(true, months)
                .build();
    }

    // ════════════════════════════════════════════════════════════════════════
    // State management
    // ════════════════════════════════════════════════════════════════════════

    private void clearState() {
        // Resets everything tied to the old data so that the following initData starts as on first
        // launch, with today selected.
        selectedDate     = DateUtils.getCurrentDate();
        lastPeriodDate   = null;
        stateByDate.clear();

        cachedDateList1.clear();
        cachedDateList2.clear();
        cachedDateList3.clear();
        cachedDateList4.clear();
        graviditieList = null;
        cachedDateList5.clear();
        cachedDateList6.clear();
        cachedDateList7.clear();
        cachedDateList8.clear();

        // The pickers and phase lists are dropped here; initData has to follow before any tap can
        // reach them.
        lunarPicker     = null;
        phaseOneTexts   = null;
        phaseTwoTexts   = null;
        phaseThreeTexts = null;
        temperaturePicker = null;

        calendarView.clearAll();
    }

    /**
     * Loads the {@link UserState} for {@link #selectedDate} from the local DB
     * and refreshes the corresponding UI widgets.
     */
    private void loadStateForSelectedDate() {
        if (HawaApp.userPrefs.getPregnantType() == 3) {
            // In pregnancy mode the phase views are refreshed first, since that call receives
            // pregnancyButtonContainer and the detail refresh below runs only while that container
            // is visible.
            refreshPhaseViews();

            UserState state = null;
            try {
                // A record that is found replaces any cached one for this date; when none is found
                // the cache entry is kept, but the widgets are refreshed with null and shown
                // empty.
                state = UserStateDao.getInstance().findUserStateByDate(selectedDate);
                if (state != null) stateByDate.put(selectedDate, state);
            } catch (DbException e) {
                e.printStackTrace();
            }

            if (pregnancyButtonContainer.getVisibility() == View.VISIBLE) {
                refreshDayDetails(state);
            }
        } else {
            // In cycle mode the start and end labels are rebound for the date through the
            // presenter before the icons are refreshed.
            updatePeriodView();

            // Without a last period date the blood and pain icons keep whatever they last showed.
            if (lastPeriodDate != null) {
                UserState state = null;
                try {
                    state = UserStateDao.getInstance().findUserStateByDate(selectedDate);
                    if (state != null) stateByDate.put(selectedDate, state);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                refreshStatusViews(state);
            }
        }
    }

    private void refreshPhaseViews() {
        // Expects the phase lists from loadPhaseRanges; they are null until refreshCalendarMarks
        // has run in pregnancy mode.
        PeriodHelper.updateLayoutVisibility(
                selectedDate,
                phaseOneTexts,
                phaseTwoTexts,
                phaseThreeTexts,
                pregnancyFutureContainer,
                pregnancyButtonContainer
        );
    }

    /** Updates the period start/end date display for the currently selected date. */
    private void updatePeriodView() {
        // The presenter receives the start and end labels and both icon containers; this class
        // never sets their text or the containers' visibility itself.
        presenter.bindDateViews(selectedDate, periodStartText, periodEndText,
                bloodContainer, degreeContainer);
    }

    /**
     * Moves the calendar back to today's month.
     */
    private void resetToToday() {
        // Unlike a tap on a day, this moves only the shown month; selectedDate and the loaded
        // record stay unchanged.
        calendarView.goToToday();
        titleText.setText(calendarView.getCalendarMonth1() + " " + calendarView.getCalendarYear());
        backTodayButton.setVisibility(View.GONE);
    }

    /**
     * Computes the three pregnancy phase date ranges from the stored period date
     * and marks them in the calendar view.
     */
    private void loadPhaseRanges() {
        String menstruationDate = HawaApp.userPrefs.getRecentlyMenstruation1();
        phaseOneTexts   = new ArrayList<>();
        phaseTwoTexts   = new ArrayList<>();
        phaseThreeTexts = new ArrayList<>();

        // Without a stored date the lists stay empty rather than null, and nothing is painted.
        if (TextUtils.isEmpty(menstruationDate)) return;

        // Offsets are i + 1, so the phases cover days 1 to 84, 85 to 189 and 190 to 279 after the
        // stored date: 84, 105 and 90 days, 279 in all.
        for (int i = 0; i <= 83; i++) {
            String d = DateUtils.addDays(menstruationDate, i + 1);
            phaseOneTexts.add(d);
        }
        for (int i = 84; i <= 188; i++) {
            String d = DateUtils.addDays(menstruationDate, i + 1);
            phaseTwoTexts.add(d);
        }
        for (int i = 189; i <= 278; i++) {
            String d = DateUtils.addDays(menstruationDate, i + 1);
            phaseThreeTexts.add(d);
        }
        // Each phase gets its own background drawable with white text.
        calendarView.setCalendarDaysBgAndTextColor(phaseOneTexts,   R.drawable.calendar_perg_bg1, R.color.white);
        calendarView.setCalendarDaysBgAndTextColor(phaseTwoTexts,   R.drawable.calendar_perg_bg2, R.color.white);
        calendarView.setCalendarDaysBgAndTextColor(phaseThreeTexts, R.drawable.calendar_perg_bg3, R.color.white);
    }

    // ════════════════════════════════════════════════════════════════════════
    // Calendar mark rendering
    // ════════════════════════════════════════════════════════════════════════

    /**
     * Renders all marker types on the calendar (fertile days, ovulation, forecasted
     * menstruation, and historical menstruation) then refreshes the selected date.
     */
    private void refreshCalendarMarks(
            List<String> fertileDays,    List<String> ovulationDays,
            List<String> forecastSpans,  List<String> forecastDays,
            List<PeriodBaen> periods) {
        // All earlier backgrounds are removed first so that days missing from the new lists do not
        // keep an old mark.
        calendarView.removeAllBgColor();
        // The list that showPeriods receives as prediction is painted here with the ovulation
        // background.
        calendarView.setCalendarDaysBgColor(ovulationDays, R.drawable.calendar_ovulation_bg);
        calendarView.setCalendarDaysBgColor(fertileDays,   R.drawable.calendar_subur_bg);
        calendarView.setCalendarDaysBgColor(forecastSpans, R.drawable.calendar_forecast_bg);

        try {
            // When the presenter supplies no periods, the active periods of the account are read
            // from PeriodDao instead.
            if (periods == null || periods.size() == 0) {
                periods = (ArrayList<PeriodBaen>) PeriodDao.getInstance()
                        .listActiveByAccountId(HawaApp.userPrefs.getAccountId() + "");
            }
            if (periods != null && periods.size() > 0) {
                String[] menstrualDates = null;
                for (int i = 0; i < periods.size(); i++) {
                    // Each period stores its days as one comma-separated string; after the loop
                    // menstrualDates holds the days of the last period in the list.
                    menstrualDates = periods.get(i).getMenstruation().split(",");
                    calendarView.markCalendarDays(menstrualDates, R.drawable.calendar_mens_bg);
                }
                // Days of the most recent period still ahead of today get the forecast background
                if (menstrualDates == null) menstrualDates = new String[0];
                for (String day : menstrualDates) {
                    // Days of that last period for which compareDates(today, day) returns -1 are
                    // repainted with the forecast background over their period mark.
                    if (DateUtils.compareDates(DateUtils.getCurrentDate(), day) == -1) {
                        calendarView.setCalendarDayBgColor(day, R.drawable.calendar_forecast_bg);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        // In pregnancy mode, mark the pregnancy dates and phases.
        if (HawaApp.userPrefs.getPregnantType() == 3) {
            try {
                graviditieList = (ArrayList<GraviditieBean>) GraviditieDao.getInstance().getAll();
                if (graviditieList != null && graviditieList.size() > 0) {
                    for (int i = 0; i < graviditieList.size(); i++) {
                        // Each pregnancy record is marked on its birth day when that is set,
                        // otherwise on its pre_date.
                        if (graviditieList.get(i).getBirthDay() != null) {
                            calendarView.setCalendarDayBgColor(graviditieList.get(i).getBirthDay(),
                                    R.drawable.calendar_mens_bg_selected);
                        } else {
                            calendarView.setCalendarDayBgColor(graviditieList.get(i).getPre_date(),
                                    R.drawable.calendar_mens_bg_selected);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The preDate stored in user preferences is marked as well, and then the phase ranges
            // are painted.
            calendarView.setCalendarDayBgColor(HawaApp.userPrefs.getPreDate(),
                    R.drawable.calendar_mens_bg_selected);
            loadPhaseRanges();
        }

        // Re-applies selectedDate after the repaint and loads its record, so the detail widgets
        // match the new marks.
        calendarView.setSelectDate(selectedDate);
        calendarView.refreshCalendar();
        loadStateForSelectedDate();
    }

    // ════════════════════════════════════════════════════════════════════════
    // UI refresh methods
    // ════════════════════════════════════════════════════════════════════════

    /** Updates both the blood-flow and dysmenorrhea icons for the given state. */
    private void refreshStatusViews(UserState state) {
        updateBloodIcons(state);
        updateDysmenorrheaIcons(state);
    }

    /**
     * Refreshes mood, symptoms, and temperature widgets for a specific day.
     * Only called in pregnancy mode.
     */
    private void refreshDayDetails(UserState state) {
        updateMoodIcons(state);
        // Passes false, so loading a day only draws the tags and never writes them back.
        showSymptoms(state == null ? null : state.getSymptoms(), false);
        updateTemperatureText(state);
    }

    // ════════════════════════════════════════════════════════════════════════
    // Icon update methods
    // ════════════════════════════════════════════════════════════════════════

    private void updateBloodIcons(UserState state) {
        // All three icons are switched off first so that at most one is lit; a null state or a
        // level outside 1 to 3 leaves them all off.
        blood1Icon.setImageResource(R.drawable.ic_blood_off1);
        blood2Icon.setImageResource(R.drawable.ic_blood_off2);
        blood3Icon.setImageResource(R.drawable.ic_blood_off3);

        int level = state != null ? state.getBlood() : 0;
        switch (level) {
            case 1: blood1Icon.setImageResource(R.drawable.ic_blood_on1); break;
            case 2: blood2Icon.setImageResource(R.drawable.ic_blood_on2); break;
            case 3: blood3Icon.setImageResource(R.drawable.ic_blood_on3); break;
        }
    }

    private void updateDysmenorrheaIcons(UserState state) {
        // Same scheme as the blood icons: all off, then at most one of levels 1 to 3 lit.
        degree1Icon.setImageResource(R.drawable.ic_degree_off1);
        degree2Icon.setImageResource(R.drawable.ic_degree_off2);
        degree3Icon.setImageResource(R.drawable.ic_degree_off3);

        int level = state != null ? state.getDysmenorrhea() : 0;
        switch (level) {
            case 1: degree1Icon.setImageResource(R.drawable.ic_degree_on1); break;
            case 2: degree2Icon.setImageResource(R.drawable.ic_degree_on2); break;
            case 3: degree3Icon.setImageResource(R.drawable.ic_degree_on3); break;
        }
    }

    private void updateMoodIcons(UserState state) {
        // All five icons are switched off; with a null state or a mood outside 1 to 5 none is lit.
        mood1Icon.setImageResource(R.drawable.ic_mood_off1);
        mood2Icon.setImageResource(R.drawable.ic_mood_off2);
        mood3Icon.setImageResource(R.drawable.ic_mood_off3);
        mood4Icon.setImageResource(R.drawable.ic_mood_off4);
        mood5Icon.setImageResource(R.drawable.ic_mood_off5);
        if (state == null) return;

        switch (state.getMood()) {
            case 1: mood1Icon.setImageResource(R.drawable.ic_mood_on1); break;
            case 2: mood2Icon.setImageResource(R.drawable.ic_mood_on2); break;
            case 3: mood3Icon.setImageResource(R.drawable.ic_mood_on3); break;
            case 4: mood4Icon.setImageResource(R.drawable.ic_mood_on4); break;
            case 5: mood5Icon.setImageResource(R.drawable.ic_mood_on5); break;
        }
    }

    private void updateTemperatureText(UserState state) {
        float temp = state != null ? state.getTemperature() : 0;
        // Zero, used when there is no record, and any other non-positive value clear the text
        // instead of showing 0.0.
        temperatureText.setText(temp > 0 ? String.valueOf(temp) : null);
    }

    // ════════════════════════════════════════════════════════════════════════
    // User interaction handlers
    // ════════════════════════════════════════════════════════════════════════

    private void setBloodLevel(int level) {
        UserState state = stateByDate.get(selectedDate);
        // Tapping the level already stored for the day returns here, so a level cannot be switched
        // off by tapping it again.
        if (state != null && state.getBlood() == level) return;         // no change

        // The icons are set directly rather than through updateBloodIcons, with the same result
        // for levels 1 to 3.
        blood1Icon.setImageResource(R.drawable.ic_blood_off1);
        blood2Icon.setImageResource(R.drawable.ic_blood_off2);
        blood3Icon.setImageResource(R.drawable.ic_blood_off3);

        switch (level) {
            case 1: blood1Icon.setImageResource(R.drawable.ic_blood_on1); break;
            case 2: blood2Icon.setImageResource(R.drawable.ic_blood_on2); break;
            case 3: blood3Icon.setImageResource(R.drawable.ic_blood_on3); break;
        }

        // A new record gets only the account id; the remaining fields are filled below for new and
        // cached records alike.
        if (state == null) {
            state = new UserState();
            state.setAccountId(String.valueOf(HawaApp.userPrefs.getAccountId()));
        }
        state.setPeriodDate(lastPeriodDate);
        state.setIsPregnant(HawaApp.userPrefs.getPregnantType());
        state.setBlood(level);
        state.setDoStatus("1");
        state.setDataDate(selectedDate);
        // The cache must hold the saved object, because onDestroy uploads what is stored here.
        stateByDate.put(selectedDate, state);

        try {
            // Written right away; onDestroy only uploads and does not save again.
            UserStateDao.getInstance().saveOrUpdateUserState(state);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void setDysmenorrheaLevel(int level) {
        UserState state = stateByDate.get(selectedDate);
        // As with blood flow, tapping the level already stored does nothing.
        if (state != null && state.getDysmenorrhea() == level) return;

        degree1Icon.setImageResource(R.drawable.ic_degree_off1);
        degree2Icon.setImageResource(R.drawable.ic_degree_off2);
        degree3Icon.setImageResource(R.drawable.ic_degree_off3);

        switch (level) {
            case 1: degree1Icon.setImageResource(R.drawable.ic_degree_on1); break;
            case 2: degree2Icon.setImageResource(R.drawable.ic_degree_on2); break;
            case 3: degree3Icon.setImageResource(R.drawable.ic_degree_on3); break;
        }

        if (state == null) {
            state = new UserState();
            state.setAccountId(String.valueOf(HawaApp.userPrefs.getAccountId()));
            // Here dataDate is set only on new records; a cached record is already stored under
            // the same selectedDate key.
            state.setDataDate(selectedDate);
        }
        state.setIsPregnant(HawaApp.userPrefs.getPregnantType());
        state.setDysmenorrhea(level);
        state.setDoStatus("1");
        state.setPeriodDate(lastPeriodDate);
        stateByDate.put(selectedDate, state);

        try {
            UserStateDao.getInstance().saveOrUpdateUserState(state);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void setMoodLevel(int level) {
        UserState state = stateByDate.get(selectedDate);
        // Tapping the mood already stored returns without saving.
        if (state != null && state.getMood() == level) return;

        mood1Icon.setImageResource(R.drawable.ic_mood_off1);
        mood2Icon.setImageResource(R.drawable.ic_mood_off2);
        mood3Icon.setImageResource(R.drawable.ic_mood_off3);
        mood4Icon.setImageResource(R.drawable.ic_mood_off4);
        mood5Icon.setImageResource(R.drawable.ic_mood_off5);

        switch (level) {
            case 1: mood1Icon.setImageResource(R.drawable.ic_mood_on1); break;
            case 2: mood2Icon.setImageResource(R.drawable.ic_mood_on2); break;
            case 3: mood3Icon.setImageResource(R.drawable.ic_mood_on3); break;
            case 4: mood4Icon.setImageResource(R.drawable.ic_mood_on4); break;
            case 5: mood5Icon.setImageResource(R.drawable.ic_mood_on5); break;
        }

        if (state == null) {
            state = new UserState();
            state.setAccountId(String.valueOf(HawaApp.userPrefs.getAccountId()));
        }
        state.setIsPregnant(HawaApp.userPrefs.getPregnantType());
        state.setMood(level);

        // Mood takes the period date straight from user preferences instead of lastPeriodDate, and
        // keeps the record's old value when none is stored.
        String menstruationDate = HawaApp.userPrefs.getRecentlyMenstruation1();
        if (menstruationDate != null) state.setPeriodDate(menstruationDate);

        state.setDataDate(selectedDate);
        state.setDoStatus("1");
        stateByDate.put(selectedDate, state);

        try {
            UserStateDao.getInstance().saveOrUpdateUserState(state);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Displays up-to-two symptom tags in the health section and, if {@code save} is
     * true, persists the symptom string to the local DB for the selected date.
     *
     * @param symptomsString semicolon-separated symptom labels (may be null/empty)
     * @param save           whether to write the symptoms to the local DB
     */
    public void showSymptoms(String symptomsString, boolean save) {
        // Old tags are removed first, so a null or empty string simply clears the section.
        healthTagLayout.removeAllViews();

        if (!TextUtils.isEmpty(symptomsString)) {
            // Display up to the first 2 symptom tags
            String[] symptoms = symptomsString.split(";");
            // Only two tags are drawn: for "a;b;c" the loop stops after i = 1 and shows a and b,
            // while the whole string is still saved below.
            for (int i = 0; i < symptoms.length && i <= 1; i++) {
                TextView tag = new TextView(this);
                tag.setGravity(Gravity.CENTER);
                tag.setText(symptoms[i]);
                tag.setSingleLine();
                tag.setTextSize(12);
                tag.setSelected(false);
                tag.setTextColor(getResources().getColor(R.color.white));
                tag.setBackgroundResource(R.drawable.pergnancy_select_bg);

                // Padding and margins are given in dp and converted for the device: 10 dp at the
                // sides and 6 dp above and below inside each tag, and 5 dp around it.
                int vPad = DeviceUtils.dpToPx(6);
                int hPad = DeviceUtils.dpToPx(10);
                ViewCompat.setPaddingRelative(tag, hPad, vPad, hPad, vPad);

                FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int m = DeviceUtils.dpToPx(5);
                lp.setMargins(m, m, m, m);
                tag.setLayoutParams(lp);
                healthTagLayout.addView(tag);
            }
        }

        // Loading a day passes false and stops here; only the result from the symptom screen goes
        // on to the save.
        if (!save) return;

        UserState state = stateByDate.get(selectedDate);
        if (state == null) {
            state = new UserState();
            state.setAccountId(String.valueOf(HawaApp.userPrefs.getAccountId()));
        }
        state.setIsPregnant(HawaApp.userPrefs.getPregnantType());
        state.setPeriodDate(lastPeriodDate);
        // The returned string is stored as it is, so an empty one clears the day's symptoms.
        state.setSymptoms(symptomsString);
        state.setDataDate(selectedDate);
        state.setDoStatus("1");
        stateByDate.put(selectedDate, state);

        try {
            UserStateDao.getInstance().saveOrUpdateUserState(state);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    // View.OnClickListener
    // ════════════════════════════════════════════════════════════════════════

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any handler runs.
        if (DeviceUtils.isDoubleClick()) return;

        switch (v.getId()) {
            case R.id.bookmark:
            case R.id.future_back_today:
                HawaApp.logEvent(R.string.analytics_calendar_hari,
                        "calendar_screen", "click");
                resetToToday();
                break;

            case R.id.health_button: {
                Intent intent = new Intent(this, PregnancyStateActivity.class);
                intent.putExtra("selectDate", selectedDate);
                // The current symptoms are sent as an extra only when the day has a cached record;
                // the new selection comes back through onActivityResult.
                if (stateByDate.get(selectedDate) != null) {
                    intent.putExtra("symptoms", stateByDate.get(selectedDate).getSymptoms());
                }
                startActivityForResult(intent, REQUEST_SYMPTOMS);
                break;
            }

            case R.id.tv_page_one_period_start:
                // A selected start label leads to presenter.savePeriod and an unselected one to
                // startPeriod; this class never sets that selected flag itself, and the label is
                // passed to the presenter in bindDateViews.
                if (periodStartText.isSelected()) {
                    HawaApp.logEvent(R.string.analytics_calendar_hapus,
                            "calendar_screen", "click");
                    presenter.savePeriod(selectedDate);
                    HawaApp.logSelectContent("Calendar", "Click Hapus");
                } else {
                    HawaApp.logEvent(R.string.analytics_calendar_mulai,
                            "calendar_screen", "click");
                    presenter.startPeriod(selectedDate);
                }
                break;

            case R.id.tv_page_one_period_end:
                HawaApp.logEvent(R.string.analytics_calendar_akhir,
                        "calendar_screen", "click");
                presenter.endPeriod(selectedDate);
                break;

            case R.id.title:
                // Opens the month picker built in initData.
                lunarPicker.show();
                break;

            case R.id.temperature_button:
                temperaturePicker.show();
                break;

            case R.id.btn_calendar:
                startActivity(new Intent(this, CalendarSetActivity.class));
                break;

            case R.id.share:
                HawaApp.logSelectContent("Statistic", "Click Statistic");
                HawaApp.logEvent(R.string.analytics_calendar_statistic,
                        "calendar_screen", "click");
                openActivity(PeriodSet_Activity.class);
                // This activity finishes after opening the statistics screen, so back does not
                // return here.
                finish();
                break;

            case R.id.period_change:
                // Changing status needs a stored period date; without one only a toast is shown.
                if (TextUtils.isEmpty(HawaApp.userPrefs.getRecentlyMenstruation1())) {
                    ToastUtils.updateToast(getString(R.string.please_set_first_date));
                } else {
                    confirmDialog = new ConfirmDialog(this);
                    confirmDialog.setTitleText("tip");
                    confirmDialog.setMessageText("Konfirmasi mengubah status kamu menjadi “Saya Hamil”?");
                    confirmDialog.setPositiveListener("YA", new ConfirmDialog.PositiveListener() {
                        @Override
                        public void onPositive() {
                            confirmDialog.dismiss();
                            // ChangeStateActivity starts only after the user confirms; either
                            // button dismisses the dialog.
                            startActivity(new Intent(CalendarSetActivity.this, ChangeStateActivity.class));
                        }
                    });
                    confirmDialog.setNegativeListener("TIDAK", new ConfirmDialog.NegativeListener() {
                        @Override
                        public void onNegative() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
                break;

            // mood
            case R.id.mood1: setMoodLevel(1); break;
            case R.id.mood2: setMoodLevel(2); break;
            case R.id.mood3: setMoodLevel(3); break;
            case R.id.mood4: setMoodLevel(4); break;
            case R.id.mood5: setMoodLevel(5); break;

            // blood flow
            case R.id.blood1: setBloodLevel(1); break;
            case R.id.blood2: setBloodLevel(2); break;
            case R.id.blood3: setBloodLevel(3); break;

            // dysmenorrhea
            case R.id.degree1: setDysmenorrheaLevel(1); break;
            case R.id.degree2: setDysmenorrheaLevel(2); break;
            case R.id.degree3: setDysmenorrheaLevel(3); break;
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    // Touch listener
    // ════════════════════════════════════════════════════════════════════════

    /**
     * Forwards touch events on the scroll view to the gesture detector.
     */
    private View.OnTouchListener scrollTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns whatever the detector reports, so events it does not consume are left to the
            // scroll view.
            return gestureDetector.onTouchEvent(event);
        }
    };
}
