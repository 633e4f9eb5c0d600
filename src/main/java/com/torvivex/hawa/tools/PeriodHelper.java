/*
 * Computes and presents menstrual-calendar data. From the cycle preferences on HawaApp.userPrefs
 * it fills caller-owned lists of period days, forecast period days, ovulation days and fertile
 * days, stores the forecast start, and can persist the result as a PeriodBaen through PeriodSync
 * or PeriodDao. It also compares a selected day with the saved period records to drive the
 * calendar's buttons and hint layouts. The lists are cleared and refilled in place, and static
 * flags on CalendarSetActivity, MyStatusActivity, SetingActivity and PeriodDao choose the save
 * path, two of them being reset after use.
 */
package com.torvivex.hawa.tools;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.PeriodDao;
import com.torvivex.hawa.entity.PeriodBaen;
import com.torvivex.hawa.ui.CalendarSetActivity;
import com.torvivex.hawa.ui.MyStatusActivity;
import com.torvivex.hawa.ui.SetingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历- 经期相关的处理
 */
public class PeriodHelper {
	

	/**
	 * 构建周期记录
	 * @param estimated_pregnancy_date
	 * @param ovulate_date
	 * @param prophase_date
	 * @param menstrual_date
	 * @category 构建 易孕期 、排卵日、预测下次经期、经期 的时间列表
	 */
	public static void buildPeriodRecords(List<String> estimated_pregnancy_date, List<String> ovulate_date,
			List<String> prophase_date, List<String> menstrual_date, boolean flag) {

		// All four lists are emptied first, so after the call they hold only what this run added,
		// even on an early return.
		estimated_pregnancy_date.clear();
		ovulate_date.clear();
		prophase_date.clear();
		menstrual_date.clear();
		String prophase_date_str = null;
		PeriodBaen bean1 = new PeriodBaen();
		String tubingRecently_menstruation = HawaApp.userPrefs.getRecentlyMenstruation1();// 经期开始时间
		String tubingactual_period = HawaApp.userPrefs.getActualPeriodStart();// 实际经期开始时间
		int tublinintervaltime = HawaApp.userPrefs.getIntervalTime1();// 经期间隔
		int tublin = HawaApp.userPrefs.getMenstrualDays();// 经期时长

		if (tubingRecently_menstruation != null) {// 当开始时间存在
			LogUtils.logError("tubingRecently_menstruation!=null");
			menstrual_date.clear();
			menstrual_date.add(tubingRecently_menstruation);
			// Period days are the start plus the next tublin - 1 days. For example, tublin 5 gives
			// the start and the four days after it, and a length of 0 or 1 gives only the start.
			for (int i = 1; i < tublin; i++) {
				menstrual_date.add(DateUtils.addDays(tubingRecently_menstruation, i));
			}

			// The forecast next start is the recent start plus the cycle length, e.g. 28 days
			// later. It is saved to preferences before later branches may replace it.
			prophase_date_str = DateUtils.addDays(HawaApp.userPrefs.getRecentlyMenstruation1(), tublinintervaltime);
			HawaApp.userPrefs.setForecastStrOneDay(prophase_date_str);

			bean1.setData(HawaApp.userPrefs.getRecentlyMenstruation1());
			bean1.setInterval_num(tublinintervaltime);
			bean1.setMonth(DateUtils.getMonthFromDate(HawaApp.userPrefs.getRecentlyMenstruation1()));
		}
		// When an actual start is set, it replaces the period days built from the recent start.
		if (tubingactual_period != null) {// 当实际开始时间不为空时
			LogUtils.logError("tubingactual_period != null");
			if (HawaApp.userPrefs.getActualPeriodEnd() == null) {
				menstrual_date.clear();
				menstrual_date.add(tubingactual_period);
				for (int i = 1; i < tublin; i++) {
					menstrual_date.add(DateUtils.addDays(tubingactual_period, i));
				}
			} else {
				menstrual_date.clear();
				menstrual_date.add(tubingactual_period);
				for (int i = 1; i < tublin; i++) {
					menstrual_date.add(DateUtils.addDays(tubingactual_period, i));
				}
			}

			// Without a recent start, today is stored as one so the forecast below has a base
			// date, and the unsuffixed recent start is seeded from it the same way.
			if (HawaApp.userPrefs.getRecentlyMenstruation1() == null) {
				HawaApp.userPrefs.setRecentlyMenstruation1(DateUtils.getTodayDate());
			}
			prophase_date_str = DateUtils.addDays(HawaApp.userPrefs.getRecentlyMenstruation1(), tublinintervaltime);
			HawaApp.userPrefs.setForecastStrOneDay(prophase_date_str);
			if (HawaApp.userPrefs.getRecentlyMenstruation() == null) {
				HawaApp.userPrefs.setRecentlyMenstruation(HawaApp.userPrefs.getRecentlyMenstruation1());
			}
			// In this branch the record takes its date, interval and month from the unsuffixed
			// preferences, overriding the values set above.
			bean1.setData(HawaApp.userPrefs.getRecentlyMenstruation());
			bean1.setInterval_num(HawaApp.userPrefs.getIntervalTime());
			bean1.setMonth(DateUtils.getMonthFromDate(HawaApp.userPrefs.getRecentlyMenstruation()));
		}
		// Forecasts are only computed when both cycle and period lengths are non-zero; otherwise
		// the record carries just the period days.
		if (tublinintervaltime != 0 && tublin != 0) {
			if (HawaApp.userPrefs.getActualPeriodEnd() != null) {
				bean1.setPeriod_num(HawaApp.userPrefs.getMenstrualDays());
			} else {
				bean1.setPeriod_num(HawaApp.userPrefs.getMenstrualDays1());
			}
			// Pregnancy type 3 bases the forecast on the previous date instead of the recent
			// start, or on the baby's birthday when one is stored. With no previous date it shows
			// a toast and returns before anything is saved.
			if (HawaApp.userPrefs.getPregnantType() == 3) {
				if (HawaApp.userPrefs.getPreDate() == null) {
					ToastUtils.showToast("Silakan set pertama menstruasi tanggal!");
					return;
				} else {// 上次月经时间存在时
					prophase_date_str = DateUtils.addDays(HawaApp.userPrefs.getPreDate(), tublinintervaltime);
					if (HawaApp.userPrefs.getBabyBirthday() != null) {
						prophase_date_str = DateUtils.addDays(HawaApp.userPrefs.getBabyBirthday(), tublinintervaltime);
					}
					HawaApp.userPrefs.setForecastStrOneDay(prophase_date_str);
					bean1.setPeriod_num(HawaApp.userPrefs.getMenstrualDays1());
					setOtherdatas(estimated_pregnancy_date, ovulate_date, prophase_date, prophase_date_str, HawaApp.userPrefs.getMenstrualDays1(), tublinintervaltime,null);
				}
			} else {
				// 预测数据处理
				setOtherdatas(estimated_pregnancy_date, ovulate_date, prophase_date, prophase_date_str, HawaApp.userPrefs.getMenstrualDays1(), tublinintervaltime,null);

			}

		}

		// 给新的bean赋值
		bean1.setEasy_pregnancy(StringUtils.listToString(estimated_pregnancy_date));
		bean1.setForecast(StringUtils.listToString(prophase_date));
		bean1.setMenstruation(StringUtils.listToString(menstrual_date));
		bean1.setOvulation(StringUtils.listToString(ovulate_date));
		// A record whose month is still 0 takes the month of the forecast start.
		if (prophase_date_str != null && bean1.getMonth() == 0) {
			LogUtils.logError(prophase_date_str.toString()+"设置月份");
			bean1.setMonth(DateUtils.getMonthFromDate(prophase_date_str));
		}
		
		// Records without a start date or a month are never saved. With flag false, everything is
		// computed and stored in preferences, but no record is written.
		if (bean1.getData() == null) {

			return;
		} 
		if (bean1.getMonth()==0) {
			return;
		} 
		
			bean1.setAccountId("" + HawaApp.userPrefs.getAccountId());
			bean1.setDr("0");
			bean1.setDoStatus("1");
			if (flag) {
				saveRecord(bean1);
			} 
	}

