/*
 * Collects three period settings during setup: the start date of the last period, how many days a
 * period lasts, and the number of days between periods. Each setting is picked on a wheel inside a
 * dialog built through DialogHelper, and wheel callbacks write the value into HawaApp.userPrefs as
 * the selection changes, not only on confirmation. The on-screen labels double as the record of
 * what was chosen, and the Next button only proceeds when the two day-count labels are non-empty.
 * Saving then updates the account's InfoBean and every GraviditieBean row, sets the static
 * periodSaved flag and opens MainTabActivity.
 */
package com.torvivex.hawa.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseActivity;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.GraviditieDao;
import com.torvivex.hawa.dao.InfoDao;
import com.torvivex.hawa.entity.GraviditieBean;
import com.torvivex.hawa.entity.InfoBean;
import com.torvivex.hawa.tools.CommonUtils;
import com.torvivex.hawa.tools.DateUtils;
import com.torvivex.hawa.tools.SafeToast;
import com.torvivex.hawa.tools.StringUtils;
import com.torvivex.hawa.tools.TagItem;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.ui.wheel.ChannelTabAdapter;
import com.torvivex.hawa.view.CustomDialog.Builder;
import com.torvivex.hawa.view.DialogHelper;
import com.torvivex.hawa.view.LoginWheelView;
import com.torvivex.hawa.view.TosAdapterView;
import com.torvivex.hawa.view.TosAdapterView.OnItemSelectedListener;
import com.torvivex.hawa.view.TosGallery;
import com.torvivex.hawa.view.TosGallery.LayoutParams;
import com.torvivex.hawa.view.TosGallery.OnEndFlingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SetingRememberPeriod_Activity extends BaseActivity implements
		OnClickListener {

	@ViewInject(R.id.left_btn)
	TextView leftBtn;
	@ViewInject(R.id.tv_title)
	TextView titleView;
	@ViewInject(R.id.tv_oneday)
	TextView oneDayView;
	@ViewInject(R.id.btn_next)
	Button nextBtn;
	@ViewInject(R.id.tv_menses_dates)
	RelativeLayout mensesDatesLayout;
	@ViewInject(R.id.tv_sji_days)
	TextView cycleDaysView;

	@ViewInject(R.id.tv_period_dates)
	RelativeLayout periodDatesLayout;
	@ViewInject(R.id.tv_jiange_day)
	TextView intervalDaysView;

	/**
	 * Wheels are created only when their dialog is shown, so they stay null until then;
	 * updateCycleText and updateIntervalText must not run before that.
	 */
	LoginWheelView cycleDaysWheel = null;
	LoginWheelView intervalWheel = null;

	/**
	 * Set to true once Next has saved; it is static so it outlives this activity instance.
	 */
	public static Boolean periodSaved = false;

	/**
	 * Labels for month indexes 0 to 11, the same zero-based numbering Calendar.MONTH uses.
	 */
	private static final String[] monthNames = new String[] { "1", "2", "3",
			"4", "5", "6", "7", "8", "9", "10", "11", "12" };
	/**
	 * Day counts per zero-based month; February's 28 is overridden for leap years in
	 * updateDayWheel.
	 */
	private static final int[] monthDays = new int[] { 31, 28, 31, 30, 31, 30,
			31, 31, 30, 31, 30, 31 };

	/**
	 * Each list holds the TagItems shown by one date wheel; a wheel position is used as an index
	 * into its list, and the item's id is the real value.
	 */
	ArrayList<TagItem> monthItems = new ArrayList<TagItem>();
	ArrayList<TagItem> yearItems = new ArrayList<TagItem>();
	ArrayList<TagItem> dayItems = new ArrayList<TagItem>();

	LoginWheelView dayWheel = null;
	LoginWheelView monthWheel = null;
	LoginWheelView yearWheel = null;

	/**
	 * Date currently picked on the date wheels; selectedMonth is zero-based, so formatSelectedDate
	 * adds 1.
	 */
	int selectedDay = 0;
	int selectedMonth = 0;
	int selectedYear = 0;

	View decorView = null;

	/**
	 * Wheel order for period length: positions 0 to 4 hold 5 to 9 and positions 5 to 7 hold 2 to
	 * 4, so the wheel opens on 5; updateCycleText recomputes these same values from the position.
	 */
	int[] cycleDayValues = new int[] { 5, 6, 7, 8, 9, 2, 3, 4 };

	/**
	 * 46 entries: positions 0 to 32 hold 28 to 60 and positions 33 to 45 hold 15 to 27, so the
	 * wheel opens on 28; updateIntervalText must keep the same split.
	 */
	int[] intervalDayValues = new int[] { 28, 29, 30, 31, 32, 33, 34, 35, 36,
			37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53,
			54, 55, 56, 57, 58, 59, 60, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
			25, 26, 27, };

	private DialogHelper dialogHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_remember_period);
		ViewUtils.inject(this);

		initView();
		initData();
		initListener();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the main tab screen and finishes this one rather than returning to whatever
		// started it.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			openActivity(MainTabActivity.class);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initView() {
		dialogHelper = new DialogHelper(this);
	}

	@Override
	protected void initData() {
		leftBtn.setVisibility(View.GONE);
		titleView.setGravity(Gravity.CENTER);
		titleView.setText(getResources().getString(
				R.string.T_Remember_Period_Activity_title));
		titleView.setTextColor(getResources().getColor(R.color.calendar_red));

		// With no stored start date the label keeps its layout text; initListener then makes it
		// tappable so a date can be picked.
		if (HawaApp.userPrefs.getRecentlyMenstruation1() == null) {
			return;
		}
		// Prefs store the date as year-month-day, while the label shows day-month-year.
		oneDayView.setText(DateUtils.convertYmdToDmy(HawaApp.userPrefs.getRecentlyMenstruation1()));
	}

	@Override
	protected void initListener() {
		periodDatesLayout.setOnClickListener(this);
		mensesDatesLayout.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		// The date label only opens the date dialog when no date was stored before; an existing
		// date cannot be changed from here.
		if (HawaApp.userPrefs.getRecentlyMenstruation1() == null)
			oneDayView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_menses_dates:
			showCycleDialog();
			break;
		case R.id.tv_oneday:
			showOneDayDialog();
			break;
		case R.id.tv_period_dates:
			showIntervalDialog();
			break;
		case R.id.btn_next:

			// An empty label means no value was chosen or the dialog's negative button cleared it;
			// either way the save is refused.
			if (StringUtils.isEmpty(cycleDaysView.getText().toString().trim())) {
				ToastUtils.showToast(getString(R.string.null_error));
				return;
			}
			if (StringUtils.isEmpty(intervalDaysView.getText().toString().trim())) {
				ToastUtils.showToast(getString(R.string.null_error));
				return;
			}

			try {

				// Marks the current account's info row with the pregnancy type from prefs and a
				// doStatus of "2" before writing it back.
				InfoBean findFirstByAccountId = InfoDao.getInstance()
						.findFirstByAccountId(HawaApp.userPrefs.getAccountId() + "");
				findFirstByAccountId.setStatus(HawaApp.userPrefs.getPregnantType());
				findFirstByAccountId.setDoStatus("" + 2);
				InfoDao.getInstance().update3(findFirstByAccountId);

				ArrayList<GraviditieBean> all = (ArrayList<GraviditieBean>) GraviditieDao
						.getInstance().getAll();
				if (all != null && all.size() > 0) {
					// Each stored row is looked up again by its pre_date, given doStatus "3" and
					// written back through update2.
					for (int i = 0; i < all.size(); i++) {
						GraviditieBean findFirstByPreDate = GraviditieDao
								.getInstance().findFirstByPreDate(
										all.get(i).getPre_date());
						findFirstByPreDate.setDoStatus("3");
						GraviditieDao.getInstance().update2(
								findFirstByPreDate);
					}

				}

			} catch (DbException e) {
				// A database failure is only logged; the flag is still set and the main screen
				// still opens.
				e.printStackTrace();
			}
			periodSaved = true;
			openActivity(MainTabActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 经期天数选择对话框
	 */
	private void showCycleDialog() {
		Builder builder = dialogHelper.getBuilder();
		LayoutInflater inflate = LayoutInflater.from(this);
		View view = inflate.inflate(R.layout.dialog_wheelview_intervaldays,
				null);
		dialogHelper.showCustomDialogDefault(
				getResources().getString(R.string.T_shijiday_title), view);

		builder.getDialog();

		cycleDaysWheel = (LoginWheelView) view
				.findViewById(R.id.view_interval_days);
		cycleDaysWheel.setOnItemSelectedListener(cycleSelectListener);
		// The adapter is set after the listener, and updateCycleText runs at once, so the label
		// and prefs already hold the wheel's first value (5 days) even if the user never scrolls.
		cycleDaysWheel.setAdapter(new CycleAdapter());
		cycleDaysWheel.setScrollCycle(true);

		updateCycleText();

		decorView = getWindow().getDecorView();

		dialogHelper.setCallback(new DialogHelper.DialogCallback() {

			@Override
			public void onPositiveClick(int which) {

			}

			@Override
			public void onNegativeClick(int which) {
				// Clearing the label makes the Next button's empty check fail until a length is
				// picked again.
				cycleDaysView.setText("");
			}

			@Override
			public void onCancel2() {

			}
		});

	}

	/**
	 * 经期天数选中后的逻辑
	 */
	private OnItemSelectedListener cycleSelectListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(TosAdapterView<?> parent, View v, int position, long row) {
			updateCycleText();
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {

		}
	};

	/**
	 * 选中后，设置文本子
	 */
	private void updateCycleText() {
		int selectedItemPosition = cycleDaysWheel.getSelectedItemPosition();
		String text;
		// Turns a wheel position back into its value from cycleDayValues: position 6 gives 6 - 3 =
		// 3 days, position 2 gives 2 + 5 = 7 days. Both prefs fields get the same number.
		if (selectedItemPosition >= 5) {
			text = String.format("%d hari", selectedItemPosition - 3);
			HawaApp.userPrefs.setMenstrualDays1(selectedItemPosition - 3);
			HawaApp.userPrefs.setMenstrualDays(selectedItemPosition - 3);
			cycleDaysView.setText(text);
			cycleDaysView.setTextColor(this.getResources().getColor(
					R.color.tjj));
		} else {
			text = String.format("%d hari", selectedItemPosition + 5);
			HawaApp.userPrefs.setMenstrualDays1(selectedItemPosition + 5);
			HawaApp.userPrefs.setMenstrualDays(selectedItemPosition + 5);
			cycleDaysView.setText(text);
			cycleDaysView.setTextColor(this.getResources().getColor(
					R.color.tjj));
		}

	}

	/**
	 * 经期天数adapter
	 * 
	 */
	private class CycleAdapter extends BaseAdapter {

		/**
		 * Row height of 50 dp, converted to pixels once in the constructor.
		 */
		int itemSize = 50;

		public CycleAdapter() {
			itemSize = (int) CommonUtils.dpToPx(SetingRememberPeriod_Activity.this,
					itemSize);
		}

		@Override
		public int getCount() {
			if (cycleDayValues != null)
				return cycleDayValues.length;
			else
				return 0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			TextView textView = null;

			// A new TextView is only styled when no view is recycled; a recycled view is assumed
			// to be one of these TextViews and only gets new text.
			if (view == null) {
				textView = new TextView(SetingRememberPeriod_Activity.this);
				textView.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, itemSize));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				textView.setTextColor(Color.BLACK);
				textView.setGravity(Gravity.CENTER);

				view = textView;

			}

			String strCycleDays = String.valueOf(cycleDayValues[position]);

			if (textView == null) {
				textView = (TextView) view;
			}
			textView.setText(strCycleDays);

			return view;
		}

	}

	/**
	 * 上次的生理期开始的时间
	 */
	private void showOneDayDialog() {
		Builder builder = dialogHelper.getBuilder();
		LayoutInflater inflate = LayoutInflater.from(this);
		View view = inflate.inflate(R.layout.dialog_wheelview_calendar_baby,
				null);
		dialogHelper
				.showCustomDialogDefault(
						getResources()
								.getString(
										R.string.T_Remember_Period_Activity_jiangeDayShowDialog_title),
						view);

		builder.getDialog();

		// The layout holds three wheels, and all three share one fling listener that tells them
		// apart by identity.
		dayWheel = (LoginWheelView) view.findViewById(R.id.view_Dayes);
		monthWheel = (LoginWheelView) view.findViewById(R.id.view_Mouths);
		yearWheel = (LoginWheelView) view.findViewById(R.id.view_Years);

		dayWheel.setOnEndFlingListener(dayWheelFlingListener);
		monthWheel.setOnEndFlingListener(dayWheelFlingListener);
		yearWheel.setOnEndFlingListener(dayWheelFlingListener);
		dayWheel.setSoundEffectsEnabled(true);
		monthWheel.setSoundEffectsEnabled(true);
		yearWheel.setSoundEffectsEnabled(true);

		dayWheel.setAdapter(new ChannelTabAdapter(this));
		monthWheel.setAdapter(new ChannelTabAdapter(this));
		yearWheel.setAdapter(new ChannelTabAdapter(this));

		// Must run after the adapters are set, since initWheelData casts each wheel's adapter to
		// ChannelTabAdapter.
		initWheelData();

		dialogHelper.setCallback(new DialogHelper.DialogCallback() {

			@Override
			public void onPositiveClick(int which) {
				// Confirming redraws the label from the selected day, month and year, then checks
				// that date against today.
				oneDayView.setText(formatSelectedDate());

				// 开始以当前时间为基准时间
				String pattern = "dd-MM-yyyy";
				SimpleDateFormat format = new SimpleDateFormat(pattern);

				Calendar cal = Calendar.getInstance();

				// Today's date is built as text in the same day-month-year order so both dates go
				// through the same parser and compare at midnight.
				String currentDate = cal.get(Calendar.DAY_OF_MONTH) + "-"
						+ (cal.get(Calendar.MONTH) + 1) + "-"
						+ cal.get(Calendar.YEAR);

				String dateString = oneDayView.getText().toString();
				try {
					Date d1 = format.parse(dateString);
					Date d2 = format.parse(currentDate);

					long diff = d1.getTime() - d2.getTime();

					// 选中的日期晚于今天
					if (diff > 0L) {
						SafeToast
								.makeSafeToast(
										getApplicationContext(),
										getResources().getString(
												R.string.select_data_error),
										Toast.LENGTH_SHORT).show();

						oneDayView.setText("");
						HawaApp.userPrefs.setRecentlyMenstruation1(null);
						HawaApp.userPrefs.setRecentlyMenstruation(null);
						return;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// The label text is converted to year-month-day before storing, matching the
				// format initData reads back.
				HawaApp.userPrefs.setRecentlyMenstruation1(DateUtils.convertDmyToYmd(dateString));
				HawaApp.userPrefs.setRecentlyMenstruation(DateUtils.convertDmyToYmd(dateString));
			}

			@Override
			public void onNegativeClick(int which) {
				oneDayView.setText("");
			}

			@Override
			public void onCancel2() {

			}
		});

	}

	private OnEndFlingListener dayWheelFlingListener = new OnEndFlingListener() {

		@Override
		public void onEndFling(TosGallery view) {
			// A position only means something for the wheel it came from, so it indexes that
			// wheel's own TagItem list.
			int selectedItemPosition = view.getSelectedItemPosition();
			if (view == dayWheel) {
				TagItem item = dayItems.get(selectedItemPosition);
				setSelectedDay(item.id);
			} else if (view == monthWheel) {
				TagItem item = monthItems.get(selectedItemPosition);
				setSelectedMonth(item.id);
			} else if (view == yearWheel) {
				TagItem item = yearItems.get(selectedItemPosition);
				setSelectedYear(item.id);
			}

			oneDayView.setText(formatSelectedDate());
			oneDayView.setTextColor(getResources().getColor(R.color.tjj));
			String string = oneDayView.getText().toString().trim();
			// The date is stored on every fling, before any confirmation; a future date stays
			// stored until the positive button clears it.
			HawaApp.userPrefs.setRecentlyMenstruation1(DateUtils.convertDmyToYmd(string));
			HawaApp.userPrefs.setRecentlyMenstruation(DateUtils.convertDmyToYmd(string));
		}

	};

	private String formatSelectedDate() {
		// Pads day and month to two digits, for example day 5 of month index 2 in 2024 gives
		// 05-03-2024.
		return String.format("%02d-%02d-%d", selectedDay, (selectedMonth + 1),
				selectedYear);
	}

	private void showIntervalDialog() {
		Builder builder = dialogHelper.getBuilder();
		LayoutInflater inflate = LayoutInflater.from(this);
		View view = inflate.inflate(R.layout.dialog_wheelview_intervaldays,
				null);
		dialogHelper.showCustomDialogDefault(getResources().getString(R.string.T_jiangeday_title), view);

		builder.getDialog();

		intervalWheel = (LoginWheelView) view
				.findViewById(R.id.view_interval_days);
		intervalWheel.setScrollCycle(true);
		intervalWheel.setAdapter(new IntervalAdapter());
		intervalWheel.setOnItemSelectedListener(intervalSelectListener);
		// Called right away, as with the cycle wheel, so the label and prefs start at 28 days.
		updateIntervalText();
		decorView = getWindow().getDecorView();

		dialogHelper.setCallback(new DialogHelper.DialogCallback() {

			@Override
			public void onPositiveClick(int which) {

			}

			@Override
			public void onNegativeClick(int which) {
				// Clearing the label blocks Next until an interval is picked again.
				intervalDaysView.setText("");
			}

			@Override
			public void onCancel2() {

			}
		});
	}

	private void initWheelData() {
		Calendar c = Calendar.getInstance();
		int currentYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, which is why it can index monthNames and the month wheel
		// directly.
		int currentMonth = c.get(Calendar.MONTH);
		int currentDay = c.get(Calendar.DAY_OF_MONTH);

		selectedDay = currentDay;
		selectedMonth = currentMonth;
		selectedYear = currentYear;

		monthItems.clear();
		yearItems.clear();

		for (int i = 0; i < monthNames.length; i++) {
			TagItem item = new TagItem(i, monthNames[i], i == currentMonth);
			monthItems.add(item);
		}

		// Years run from 2014 to 2065, so the year wheel position is the year minus 2014.
		for (int i = 2014; i <= 2065; i++) {
			TagItem item = new TagItem(i, String.valueOf(i), i == currentYear);
			yearItems.add(item);
		}

		((ChannelTabAdapter) monthWheel.getAdapter())
				.setChannelTabs(monthItems);
		((ChannelTabAdapter) yearWheel.getAdapter()).setChannelTabs(yearItems);

		// The day list must be filled before dayWheel.setSelection, since the selection is a
		// position in that list (day minus 1).
		updateDayWheel(currentYear, currentMonth, currentDay);
		monthWheel.setSelection(currentMonth);
		yearWheel.setSelection(currentYear - 2014);
		dayWheel.setSelection(currentDay - 1);

	}

	/**
	 * Controls WheelSpinner: while true, each run schedules the next step.
	 */
	boolean spinning = false;

	private void startSpinning() {
		cycleDaysWheel.post(new WheelSpinner(cycleDaysWheel));
	}

	/**
	 * 间隔多少天
	 * 
	 */
	private class IntervalAdapter extends BaseAdapter {

		int itemSize = 50;

		public IntervalAdapter() {
			itemSize = (int) CommonUtils.dpToPx(SetingRememberPeriod_Activity.this,
					itemSize);
		}

		@Override
		public int getCount() {
			if (intervalDayValues != null)
				return intervalDayValues.length;
			else
				return 0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			TextView textView = null;

			if (view == null) {
				textView = new TextView(SetingRememberPeriod_Activity.this);
				textView.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, itemSize));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				textView.setTextColor(Color.BLACK);
				textView.setGravity(Gravity.CENTER);

				view = textView;

			}

			String strCycleDays = String
					.valueOf(intervalDayValues[position]);

			if (textView == null) {
				textView = (TextView) view;
			}

			textView.setText(strCycleDays);

			return view;
		}

	}

	/**
	 * 间隔多少天的监听事件
	 */
	private OnItemSelectedListener intervalSelectListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(TosAdapterView<?> parent, View v, int position, long row) {
			updateIntervalText();
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {

		}
	};

	private void updateIntervalText() {
		int selectedItemPosition = intervalWheel.getSelectedItemPosition();

		String text;
		// Positions 33 to 45 map down by 18 to 15 to 27 days; positions 0 to 32 map up by 28, so
		// position 4 gives 32 days.
		if (selectedItemPosition >= 33) {
			text = String.format("%d hari", selectedItemPosition - 18); // 15 + 18 = 33
			HawaApp.userPrefs.setIntervalTime1(selectedItemPosition - 18);
			HawaApp.userPrefs.setIntervalTime(selectedItemPosition - 18);
			intervalDaysView.setText(text);
			intervalDaysView.setTextColor(getResources().getColor(R.color.tjj));
		} else {
			text = String.format("%d hari", selectedItemPosition + 28);
			HawaApp.userPrefs.setIntervalTime1(selectedItemPosition + 28);
			HawaApp.userPrefs.setIntervalTime(selectedItemPosition + 28);
			intervalDaysView.setText(text);
			intervalDaysView.setTextColor(getResources().getColor(R.color.tjj));
		}
	}

	private void updateDayWheel(int year, int month, int day) {
		dayItems.clear();

		// month is zero-based, so index 1 is February and gets 29 or 28 days by the leap year
		// rule.
		int days = monthDays[month];
		if (1 == month) {
			days = isLeapYear(year) ? 29 : 28;
		}

		for (int i = 1; i <= days; i++) {
			TagItem item = new TagItem(i, String.valueOf(i), i == day);
			dayItems.add(item);
		}

		((ChannelTabAdapter) dayWheel.getAdapter()).setChannelTabs(dayItems);

	}

	private boolean isLeapYear(int year) {
		// Years divisible by 4 are leap unless divisible by 100, except when divisible by 400:
		// 2024 and 2000 are leap years, 1900 is not.
		if ((year % 4 == 0) && year % 100 != 0 || (year % 400 == 0)) {
			return true;
		}
		return false;
	}

	private void setSelectedDay(int day) {
		if (day != selectedDay) {
			selectedDay = day;
		}
	}

	private void setSelectedMonth(int month) {
		if (month != selectedMonth) {
			selectedMonth = month;

			// A new month rebuilds the day list with today's day of the month as the marked item,
			// not the day picked before.
			int currentDay = (Calendar.getInstance()).get(Calendar.DAY_OF_MONTH);

			updateDayWheel(selectedYear, month, currentDay);
			// Keeps the picked day inside the new month: day 31 moved to month index 1 in 2023
			// drops to 28.
			if (selectedDay > dayItems.size()) {
				selectedDay = dayItems.size();
			}
		}
	}

	private void setSelectedYear(int year) {
		if (year != selectedYear) {
			selectedYear = year;
		}
	}

	/**
	 * 让转轮逐项滚动
	 * 
	 */
	private class WheelSpinner implements Runnable {

		LoginWheelView wheelView = null;

		public WheelSpinner(LoginWheelView wheel) {
			wheelView = wheel;
		}

		@Override
		public void run() {
			int count = wheelView.getCount();
			int i = wheelView.getSelectedItemPosition();
			// Moves one step forward and wraps: on the 8-item cycle wheel, position 7 goes back to
			// 0.
			int position = (i + 1) % count;

			wheelView.setSelection(position);

			// A delay of 0 still posts to the view's message queue, so each step runs as a
			// separate callback until spinning is set to false.
			if (spinning) {
				wheelView.postDelayed(this, 0);
			}
		}

	}

}
