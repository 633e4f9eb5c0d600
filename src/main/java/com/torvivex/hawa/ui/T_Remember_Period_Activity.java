/*
 * Drives a setup screen where the user picks a status (1, 2 or 3), enters cycle or pregnancy dates
 * through wheel dialogs, and saves the result before opening the main tab screen. Each dialog
 * shares one DialogHelper and writes its choice straight into HawaApp.userPrefs, either on every
 * wheel change or on the positive button. The three date dialogs share the day, month and year
 * wheels, their TagItem lists and the selectedDay/Month/Year fields, which populateWheels seeds
 * with today and the fling listener updates. The next button checks the visible text fields, then
 * builds database records from the values already held in userPrefs. Back, by key or by button,
 * clears those values instead.
 */
package com.torvivex.hawa.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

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
import com.torvivex.hawa.tools.LogUtils;
import com.torvivex.hawa.tools.SafeToast;
import com.torvivex.hawa.tools.StringUtils;
import com.torvivex.hawa.tools.TagItem;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.ui.wheel.ChannelTabAdapter;
import com.torvivex.hawa.view.CustomDialog;
import com.torvivex.hawa.view.DialogHelper;
import com.torvivex.hawa.view.LoginWheelView;
import com.torvivex.hawa.view.SwitchButton;
import com.torvivex.hawa.view.TosAdapterView;
import com.torvivex.hawa.view.TosGallery;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class T_Remember_Period_Activity extends BaseActivity implements View.OnClickListener {
	// UI references.
	@ViewInject(R.id.status_one)
	ImageButton statusOneButton;
	@ViewInject(R.id.status_two)
	ImageButton statusTwoButton;
	@ViewInject(R.id.status_three)
	ImageButton statusThreeButton;
	@ViewInject(R.id.button_predate)
	LinearLayout predateButton;
	@ViewInject(R.id.left_pre_btn)
	Button leftPreButton;
	@ViewInject(R.id.rigth_pre_btn)
	Button rightPreButton;
	@ViewInject(R.id.tv_menses)
	RelativeLayout mensesLayout;
	@ViewInject(R.id.tv_oneday)
	TextView onedayText;
	@ViewInject(R.id.btn_next)
	ImageButton nextButton;
	@ViewInject(R.id.tv_tjj_menses)
	RelativeLayout tjjMensesLayout;
	@ViewInject(R.id.tv_tjj_oneday)
	TextView tjjOnedayText;
	@ViewInject(R.id.tv_sji_days)
	TextView sjiDaysText;
	@ViewInject(R.id.tv_menses_dates)
	RelativeLayout mensesDatesLayout;
	@ViewInject(R.id.layout_show)
	LinearLayout showLayout;
	@ViewInject(R.id.pengingat)
	TextView pengingatText;
	@ViewInject(R.id.period_But_remind)
	SwitchButton remindSwitch;
	@ViewInject(R.id.frum_comments)
	SwitchButton commentsSwitch;
	@ViewInject(R.id.period_But_fertilization)
	SwitchButton fertilizationSwitch;
	@ViewInject(R.id.switch_tips)
	SwitchButton tipsSwitch;
	@ViewInject(R.id.layout_all)
	RelativeLayout allLayout;
	@ViewInject(R.id.tv_jiange_day)
	TextView jiangeDaysText;
	@ViewInject(R.id.tv_period_dates)
	RelativeLayout periodDatesLayout;
	@ViewInject(R.id.image_status)
	ImageView imageStatus;
	@ViewInject(R.id.layout_haid)
	RelativeLayout haidLayout;
	@ViewInject(R.id.line_haid)
	View haidLine;
	@ViewInject(R.id.layout_masa_subur)
	RelativeLayout fertileLayout;
	@ViewInject(R.id.line_masa_subur)
	View fertileLine;

	/**
	 * Created fresh each time the period length or interval dialog opens, so it refers only to the
	 * latest dialog's wheel.
	 */
	LoginWheelView periodLengthWheel = null;
	LoginWheelView intervalWheel = null;

	/**
	 * Item lists for the month, year and day wheels; each TagItem id is the month index 0 to 11,
	 * the full year, or the day 1 to 31. The fling listener maps a wheel position back to a value
	 * through these ids.
	 */
	ArrayList<TagItem> monthItems = new ArrayList<TagItem>();
	ArrayList<TagItem> yearItems = new ArrayList<TagItem>();
	ArrayList<TagItem> dayItems = new ArrayList<TagItem>();
	private static final String[] monthNames = new String[] { "1", "2", "3",
			"4", "5", "6", "7", "8", "9", "10", "11", "12" };

	/**
	 * Days per month indexed by 0-based month; February's 28 is replaced by a leap-year check in
	 * updateDayWheel.
	 */
	private static final int[] monthDays = new int[] { 31, 28, 31, 30, 31, 30,
			31, 31, 30, 31, 30, 31 };

	LoginWheelView dayWheel = null;
	LoginWheelView monthWheel = null;
	LoginWheelView yearWheel = null;

	/**
	 * Current date-wheel choice: day is 1-based, month is 0-based as in Calendar, year is the full
	 * year.
	 */
	int selectedDay = 0;
	int selectedMonth = 0;
	int selectedYear = 0;
	View decorView = null;

	/**
	 * Wheel order for period length. Positions 0 to 4 hold 5 to 9 and positions 5 to 7 hold 2 to
	 * 4, so a cyclic wheel starting at 0 shows 5 with 4 just above it; updatePeriodLengthText
	 * decodes positions with the same split.
	 */
	int[] periodLengths = new int[] { 5, 6, 7, 8, 9, 2, 3, 4 };
	/**
	 * Wheel order for the cycle interval. Positions 0 to 32 hold 28 to 60 and positions 33 to 45
	 * hold 15 to 27; updateIntervalText relies on this exact layout.
	 */
	int[] intervalDays = new int[] { 28, 29, 30, 31, 32, 33, 34, 35, 36, 37,
			38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54,
			55, 56, 57, 58, 59, 60, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25,
			26, 27 };

	private DialogHelper dialog = null;
	/**
	 * Static flag, set to true only once the next button has run its save steps.
	 */
	public static Boolean predateSaved = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acrivity_change_status);
		// Injection fills every @ViewInject field, so it must run before initView, initData and
		// initListener touch those views.
		ViewUtils.inject(this);

		initView();
		initData();
		initListener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears both copies of interval, period length and last-period date, plus the
		// status, so an abandoned setup leaves nothing half-entered in userPrefs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			HawaApp.userPrefs.setIntervalTime1(0);
			HawaApp.userPrefs.setMenstrualDays1(0);
			HawaApp.userPrefs.setRecentlyMenstruation1(null);
			HawaApp.userPrefs.setIntervalTime(0);
			HawaApp.userPrefs.setMenstrualDays(0);
			HawaApp.userPrefs.setRecentlyMenstruation(null);
			HawaApp.userPrefs.setPregnantType(0);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fires on every selection change of the interval wheel, so the preference is rewritten while
	 * the user scrolls, not only on confirm.
	 */
	private TosAdapterView.OnItemSelectedListener intervalSelectListener = new TosAdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			updateIntervalText();
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {
		}

	};

	/**
	 * Same pattern for the period length wheel: each selection change stores the new length at
	 * once.
	 */
	private TosAdapterView.OnItemSelectedListener periodLengthListener = new TosAdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			updatePeriodLengthText();
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {
		}

	};

	/**
	 * Each run moves the wheel one position forward, wrapping from the last item back to 0, and
	 * posts itself again with no delay while scrolling is true.
	 */
	private class WheelAutoScroller implements Runnable {

		LoginWheelView wheel = null;

		public WheelAutoScroller(LoginWheelView wheel) {
			this.wheel = wheel;
		}

		@Override
		public void run() {
			int nextIndex = (wheel.getSelectedItemPosition() + 1)
					% wheel.getCount();
			wheel.setSelection(nextIndex);
			if (scrolling) {
				wheel.postDelayed(this, 0);
			}
		}
	}

	boolean scrolling = false;

	private class IntervalDaysAdapter extends BaseAdapter {

		/**
		 * Row height in dp, converted to pixels in the constructor so rows keep the same physical
		 * size on every screen density.
		 */
		int itemHeight = 50;

		public IntervalDaysAdapter() {
			itemHeight = (int) CommonUtils.dpToPx(
					T_Remember_Period_Activity.this, itemHeight);
		}

		@Override
		public int getCount() {
			return intervalDays != null ? intervalDays.length : 0;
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
			TextView item = null;
			// A row is built only when no recycled view is offered; in both branches the text is
			// then set from the array at position.
			if (convertView == null) {
				item = new TextView(T_Remember_Period_Activity.this);
				item.setLayoutParams(new TosGallery.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, itemHeight));
				item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				item.setTextColor(Color.BLACK);
				item.setGravity(Gravity.CENTER);
				convertView = item;
			}
			// The label is the raw array value, so the wheel shows the days in the array's rotated
			// order.
			String text = String.valueOf(intervalDays[position]);
			if (item != null) {
				item.setText(text);
			} else {
				// if TextView was recycled
				TextView oldItem = (TextView) convertView;
				oldItem.setText(text);
			}
			return convertView;
		}

	}

	private class PeriodDaysAdapter extends BaseAdapter {

		int itemHeight = 50;

		public PeriodDaysAdapter() {
			itemHeight = (int) CommonUtils.dpToPx(
					T_Remember_Period_Activity.this, itemHeight);
		}

		@Override
		public int getCount() {
			return periodLengths != null ? periodLengths.length : 0;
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
			TextView item = null;
			if (convertView == null) {
				item = new TextView(T_Remember_Period_Activity.this);
				item.setLayoutParams(new TosGallery.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, itemHeight));
				item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				item.setTextColor(Color.BLACK);
				item.setGravity(Gravity.CENTER);
				convertView = item;
			}
			String text = String.valueOf(periodLengths[position]);
			if (item != null) {
				item.setText(text);
			} else {
				// if TextView was recycled
				TextView oldItem = (TextView) convertView;
				oldItem.setText(text);
			}
			return convertView;
		}

	}

	/**
	 * Date values change only when a fling ends. The wheel is identified by reference, and its
	 * selected position indexes the matching TagItem list, whose id becomes the new day, month or
	 * year.
	 */
	private TosGallery.OnEndFlingListener galleryFlingListener = new TosGallery.OnEndFlingListener() {

		@Override
		public void onEndFling(TosGallery gallery) {
			int selectedIndex = gallery.getSelectedItemPosition();
			if (gallery == dayWheel) {
				// For the day wheel, position p maps to id p + 1, since dayItems starts at day 1.
				TagItem item = dayItems.get(selectedIndex);
				setSelectedDay(item.id);
			} else if (gallery == monthWheel) {
				TagItem item = monthItems.get(selectedIndex);
				setSelectedMonth(item.id);
			} else if (gallery == yearWheel) {
				TagItem item = yearItems.get(selectedIndex);
				setSelectedYear(item.id);
			}

		}
	};

	/**
	 * 时间差
	 */
	private void updateIntervalText() {
		String text = null;
		// Decodes the wheel position into days by using the layout of intervalDays, instead of
		// reading the array.
		final int pos = intervalWheel.getSelectedItemPosition();
		// Positions 33 to 45 hold the short intervals: position 33 gives 33 + 15 − 33 = 15 and
		// position 45 gives 27.
		if (pos >= 33) {
			text = String.format("%d hari", (pos + 15) - 33);
			HawaApp.userPrefs.setIntervalTime1((pos + 15) - 33);
			HawaApp.userPrefs.setIntervalTime((pos + 15) - 33);
			jiangeDaysText.setText(text);
			jiangeDaysText.setTextColor(getResources().getColor(R.color.tjj));
		} else {
			// Positions 0 to 32 are 28 to 60 days, e.g. position 4 gives 32.
			text = String.format("%d hari", (pos + 28));
			HawaApp.userPrefs.setIntervalTime1((pos + 28));
			HawaApp.userPrefs.setIntervalTime((pos + 28));
			jiangeDaysText.setText(text);
			jiangeDaysText.setTextColor(getResources().getColor(R.color.tjj));
		}
	}

	/**
	 * 设置经期时间
	 */
	private void showPeriodLengthDialog() {
		// The builder is fetched before the dialog is shown, and the wheel is looked up in the
		// inflated layout after the dialog has been shown.
		CustomDialog.Builder customBuilder = dialog.getBuilder();
		View layout = LayoutInflater.from(this).inflate(
				R.layout.dialog_wheelview_intervaldays, null);
		dialog.showCustomDialogDefault(
				getResources().getString(R.string.T_shijiday_title), layout);

		customBuilder.getDialog();
		periodLengthWheel = (LoginWheelView) layout
				.findViewById(R.id.view_interval_days);
		// Listener and adapter are installed before the initial text update, so a length is stored
		// even if the user never moves the wheel.
		periodLengthWheel.setOnItemSelectedListener(periodLengthListener);
		periodLengthWheel.setAdapter(new PeriodDaysAdapter());

		periodLengthWheel.setScrollCycle(true);
		// Shows and stores the wheel's starting position; position 0 gives 5 days.
		updatePeriodLengthText();
		decorView = getWindow().getDecorView();

		dialog.setCallback(new DialogHelper.DialogCallback() {

			@Override
			public void onPositiveClick(int which) {

			}

			@Override
			public void onNegativeClick(int which) {
				// Cancel only clears the label; the menstrual-day values stored while scrolling
				// stay in userPrefs.
				sjiDaysText.setText("");
			}

			@Override
			public void onCancel2() {

			}

		});

	}

	/**
	 * 怀孕时间
	 */
	private void showPregnancyDateDialog() {
		// The item lists are shared by both date dialogs, so they are emptied before
		// populateWheels appends the months and years again.
		dayItems.clear();
		monthItems.clear();
		yearItems.clear();

		CustomDialog.Builder customBuilder = dialog.getBuilder();
		View layout = LayoutInflater.from(this).inflate(
				R.layout.dialog_wheelview_calendar_baby, null);
		dialog.showCustomDialogDefault(
				getResources().getString(R.string.T_Pregnancy_title), layout);

		customBuilder.getDialog();
		dayWheel = (LoginWheelView) layout.findViewById(R.id.view_Dayes);
		monthWheel = (LoginWheelView) layout.findViewById(R.id.view_Mouths);
		yearWheel = (LoginWheelView) layout.findViewById(R.id.view_Years);

		dayWheel.setOnEndFlingListener(galleryFlingListener);
		monthWheel.setOnEndFlingListener(galleryFlingListener);
		yearWheel.setOnEndFlingListener(galleryFlingListener);

		dayWheel.setSoundEffectsEnabled(true);
		monthWheel.setSoundEffectsEnabled(true);
		yearWheel.setSoundEffectsEnabled(true);

		dayWheel.setAdapter(new ChannelTabAdapter(this));
		monthWheel.setAdapter(new ChannelTabAdapter(this));
		yearWheel.setAdapter(new ChannelTabAdapter(this));

		populateWheels();

		dialog.setCallback(new DialogHelper.DialogCallback() {

			@Override
			public void onPositiveClick(int which) {
				// The selected date here is a due date, built as dd-MM-yyyy and then converted to
				// the ymd form that the DateUtils helpers take.
				String data = formatSelectedDate();
				String ymdDate = DateUtils.convertDmyToYmd(data);
				// Latest allowed due date is today plus 280 days; the implied last period is the
				// chosen date minus 280 days.
				String yuchandata = DateUtils.addDays(
						DateUtils.getCurrentDate(), 280);
				String yMData = DateUtils.addDays(ymdDate, -280);
				String zhuangHuan = DateUtils.convertYmdToDmy(yMData);
				// Rejects a due date when compareDates reports 1 against today + 280, and then one
				// that compares as −1 against today; only dates inside that window are accepted.
				if (DateUtils.compareDates(ymdDate, yuchandata) == 1) {
					SafeToast.makeSafeToast(
							T_Remember_Period_Activity.this.getApplicationContext(),
							getResources()
									.getString(R.string.Predate_date_error_one),
							Toast.LENGTH_SHORT).show();
				} else if (DateUtils.compareDates(ymdDate,
						DateUtils.getCurrentDate()) == -1) {
					SafeToast.makeSafeToast(
							T_Remember_Period_Activity.this.getApplicationContext(),
							getResources()
									.getString(R.string.Predate_date_error_two),
							Toast.LENGTH_SHORT).show();
				} else {
					// On acceptance both labels are filled: the due date here, and the derived
					// last-period date in onedayText.
					tjjOnedayText.setText(formatSelectedDate());
					tjjOnedayText.setTextColor(getResources().getColor(
							R.color.tjj));
					onedayText.setText(zhuangHuan);
					SafeToast.makeSafeToast(
							T_Remember_Period_Activity.this.getApplicationContext(),
							getResources().getString(
									R.string.Predate_date_error_three)
									+ zhuangHuan, Toast.LENGTH_SHORT).show();
					// Stores the due date and the derived last-period start, plus defaults of 5
					// period days and a 28-day interval, because in this mode the period fields
					// are hidden and never entered.
					HawaApp.userPrefs.setPreDate(ymdDate);
					HawaApp.userPrefs.setRecentlyMenstruation(yMData);
					LogUtils.logError("tubing" + yMData);
					// These fixed values stand in for the period length and interval that the
					// other mode collects through its own dialogs.
					HawaApp.userPrefs.setMenstrualDays(5);
					HawaApp.userPrefs.setIntervalTime(28);
				}

			}

			@Override
			public void onNegativeClick(int which) {
				tjjOnedayText.setText("");
			}

			@Override
			public void onCancel2() {

			}

		});
	}

	/**
	 * 月经时间
	 */
	private void showMensesDateDialog() {
		dayItems.clear();
		monthItems.clear();
		yearItems.clear();

		CustomDialog.Builder customBuilder = dialog.getBuilder();
		View layout = LayoutInflater.from(this).inflate(
				R.layout.dialog_wheelview_calendar_baby, null);
		dialog.showCustomDialogDefault(
				getResources()
						.getString(
								R.string.T_Remember_Period_Activity_jiangeDayShowDialog_title),
				layout);

		customBuilder.getDialog();
		dayWheel = (LoginWheelView) layout.findViewById(R.id.view_Dayes);
		monthWheel = (LoginWheelView) layout.findViewById(R.id.view_Mouths);
		yearWheel = (LoginWheelView) layout.findViewById(R.id.view_Years);

		dayWheel.setOnEndFlingListener(galleryFlingListener);
		monthWheel.setOnEndFlingListener(galleryFlingListener);
		yearWheel.setOnEndFlingListener(galleryFlingListener);

		dayWheel.setSoundEffectsEnabled(true);
		monthWheel.setSoundEffectsEnabled(true);
		yearWheel.setSoundEffectsEnabled(true);

		dayWheel.setAdapter(new ChannelTabAdapter(this));
		monthWheel.setAdapter(new ChannelTabAdapter(this));
		yearWheel.setAdapter(new ChannelTabAdapter(this));

		populateWheels();

		dialog.setCallback(new DialogHelper.DialogCallback() {

			@Override
			public void onPositiveClick(int which) {
				// Status 3 treats the picked date as the last period and derives the due date from
				// it; other statuses only record the date.
				if (HawaApp.userPrefs.getPregnantType() == 3) {
					String data = formatSelectedDate();
					String tubing = DateUtils.convertDmyToYmd(data);
					String curData = DateUtils.getCurrentDate();
					// Earliest accepted last period is today minus 280 days, and the due date is
					// the picked date plus 280.
					String jieMoData = DateUtils.addDays(curData, -280);
					String predata = DateUtils.addDays(tubing, 280);
					String tuBingYuChanQi = DateUtils.convertYmdToDmy(predata);
					DateUtils.convertYmdToDmy(jieMoData);
					// Rejected when compareDates reports the date as after today (1) or before
					// today − 280 (−1); otherwise the date and the due date are shown and stored.
					if (DateUtils.compareDates(tubing,
							DateUtils.getCurrentDate()) == 1) {
						SafeToast.makeSafeToast(
								T_Remember_Period_Activity.this.getApplicationContext(),
								getResources().getString(
										R.string.Predate_date_error_4),
								Toast.LENGTH_SHORT).show();
					} else if (DateUtils.compareDates(tubing, jieMoData) == -1) {
						SafeToast.makeSafeToast(
								T_Remember_Period_Activity.this.getApplicationContext(),
								getResources().getString(
										R.string.Predate_date_error_6),
								Toast.LENGTH_SHORT).show();
					} else {
						// The due-date label is filled too, so the next-button check for status 3
						// and predate mode 0 is satisfied.
						onedayText.setText(formatSelectedDate());
						onedayText.setTextColor(getResources().getColor(
								R.color.tjj));
						tjjOnedayText.setText(DateUtils
								.convertYmdToDmy(predata));
						SafeToast.makeSafeToast(
								T_Remember_Period_Activity.this.getApplicationContext(),
								getResources().getString(
										R.string.Predate_date_error_5)
										+ tuBingYuChanQi, Toast.LENGTH_SHORT)
								.show();
						HawaApp.userPrefs.setPreDate(predata);
						HawaApp.userPrefs.setRecentlyMenstruation(tubing);
						LogUtils.logError("tubing" + tubing);
					}
				} else {
					// The label is written first and then read back, so the stored value is
					// exactly the text the user sees, converted to ymd.
					onedayText.setText(formatSelectedDate());
					onedayText.setTextColor(getResources().getColor(
							R.color.tjj));
					String onedaytTxet = onedayText.getText().toString().trim();
					// Both the working value and its "1" copy are set, matching the pairs that the
					// length and interval updates write.
					HawaApp.userPrefs.setRecentlyMenstruation1(DateUtils
							.convertDmyToYmd(onedaytTxet));
					HawaApp.userPrefs.setRecentlyMenstruation(DateUtils
							.convertDmyToYmd(onedaytTxet));
					LogUtils.logError("tubing"
							+ DateUtils.convertDmyToYmd(onedaytTxet));
					// Today is rebuilt as a day-month-year string so both sides can be parsed with
					// the same pattern and compared as millisecond times.
					SimpleDateFormat info = new SimpleDateFormat("dd-MM-yyyy");
					Calendar startData = Calendar.getInstance();

					int start_year = startData.get(Calendar.YEAR);
					int start_month = startData.get(Calendar.MONTH);
					int start_day = startData.get(Calendar.DAY_OF_MONTH);

					// Month is 0-based in Calendar, hence the + 1.
					String temp = start_day + "-" + (start_month + 1) + "-"
							+ start_year;
					String ehj = onedayText.getText().toString();

					try {

						// Both strings use the same day-month-year order; a parse failure only
						// prints the stack trace and leaves the label as it is.
						Date date1 = info.parse(ehj);
						Date date2 = info.parse(temp);
						// a date after today is rejected
						if (date1.getTime() > date2.getTime()) {

							SafeToast.makeSafeToast(
									T_Remember_Period_Activity.this.getApplicationContext(),
									getResources().getString(
											R.string.select_data_error),
									Toast.LENGTH_SHORT).show();

							// Only the label is cleared here; the last-period values stored just
							// above are not reset.
							onedayText.setText("");
						}
					} catch (ParseException e) {

						e.printStackTrace();
					}

				}

			}

			@Override
			public void onNegativeClick(int which) {
				onedayText.setText("");
			}

			@Override
			public void onCancel2() {

			}

		});

	}

	private void updatePeriodLengthText() {
		String text = null;
		// Decodes period length from the wheel position, using the split of the periodLengths
		// array.
		final int pos = periodLengthWheel.getSelectedItemPosition();
		// Positions 5 to 7 are the short lengths: 5 gives 5 − 5 + 2 = 2 and 7 gives 4; positions 0
		// to 4 give position + 5.
		if (pos >= 5) {
			text = String.format("%d hari", (pos - 5) + 2);
			HawaApp.userPrefs.setMenstrualDays1((pos - 5) + 2);
			HawaApp.userPrefs.setMenstrualDays((pos - 5) + 2);
			sjiDaysText.setText(text);
			sjiDaysText.setTextColor(getResources().getColor(R.color.tjj));
		} else {
			text = String.format("%d hari", pos + 5);
			HawaApp.userPrefs.setMenstrualDays1(pos + 5);
			HawaApp.userPrefs.setMenstrualDays(pos + 5);
			sjiDaysText.setText(text);
			sjiDaysText.setTextColor(getResources().getColor(R.color.tjj));
		}

	}

	private String formatSelectedDate() {
		// Day and year are unpadded ints except for %02d; the 0-based month gets + 1. Day 5 with
		// month index 2 gives "05-03-" followed by the year.
		return String.format("%02d-%02d-%d", selectedDay, selectedMonth + 1,
				selectedYear);
	}

	/**
	 * 经期间隔
	 */
	private void showIntervalDialog() {
		CustomDialog.Builder customBuilder = dialog.getBuilder();
		View layout = LayoutInflater.from(this).inflate(
				R.layout.dialog_wheelview_intervaldays, null);
		dialog.showCustomDialogDefault(
				getResources().getString(R.string.T_jiangeday_title), layout);
		customBuilder.getDialog();
		intervalWheel = (LoginWheelView) layout
				.findViewById(R.id.view_interval_days);
		// Cyclic scrolling lets the short values at the end of intervalDays appear just above 28.
		intervalWheel.setScrollCycle(true);
		intervalWheel.setAdapter(new IntervalDaysAdapter());
		intervalWheel.setOnItemSelectedListener(intervalSelectListener);
		// Stores the starting position at once; position 0 gives 28 days.
		updateIntervalText();
		decorView = getWindow().getDecorView();

		dialog.setCallback(new DialogHelper.DialogCallback() {
			@Override
			public void onNegativeClick(int which) {
				// Only the label is cleared; interval values written during scrolling remain in
				// userPrefs.
				jiangeDaysText.setText("");
			}

			@Override
			public void onCancel2() {

			}

			@Override
			public void onPositiveClick(int which) {

			}

		});

	}

	private void populateWheels() {

		// Every date dialog starts from today: the fields are reset to today, and the lists are
		// built with today's month and year flagged.
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH);
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		selectedDay = currentDay;
		selectedMonth = currentMonth;
		selectedYear = currentYear;

		for (int i = 0; i < monthNames.length; i++) {
			monthItems.add(new TagItem(i, monthNames[i], i == currentMonth));
		}

		// Years run from 2014 to 2065, so the year wheel position is the year minus 2014.
		for (int i = 2014; i <= 2065; i++) {
			yearItems.add(new TagItem(i, String.valueOf(i), i == currentYear));
		}

		((ChannelTabAdapter) monthWheel.getAdapter())
				.setChannelTabs(monthItems);
		((ChannelTabAdapter) yearWheel.getAdapter()).setChannelTabs(yearItems);

		// The day list must exist before the selections are applied, since dayWheel.setSelection
		// indexes it.
		updateDayWheel(currentYear, currentMonth, currentDay);

		monthWheel.setSelection(currentMonth);
		// Positions are offsets into the lists: month index as is, year minus 2014, and day minus
		// 1.
		yearWheel.setSelection(currentYear - 2014);
		dayWheel.setSelection(currentDay - 1);
	}

	private boolean isLeapYear(int year) {
		// Gregorian rule: divisible by 4 but not by 100, or divisible by 400.
		return ((year % 4 == 0) && !(year % 100 == 0)) || (year % 400 == 0);
	}

	private void setSelectedDay(int index) {
		if (index != this.selectedDay) {
			this.selectedDay = index;
		}
	}

	private void setSelectedMonth(int index) {
		if (index != this.selectedMonth) {
			this.selectedMonth = index;
			// The day list is rebuilt for the new month with today's day of the month flagged; the
			// stored selectedDay is then clamped separately.
			int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			updateDayWheel(this.selectedYear, index, day);
			keepSelectedDayInMonth();
		}
	}

	private void setSelectedYear(int index) {
		if (index != this.selectedYear) {
			this.selectedYear = index;
			int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			updateDayWheel(index, this.selectedMonth, day);
			keepSelectedDayInMonth();
		}
	}

	private void keepSelectedDayInMonth() {
		// Clamps the chosen day to the new month's length, e.g. day 31 after switching to a 30-day
		// month becomes 30 at wheel position 29.
		if (this.selectedDay > dayItems.size()) {
			this.selectedDay = dayItems.size();
			dayWheel.setSelection(this.selectedDay - 1);
		}
	}

	private void updateDayWheel(int currentYear, int currentMonth,
			int currentDay) {
		dayItems.clear();
		// The month index is 0-based; index 1 is February, whose length depends on the year.
		int numDays = monthDays[currentMonth];

		if (1 == currentMonth) {
			numDays = this.isLeapYear(currentYear) ? 29 : 28;
		}

		for (int i = 1; i <= numDays; i++) {
			boolean selected = (i == currentDay);
			dayItems.add(new TagItem(i, String.valueOf(i), selected));
		}
		((ChannelTabAdapter) dayWheel.getAdapter()).setChannelTabs(dayItems);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			HawaApp.userPrefs.setIntervalTime1(0);
			HawaApp.userPrefs.setMenstrualDays1(0);
			HawaApp.userPrefs.setRecentlyMenstruation1(null);
			HawaApp.userPrefs.setIntervalTime(0);
			HawaApp.userPrefs.setMenstrualDays(0);
			HawaApp.userPrefs.setRecentlyMenstruation(null);
			HawaApp.userPrefs.setPregnantType(0);
			finish();
			break;
		case R.id.tv_menses_dates:
			showPeriodLengthDialog();
			break;
		case R.id.tv_menses:
			showMensesDateDialog();

			break;
		case R.id.tv_period_dates:
			showIntervalDialog();

			break;
		case R.id.tv_tjj_menses:
			showPregnancyDateDialog();
			break;
		case R.id.btn_next:
			// Status 3 with predate mode 0 needs only the due date; every other combination needs
			// last-period date, period length and interval to be non-empty.
			if (HawaApp.userPrefs.getPregnantType() == 3
					&& HawaApp.userPrefs.getPredateMode() == 0) {
				if (StringUtils.isEmpty(tjjOnedayText
						.getText().toString().trim())) {
					ToastUtils.showToast(getString(R.string.null_error));
					return;
				}
			} else {
				if (StringUtils
						.isEmpty(onedayText.getText()
								.toString().trim())) {
					ToastUtils.showToast(getString(R.string.null_error));
					return;
				}
				if (StringUtils.isEmpty(sjiDaysText.getText().toString().trim())) {
					ToastUtils.showToast(getString(R.string.null_error));
					return;
				}
				if (StringUtils.isEmpty(jiangeDaysText.getText().toString().trim())) {
					ToastUtils.showToast(getString(R.string.null_error));
					return;
				}
			}

			// Record contents come from userPrefs, not from the labels, so they reflect whatever
			// the dialogs stored most recently.
			try {
				InfoBean infoBean = new InfoBean();
				infoBean.setAccountId(HawaApp.userPrefs.getAccountId());
				infoBean.setDoStatus("");
				infoBean.setStatus(HawaApp.userPrefs.getPregnantType());
				// The catch only prints the stack trace, so the steps after the try run whether or
				// not the saves succeed.
				InfoDao.getInstance().save3(infoBean);
				// The pregnancy record is written only under status 3 and when userPrefs holds a
				// predate.
				if (HawaApp.userPrefs.getPregnantType() == 3
						&& HawaApp.userPrefs.getPreDate() != null) {
					GraviditieBean b = new GraviditieBean();
					b.setAccountId(HawaApp.userPrefs.getAccountId());
					b.setBirthDay(HawaApp.userPrefs.getBabyBirthday());
					b.setData(HawaApp.userPrefs.getRecentlyMenstruation());
					b.setPre_date(HawaApp.userPrefs.getPreDate());
					b.setDoStatus("");
					GraviditieDao.getInstance().save2(b);
				}

			} catch (DbException e) {

				e.printStackTrace();
			}
			// Marks completion, then opens the main tab and closes this screen so back does not
			// return here.
			predateSaved = true;
			openActivity(MainTabActivity.class);
			finish();
			break;
		case R.id.rigth_pre_btn:
			rightPreButton.setTextColor(getResources().getColor(
					R.color.project_bg));
			rightPreButton.setBackgroundResource(R.drawable.right_predate_press);
			leftPreButton.setBackgroundResource(R.drawable.left_predate_n);
			tjjMensesLayout.setVisibility(View.GONE);
			showLayout.setVisibility(View.VISIBLE);
			// Mode 1 shows the period fields and hides due-date entry; the next button then checks
			// those fields.
			HawaApp.userPrefs.setPredateMode(1);
			break;
		case R.id.left_pre_btn:
			leftPreButton.setTextColor(getResources().getColor(
					R.color.project_bg));
			rightPreButton.setBackgroundResource(R.drawable.right_predate_n);
			leftPreButton.setBackgroundResource(R.drawable.left_predate_press);
			tjjMensesLayout.setVisibility(View.VISIBLE);
			showLayout.setVisibility(View.GONE);
			// Mode 0 shows due-date entry and hides the period fields, which makes a due date the
			// only required input under status 3.
			HawaApp.userPrefs.setPredateMode(0);

			break;
		case R.id.status_one:
			HawaApp.userPrefs.setPregnantType(1);
			statusOneButton.setSelected(true);
			statusTwoButton.setSelected(false);
			statusThreeButton.setSelected(false);
			predateButton.setVisibility(View.GONE);
			showLayout.setVisibility(View.VISIBLE);
			tjjMensesLayout.setVisibility(View.GONE);
			break;
		case R.id.status_two:
			HawaApp.userPrefs.setPregnantType(2);
			statusOneButton.setSelected(false);
			statusTwoButton.setSelected(true);
			statusThreeButton.setSelected(false);
			predateButton.setVisibility(View.GONE);
			showLayout.setVisibility(View.VISIBLE);
			tjjMensesLayout.setVisibility(View.GONE);
			break;
		case R.id.status_three:
			// Both date labels are cleared because their meaning depends on status, then the
			// screen switches to mode 0.
			onedayText.setText("");
			tjjOnedayText.setText("");
			HawaApp.userPrefs.setPregnantType(3);
			statusOneButton.setSelected(false);
			statusTwoButton.setSelected(false);
			statusThreeButton.setSelected(true);
			showLayout.setVisibility(View.GONE);
			predateButton.setVisibility(View.VISIBLE);
			tjjMensesLayout.setVisibility(View.VISIBLE);
			leftPreButton.setTextColor(getResources().getColor(
					R.color.project_bg));
			rightPreButton.setBackgroundResource(R.drawable.right_predate_n);
			leftPreButton.setBackgroundResource(R.drawable.left_predate_press);
			HawaApp.userPrefs.setPredateMode(0);
			break;
		}
	}

	@Override
	protected void initView() {
		// The shared dialog helper must exist before any click opens a dialog.
		dialog = new DialogHelper(this);

	}

	@Override
	protected void initData() {
		setTitleText("Pengaturan");
		setupBackButton();
		HawaApp.applyGravityFont(pengingatText);
		/* status */
		if (HawaApp.userPrefs.getPeriodRemind())
			remindSwitch.setOn();
		else
			remindSwitch.setOff();
		if (HawaApp.userPrefs.getPeriodFertilization())
			fertilizationSwitch.setOn();
		else
			fertilizationSwitch.setOff();
		if (HawaApp.userPrefs.getFrumcomments())
			commentsSwitch.setOn();
		else
			commentsSwitch.setOff();
		if (HawaApp.userPrefs.getTips())
			tipsSwitch.setOn();
		else
			tipsSwitch.setOff();

		// The launching intent must carry a my_status extra; any value other than the two checked
		// strings selects status 3.
		String myStatus = getIntent().getExtras().getString("my_status");
		if (myStatus.equals("catat_siklus_hamil")) {
			imageStatus.setImageDrawable(ContextCompat.getDrawable(this,
					R.drawable.catatsiklushaid));
			HawaApp.userPrefs.setPregnantType(1);
			tjjMensesLayout.setVisibility(View.GONE);
			haidLayout.setVisibility(View.VISIBLE);
			haidLine.setVisibility(View.VISIBLE);
			fertileLayout.setVisibility(View.VISIBLE);
			fertileLine.setVisibility(View.VISIBLE);
		} else if (myStatus.equals("mencoba_hamil")) {
			imageStatus.setImageDrawable(ContextCompat.getDrawable(this,
					R.drawable.muh));
			HawaApp.userPrefs.setPregnantType(2);
			tjjMensesLayout.setVisibility(View.GONE);
			haidLayout.setVisibility(View.VISIBLE);
			haidLine.setVisibility(View.VISIBLE);
			fertileLayout.setVisibility(View.VISIBLE);
			fertileLine.setVisibility(View.VISIBLE);
		} else {
			imageStatus.setImageDrawable(ContextCompat.getDrawable(this,
					R.drawable.hamil));
			// Status 3 starts in predate mode 0 and hides the period and fertile rows.
			HawaApp.userPrefs.setPregnantType(3);
			tjjMensesLayout.setVisibility(View.GONE);
			HawaApp.userPrefs.setPredateMode(0);
			haidLayout.setVisibility(View.GONE);
			haidLine.setVisibility(View.GONE);
			fertileLayout.setVisibility(View.GONE);
			fertileLine.setVisibility(View.GONE);
		}

	}

	@Override
	protected void initListener() {
		periodDatesLayout.setOnClickListener(this);
		mensesDatesLayout.setOnClickListener(this);
		mensesLayout.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		statusOneButton.setOnClickListener(this);
		statusTwoButton.setOnClickListener(this);
		statusThreeButton.setOnClickListener(this);
		rightPreButton.setOnClickListener(this);
		leftPreButton.setOnClickListener(this);
		tjjMensesLayout.setOnClickListener(this);
		// Each switch writes its new state to userPrefs as it changes, with no separate save step.
		remindSwitch.setOnStateChangeListener(new SwitchButton.OnStateChangeListener() {
			@Override
			public void onStateChanged(boolean state) {
				HawaApp.userPrefs.setPeriodRemind(state);
			}
		});

		fertilizationSwitch.setOnStateChangeListener(new SwitchButton.OnStateChangeListener() {

			@Override
			public void onStateChanged(boolean state) {
				HawaApp.userPrefs.setPeriodFertilization(state);
			}
		});
		commentsSwitch.setOnStateChangeListener(new SwitchButton.OnStateChangeListener() {

			@Override
			public void onStateChanged(boolean state) {
				HawaApp.userPrefs.setFrumcomments(state);
			}
		});
		tipsSwitch.setOnStateChangeListener(new SwitchButton.OnStateChangeListener() {

			@Override
			public void onStateChanged(boolean state) {
				HawaApp.userPrefs.setTips(state);
				// Besides storing the flag, the tips switch resumes or stops push delivery through
				// JPush.
				if (state) {
					JPushInterface.resumePush(HawaApp.instance);
				} else {
					JPushInterface.stopPush(HawaApp.instance);
				}
			}
		});
	}

}