	/**
	 * Picks one save path, checked in this order. A locked selection saves via
	 * PeriodSync.savePeriods. Pregnancy mode merges via mergePeriod. A skipped status clears
	 * PeriodDao.dirty and runs a full syncDatas. Otherwise the record is submitted only if
	 * PeriodDao.dirty or SetingActivity.statusChanged is set. The first two flags are cleared
	 * after their save so they act once; if that save throws DbException, the error is printed and
	 * the flag stays set.
	 */
	private static void saveRecord(PeriodBaen bean1) {
		try {
			ArrayList<PeriodBaen> datas = new ArrayList<PeriodBaen>();
			final boolean lastPeriodSet = CalendarSetActivity.isSelectionLocked;
			boolean mergePeriod = CalendarSetActivity.isPregnancyMode;
			final boolean isSkipSync = MyStatusActivity.skipped;
			if (lastPeriodSet) {
				PeriodSync.savePeriods(null, bean1, datas);
				CalendarSetActivity.isSelectionLocked = false;
			} else if (mergePeriod) {
				PeriodSync.mergePeriod(bean1, datas);
				CalendarSetActivity.isPregnancyMode = false;
			} else if (isSkipSync) {
				PeriodDao.dirty = false;
				PeriodSync.syncDatas();
			} else if (PeriodDao.dirty || SetingActivity.statusChanged) {
				PeriodSync.submitPeriod(bean1);
			}
		} catch (
				DbException e) {

			e.printStackTrace();
	 }
	}
	
