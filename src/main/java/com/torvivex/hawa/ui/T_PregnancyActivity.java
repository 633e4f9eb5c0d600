/*
 * Collects the data needed to start pregnancy tracking in one of two modes, chosen with a pair of
 * toggle buttons and kept as the predate mode in HawaApp.userPrefs. Mode 0 takes an expected due
 * date; mode 1 takes the start of the last period plus the period length and cycle length. Each
 * value is picked in a wheel dialog shown through dialogHelper. Date dialogs share the day, month
 * and year lists and selection fields, and on confirm they check the date against today and a
 * 280-day window before storing both the chosen date and the date 280 days away. Length dialogs
 * store a value every time the wheel selection changes, and the next button only proceeds when the
 * labels for the active mode are filled.
 */
package com.torvivex.hawa.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseActivity;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.tools.CommonUtils;
import com.torvivex.hawa.tools.DateUtils;
import com.torvivex.hawa.tools.LogUtils;
import com.torvivex.hawa.tools.SafeToast;
import com.torvivex.hawa.tools.StringUtils;
import com.torvivex.hawa.tools.TagItem;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.ui.wheel.ChannelTabAdapter;
import com.torvivex.hawa.view.CustomDialog;
import com.torvivex.hawa.view.DialogHelper;
import com.torvivex.hawa.view.DialogHelper.DialogCallback;
import com.torvivex.hawa.view.LoginWheelView;
import com.torvivex.hawa.view.TosAdapterView;
import com.torvivex.hawa.view.TosGallery;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 记住经期页面
 * 
 */
