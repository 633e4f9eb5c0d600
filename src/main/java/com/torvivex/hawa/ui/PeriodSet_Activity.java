/*
 * Shows statistics for the current account's recorded periods. initData loads the records, writes
 * the rounded average period length and cycle interval into two text views, and then calls
 * initView. initView groups the records by year and draws a two-series bar chart for one year at a
 * time. The previous and next controls move that year, never past the current one. If there are no
 * records but a recent period start is stored in preferences, one record is built from the
 * preferences so the averages and the chart still have data. The file also holds wheel-picker
 * helpers: an interval dialog that saves its selection, and date wheels whose day list follows
 * month length and leap years.
 */
package com.torvivex.hawa.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.utils.LargeValueFormatter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseActivity;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.PeriodDao;
import com.torvivex.hawa.entity.PeriodBaen;
import com.torvivex.hawa.tools.CommonUtils;
import com.torvivex.hawa.tools.DateUtils;
import com.torvivex.hawa.tools.TagItem;
import com.torvivex.hawa.ui.wheel.ChannelTabAdapter;
import com.torvivex.hawa.view.CustomDialog;
import com.torvivex.hawa.view.DialogHelper;
import com.torvivex.hawa.view.LoginWheelView;
import com.torvivex.hawa.view.TosAdapterView;
import com.torvivex.hawa.view.TosGallery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Startup runs in a fixed order: onCreate, then initData, which ends by calling initView, then
 * initListener. periodsByDate must be built before any chart load reads it.
 */