	/**
	 * Fills the forecast, ovulation and fertile-day lists for seven cycles from the forecast
	 * start; a null start adds nothing. The first forecast cycle's length is read from
	 * getMenstrualDays1, while the repeat count uses period_num. Both callers pass that same
	 * value, which keeps the cycles aligned.
	 */
	private static void setOtherdatas(List<String> estimated_pregnancy_date, List<String> ovulate_date, List<String> prophase_date,
			String prophase_date_str, int period_num, int period_intervalnum, String endDateString) {
		
		if (prophase_date_str == null) {
			return;
		}
		prophase_date.add(prophase_date_str);

		for (int i = 1; i < HawaApp.userPrefs.getMenstrualDays1(); i++) {
		 
				prophase_date.add(DateUtils.addDays(prophase_date_str, i));
		 
		}
		// Each new entry is entry i plus one cycle, so the list grows cycle by cycle. With 5
		// period days and a 28-day interval, entries 5-9 are entries 0-4 plus 28, and the 30 added
		// entries give 35 dates over 7 cycles.
		for (int i = 0; i < period_num * 6; i++) {
			prophase_date.add(DateUtils.addDays(prophase_date.get(i), period_intervalnum));
		}
		// Ovulation is set 14 days before the forecast start, then repeated six times at the cycle
		// interval, giving 7 dates.
		String ovulate_str = DateUtils.addDays(prophase_date_str, -14);
		ovulate_date.add(ovulate_str);
		for (int i = 0; i < 6; i++) {
			ovulate_date.add(DateUtils.addDays(ovulate_date.get(i), period_intervalnum));
		}

		// The nine fertile days around ovulation exclude ovulation itself and are added out of
		// order: the five days before, then the four after counting down. The 54 repeats copy each
		// of them forward six cycles, giving 63 dates.
		estimated_pregnancy_date.add(DateUtils.addDays(ovulate_str, -5));
		estimated_pregnancy_date.add(DateUtils.addDays(ovulate_str, -4));
		estimated_pregnancy_date.add(DateUtils.addDays(ovulate_str, -3));
		estimated_pregnancy_date.add(DateUtils.addDays(ovulate_str, -2));
		estimated_pregnancy_date.add(DateUtils.addDays(ovulate_str, -1));
		estimated_pregnancy_date.add(DateUtils.addDays(ovulate_str, 4));
		estimated_pregnancy_date.add(DateUtils.addDays(ovulate_str, 3));
		estimated_pregnancy_date.add(DateUtils.addDays(ovulate_str, 2));
		estimated_pregnancy_date.add(DateUtils.addDays(ovulate_str, 1));
		for (int i = 0; i < 54; i++) {
			estimated_pregnancy_date.add(DateUtils.addDays(estimated_pregnancy_date.get(i), period_intervalnum));
		}

	}