public class T_PregnancyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Title-bar back control; onClick resets the stored pregnancy values before finishing, as the
	 * hardware back key does.
	 */
	@ViewInject(R.id.left_btn)
	TextView leftBtn;

	@ViewInject(R.id.tv_title)
	TextView tvTitle;

	@ViewInject(R.id.tv_menses)
	RelativeLayout mensesLayout;
	/**
	 * Holds the mode-1 rows; the right toggle shows it and the left toggle hides it, while
	 * tvTjjMenses always gets the opposite visibility.
	 */
	@ViewInject(R.id.layout_show)
	LinearLayout layoutShow;
	/**
	 * Shows the confirmed period start as day-month-year text; btn_next in mode 1 refuses to
	 * continue while it is empty.
	 */
	@ViewInject(R.id.tv_oneday)
	TextView tvOneday;
	/**
	 * Shows the confirmed due date; btn_next outside mode 1 needs it to be non-empty.
	 */
	@ViewInject(R.id.tv_tjj_oneday)
	TextView tvTjjOneday;
	@ViewInject(R.id.btn_next)
	Button btnNext;

	@ViewInject(R.id.left_pre_btn)
	Button leftPreBtn;

	@ViewInject(R.id.rigth_pre_btn)
	Button rightPreBtn;
	
	@ViewInject(R.id.tv_tjj_menses)
	RelativeLayout tvTjjMenses;// 怀孕日期
	@ViewInject(R.id.tv_menses_dates)
	RelativeLayout tvMensesDates;// 经期天数
	@ViewInject(R.id.tv_sji_days)
	TextView tvSjiDays;// 显示经期天数
	@ViewInject(R.id.tv_period_dates)
	RelativeLayout tvPeriodDates;// 间隔天数
	@ViewInject(R.id.tv_jiange_day)
	TextView tvJiangeDay;// 间隔天数
	/**
	 * Reassigned each time its dialog opens, so each one points at the wheel of the most recently
	 * shown length dialog and is null until then.
	 */
	LoginWheelView periodDaysWheel = null;
	LoginWheelView intervalDaysWheel = null;
	
	// Items shown by the month, year and day wheels.
	ArrayList<TagItem> monthList = new ArrayList<TagItem>();
	ArrayList<TagItem> yearList = new ArrayList<TagItem>();
	ArrayList<TagItem> dayList = new ArrayList<TagItem>();

	/**
	 * Shared by both date dialogs and reassigned by whichever opens last, which is what
	 * wheelFlingListener compares against.
	 */
	LoginWheelView dayWheel = null;
	LoginWheelView monthWheel = null;
	LoginWheelView yearWheel = null;
	/**
	 * selectedMonth is zero-based like Calendar.MONTH, selectedDay is one-based and selectedYear
	 * is the full year.
	 */
	int selectedDay = 0;
	int selectedMonth = 0;
	int selectedYear = 0;
	View decorView = null;

	/**
	 * The order matters: updatePeriodDaysLabel derives the day count from the wheel position, not
	 * from this array. Positions 0..4 give 5..9 and positions 5..7 give 2..4, so reordering the
	 * array without changing that arithmetic makes the label disagree with the wheel.
	 */
	int[] periodValues={5,6,7,8,9,2,3,4};
	/**
	 * Paired in the same way with updateIntervalLabel: positions 0..32 hold 28..60 and positions
	 * 33..45 hold 15..27, so the wheel opens at 28.
	 */
	int[] intervalValues={28,29,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50,51,52,53,54,55,56,57,58,59,60,15,16,17,18,19,20,21,22,23,24,25,26,27};
	private DialogHelper dialogHelper = null;

	/**
	 * February holds 28 here; populateDayWheel replaces it with 28 or 29 using isLeapYear.
	 */
	private static final int[] DAYS_IN_MONTH = { 31, 28, 31, 30, 31, 30, 31, 31,
			30, 31, 30, 31 };
	/**
	 * The index of each label is the zero-based month id stored in the monthList items.
	 */
	private static final String[] MONTH_NAMES = { "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "10", "11", "12" };

	/**
	 * Renders the period-length wheel as one centred, black, 25dp TextView per entry of
	 * periodValues, each 50dp tall, with the height converted to pixels once in the constructor.
	 * getItem returns null and getItemId returns 0; the dialogs read the selected position
	 * instead.
	 */
	private class PeriodLengthAdapter extends BaseAdapter {
		int itemHeight = 50;

		public PeriodLengthAdapter() {
			itemHeight = (int) CommonUtils.dpToPx(T_PregnancyActivity.this,
					itemHeight);
		}
		
		@Override
		public int getCount() {
			return periodValues != null ? periodValues.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Reuses a recycled row when one is passed in and only creates and styles a new
			// TextView when view is null; in both cases the text is set for this position.
			View result = view;
			TextView textView = null;

			if (view == null) {
				textView = new TextView(T_PregnancyActivity.this);
				textView.setLayoutParams(new TosGallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				textView.setTextColor(Color.BLACK);
				textView.setGravity(Gravity.CENTER);
				result = textView;
			}

			String strDay = String.valueOf(periodValues[position]);
			if (textView == null) {
				textView = (TextView) result;
			}

			textView.setText(strDay);
			return result;
		}
	}
	
	/**
	 * Same row rendering as PeriodLengthAdapter, over intervalValues.
	 */
	private class CycleLengthAdapter extends BaseAdapter {
		int itemHeight = 50;

		public CycleLengthAdapter() {
			itemHeight = (int) CommonUtils.dpToPx(
					T_PregnancyActivity.this, itemHeight);
		}
		
		@Override
		public int getCount() {
			return intervalValues != null ? intervalValues.length : 0;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			View result = view;
			TextView textView = null;

			if (view == null) {
				textView = new TextView(T_PregnancyActivity.this);
				textView.setLayoutParams(new TosGallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				textView.setTextColor(Color.BLACK);
				textView.setGravity(Gravity.CENTER);
				result = textView;
			}
			
			String strDay = String.valueOf(intervalValues[i]);
			if (textView == null) {
				textView = (TextView) result;
			}
			
			textView.setText(strDay);
			return result;
		}
	}
	
	/**
	 * Turns the wheel position into a cycle length and writes it at once to both interval
	 * preferences, so the value is saved even if the dialog is later cancelled. Example: position
	 * 0 gives 28, position 32 gives 60, and position 33 gives 33 - 18 = 15.
	 */
	private void updateIntervalLabel(){
		int selected = intervalDaysWheel.getSelectedItemPosition();
		if(selected >= 33){
			String interval = String.format("%d hari", selected-18);
			HawaApp.userPrefs.setIntervalTime1(selected-18);
			HawaApp.userPrefs.setIntervalTime(selected-18);
			tvJiangeDay.setText(interval);
			tvJiangeDay.setTextColor(getResources().getColor(R.color.tjj));
		}else{
			String interval = String.format("%d hari", selected+28);
			HawaApp.userPrefs.setIntervalTime1(selected+28);
			HawaApp.userPrefs.setIntervalTime(selected+28);
			tvJiangeDay.setText(interval);
			tvJiangeDay.setTextColor(getResources().getColor(R.color.tjj));
		}
	}
	
	/**
	 * Fires on every selection change, keeping the label and preferences in step with the wheel.
	 */
	private TosAdapterView.OnItemSelectedListener intervalSelectedListener = new TosAdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
			updateIntervalLabel();
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {
		}
	};

	private void showIntervalDaysDialog(){
		CustomDialog.Builder builder=dialogHelper.getBuilder();
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_wheelview_intervaldays, null);
		dialogHelper.showCustomDialogDefault(
				getResources().getString(R.string.T_jiangeday_title), view);
		builder.getDialog();
		
		intervalDaysWheel = (LoginWheelView) view
				.findViewById(R.id.view_interval_days);
		intervalDaysWheel.setScrollCycle(true);
		intervalDaysWheel.setAdapter(new CycleLengthAdapter());
		intervalDaysWheel.setOnItemSelectedListener(intervalSelectedListener);
		
		// Called once directly so the label and preferences hold the initial value, 28 days, even
		// if the wheel is never moved.
		updateIntervalLabel();
		
		decorView = getWindow().getDecorView();
		
		dialogHelper.setCallback(new DialogCallback() {
			// Confirm adds nothing because each selection was already stored by the listener.
			@Override
			public void onPositiveClick(int which) {

			}

			// Cancel clears only the label, which makes btn_next reject mode 1 again; the length
			// already written to userPrefs stays.
			@Override
			public void onNegativeClick(int which) {
				tvJiangeDay.setText("");
			}

			@Override
			public void onCancel2() {
			}
		});
	}
	
	/**
	 * Same scheme as updateIntervalLabel for the period length: positions 0..4 map to 5..9 days
	 * and positions 5..7 map to 2..4 days, e.g. position 6 gives 6 - 3 = 3.
	 */
	private void updatePeriodDaysLabel() {
		int selected = periodDaysWheel.getSelectedItemPosition();
		if (selected >= 5) {
			String interval = String.format("%d hari", selected - 3);
			HawaApp.userPrefs.setMenstrualDays1(selected -3);
			HawaApp.userPrefs.setMenstrualDays(selected -3);
			tvSjiDays.setText(interval);
			tvSjiDays.setTextColor(getResources().getColor(R.color.tjj));
		} else {
			String interval = String.format("%d hari", selected + 5);
			HawaApp.userPrefs.setMenstrualDays1(selected + 5);
			HawaApp.userPrefs.setMenstrualDays(selected + 5);
			tvSjiDays.setText(interval);
			tvSjiDays.setTextColor(getResources().getColor(R.color.tjj));
		}
	}
	
	private TosAdapterView.OnItemSelectedListener periodSelectedListener = new TosAdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
			updatePeriodDaysLabel();
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {
		}
	};

	private void showPeriodDaysDialog(){
		CustomDialog.Builder builder=dialogHelper.getBuilder();
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_wheelview_intervaldays, null);
		dialogHelper.showCustomDialogDefault(
				getResources().getString(R.string.T_shijiday_title), view);
		builder.getDialog();
		periodDaysWheel = (LoginWheelView) view
				.findViewById(R.id.view_interval_days);
		periodDaysWheel.setOnItemSelectedListener(periodSelectedListener);
		periodDaysWheel.setAdapter(new PeriodLengthAdapter());
		periodDaysWheel.setScrollCycle(true);
		
		// Stores the initial value, 5 days, right away.
		updatePeriodDaysLabel();
		
		decorView = getWindow().getDecorView();
		dialogHelper.setCallback(new DialogCallback() {

			@Override
			public void onPositiveClick(int which) {
				
			}

			@Override
			public void onNegativeClick(int which) {
				tvSjiDays.setText("");
			}

			@Override
			public void onCancel2() {
				
			}
		});
	}
	
	/**
	 * Posts a WheelScrollTask on the period-length wheel; periodDaysWheel is only set once
	 * showPeriodDaysDialog has run.
	 */
	private void startWheelScroll() {
		periodDaysWheel.post(new WheelScrollTask(periodDaysWheel));
	}
	
	/**
	 * Read by WheelScrollTask to decide whether to keep reposting itself.
	 */
	boolean isScrolling = false;
	/**
	 * Gregorian rule: 2016 is a leap year, 2100 is not (divisible by 100 but not by 400), and 2000
	 * is (divisible by 400).
	 */
	private boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
	}

	/**
	 * Rebuilds dayList for a zero-based month and hands it to the day wheel's ChannelTabAdapter,
	 * so dayWheel and its adapter must be set first. The day argument only decides which item is
	 * flagged as selected.
	 */
	private void populateDayWheel(int year, int month, int day) {
		dayList.clear();
		int daysCount = DAYS_IN_MONTH[month];
		if (1 == month)
			daysCount = isLeapYear(year) ? 29 : 28;
		// Clamps the shared selection to a valid day: 31 becomes 30 when switching to April (month
		// 3), or 28 when switching to February in 2015.
		if (selectedDay > daysCount)
			selectedDay = daysCount;

		for (int i = 1; i <= daysCount; i++) {
			dayList.add(new TagItem(i, String.valueOf(i), i == day));
		}
		ChannelTabAdapter dayAdapter = (ChannelTabAdapter) dayWheel
				.getAdapter();
		dayAdapter.setChannelTabs(dayList);
	}

	/**
	 * Runs when any date wheel stops flinging. All three wheels share this listener, so it
	 * identifies the wheel by reference and maps the settled position to its TagItem id: a day
	 * number, a zero-based month or a full year.
	 */
	private TosGallery.OnEndFlingListener wheelFlingListener = new TosGallery.OnEndFlingListener() {
		@Override
		public void onEndFling(TosGallery tosgallery) {
			int selected = tosgallery.getSelectedItemPosition();
			if (tosgallery == dayWheel) {
				TagItem item = dayList.get(selected);
				onDaySelected(item.id);
			} else if (tosgallery == monthWheel) {
				TagItem item = monthList.get(selected);
				onMonthSelected(item.id);
			} else if (tosgallery == yearWheel){// yearWheel
				TagItem item = yearList.get(selected);
				onYearSelected(item.id);
			}
		}
	};

	/**
	 * Builds day-month-year text with a one-based month; selectedDay 5, selectedMonth 0 and
	 * selectedYear 2015 give "05-01-2015". The confirm handlers pass this form to
	 * DateUtils.convertDmyToYmd.
	 */
	private String getSelectedDateText() {
		return String.format("%02d-%02d-%d", selectedDay, selectedMonth + 1,
				selectedYear);
	}

	private void onDaySelected(int day) {
		if (day == selectedDay)
			return;
		selectedDay = day;
	}

	/**
	 * Rebuilds the day list because the month length may change, then reselects the clamped
	 * selectedDay as a zero-based position.
	 */
	private void onMonthSelected(int month) {
		if (month == selectedMonth)
			return;
		selectedMonth = month;
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		populateDayWheel(selectedYear, selectedMonth, day);
		dayWheel.setSelection(selectedDay - 1);
	}

	/**
	 * A year change only alters the length of February, but the day list is rebuilt on every
	 * change and the clamped day is reselected.
	 */
	private void onYearSelected(int year) {
		if (year == selectedYear)
			return;
		selectedYear = year;
		populateDayWheel(selectedYear, selectedMonth, selectedDay);
		dayWheel.setSelection(selectedDay - 1);
	}
	
	/**
	 * Resets the three selections to today and fills the month list (ids 0..11) and the year list
	 * (2014..2065). The wheel adapters must already be set, as both date dialogs do before calling
	 * this.
	 */
	private void initWheelData(){
		// init day,month,year wheel data
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		selectedDay = day;
		selectedMonth = month;
		selectedYear = year;
		monthList.clear();
		yearList.clear();
		for(int i=0; i<MONTH_NAMES.length;++i){
			TagItem item = new TagItem(i, MONTH_NAMES[i], i == month ? true : false);
			monthList.add(item);
		}
		for(int i=2014;i<=2065;++i){
			TagItem item = new TagItem(i, String.valueOf(i), i == year ? true : false);
			yearList.add(item);
		}
		ChannelTabAdapter monthAdapter = (ChannelTabAdapter) monthWheel.getAdapter();
		monthAdapter.setChannelTabs(monthList);
		ChannelTabAdapter yearAdapter = (ChannelTabAdapter)yearWheel.getAdapter();
		yearAdapter.setChannelTabs(yearList);
		// The day list is filled before the three selections are applied, so each position refers
		// to a populated adapter.
		populateDayWheel(year, month, day);
		monthWheel.setSelection(month);
		// Year items start at 2014, so a year's position is its offset from 2014; e.g. 2016 lands
		// at position 2. A current year outside 2014..2065 has no item.
		yearWheel.setSelection(year - 2014);
		dayWheel.setSelection(day - 1);
	}
	/**
	 * Due-date picker for mode 0.
	 */
	private void showPregnancyDateDialog(){	
		CustomDialog.Builder builder=dialogHelper.getBuilder();
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_wheelview_calendar_baby, null);
		dialogHelper.showCustomDialogDefault(
				getResources().getString(R.string.T_Pregnancy_title), view);
		builder.getDialog();
		
		dayWheel = (LoginWheelView) view.findViewById(R.id.view_Dayes);
		monthWheel = (LoginWheelView) view.findViewById(R.id.view_Mouths);
		yearWheel = (LoginWheelView) view.findViewById(R.id.view_Years);
		dayWheel.setOnEndFlingListener(wheelFlingListener);
		monthWheel.setOnEndFlingListener(wheelFlingListener);
		yearWheel.setOnEndFlingListener(wheelFlingListener);
		
		dayWheel.setSoundEffectsEnabled(true);
		monthWheel.setSoundEffectsEnabled(true);
		yearWheel.setSoundEffectsEnabled(true);
		dayWheel.setAdapter(new ChannelTabAdapter(this));
		monthWheel.setAdapter(new ChannelTabAdapter(this));
		yearWheel.setAdapter(new ChannelTabAdapter(this));

		initWheelData();
		
		dialogHelper.setCallback(new DialogCallback() {

			@Override
			public void onPositiveClick(int which) {
				// oneDay is the picked due date in year-month-day form, twoDay is today plus 280
				// days, and sysDate is the period start implied 280 days before the due date. A
				// date that compareDates ranks above twoDay, or below today, is rejected with a
				// toast. Otherwise the label is set, both dates are stored, and the period length
				// and cycle are reset to 5 and 28.
				String oneDay = DateUtils.convertDmyToYmd(getSelectedDateText());
				String twoDay = DateUtils.addDays(DateUtils.getCurrentDate(), 280);
				String sysDate = DateUtils.addDays(oneDay, -280);	
				// The implied period start in day-month-year form, appended to the confirmation
				// toast.
				String errorHint = DateUtils.convertYmdToDmy(sysDate);
				if (DateUtils.compareDates(oneDay, twoDay) == 1) {
					SafeToast.makeSafeToast(
							getApplicationContext(),
							getResources().getString(
									R.string.Predate_date_error_one),
							Toast.LENGTH_SHORT).show();
				} else if (DateUtils.compareDates(oneDay,
						DateUtils.getCurrentDate()) == -1) {
					SafeToast.makeSafeToast(
							getApplicationContext(),
							getResources().getString(
									R.string.Predate_date_error_two),
							Toast.LENGTH_SHORT).show();
				} else {
					tvTjjOneday.setText(getSelectedDateText());
					tvTjjOneday.setTextColor(getResources()
							.getColor(R.color.tjj));
					SafeToast.makeSafeToast(
							getApplicationContext(),
							getResources().getString(
									R.string.Predate_date_error_three)
									+errorHint,
							Toast.LENGTH_SHORT).show();
					HawaApp.userPrefs.setPreDate(oneDay);
					HawaApp.userPrefs.setRecentlyMenstruation1(sysDate);
					LogUtils.logError("tubing"+sysDate);
					HawaApp.userPrefs.setMenstrualDays(5);
					HawaApp.userPrefs.setIntervalTime(28);
				}
			}

			@Override
			public void onNegativeClick(int which) {
				tvTjjOneday.setText("");
			}
			@Override
			public void onCancel2() {
				
			}
		});
	}
	
	/**
	 * Period-start picker for mode 1; it reuses the date wheels and fields of the due-date dialog,
	 * rebuilt from today each time.
	 */
	private void showPeriodStartDialog() {
		CustomDialog.Builder builder = dialogHelper.getBuilder();
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_wheelview_calendar_baby, null);
		dialogHelper
				.showCustomDialogDefault(
						getResources()
								.getString(
										R.string.T_Remember_Period_Activity_jiangeDayShowDialog_title),
						view);
		builder.getDialog();

		dayWheel = (LoginWheelView) view.findViewById(R.id.view_Dayes);
		monthWheel = (LoginWheelView) view.findViewById(R.id.view_Mouths);
		yearWheel = (LoginWheelView) view.findViewById(R.id.view_Years);
		dayWheel.setOnEndFlingListener(wheelFlingListener);
		monthWheel.setOnEndFlingListener(wheelFlingListener);
		yearWheel.setOnEndFlingListener(wheelFlingListener);
		dayWheel.setSoundEffectsEnabled(true);
		monthWheel.setSoundEffectsEnabled(true);
		yearWheel.setSoundEffectsEnabled(true);
		dayWheel.setAdapter(new ChannelTabAdapter(this));
		monthWheel.setAdapter(new ChannelTabAdapter(this));
		yearWheel.setAdapter(new ChannelTabAdapter(this));

		initWheelData();	

		dialogHelper.setCallback(new DialogCallback() {

			@Override
			public void onPositiveClick(int which) {
				// Mirror of the due-date check: the start date must not lie after today, nor
				// before today minus 280 days. On success the stored due date is the start plus
				// 280 days, and the start itself is stored as the most recent menstruation.
				String oneDay = DateUtils.convertDmyToYmd(getSelectedDateText());
				String twoDay = DateUtils.addDays(DateUtils.getCurrentDate(), -280);
				String sysDate = DateUtils.addDays(oneDay, 280);
				String errorHint = DateUtils.convertYmdToDmy(sysDate);
				DateUtils.convertYmdToDmy(twoDay);
				if (DateUtils.compareDates(oneDay, DateUtils.getCurrentDate()) == 1) {
					SafeToast.makeSafeToast(
							getApplicationContext(),
							getResources().getString(
									R.string.Predate_date_error_4),
							Toast.LENGTH_SHORT).show();
				} else if (DateUtils.compareDates(oneDay, twoDay) == -1) {
					SafeToast.makeSafeToast(
							getApplicationContext(),
							getResources().getString(
									R.string.Predate_date_error_6),
							Toast.LENGTH_SHORT).show();
				} else {
					tvOneday.setText(getSelectedDateText());
					tvOneday.setTextColor(getResources()
							.getColor(R.color.tjj));
					SafeToast.makeSafeToast(
							getApplicationContext(),
							getResources().getString(
									R.string.Predate_date_error_5)
									+ errorHint,
							Toast.LENGTH_SHORT).show();
					HawaApp.userPrefs.setPreDate(sysDate);
					HawaApp.userPrefs.setRecentlyMenstruation1(oneDay);
					LogUtils.logError("tubing"+twoDay);
				}
			}

			@Override
			public void onNegativeClick(int which) {
				tvOneday.setText("");
			}

			@Override
			public void onCancel2() {

			}
		});
	}
	
	/**
	 * Only the title bar is set up here; the mode rows keep their layout visibility until a toggle
	 * is pressed.
	 */
	@Override
	protected void initData() {
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setText(getResources().getString(R.string.T_Remember_Period_Activity_title));
		tvTitle.setTextColor(getResources().getColor(R.color.calendar_red));
	}
	/**
	 * Handles the back key on its down event: clears the pre date, both lengths, the last period
	 * and the pregnant type in userPrefs, then closes. Other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN){
		HawaApp.userPrefs.setPreDate(null);
        HawaApp.userPrefs.setIntervalTime(0);
        HawaApp.userPrefs.setMenstrualDays(0);
        HawaApp.userPrefs.setRecentlyMenstruation1(null);
        HawaApp.userPrefs.setPregnantType(0);
		finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Every clickable row and button is routed to onClick below.
	 */
	@Override
	protected void initListener() {
		tvTjjMenses.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		rightPreBtn.setOnClickListener(this);
		leftPreBtn.setOnClickListener(this);
		tvMensesDates.setOnClickListener(this);
		tvPeriodDates.setOnClickListener(this);
		mensesLayout.setOnClickListener(this);
	}
	
	@Override
	protected void initView() {
	}

	
	/**
	 * requestWindowFeature must come before setContentView. ViewUtils.inject must come after it so
	 * the annotated fields resolve against the inflated layout, and initData and initListener use
	 * those fields. dialogHelper has to exist before any row can be clicked.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pregnancy);
		dialogHelper = new DialogHelper(this);
		ViewUtils.inject(this);
		initData();
		initListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			HawaApp.userPrefs.setPreDate(null);
			HawaApp.userPrefs.setPregnantType(0);
	        HawaApp.userPrefs.setIntervalTime(0);
	        HawaApp.userPrefs.setMenstrualDays(0);
	        HawaApp.userPrefs.setRecentlyMenstruation1(null);
			finish();
			break;	
		case R.id.btn_next:
			// Mode 1 needs the start date, period length and cycle length labels all filled; any
			// other mode needs only the due date. Emptiness is judged on the trimmed label text,
			// which each dialog's cancel button clears.
			if(HawaApp.userPrefs.getPredateMode()==1){
				
				 if (StringUtils.isEmpty(tvOneday.getText().toString().trim())) {
					  ToastUtils.showToast(getString(R.string.null_error));
					  return;
				 }else if (StringUtils.isEmpty(tvSjiDays.getText().toString().trim())) {
					  ToastUtils.showToast(getString(R.string.null_error));
					  return;
				 }else if (StringUtils.isEmpty(tvJiangeDay.getText().toString().trim())) {
					  ToastUtils.showToast(getString(R.string.null_error));
					  return;
				 }
			}else{
				if (StringUtils.isEmpty(tvTjjOneday.getText().toString().trim())) {
					  ToastUtils.showToast(getString(R.string.null_error));
					  return;
				}
				
			}
			openActivity(MainTabActivity.class);
			break;
			
		// Left toggle selects mode 0: it shows the due-date row and hides the mode-1 rows.
		case R.id.left_pre_btn:
			leftPreBtn.setTextColor(getResources().getColor(R.color.project_bg));
			rightPreBtn.setBackgroundResource(R.drawable.right_predate_n);
			leftPreBtn.setBackgroundResource(R.drawable.left_predate_press);
			tvTjjMenses.setVisibility(View.VISIBLE);
			layoutShow.setVisibility(View.GONE);
			HawaApp.userPrefs.setPredateMode(0);
			break;
			
		// Right toggle selects mode 1, with the opposite visibility.
		case R.id.rigth_pre_btn:
			rightPreBtn.setTextColor(getResources().getColor(R.color.project_bg));
			rightPreBtn.setBackgroundResource(R.drawable.right_predate_press);
			leftPreBtn.setBackgroundResource(R.drawable.left_predate_n);
			tvTjjMenses.setVisibility(View.GONE);
			layoutShow.setVisibility(View.VISIBLE);
			HawaApp.userPrefs.setPredateMode(1);
			break;
			
		case R.id.tv_menses:
			showPeriodStartDialog();
			break;
			
		case R.id.tv_menses_dates:
			showPeriodDaysDialog();
			break;
			
		case R.id.tv_period_dates:
			showIntervalDaysDialog();
			break;
			
		case R.id.tv_tjj_menses:
			showPregnancyDateDialog();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Advances its wheel by one item per run, wrapping to 0 after the last item, and reposts
	 * itself with no delay while isScrolling is true; e.g. at position 7 of 8 items the next index
	 * is 0.
	 */
	private class WheelScrollTask implements Runnable {
		LoginWheelView wheel = null;

		public WheelScrollTask(LoginWheelView wheel) {
			this.wheel = wheel;
		}

		@Override
		public void run() {
			int idx = (wheel.getSelectedItemPosition() + 1)
					% wheel.getCount();
			wheel.setSelection(idx);
			if (isScrolling) {
				wheel.postDelayed(this, 0);
			}
		}
	};
	
}
