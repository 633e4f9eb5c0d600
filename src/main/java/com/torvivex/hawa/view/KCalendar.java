/*
 * Builds the header and 42 day cells once, then refills them whenever the month or any marking
 * changes. Every setter writes selectDate or the two per-day maps and then calls refreshCalendar,
 * which redraws the current month through showCalendar(year, month). That method fills cellDates
 * alongside cells, so a click can report the cell's row, column and date. Month changes through
 * lastMonth and nextMonth also notify the date-changed listener.
 */
package com.torvivex.hawa.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivex.hawa.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Month calendar: a row of week-day names over six weeks of day cells, Sunday first, including
 * the trailing days of the months around it. Days are addressed as "yyyy-MM-dd" strings and can
 * carry a background drawable and a text colour; the selected day shows the selection background.
 */
public class KCalendar extends LinearLayout {

    public interface OnCalendarClickListener {
        void onCalendarClick(int row, int col, String date, View view);
    }

    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month);
    }

    /**
     * Indexed by calendarMonth - 1, so calendarMonth must be 1 to 12.
     */
    private static final int[] MONTH_NAMES = {R.string.mouth_1, R.string.mouth_2, R.string.mouth_3, R.string.mouth_4,
            R.string.mouth_5, R.string.mouth_6, R.string.mouth_7, R.string.mouth_8, R.string.mouth_9,
            R.string.mouth_10, R.string.mouth_11, R.string.mouth_12};
    /**
     * Locale.US keeps the formatted digits ASCII, so they match the date keys callers pass in.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Six rows of seven; cell r, c sits at index r * 7 + c, and cellDates holds each cell's date
     * at the same index.
     */
    private final TextView[] cells = new TextView[42];
    private final String[] cellDates = new String[42];
    /**
     * Keyed by date string, so markings persist across month changes; only removeAllBgColor
     * empties these maps.
     */
    private final Map<String, Integer> dayBackgrounds = new HashMap<String, Integer>();
    private final Map<String, Integer> dayTextColors = new HashMap<String, Integer>();
    /** Month shown, with a one-based month. */
    private int calendarYear, calendarMonth;
    private String selectDate;
    /**
     * Zero means no selection background, and the selected day then shows its own marking, if any.
     */
    private int selectDateBg;
    private boolean enableMarker = true;
    private OnCalendarClickListener onCalendarClickListener;
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    public KCalendar(Context context) {
        this(context, null);
    }

    public KCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int rowHeight = (int) (44 * getResources().getDisplayMetrics().density);
        // The returned array is indexed by the Calendar day constants, which run from SUNDAY = 1
        // to SATURDAY = 7.
        String[] weekDays = new DateFormatSymbols().getShortWeekdays();
        LinearLayout header = new LinearLayout(context);
        for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setText(weekDays[d]);
            // The header is three quarters of a cell row; at density 2 a row is 88 px and the
            // header 66 px.
            header.addView(name, new LayoutParams(0, rowHeight * 3 / 4, 1));
        }
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int r = 0; r < 6; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int c = 0; c < 7; c++) {
                // Captured per cell so the click can report its position; for example, index 17
                // gives row 2, column 3.
                final int index = r * 7 + c;
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCalendarClickListener != null && cellDates[index] != null) {
                            onCalendarClickListener.onCalendarClick(index / 7, index % 7, cellDates[index], v);
                        }
                    }
                });
                cells[index] = cell;
                row.addView(cell, new LayoutParams(0, rowHeight, 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Fills every cellDates entry before any click can happen. It does not call dateChanged,
        // so no listener hears about the first month.
        goToToday();
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        onCalendarClickListener = listener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
        onCalendarDateChangedListener = listener;
    }

    public void setEnableMarker(boolean enableMarker) {
        this.enableMarker = enableMarker;
    }

    public void setSelectDateBgColor(int drawableRes) {
        selectDateBg = drawableRes;
        refreshCalendar();
    }

    public int getCalendarYear() {
        return calendarYear;
    }

    public int getCalendarMonth() {
        return calendarMonth;
    }

    /** The shown month's name. */
    public String getCalendarMonth1() {
        return getContext().getString(MONTH_NAMES[calendarMonth - 1]);
    }

    public String getSelectDate() {
        return selectDate;
    }

    /**
     * The cells do not update until the next refresh.
     */
    public void setSelectDate(String date) {
        selectDate = date;
    }

    public void showCalendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        showCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
    }

    public void goToToday() {
        showCalendar(new Date());
    }

    public void lastMonth() {
        // January wraps to December of the previous year, and any other month steps back by one.
        showCalendar(calendarMonth == 1 ? calendarYear - 1 : calendarYear, calendarMonth == 1 ? 12 : calendarMonth - 1);
        // Called after the cells are refilled, so the listener's getters already return the new
        // month.
        dateChanged();
    }

    public void nextMonth() {
        showCalendar(calendarMonth == 12 ? calendarYear + 1 : calendarYear, calendarMonth == 12 ? 1 : calendarMonth + 1);
        dateChanged();
    }

    /** A fling to the left shows the next month. */
    public void onFlingLeft() {
        nextMonth();
    }

    public void onFlingRight() {
        lastMonth();
    }

    private void dateChanged() {
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
        }
    }

    public void setCalendarDayBgColor(String date, int drawableRes) {
        if (date == null) return;
        dayBackgrounds.put(date, drawableRes);
        refreshCalendar();
    }

    public void setCalendarDaysBgColor(List<String> dates, int drawableRes) {
        if (dates == null) return;
        for (String date : dates) dayBackgrounds.put(date, drawableRes);
        refreshCalendar();
    }

    public void setCalendarDaysBgAndTextColor(List<String> dates, int drawableRes, int colorRes) {
        if (dates == null) return;
        for (String date : dates) {
            dayBackgrounds.put(date, drawableRes);
            // Resolves the colour resource now, so the map holds the colour value itself.
            dayTextColors.put(date, getResources().getColor(colorRes));
        }
        refreshCalendar();
    }

    public void markCalendarDays(String[] dates, int drawableRes) {
        if (dates == null) return;
        // Entries are trimmed here; the other setters use their keys as given, so a key with
        // spaces never matches a cell.
        for (String date : dates) dayBackgrounds.put(date.trim(), drawableRes);
        refreshCalendar();
    }

    /** Sets the background of one shown day now, until the next refresh. */
    public void setDayBackground(String date, int drawableRes) {
        for (int i = 0; i < 42; i++) {
            // Sets only the shown cells and leaves the maps alone, so the next refresh replaces
            // this background.
            if (cellDates[i].equals(date)) cells[i].setBackgroundResource(drawableRes);
        }
    }

    public void removeAllBgColor() {
        dayBackgrounds.clear();
        dayTextColors.clear();
        refreshCalendar();
    }

    public void clearAll() {
        selectDate = null;
        removeAllBgColor();
    }

    public void refreshCalendar() {
        showCalendar(calendarYear, calendarMonth);
    }

    private void showCalendar(int year, int month) {
        calendarYear = year;
        calendarMonth = month;
        Calendar day = Calendar.getInstance();
        // Clears the time fields so each cell's date comes from midnight of that day.
        day.clear();
        day.set(year, month - 1, 1);
        // Steps back to the Sunday on or before the 1st. If the 1st is a Wednesday (4), this adds
        // 1 - 4 = -3; if it is a Sunday, the first row starts on the 1st.
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
        String today = format.format(new Date());
        for (int i = 0; i < 42; i++) {
            String date = format.format(day.getTime());
            // Days from the neighbouring months fill the grid and are drawn light grey unless they
            // have their own text colour.
            boolean inMonth = day.get(Calendar.MONTH) == month - 1;
            cellDates[i] = date;
            TextView cell = cells[i];
            cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            Integer color = dayTextColors.get(date);
            cell.setTextColor(color != null ? color : inMonth ? Color.BLACK : Color.LTGRAY);
            cell.setTypeface(null, date.equals(today) ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
            // The selected day uses the selection background only when one is set; otherwise any
            // day uses its marking from dayBackgrounds.
            Integer bg = date.equals(selectDate) && selectDateBg != 0 ? Integer.valueOf(selectDateBg) : dayBackgrounds.get(date);
            // Cells are reused across months, so an unmarked day gets resource 0, which clears its
            // old background.
            cell.setBackgroundResource(bg != null ? bg : 0);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }
}