	/**
	 * Loads the account's active period records and sorts their start dates against selected_str
	 * by millisecond value, in DAO order. Earlier records go to lessDate, later ones to greateDate
	 * and same-day ones to equalsDate. All four lists are cleared first, and a DbException or an
	 * empty result leaves them empty.
	 */
	public static void splitRecordsByDate(String selected_str, List<String> allDate, List<String> greateDate,
			List<String> equalsDate, List<String> lessDate) {
		allDate.clear();
		lessDate.clear();
		greateDate.clear();
		equalsDate.clear();
		ArrayList<PeriodBaen> periods = null;
		try {
			periods = (ArrayList<PeriodBaen>) PeriodDao.getInstance().listActiveByAccountId("" + HawaApp.userPrefs.getAccountId());
		} catch (DbException e) {

			e.printStackTrace();
		}
		if (periods != null && periods.size() > 0) {
			for (int i = 0; i < periods.size(); i++) {
				allDate.add(periods.get(i).getData());
			}
		}
		if (allDate.size() == 0) {
			return;
		} else if (allDate.size() > 0) {
			for (int i = 0; i < allDate.size(); i++) {
				if (DateUtils.parseDateToMillis(selected_str) > DateUtils.parseDateToMillis(allDate.get(i))) {
					lessDate.add(periods.get(i).getData());
				} else if (DateUtils.parseDateToMillis(selected_str) < DateUtils.parseDateToMillis(allDate.get(i))) {
					greateDate.add(periods.get(i).getData());
				} else if (DateUtils.parseDateToMillis(selected_str).equals(DateUtils.parseDateToMillis(allDate.get(i)))) {
					equalsDate.add(periods.get(i).getData());
				}
			}
		}

	}

	/**
	 * 更新每个经期的间隔时间
	 * @param allPeriod 所有经期记录
	 * @param allDate 本地所有日期集合
	 * @param selected
	 */
	public static void updateIntervalNum(List<PeriodBaen> allPeriod, List<String> allDate, String selected) {
		// Assumes allDate is non-empty and uses its last entry as the start. That start is stored
		// as the update date even when no record matches. The matching record's interval becomes
		// the days from that start to selected, written through PeriodDao.update4.
		String start = "" + allDate.get(allDate.size() - 1);
		HawaApp.userPrefs.setUpdateDate(start);
		LogUtils.logError("===start="+start);
		PeriodBaen bean = null;
		for (PeriodBaen periodBaen : allPeriod) {
			if(start.equals(periodBaen.getData())){
				bean = periodBaen;
				break;
			}
		}
		if(bean == null){
			return;
		}
		bean.setInterval_num(DateUtils.daysBetween(allDate.get(allDate.size() - 1), selected));
		PeriodDao.getInstance().update4(bean);
	}