public class PeriodSet_Activity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_menses)
    RelativeLayout menstruationLayout;
    @ViewInject(R.id.period_set_chart)
    BarChart chart;
    @ViewInject(R.id.lin_last_month)
    View lastMonthButton;
    @ViewInject(R.id.lin_next_month)
    View nextMonthButton;
    @ViewInject(R.id.tv_year)
    TextView yearText;
    @ViewInject(R.id.calender)
    ImageView calendarButton;

    /**
     * Scratch strings reused for each summary line. Each template is loaded and formatted in turn,
     * and only the last formatted value before a setText call is shown.
     */
    String summaryTemplate = null;
    String summaryText = null;

    @ViewInject(R.id.average_number_1)
    TextView periodAverage;
    @ViewInject(R.id.average_number_2)
    TextView intervalAverage;

    /**
     * Records for the account. It stays the initial empty list if the database read throws, and it
     * may gain one synthesized record in initData.
     */
    ArrayList<PeriodBaen> periods = new ArrayList<PeriodBaen>();

    LoginWheelView periodLengthWheel = null;
    /**
     * Records keyed by their year as a decimal string. loadChartData builds its lookup key the
     * same way from an int year, so both sides must keep that format.
     */
    private HashMap<String, ArrayList<PeriodBaen>> periodsByDate;

    ArrayList<TagItem> yearItems = new ArrayList<TagItem>();

    LoginWheelView yearWheel = null;
    View decorView = null;
    String periodLengthText = null;

    /**
     * Wheel order runs 28 to 60 and then 15 to 27. onPeriodLengthSelected converts a position back
     * to its value by arithmetic, so editing this array requires editing that method too.
     */
    int[] dayOptions = {28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53,
            54, 55, 56, 57, 58, 59, 60, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27};
    private DialogHelper dialog = null;
    /**
     * Captured once when the activity is created. It is the upper limit for forward chart
     * navigation.
     */
    private int currentYear = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Year currently shown in the chart. The previous and next clicks change it.
     */
    private int chartYear;
    /**
     * Shared by both wheel handlers and read by the interval dialog's confirm callback. It holds
     * whichever wheel was last moved.
     */
    int selectedPeriodDays;

    LoginWheelView intervalWheel = null;
    /**
     * Order 5 to 9 and then 2 to 4. onIntervalSelected relies on this split at position 5.
     */
    int[] intervalOptions = {5, 6, 7, 8, 9, 2, 3, 4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_period_seting);
        // Injection must run before initData, because initData writes into the injected text
        // views.
        ViewUtils.inject(this);
        setTitleById(R.string.statistik);
        initData();
        this.initListener();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Only the key-down event finishes the activity, and returning true consumes it so the
        // base class does not handle back a second time.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Requires dialog, which initData creates, to be non-null. The wheel is found inside the
     * inflated layout, so the lookup must come after inflation.
     */
    private void showIntervalDialog() {
        CustomDialog.Builder builder = dialog.getBuilder();
        LayoutInflater inflater = LayoutInflater.from(PeriodSet_Activity.this);
        final View layout2 = inflater.inflate(R.layout.dialog_wheelview_intervaldays, null);
        dialog.showCustomDialogDefault(getResources().getString(R.string.T_shijiday_title), layout2);
        builder.getDialog();
        intervalWheel = (LoginWheelView) layout2.findViewById(R.id.view_interval_days);
        intervalWheel.setOnItemSelectedListener(intervalListener);
        IntervalAdapter indapater = new IntervalAdapter();
        intervalWheel.setAdapter(indapater);
        intervalWheel.setScrollCycle(true);
        // Reads the wheel's starting position immediately, so confirming without scrolling still
        // saves a value.
        onIntervalSelected();
        decorView = PeriodSet_Activity.this.getWindow().getDecorView();
        dialog.setCallback(new DialogHelper.DialogCallback() {
            @Override
            public void onPositiveClick(int flag) {
                // On confirm, the current selectedPeriodDays is written to both preference
                // setters. Cancelling leaves the preferences unchanged.
                HawaApp.userPrefs.setMenstrualDays1(selectedPeriodDays);
                HawaApp.userPrefs.setMenstrualDays(selectedPeriodDays);
            }

            @Override
            public void onNegativeClick(int flag) {
            }

            @Override
            public void onCancel2() {
            }
        });

    }

    /**
     * Rebuilds the map from scratch on each call. Records keep the order in which periods lists
     * them within their year.
     */
    private void buildPeriodMap() {
        periodsByDate = new HashMap<String, ArrayList<PeriodBaen>>();
        if (periods != null && periods.size() > 0) {
            for (PeriodBaen bean : periods) {
                // Records with a null date are skipped, because their year cannot be derived.
                if (bean != null && bean.getData() != null) {
                    String year = "" + DateUtils.getYearFromDate(bean.getData());

                    ArrayList<PeriodBaen> dates = periodsByDate.get(year);
                    if (dates != null) {
                        dates.add(bean);
                        periodsByDate.put(year, dates);
                    } else {
                        dates = new ArrayList<PeriodBaen>();
                        dates.add(bean);
                        periodsByDate.put(year, dates);
                    }
                }
            }
        }
    }

    private TosAdapterView.OnItemSelectedListener periodLengthListener = new TosAdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
            onPeriodLengthSelected();
        }

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {
        }
    };

    /**
     * Updates periodLengthText and selectedPeriodDays from the wheel, then clears the stored
     * selected text.
     */
    private void onPeriodLengthSelected() {
        int position = periodLengthWheel.getSelectedItemPosition();
        // Maps the wheel position to the value shown in dayOptions
        if (position >= 33) {
            // Position 33 holds 15, and 33 − 18 = 15. Position 45 holds 27. Positions below 33
            // start at 28: position 0 gives 28 and position 32 gives 60.
            periodLengthText = String.format("%d hari", position - 18);
            selectedPeriodDays = position - 18;
        } else {
            periodLengthText = String.format("%d hari", position + 28);
            selectedPeriodDays = position + 28;
        }
        HawaApp.userPrefs.setSelectedText(null);
    }

    /**
     * Supplies the period-length wheel. Items are identified only by position, so getItem returns
     * null and getItemId returns 0.
     */
    private class DayAdapter extends BaseAdapter {
        int itemHeight = 50;

        public DayAdapter() {
            // 50 is a dp value, converted once to pixels so every row has the same height.
            itemHeight = (int) CommonUtils.dpToPx(PeriodSet_Activity.this, itemHeight);
        }

        @Override
        public int getCount() {
            return dayOptions != null ? dayOptions.length : 0;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView txt = null;
            // Reuses a recycled TextView when one is given, so styling is applied only when a new
            // view is created.
            if (convertView == null) {
                txt = new TextView(PeriodSet_Activity.this);
                convertView = txt;
                TosGallery.LayoutParams params = new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                txt.setLayoutParams(params);
                txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                txt.setTextColor(Color.BLACK);
                txt.setGravity(Gravity.CENTER);
            } else {
                txt = (TextView) convertView;
            }
            String str = String.valueOf(dayOptions[position]);
            txt.setText(str);
            return convertView;
        }
    }

    /**
     * Writes the same two fields as onPeriodLengthSelected, so whichever handler ran last decides
     * the value saved on confirm.
     */
    private void onIntervalSelected() {
        int position = intervalWheel.getSelectedItemPosition();
        // Maps the wheel position to the value shown in intervalOptions
        if (position >= 5) {
            // Position 5 holds 2, and 5 − 3 = 2. Position 7 holds 4. Positions below 5 start at 5:
            // position 0 gives 5 and position 4 gives 9.
            periodLengthText = String.format("%d hari", position - 3);
            selectedPeriodDays = position - 3;
        } else {
            periodLengthText = String.format("%d hari", position + 5);
            selectedPeriodDays = position + 5;
        }
        HawaApp.userPrefs.setSelectedText(null);
    }

    private String formatSelectedDate() {
        // Day-month-year with two-digit day and month. selectedMonth is a zero-based Calendar
        // month, hence the +1: day 5 with month index 2 gives "05-03-" followed by the year.
        String date = String.format("%02d-%02d-%d", selectedDay, selectedMonth + 1, selectedYear);
        return date;
    }

    /**
     * Resets the displayed year to the current year and styles the chart. loadChartData reads
     * periodsByDate, so buildPeriodMap must run first, as initView does.
     */
    private void setupChart() {
        chartYear = Calendar.getInstance().get(Calendar.YEAR);
        yearText.setText(getResources().getString(R.string.statistics_title_year, chartYear));

        chart.setDrawBorders(false);
        chart.setDescription("");
        chart.setNoDataTextDescription("You need to provide data for the chart.");
        chart.setDrawGridBackground(false);
        chart.setGridBackgroundColor(0x70FFFFFF);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleXEnabled(true);
        chart.setScaleYEnabled(false);
        chart.setPinchZoom(false);

        Legend l = chart.getLegend();
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormSize(6f);
        l.setTextColor(Color.BLACK);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(6f);

        YAxis axisLeft = chart.getAxisLeft();

        // Only a starting maximum. loadChartData replaces it from the data on every load.
        axisLeft.setAxisMaxValue(100f);
        axisLeft.setSpaceTop(15f);

        YAxis axisRight = chart.getAxisRight();
        axisRight.setEnabled(false);

        chart.getXAxis().setDrawGridLines(false);
        chart.getAxisLeft().setDrawGridLines(false);

        // Animates both axes over 2000 ms each.
        chart.animateXY(2000, 2000);
        String date = Calendar.getInstance().get(Calendar.YEAR) + "";
        loadChartData(date);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // No lower limit on going back. A year with no records draws only the six placeholder
            // columns.
            case R.id.lin_last_month:
                // load previous data
                chartYear--;
                yearText.setText(getResources().getString(R.string.statistics_title_year, chartYear));
                String date = chartYear + "";
                loadChartData(date);
                break;
            case R.id.lin_next_month:
                // Forward navigation stops at the year the activity was created in.
                if (chartYear < currentYear) {
                    chartYear++;
                    yearText.setText(getResources().getString(R.string.statistics_title_year, chartYear));
                    date = chartYear + "";
                    loadChartData(date);
                }
                break;
            // Both the calendar icon and the menses row open the same screen and close this one.
            case R.id.calender:// 跳转到日历
                openActivity(CalendarSetActivity.class);
                finish();
                break;
            case R.id.tv_menses:
                openActivity(CalendarSetActivity.class);
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Sets the selected date to today and fills the month and year wheels. Requires monthWheel,
     * yearWheel and dayWheel to be assigned and backed by ChannelTabAdapter before the call.
     */
    private void initWheels() {
        Calendar cal = Calendar.getInstance();
        int curYear = cal.get(Calendar.YEAR);
        int curMonth = cal.get(Calendar.MONTH);
        int curDay = cal.get(Calendar.DAY_OF_MONTH);

        selectedDay = curDay;
        selectedMonth = curMonth;
        selectedYear = curYear;

        // init month items
        for (int i = 0; i < MONTH_LABELS.length; i++) {
            // TagItem ids are zero-based, matching Calendar.MONTH, so the current month is flagged
            // selected.
            monthItems.add(new TagItem(i, MONTH_LABELS[i], i == curMonth));
        }

        // 24 years, 2015 to 2038 inclusive. The wheel position of a year is its offset from
        // minYear.
        int maxYear = 2038;
        int minYear = 2015;
        for (int i = minYear; i <= maxYear; i++) {
            yearItems.add(new TagItem(i, String.valueOf(i), i == curYear));
        }

        ((ChannelTabAdapter) monthWheel.getAdapter()).setChannelTabs(monthItems);
        ((ChannelTabAdapter) yearWheel.getAdapter()).setChannelTabs(yearItems);
        updateDayWheel(curYear, curMonth, curDay);
        monthWheel.setSelection(curMonth);
        yearWheel.setSelection(curYear - minYear);
        // Days are numbered from 1 but wheel positions from 0.
        dayWheel.setSelection(curDay - 1);
    }

    /**
     * Builds one x column per record of the given year. Both series share each column index, so
     * the period bar and the interval bar for a record sit side by side.
     */
    private void loadChartData(final String year) {
        ArrayList<PeriodBaen> chartBeans = periodsByDate.get(year);

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
        // Starting axis ceiling. It is raised to the largest interval in the year, and period
        // lengths do not change it.
        float referenceLine = 48;

        if (chartBeans != null && chartBeans.size() > 0) {
            for (int i = 0; i < chartBeans.size(); i++) {
                xVals.add(DateUtils.formatChartDate(chartBeans.get(i).getData()));
                yVals1.add(new BarEntry((float) chartBeans.get(i).getPeriod_num(), i));
                yVals2.add(new BarEntry((float) chartBeans.get(i).getInterval_num(), i));
                if (chartBeans.get(i).getInterval_num() > referenceLine) {
                    referenceLine = chartBeans.get(i).getInterval_num();
                }
            }
        }
        YAxis yAxis = chart.getAxisLeft();
        // Adds a quarter of the ceiling as headroom, using integer division. The default 48 gives
        // 60, and a largest interval of 52 gives 52 + 13 = 65.
        yAxis.setAxisMaxValue(referenceLine + (int) referenceLine / 4);

        // pad the chart to at least six columns
        if (xVals.size() < 6) {
            // With two records, indices 2 to 5 get blank labels and −1 values, giving six columns
            // in all.
            for (int i = xVals.size(); i < 6; i++) {
                xVals.add(" ");
                yVals1.add(new BarEntry(-1f, i));
                yVals2.add(new BarEntry(-1f, i));
            }
        }

        DataSet<BarEntry> set1;

        // Series labels and colours come from resources. The first series is period length and the
        // second is cycle interval.
        set1 = new BarDataSet(yVals1, getResources().getString(R.string.period_lama_haid));
        set1.setColor(getResources().getColor(R.color.pink_primary));
        DataSet<BarEntry> set2 = new BarDataSet(yVals2, getResources().getString(R.string.period_lama_siklus_haid));
        set2.setColor(getResources().getColor(R.color.violet_primary));
        set1.setDrawValues(true);
        set2.setDrawValues(true);

        set1.setValueTextColor(getResources().getColor(R.color.pink_primary));
        set2.setValueTextColor(getResources().getColor(R.color.violet_primary));
        set1.setValueTextSize(10f);
        set2.setValueTextSize(10f);

        ArrayList dataSets = new ArrayList();

        dataSets.add(set1);
        dataSets.add(set2);

        // Replaces any previous data, and invalidate then redraws with the new year.
        BarData data = new BarData(xVals, dataSets);
        data.setValueFormatter(new LargeValueFormatter());
        chart.setData(data);
        chart.invalidate();
    }

    /**
     * Called at the end of initData, after periods may have gained the synthesized record, so the
     * chart includes it.
     */
    @Override
    protected void initView() {
        buildPeriodMap();
        setupChart();
    }

    @Override
    protected void initData() {
        HawaApp.userPrefs.setSetType(0);
        dialog = new DialogHelper(this);
        // mengambil data drpd preference

        summaryTemplate = getResources().getString(R.string.period_day);

        // Both formats are overwritten below before any text is shown.
        summaryText = String.format(summaryTemplate, HawaApp.userPrefs.getMenstrualDays1());
        summaryText = String.format(summaryTemplate, HawaApp.userPrefs.getIntervalTime1());

        // On a database error the trace is printed and periods keeps its earlier value.
        try {
            periods = (ArrayList<PeriodBaen>) PeriodDao.getInstance().listActiveByAccountId("" + HawaApp.userPrefs.getAccountId());
        } catch (DbException e) {
            e.printStackTrace();
        }

        //经期持续时间
        summaryTemplate = getResources().getString(R.string.period_seting_2);
        // Default shown when there are no records and no stored recent start.
        summaryText = String.format(summaryTemplate, 5);

        double periodTimes = 0;

        if (periods != null && periods.size() > 0) {
            for (PeriodBaen period : periods) {
                double d = period.getPeriod_num();

                periodTimes = periodTimes + d;
            }
            // Adding 0.5 before the int cast rounds half up: lengths 5, 6 and 6 average 5.667,
            // giving 6.
            summaryText = String.format(summaryTemplate, (int) (periodTimes / periods.size() + 0.5));
        } else {

            if (periods == null) {
                periods = new ArrayList<PeriodBaen>();
            }
            // A stored recent start becomes a single record built from the stored interval and
            // period length. It then feeds the interval average below and the chart.
            if (HawaApp.userPrefs.getRecentlyMenstruation1() != null){
                PeriodBaen p = new PeriodBaen();
                p.setData(HawaApp.userPrefs.getRecentlyMenstruation1());
                p.setInterval_num(HawaApp.userPrefs.getIntervalTime1());
                p.setPeriod_num(HawaApp.userPrefs.getMenstrualDays1());
                periods.add(p);
                summaryText = String.format(summaryTemplate, (int) (HawaApp.userPrefs.getMenstrualDays1() + 0.5));
            }
        }

        // The summary strings are parsed as HTML, so markup in the templates is rendered.
        periodAverage.setText(Html.fromHtml(summaryText));
        //siklus haid
        periodTimes = 0;
        Drawable backgroundDrawable = getResources().getDrawable(R.drawable.small_dot);


        summaryTemplate = getResources().getString(R.string.period_seting_2_1);
        // Default cycle interval shown when periods is still empty.
        summaryText = String.format(summaryTemplate, 28);

        if (periods != null && periods.size() > 0) {
            for (PeriodBaen period : periods) {
                periodTimes = periodTimes + period.getInterval_num();
            }
            // Same half-up rounding as above, applied to interval_num.
            summaryText = String.format(summaryTemplate, (int) (periodTimes / periods.size() + 0.5));
        }

        intervalAverage.setText(Html.fromHtml(summaryText));
        initView();
    }

    /**
     * Called after initData, so the injected views and the chart are already set up when the click
     * handlers attach.
     */
    @Override
    protected void initListener() {
        setupBackButton2();
        this.calendarButton.setOnClickListener(this);
        this.lastMonthButton.setOnClickListener(this);
        this.nextMonthButton.setOnClickListener(this);
        this.menstruationLayout.setOnClickListener(this);
    }

    /**
     * Labels "1" to "12", one per zero-based Calendar month.
     */
    private static final String[] MONTH_LABELS = new String[]{"1", "2", "3", "4", "5", "6", "7"
            , "8", "9", "10", "11", "12"};

    ArrayList<TagItem> monthItems = new ArrayList<TagItem>();

    ArrayList<TagItem> dayItems = new ArrayList<TagItem>();
    LoginWheelView dayWheel = null;
    LoginWheelView monthWheel = null;

    /**
     * Selected date parts. selectedMonth is zero-based, like Calendar.MONTH.
     */
    int selectedDay = 0;
    int selectedMonth = 0;
    int selectedYear = 0;

    /**
     * Every selection on the interval wheel recomputes selectedPeriodDays.
     */
    private TosAdapterView.OnItemSelectedListener intervalListener = new TosAdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view, int position,
                      long id) {
            onIntervalSelected();
        }

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {
        }
    };

    /**
     * Same recycling and fixed row height as DayAdapter, but backed by intervalOptions.
     */
    private class IntervalAdapter extends BaseAdapter {
        int itemHeight = 50;

        public IntervalAdapter() {
            itemHeight = (int) CommonUtils.dpToPx(PeriodSet_Activity.this, itemHeight);
        }

        @Override
        public int getCount() {
            return intervalOptions != null ? intervalOptions.length : 0;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView txt = null;
            if (convertView == null) {
                txt = new TextView(PeriodSet_Activity.this);
                convertView = txt;
                TosGallery.LayoutParams params = new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                txt.setLayoutParams(params);
                txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                txt.setTextColor(Color.BLACK);
                txt.setGravity(Gravity.CENTER);
            } else {
                txt = (TextView) convertView;
            }
            String str = String.valueOf(intervalOptions[position]);
            txt.setText(str);
            return convertView;
        }
    }

    /**
     * Rebuilds the day list for a zero-based month. Only the item equal to day is flagged, so a
     * day beyond the month's length leaves none flagged.
     */
    private void updateDayWheel(int year, int month, int day) {
        dayItems.clear();
        int n = DAYS_IN_MONTH[month];
        // February ignores the table and uses the leap rule.
        if (Calendar.FEBRUARY == month) { // FEB
            n = isLeapYear(year) ? 29 : 28;
        }

        for (int i = 1; i <= n; i++) {
            dayItems.add(new TagItem(i, String.valueOf(i), i == day));
        }

        ((ChannelTabAdapter) dayWheel.getAdapter()).setChannelTabs(dayItems);
    }

    private static final int[] DAYS_IN_MONTH = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    /**
     * Gregorian rule: 1900 is not a leap year (divisible by 100 but not 400), while 2000 is.
     */
    private boolean isLeapYear(final int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    private void setSelectedDay(final int day) {
        if (day != selectedDay) {
            selectedDay = day;
        }
    }

    /**
     * Rebuilds the day wheel only when the month actually changes. It uses the stored
     * selectedYear, so a year must be set before the month for February's length to match, and it
     * highlights today's day of month rather than selectedDay.
     */
    private void setSelectedMonth(final int month) {
        if (month != selectedMonth) {
            selectedMonth = month;
            int curDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            updateDayWheel(selectedYear, selectedMonth, curDay);
        }
    }

    /**
     * Only stores the year. The day list is rebuilt by setSelectedMonth.
     */
    private void setSelectedYear(final int year) {
        if (year != selectedYear) {
            selectedYear = year;
        }
    }

    /**
     * Advances a wheel by one item on each run and wraps around at the end.
     */
    private class ScrollRunnable implements Runnable {
        LoginWheelView wheel;

        public ScrollRunnable(final LoginWheelView wheel) {
            this.wheel = wheel;
        }

        @Override
        public void run() {
            int itemIndex = wheel.getSelectedItemPosition() + 1;
            int n = wheel.getCount();
            // The modulo wraps the last item back to the first: with 12 items, position 11 moves
            // to 12 % 12 = 0. An empty wheel would divide by zero.
            wheel.setSelection(itemIndex % n);
            // Reposts itself with no delay while scrolling is true. Clearing the flag stops it
            // after the current step.
            if (scrolling) {
                wheel.postDelayed(this, 0);
            }

        }
    }

    /**
     * Shared stop flag read by ScrollRunnable on each step.
     */
    boolean scrolling = false;

    /**
     * The layout's back view closes the activity, like the hardware back key in onKeyDown.
     */
    public void setupBackButton2() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
