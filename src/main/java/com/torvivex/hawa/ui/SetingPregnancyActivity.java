/*
 * Collects the start date of the last menstrual period, the period length and the cycle interval
 * through three wheel dialogs, and stores each choice in HawaApp.userPrefs. The predicted date is
 * always that start date plus 280 days. The two day-count wheels write to prefs as soon as a row
 * is selected. Their cancel buttons blank the matching text, which the next button then treats as
 * missing input. The next button recomputes the predicted date, updates the user's info row,
 * either refreshes nearby pregnancy records or saves a new one, and then opens MainTabActivity.
 * The back key stores the predicted date and pregnant type 3 without touching the database.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.torvivex.hawa.view.CustomDialog;
import com.torvivex.hawa.view.DialogHelper;
import com.torvivex.hawa.view.LoginWheelView;
import com.torvivex.hawa.view.TosAdapterView;
import com.torvivex.hawa.view.TosGallery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 手动填写记录月经周期的页面
 */
public class SetingPregnancyActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 标题
	 */
	@ViewInject(R.id.tv_title)
	TextView titleView;
	/**
	 * 退出按钮
	 */
	@ViewInject(R.id.left_btn)
	TextView leftButton;
	/**
	 * 日
	 */
	@ViewInject(R.id.tv_menses)
	RelativeLayout mensesLayout;
	/**
	 * 日期显示
	 */
	@ViewInject(R.id.tv_oneday)
	TextView dateText;
	/**
	 * 下一步
	 */
	@ViewInject(R.id.btn_next)
	Button nextButton;
	/**
	 * 经期天数layout
	 */
	@ViewInject(R.id.tv_menses_dates)
	RelativeLayout periodDaysLayout;
	/**
	 * 经期天数显示
	 */
	@ViewInject(R.id.tv_sji_days)
	TextView periodDaysText;
	/**
	 * 间隔天数layout
	 */
	@ViewInject(R.id.tv_period_dates)
	RelativeLayout intervalLayout;
	/**
	 * 间隔天数显示
	 */
	@ViewInject(R.id.tv_jiange_day)
	TextView intervalText;
	/**
	 * 经期天数选择wheel
	 */
	LoginWheelView periodDaysWheel = null;
	/**
	 * 间隔天数选择wheel
	 */
	LoginWheelView intervalWheel = null;
	/**
	 * 月份
	 */
    ArrayList<TagItem> monthItems = new ArrayList<TagItem>();
    /**
     * 年份
     */
    ArrayList<TagItem> yearItems = new ArrayList<TagItem>();
    /**
     * 天
     */
    ArrayList<TagItem> dayItems = new ArrayList<TagItem>();
    /**
     * 日期wheel
     */
    LoginWheelView dayWheel = null;
    LoginWheelView monthWheel = null;
    LoginWheelView yearWheel = null;
    /**
     * Current date-picker choice: selectedMonth is zero-based (0 is January) as in Calendar,
     * selectedDay counts from 1, and initDatePickers resets all three to today each time the date
     * dialog opens.
     */
    int selectedDay = 0;
    int selectedMonth = 0;
    int selectedYear = 0;
    View decorView = null;
    /**
     * 经期天数选项
     */
    int[] intervalValues = { 5, 6, 7, 8, 9 ,2,3,4};
    /**
     * 间隔天数选项
     */
    int[] periodValues = {28,29,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47, 48,49, 50, 51,52,53,54,55,56,57,58,59,60,15,16,17,18,19,20,21,22,23,24,25,26,27};
    /**
     * dialog弹出框
     */
    private DialogHelper dialog = null;
    /**
     * 月经日期改变是执行wheel
     */
    private TosGallery.OnEndFlingListener wheelListener = new TosGallery.OnEndFlingListener() {
		
		@Override
		public void onEndFling(TosGallery view) {
			// Fires once a fling settles, not per row, and maps the settled position to its
			// TagItem id: a day number from 1, a zero-based month, or a full year.
			int position = view.getSelectedItemPosition();
			if(view == dayWheel) {
				TagItem item = dayItems.get(position);
				setSelectedDay(item.id);
			} else if(view == monthWheel) {
				TagItem item = monthItems.get(position);
				setSelectedMonth(item.id);
			} else if(view == yearWheel) {
				TagItem item = yearItems.get(position);
				setSelectedYear(item.id);
			}
		}
	};

	/**
	 * Attached to intervalWheel, so each selection change rewrites the stored interval.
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
	 * 间隔天数重写更改事件
	 */
	private void updateIntervalText() {
		// Turns the wheel position back into the value shown in that row of periodValues, whose
		// rows hold 28 to 60 at positions 0 to 32 and 15 to 27 at positions 33 to 45.
		int index = intervalWheel.getSelectedItemPosition();
		if(index >= 33){
			// Position 33 gives 15 and position 45 gives 27.
			index = index - 18;
			String text = String.format("%d hari", index);
			// Both interval setters receive the same day count.
			HawaApp.userPrefs.setIntervalTime1(index);
			HawaApp.userPrefs.setIntervalTime(index);
			intervalText.setText(text);
			intervalText.setTextColor(getResources().getColor(R.color.tjj));
		}else {
			// Position 0 gives 28 and position 32 gives 60.
			index = index + 28;
			String text = String.format("%d hari", index);
			HawaApp.userPrefs.setIntervalTime1(index);
			HawaApp.userPrefs.setIntervalTime(index);
			intervalText.setText(text);
			intervalText.setTextColor(getResources().getColor(R.color.tjj));
		}
	}

	private TosAdapterView.OnItemSelectedListener periodSelectListener = new TosAdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			updatePeriodText();
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {
			
		}

	};
	/**
	 * 经期天数选择性重写更改事件
	 */
	private void updatePeriodText() {
		// periodDaysWheel shows intervalValues, so positions 0 to 4 hold 5 to 9 and positions 5 to
		// 7 hold 2 to 4, and the arithmetic below recovers that row's value.
		int index = periodDaysWheel.getSelectedItemPosition();
		if(index >= 5){
			// Position 5 gives 2 and position 7 gives 4.
			index = index- 3;
			String text = String.format("%d hari", index);
			HawaApp.userPrefs.setMenstrualDays1(index);
			HawaApp.userPrefs.setMenstrualDays(index);
			periodDaysText.setText(text);
			periodDaysText.setTextColor(getResources().getColor(R.color.tjj));
		}else {
			// Position 0 gives 5 and position 4 gives 9.
			index = index + 5;
			String text = String.format("%d hari", index);
			HawaApp.userPrefs.setMenstrualDays1(index);
			HawaApp.userPrefs.setMenstrualDays(index);
			periodDaysText.setText(text);
			periodDaysText.setTextColor(getResources().getColor(R.color.tjj));
		}
		
	}
	/**
	 * 日期格式化
	 */
	private String formatSelectedDate() {
		// selectedMonth is zero-based, hence the +1: day 7, month 2, year 2024 yields 07-03-2024,
		// the day-first form that onPositiveClick passes to convertDmyToYmd.
		String date = String.format("%02d-%02d-%d", selectedDay, selectedMonth + 1, selectedYear);
		return date;
	}

	private class AutoScrollTask implements Runnable {

		LoginWheelView wheel;
		public AutoScrollTask(LoginWheelView wheel) {
			this.wheel = wheel;
		}

		@Override
		public void run() {
			// Steps one row forward and wraps after the last row, so with 8 rows row 7 goes to 0.
			// It re-posts itself with no delay while autoScroll is true; with autoScroll false it
			// moves exactly one row.
			int position = wheel.getSelectedItemPosition();
			position = (position + 1) % wheel.getCount();
			wheel.setSelection(position);
			if(autoScroll) {
				wheel.postDelayed(this, 0);
			}
		}
		
	}
	
	/**
	 * Read after every AutoScrollTask step, so clearing it stops the repeating posts.
	 */
	boolean autoScroll = false;
	private void startAutoScroll() {
		periodDaysWheel.post(new AutoScrollTask(periodDaysWheel));
	}
	/**
	 * 间隔天数选择框
	 */
	private void showIntervalDialog(){
        CustomDialog.Builder builder = dialog.getBuilder();
        View wheelView = LayoutInflater.from(this).inflate(R.layout.dialog_wheelview_intervaldays, null);
        dialog.showCustomDialogDefault(getResources().getString(R.string.T_jiangeday_title), wheelView);
        builder.getDialog();

		intervalWheel = (LoginWheelView)wheelView.findViewById(R.id.view_interval_days);
	        // Cyclic scrolling lets the wheel wrap from the last row to the first.
	        intervalWheel.setScrollCycle(true);
		intervalWheel.setAdapter(new PeriodDaysAdapter());
		intervalWheel.setOnItemSelectedListener(intervalSelectListener);
		// Writes the current selection to prefs and to the text view at once, so opening the
		// dialog stores an interval even if the user never scrolls.
		updateIntervalText();	
	        decorView = getWindow().getDecorView();
		dialog.setCallback(new DialogHelper.DialogCallback() {
			// Nothing happens on confirm, because the selection listener has already saved the
			// value.
			@Override
			public void onPositiveClick(int whichButton) {
			}

			@Override
			public void onNegativeClick(int whichButton) {
				// The blank text makes the next button reject the form, while the value already
				// written to prefs stays.
				intervalText.setText("");
			}

			@Override
			public void onCancel2() {
				
			}
		});
	}
	/**
	 * Supplies the rows of periodValues to intervalWheel. getItem and getItemId return
	 * placeholders, so positions are mapped by hand, as updateIntervalText does.
	 */
	private class PeriodDaysAdapter extends BaseAdapter {
		int itemHeight = 50;
		public PeriodDaysAdapter() {
			// The 50 dp row height is converted to pixels once per adapter.
			itemHeight = (int)CommonUtils.dpToPx(SetingPregnancyActivity.this, itemHeight);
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
		public View getView(int position, View convertView,
				ViewGroup parent) {
			TextView text = null;
			// A centred, black, 25 dp TextView is built only when no recycled view is offered; a
			// recycled view just gets new text.
			if(null == convertView) {
				text = new TextView(SetingPregnancyActivity.this);
				TosGallery.LayoutParams params = new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
				text.setLayoutParams(params);
				text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				text.setTextColor(Color.BLACK);
				text.setGravity(Gravity.CENTER);
				convertView = text;
				// Reset so that the single cast below takes the view from convertView on both
				// paths.
				text = null;
			}
			String display = String.valueOf(periodValues[position]);
			if(text == null)
				text = (TextView)convertView;
			text.setText(display);
			return convertView;
		}
		
	}
	/**
	 * 经期选择框
	 */
	private void showPeriodDaysDialog(){
        CustomDialog.Builder builder = dialog.getBuilder();
        // Reuses the interval dialog's layout and wheel id, with the period-length adapter
        // attached to it.
        View wheelView = LayoutInflater.from(this).inflate(R.layout.dialog_wheelview_intervaldays, null);
        dialog.showCustomDialogDefault(getResources().getString(R.string.T_shijiday_title), wheelView);
        builder.getDialog();
        periodDaysWheel = (LoginWheelView)wheelView.findViewById(R.id.view_interval_days);
        periodDaysWheel.setOnItemSelectedListener(periodSelectListener);
        periodDaysWheel.setAdapter(new IntervalDaysAdapter());
        periodDaysWheel.setScrollCycle(true);
        // Stores the starting selection right away, as showIntervalDialog does.
        updatePeriodText();
        decorView = getWindow().getDecorView();
    		dialog.setCallback(new DialogHelper.DialogCallback() {
			@Override
			public void onPositiveClick(int whichButton) {
			}

			@Override
			public void onNegativeClick(int whichButton) {
				// The blank text blocks the next button, while prefs keep the last value.
				periodDaysText.setText("");
			}

			@Override
			public void onCancel2() {
				
			}
		});
	}
	/**
	 * dialog弹出框中wheel的adapter
	 */
	private class IntervalDaysAdapter extends BaseAdapter {
		int itemHeight = 50;
		public IntervalDaysAdapter() {
			itemHeight = (int)CommonUtils.dpToPx(SetingPregnancyActivity.this, itemHeight);
		}

		@Override
		public int getCount() {
			// Row count comes from intervalValues (8 rows), which is why updatePeriodText's ranges
			// stop at position 7.
			return intervalValues != null ? intervalValues.length : 0;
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
		public View getView(int position, View convertView,
				ViewGroup parent) {
			TextView text = null;
			if(null == convertView) {
				text = new TextView(SetingPregnancyActivity.this);
				TosGallery.LayoutParams params = new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
				text.setLayoutParams(params);
				text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				text.setTextColor(Color.BLACK);
				text.setGravity(Gravity.CENTER);
				convertView = text;
				text = null;
			}
			String display = String.valueOf(intervalValues[position]);
			if(text == null)
				text = (TextView)convertView;
			text.setText(display);
			return convertView;
		}
		
	}
	
    /**
     * Display labels for the month wheel; each label's TagItem id is its zero-based index.
     */
    private static final String[] monthNameArray = {
        "1",
        "2",
        "3",
        "4",
        "5",
        "6",
        "7",
        "8",
        "9",
        "10",
        "11",
        "12"
    };
    
    /**
     * February's 28 is only a default, and updateDayWheel replaces it with 29 in leap years.
     */
    private static final int[] monthDays = {
        31,
        28,
        31,
        30,
        31,
        30,
        31,
        31,
        30,
        31,
        30,
        31
    };
    /**
     * 根据年份判断是否为闰年
     * @param year 需要判断的年份
     * @return 闰年为true，否则为false
     */
    private boolean isLeapYear(int year) {
        // Gregorian rule: 2024 and 2000 are leap years, 1900 and 2023 are not.
        return (year % 4 == 0 && year % 100 != 0 ) || (year % 400 == 0);
    }
    /**
     * 选中日
     * @param day
     */
    private void setSelectedDay(int day) {
    		if(day != selectedDay) {
    			selectedDay = day;
    		}
    }
    /**
     * 选中月
     * @param month
     */
    private void setSelectedMonth(int month) {
        if (month != selectedMonth) {
        	// 更新月份
            selectedMonth = month;
            
            // 更新天
            Calendar cl = Calendar.getInstance();
            // The rebuilt day list flags today's day of month as selected, not selectedDay.
            int day = cl.get(Calendar.DAY_OF_MONTH);
            updateDayWheel(selectedYear, month, day);
            // Clamps the chosen day to the new month's length: 31 January moved to February 2023
            // becomes 28.
            if (selectedDay > dayItems.size()) {
                selectedDay = dayItems.size();
            }
        }
    }
    /**
     * 选中年
     * @param year
     */
    private void setSelectedYear(int year) {
        if (year != selectedYear) {
            selectedYear = year;
            // Only February's length depends on the year, so for other months the day list is
            // kept.
            if (1 == selectedMonth) {
                updateDayWheel(year, selectedMonth, selectedDay);
                // 29 February 2024 moved to 2023 becomes 28.
                if (selectedDay > dayItems.size()) {
                    selectedDay = dayItems.size();
                }
            }
        }
    }
    /**
     * 月经日期dialog
     */
    private void showDateDialog() {
        CustomDialog.Builder builder = dialog.getBuilder();
        View wheelView = LayoutInflater.from(this).inflate(R.layout.dialog_wheelview_calendar_baby, null);
        dialog.showCustomDialogDefault(getResources().getString(R.string.T_Remember_Period_Activity_jiangeDayShowDialog_title), wheelView);
        builder.getDialog();
        dayWheel = (LoginWheelView)wheelView.findViewById(R.id.view_Dayes);
        monthWheel = (LoginWheelView)wheelView.findViewById(R.id.view_Mouths);
        yearWheel = (LoginWheelView)wheelView.findViewById(R.id.view_Years);
        // All three wheels share one listener, which tells them apart by identity.
        dayWheel.setOnEndFlingListener(wheelListener);
        monthWheel.setOnEndFlingListener(wheelListener);
        yearWheel.setOnEndFlingListener(wheelListener);
        dayWheel.setSoundEffectsEnabled(true);
        monthWheel.setSoundEffectsEnabled(true);
        yearWheel.setSoundEffectsEnabled(true);
        // ChannelTabAdapter has to be set before initDatePickers runs, because it and
        // updateDayWheel cast each wheel's adapter to that type.
        dayWheel.setAdapter(new ChannelTabAdapter(this));
        monthWheel.setAdapter(new ChannelTabAdapter(this));
        yearWheel.setAdapter(new ChannelTabAdapter(this));
        initDatePickers();
        DialogHelper.DialogCallback callback = new DialogHelper.DialogCallback() {
			@Override
			public void onPositiveClick(int whichButton) {
				// Rebuilds the day-first string from the three selected fields and converts it to
				// the year-first form used for storage and comparison.
				String _selectedDate = formatSelectedDate();
				_selectedDate = DateUtils.convertDmyToYmd(_selectedDate);
				String _minDate = DateUtils.getCurrentDate();	
				// The earliest accepted start date is 280 days before today, matching the 280 days
				// added to get the predicted date.
				_minDate = DateUtils.addDays(_minDate, -280);
				String tempDate = DateUtils.addDays(_selectedDate, 280);
				String trueDate = DateUtils.convertYmdToDmy(tempDate);
				String minDateDMY = DateUtils.convertYmdToDmy(_minDate);
				// A compareDates result of 1 against today rejects the choice, and a result of -1
				// against the 280-day minimum rejects it too. Only dates between the two are
				// stored.
				if(DateUtils.compareDates(_selectedDate, DateUtils.getCurrentDate())==1){
					SafeToast.makeSafeToast(getApplicationContext(), getResources().getString(R.string.Predate_date_error_4), 0).show();
				}else if(DateUtils.compareDates(_selectedDate, _minDate) == -1){
					SafeToast.makeSafeToast(getApplicationContext(), getResources().getString(R.string.Predate_date_error_6), 0).show();
				}else {
					dateText.setText(formatSelectedDate());
					dateText.setTextColor(getResources().getColor(R.color.tjj));
					SafeToast.makeSafeToast(getApplicationContext(), getResources().getString(R.string.Predate_date_error_5)+trueDate, 0).show();
					// Prefs receive the year-first forms, while the text view and the toast show
					// day-first text.
					HawaApp.userPrefs.setPreDate(tempDate);
					HawaApp.userPrefs.setRecentlyMenstruation(_selectedDate);
				}
			}

			@Override
			public void onNegativeClick(int whichButton) {
				// Clearing the date text leaves any start date already stored in prefs.
				dateText.setText("");
				
			}

			@Override
			public void onCancel2() {
				
			}
		};
		dialog.setCallback(callback);
	}

	private void initDatePickers() {
		// Each opening starts from today's date and discards any earlier choice.
		Calendar cl = Calendar.getInstance();
        int year = cl.get(Calendar.YEAR);
        int month = cl.get(Calendar.MONTH);
        int day = cl.get(Calendar.DAY_OF_MONTH);
        selectedDay = day;
        selectedMonth = month;
        selectedYear = year;
        
        monthItems.clear();
        yearItems.clear();
        for(int i = 0; i < monthNameArray.length; i++) {
        		monthItems.add(new TagItem(i, monthNameArray[i], i == month));
        }
        // The year wheel covers 2014 through 2065, and each year's TagItem id is the year itself.
        // The row is therefore year - 2014, so 2024 is row 10.
        for(int i = 2014; i <= 2065; i++) {
        		yearItems.add(new TagItem(i, String.valueOf(i), i == year));
        }
        ((ChannelTabAdapter)monthWheel.getAdapter()).setChannelTabs(monthItems);
        ((ChannelTabAdapter)yearWheel.getAdapter()).setChannelTabs(yearItems);
        updateDayWheel(year, month, day);
        monthWheel.setSelection(month);
        yearWheel.setSelection(year - 2014);
        // Day rows start at 1, so day d sits at row d - 1.
        dayWheel.setSelection(day - 1);
	}
    
    /**
     * Refills the shared dayItems list in place and hands it to the day wheel's adapter, so
     * wheelListener reads the same list the wheel shows. The row equal to day is flagged as
     * selected.
     */
    private void updateDayWheel(int year, int month, int day) {
        dayItems.clear();
        int daysMount = monthDays[month];
        if(1 == month) {
        		daysMount = isLeapYear(year) ? 29 : 28;
        }
        for(int i = 1; i <= daysMount; i++) {
	        	dayItems.add(new TagItem(i, String.valueOf(i), i ==  day));
        }
        ((ChannelTabAdapter)dayWheel.getAdapter()).setChannelTabs(dayItems);
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// tv_menses_dates opens the period-length dialog, and tv_period_dates opens the interval
		// dialog.
		case R.id.tv_menses_dates:
			showPeriodDaysDialog();
			break;
		case R.id.tv_oneday:
			showDateDialog();
			break;
		case R.id.tv_period_dates:
			showIntervalDialog();
			break;
		case R.id.btn_next:
			if (StringUtils.isEmpty(periodDaysText.getText().toString()
					.trim())) {
				ToastUtils
						.showToast(getString(R.string.null_error));
				// Each failed check returns before any database work, leaving the screen open.
				return;
			} else if (StringUtils.isEmpty(intervalText.getText().toString()
					.trim())) {
				ToastUtils
						.showToast(getString(R.string.null_error));
				return;
			} else {
				if (HawaApp.userPrefs.getRecentlyMenstruation()==null) {
					ToastUtils.showToast(getString(R.string.null_error));
					return;
				}else {
					// The predicted date is recomputed from the stored start date, so it is set
					// even when that date came from an earlier session and the date dialog was
					// never confirmed.
					String tempDate = DateUtils.addDays(HawaApp.userPrefs.getRecentlyMenstruation(), 280);
					String trueDate = DateUtils.convertYmdToDmy(tempDate);
					SafeToast.makeSafeToast(getApplicationContext(), getResources().getString(R.string.Predate_date_error_5)+trueDate, 0).show();
					HawaApp.userPrefs.setPreDate(tempDate);
				}
				
			}
			try {
				//如果数据库存在就直接更新
				InfoBean infoBean = InfoDao.getInstance().findFirstByAccountId(
						HawaApp.userPrefs.getAccountId() + "");
				List<GraviditieBean> graviditieBeans = (ArrayList<GraviditieBean>) GraviditieDao
						.getInstance().getAll();
				// The info row takes the stored pregnant type and doStatus "2" before it is
				// written back.
				infoBean.setStatus(HawaApp.userPrefs.getPregnantType());
				infoBean.setDoStatus("2");
				//更新info表中的用户的状态值
				InfoDao.getInstance().update3(infoBean);
				// With no stored pregnancy a new record is saved too.
				boolean updated = false;
				boolean needNew = graviditieBeans == null || graviditieBeans.size() == 0;
				//查询数据库怀孕表如果都有数据
				if (graviditieBeans != null&&graviditieBeans.size()>0) {
					for (int i = 0; i < graviditieBeans.size(); i++) {
						// An existing pregnancy record whose predicted date is under 360 days from
						// the new one is updated in place. One over 360 days away causes a new
						// record to be saved, once, unless another record was updated. Exactly 360
						// days changes nothing.
						if (DateUtils.daysBetween(graviditieBeans.get(i).getPre_date(), HawaApp.userPrefs.getPreDate()) < 360) {
							// 更新已有的怀孕记录
							GraviditieBean graviditieBean1 = GraviditieDao.getInstance().findFirstByPreDate(graviditieBeans.get(i).getPre_date());
							// The record is looked up again by its predicted date, and that
							// fetched copy is what update2 writes.
							graviditieBean1.setDoStatus("2");
							graviditieBean1.setDr("0");
							GraviditieDao.getInstance().update2(graviditieBean1);
							updated = true;
						} else if (DateUtils.daysBetween(graviditieBeans.get(i).getPre_date(), HawaApp.userPrefs.getPreDate()) > 360) {
							needNew = true;
						}
					}
				}
				// With records 100 and 400 days from the new date, the first is updated and the
				// second sets needNew, but nothing is added. With only the 400-day record, one new
				// record with doStatus "1" is saved.
				if (needNew && !updated) {
					GraviditieBean graviditieBean = new GraviditieBean();
					graviditieBean.setAccountId(HawaApp.userPrefs.getAccountId());
					graviditieBean.setBirthDay(HawaApp.userPrefs.getBabyBirthday());
					graviditieBean.setData(HawaApp.userPrefs.getRecentlyMenstruation());
					graviditieBean.setPre_date(HawaApp.userPrefs.getPreDate());
					graviditieBean.setDoStatus("1");
					GraviditieDao.getInstance().save2(graviditieBean);
				}
			} catch (DbException e) {
				// A database failure is only logged; the flag below is still set and the main
				// screen still opens.
				e.printStackTrace();
			}		
			// Static flag on SetingRememberPeriod_Activity, set after the save attempt whatever
			// its outcome.
			SetingRememberPeriod_Activity.periodSaved = true;
			openActivity(MainTabActivity.class);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_seting_pregnancy);
		dialog = new DialogHelper(this);
		// Injection must run before initData and initListener, which use the injected views; the
		// DialogHelper already exists before any click can open a dialog.
		ViewUtils.inject(this);
		initData();
		initListener();
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
		// The back arrow is hidden, so going back passes through onKeyDown instead.
		leftButton.setVisibility(View.GONE);
		titleView.setGravity(Gravity.CENTER);
		titleView
				.setText(getResources().getString(
						R.string.T_Remember_Period_Activity_title));
		titleView.setTextColor(getResources().getColor(R.color.calendar_red));
		// Shows a start date stored by an earlier session, converted to day-first form.
		if (HawaApp.userPrefs.getRecentlyMenstruation() == null) {
			return;
		} else {
			dateText.setText(DateUtils.convertYmdToDmy(HawaApp.userPrefs.getRecentlyMenstruation()));
		}
	}

	@Override
	protected void initListener() {
		nextButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		periodDaysLayout.setOnClickListener(this);
		intervalLayout.setOnClickListener(this);
		mensesLayout.setOnClickListener(this);
		// The date dialog opens only from tv_oneday, which gets a listener only while no start
		// date is stored, so a stored date cannot be picked again here.
		if (HawaApp.userPrefs.getRecentlyMenstruation() == null) {
			dateText.setOnClickListener(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key stops the default finish and leaves the decision to dialog().
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			dialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 当主动回退时人为修改日期
	 */
	private void dialog() {
		// Without a stored start date the user stays on this screen.
		if (HawaApp.userPrefs.getRecentlyMenstruation()==null) {
			ToastUtils.showToast(getString(R.string.null_error));
			return;
		}else {
			String tempDate = DateUtils.addDays(HawaApp.userPrefs.getRecentlyMenstruation(), 280);
			String trueDate = DateUtils.convertYmdToDmy(tempDate);
			SafeToast.makeSafeToast(getApplicationContext(), getResources().getString(R.string.Predate_date_error_5)+trueDate, 0).show();
			// Stores the predicted date and pregnant type 3. Unlike the next button, this writes
			// nothing to the database and checks neither the period text nor the interval text.
			HawaApp.userPrefs.setPreDate(tempDate);
			HawaApp.userPrefs.setPregnantType(3);
		}
		openActivity(MainTabActivity.class);
		// finish removes this screen, so going back from the main screen does not return here.
		finish();
	}
	
}