	/**
	 * Null views are ignored. The drawable goes in the right slot at its intrinsic size, and any
	 * left, top or bottom drawable is cleared.
	 */
	public static void setRightDrawable(TextView tv, int resId) {
		if (tv == null) {
			return;
		}
		tv.setCompoundDrawablesWithIntrinsicBounds(null, null, tv.getResources().getDrawable(resId), null);
	}

	
	/**
	 * 根据选中的日期设置 提示框 显示的隐藏
	 * @param use_date
	 */
	public static void updateLayoutVisibility(String use_date, ArrayList<String> estimated_pregnancy_date,
			ArrayList<String> ovulate_date, ArrayList<String> prophase_date, LinearLayout prophase_layout,
			LinearLayout prophase_layout1) {
		// A null date leaves both layouts unchanged.
		if (use_date == null) {
			return;
		}
		// When compareDates against the current date returns 1, only the first layout shows. For
		// any other result, the second layout shows only if the date is in a predicted list or
		// equals the recent start, which falls back to the unsuffixed preference when the first is
		// empty.
		if (DateUtils.compareDates(use_date, DateUtils.getCurrentDate()) == 1) {
			prophase_layout.setVisibility(View.VISIBLE);
			prophase_layout1.setVisibility(View.GONE);
		} else {
			String menstruation = HawaApp.userPrefs.getRecentlyMenstruation1();
			if (TextUtils.isEmpty(menstruation)) {
				menstruation = HawaApp.userPrefs.getRecentlyMenstruation();
			}
			if (estimated_pregnancy_date.contains(use_date) || ovulate_date.contains(use_date)
					|| prophase_date.contains(use_date) || use_date.equals(menstruation)) {
				prophase_layout.setVisibility(View.GONE);
				prophase_layout1.setVisibility(View.VISIBLE);
			} else {
				prophase_layout.setVisibility(View.GONE);
				prophase_layout1.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * 设置日期按钮状态
	 * @param use_date
	 * @param period 
	 * @param btn_update
	 * @param btn_add
	 * @param ll_prophase_btn
	 * @param use_ll_prophase_btn
	 */
	public static void updateDateButtons(String use_date, List<PeriodBaen> period,  TextView btn_update, TextView btn_add,
			View ll_prophase_btn, View use_ll_prophase_btn ,List<String> equalsDate,List<String> allDate, List<String> greateDate,
			List<String> lessDate) {
		// Both buttons start disabled and lastPeriodDate is cleared, so a day that matches nothing
		// below keeps no state from an earlier selection.
		btn_update.setClickable(false);
		setRightDrawable(btn_update, R.drawable.calendar_select_disable);
		btn_add.setClickable(false);
		setRightDrawable(btn_add, R.drawable.calendar_select_disable);

		// Refreshes the four date lists from the database before the fallback checks below use
		// them.
		splitRecordsByDate(use_date, allDate, greateDate, equalsDate, lessDate);
		CalendarSetActivity.lastPeriodDate = null;
		if (period == null || period.size() <= 0) {
			
		} else {
			for (int i = 0; i < period.size(); i++) {
				if (period.get(i).getMenstruation() != null) {
				
					// Each record's period days are a comma-separated list, and the first matching
					// day returns at once. The first-day case is checked before the last-day
					// cases, so a one-day period counts as a first-day match.
					String[] menstruation = period.get(i).getMenstruation().split(",");
					for (int j = 0; j < menstruation.length; j++) {
						// On a period's first day, editing the start is enabled and selected,
						// adding is disabled, and this record's start becomes lastPeriodDate.
						if (j == 0 && DateUtils.daysBetween(menstruation[j], use_date) == 0) {
							btn_update.setClickable(true);
							btn_update.setSelected(true);
							setRightDrawable(btn_update, R.drawable.calendar_selected);
							btn_add.setClickable(false);
							setRightDrawable(btn_add, R.drawable.calendar_select_disable);
							CalendarSetActivity.lastPeriodDate = menstruation[0];
							ll_prophase_btn.setVisibility(View.VISIBLE);
							use_ll_prophase_btn.setVisibility(View.VISIBLE);
							return;
						} else if (j == menstruation.length - 1 && DateUtils.daysBetween(menstruation[j], use_date) == 0) {
							// On a period's last day both buttons stay unclickable; add only shows
							// the selected icon.
							CalendarSetActivity.lastPeriodDate = menstruation[0];
							btn_update.setClickable(false);
							setRightDrawable(btn_update, R.drawable.calendar_select_disable);
							btn_add.setClickable(false);
							setRightDrawable(btn_add, R.drawable.calendar_selected);
							ll_prophase_btn.setVisibility(View.VISIBLE);
							use_ll_prophase_btn.setVisibility(View.VISIBLE);
							return;
						} else if (j == menstruation.length - 1 && DateUtils.daysBetween(menstruation[j], use_date) == 1) {

							// The day after a record's last day (daysBetween 1) enables add
							// without setting lastPeriodDate or showing the layouts.
							btn_update.setClickable(false);
							setRightDrawable(btn_update, R.drawable.calendar_select_disable);
							btn_add.setClickable(true);
							setRightDrawable(btn_add, R.drawable.calendar_select_enable);
							return;
						} else if (DateUtils.daysBetween(menstruation[j], use_date) == 0) {

							// A middle day of a period enables add and sets lastPeriodDate to that
							// period's first day.
							CalendarSetActivity.lastPeriodDate = menstruation[0];
							ll_prophase_btn.setVisibility(View.VISIBLE);
							use_ll_prophase_btn.setVisibility(View.VISIBLE);
							btn_update.setClickable(false);
							setRightDrawable(btn_update, R.drawable.calendar_select_disable);
							btn_add.setClickable(true);
							setRightDrawable(btn_add, R.drawable.calendar_select_enable);
							return;
						}
					}
				}
			}
		}
		// When no period day matched, the hint layouts hide and the buttons depend on where
		// use_date falls among the saved starts.
		ll_prophase_btn.setVisibility(View.GONE);
		use_ll_prophase_btn.setVisibility(View.GONE);
		// A compareDates result of 1 against today disables both buttons.
		if (DateUtils.compareDates(use_date, DateUtils.getCurrentDate()) == 1) {
			btn_update.setClickable(false);
			setRightDrawable(btn_update, R.drawable.calendar_select_disable);
			btn_add.setClickable(false);
			setRightDrawable(btn_add, R.drawable.calendar_select_disable);
		} else {
			// A record already starting on this day disables both buttons.
			if (equalsDate != null && equalsDate.size() > 0) {
				btn_update.setClickable(false);
				setRightDrawable(btn_update, R.drawable.calendar_select_disable);
				btn_add.setClickable(false);
				setRightDrawable(btn_add, R.drawable.calendar_select_disable);
			} else if (lessDate == null || lessDate.size() == 0) {
				if (greateDate == null || greateDate.size() == 0) {
					setRightDrawable(btn_update, R.drawable.calendar_select_enable);
					btn_update.setClickable(true);
					btn_update.setSelected(false);
				} else if (DateUtils.daysBetween(use_date, greateDate.get(0)) < 3) {
					setRightDrawable(btn_update, R.drawable.calendar_select_disable);
					btn_update.setClickable(false);
				} else {
					setRightDrawable(btn_update, R.drawable.calendar_select_enable);
					btn_update.setSelected(false);
					btn_update.setClickable(true);
				}

				setRightDrawable(btn_add, R.drawable.calendar_select_disable);
				btn_add.setClickable(false);
			} else if (lessDate.size() > 0) {
				if (greateDate == null || greateDate.size() == 0) {
					btn_update.setClickable(true);
					btn_update.setSelected(false);
					setRightDrawable(btn_update, R.drawable.calendar_select_enable);
					btn_add.setClickable(true);
					setRightDrawable(btn_add, R.drawable.calendar_select_enable);
				} else if (DateUtils.daysBetween(use_date, greateDate.get(0)) < 3) {
					setRightDrawable(btn_update, R.drawable.calendar_select_disable);
					btn_update.setClickable(false);

					if (DateUtils.daysBetween(use_date, greateDate.get(0)) < 2) {
						setRightDrawable(btn_add, R.drawable.calendar_select_disable);
						btn_add.setClickable(false);
					} else {
						setRightDrawable(btn_add, R.drawable.calendar_select_enable);
						btn_add.setClickable(true);
					}

				} else {
					btn_update.setClickable(true);
					btn_update.setSelected(false);
					setRightDrawable(btn_update, R.drawable.calendar_select_enable);
					setRightDrawable(btn_add, R.drawable.calendar_select_enable);
					btn_add.setClickable(true);
				}
			}
		}
	}

	
	/**
	 * Months 1 to 11 each pick their own string, and any other value, including 12, 0 or 13, falls
	 * through to mouth_12. The year follows after a single space.
	 */
	@SuppressWarnings("deprecation")
	public static void setMonthText(int year, int month, TextView tv_month, Context activity) {
		Resources res = activity.getResources();
		if (month == 7)
			tv_month.setText(res.getString(R.string.mouth_7) + " " + year);
		else if (month == 1)
			tv_month.setText(res.getString(R.string.mouth_1) + " " + year);
		else if (month == 2)
			tv_month.setText(res.getString(R.string.mouth_2) + " " + year);
		else if (month == 3)
			tv_month.setText(res.getString(R.string.mouth_3) + " " + year);
		else if (month == 4)
			tv_month.setText(res.getString(R.string.mouth_4) + " " + year);
		else if (month == 5)
			tv_month.setText(res.getString(R.string.mouth_5) + " " + year);
		else if (month == 6)
			tv_month.setText(res.getString(R.string.mouth_6) + " " + year);
		else if (month == 8)
			tv_month.setText(res.getString(R.string.mouth_8) + " " + year);
		else if (month == 9)
			tv_month.setText(res.getString(R.string.mouth_9) + " " + year);
		else if (month == 10)
			tv_month.setText(res.getString(R.string.mouth_10) + " " + year);
		else if (month == 11)
			tv_month.setText(res.getString(R.string.mouth_11) + " " + year);
		else
			tv_month.setText(res.getString(R.string.mouth_12) + " " + year);

	}
}
