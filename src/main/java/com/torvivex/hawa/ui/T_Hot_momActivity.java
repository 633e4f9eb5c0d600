/*
 * Lets the user pick two day counts on scrolling wheels, each shown in its own dialog, and writes
 * each pick into HawaApp.userPrefs as the selection changes. Tapping tv_menses_dates or
 * tv_period_dates builds a fresh dialog and wheel and stores the wheel in mensesDaysWheel or
 * jiangeDaysWheel. That wheel's selection listener turns its position into a day count through the
 * matching update method, which reads the stored wheel, so the update methods only work after
 * their dialog has been shown. btn_next opens MainTabActivity once both labels hold text, while
 * left_btn or the back key zeroes the stored counts and dates and then finishes.
 */
package com.torvivex.hawa.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseActivity;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.tools.CommonUtils;
import com.torvivex.hawa.tools.StringUtils;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.view.CustomDialog;
import com.torvivex.hawa.view.DialogHelper;
import com.torvivex.hawa.view.LoginWheelView;
import com.torvivex.hawa.view.TosAdapterView;
import com.torvivex.hawa.view.TosGallery;

/**
 * Handles clicks for the four views registered in initListener. The injected fields below stay
 * null until ViewUtils.inject runs in onCreate.
 */
public class T_Hot_momActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.left_btn)
	TextView leftButton;

	@ViewInject(R.id.tv_title)
	TextView titleView;

	@ViewInject(R.id.tv_menses)
	RelativeLayout mensesLayout;
	@ViewInject(R.id.layout_all)
	RelativeLayout allLayout;
	@ViewInject(R.id.tv_oneday)
	TextView oneDayText;

	@ViewInject(R.id.btn_next)
	Button nextButton;

	@ViewInject(R.id.tv_menses_dates)
	RelativeLayout mensesDatesLayout;
	@ViewInject(R.id.tv_sji_days)
	TextView sjiDaysText;

	@ViewInject(R.id.tv_period_dates)
	RelativeLayout periodDatesLayout;
	@ViewInject(R.id.tv_jiange_day)
	TextView jiangeDayText;

	/**
	 * Replaced each time the tv_menses_dates dialog opens and null before that, yet
	 * updateSjiDaysText and startWheelScroll dereference it.
	 */
	LoginWheelView mensesDaysWheel = null;
	/**
	 * Replaced each time the tv_period_dates dialog opens and null before that;
	 * updateJiangeDayText dereferences it.
	 */
	LoginWheelView jiangeDaysWheel = null;
	View decorView = null;
	/**
	 * Labels shown by SjiDayAdapter, one per wheel row. updateSjiDaysText computes the count from
	 * the position instead of reading this array, so its arithmetic must change with any change to
	 * this order.
	 */
	int[] sjiDayValues = { 5, 6, 7, 8, 9, 2, 3, 4 };
	/**
	 * 46 labels: positions 0 to 32 hold 28 to 60 and positions 33 to 45 hold 15 to 27.
	 * updateJiangeDayText relies on exactly this split.
	 */
	int[] jiangeDayValues = { 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39,
			40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56,
			57, 58, 59, 60, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27 };
	/**
	 * Created in initView and shared by both dialogs, so the callback set by one dialog is
	 * replaced when the other opens.
	 */
	private DialogHelper dialogHelper = null;

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.left_btn:

			// Clears both the "1" and plain copies of each stored value and resets the pregnant
			// type to 0, so nothing picked here survives backing out; onKeyDown repeats these same
			// steps.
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
			showMensesDatesDialog();
			break;
		case R.id.tv_period_dates:
			showPeriodDatesDialog();
			break;
		case R.id.btn_next:
			// Only the label texts are checked, not the prefs. A label is empty until its wheel
			// dialog is first opened, and a dialog's negative button empties it again.
			if (StringUtils.isEmpty(sjiDaysText.getText().toString()
					.trim())) {
				ToastUtils.showToast(getString(R.string.null_error));
			} else if (StringUtils.isEmpty(jiangeDayText.getText().toString()
					.trim())) {
				ToastUtils.showToast(getString(R.string.null_error));
			}  else if (StringUtils.isEmpty(jiangeDayText.getText().toString().trim())) {
				ToastUtils.showToast(getString(R.string.null_error));
			} else {
				openActivity(MainTabActivity.class);
			}

			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call
		// must stay ahead of it.
		requestWindowFeature(1);
		setContentView(R.layout.activity_remember_period);
		// Fills the @ViewInject fields from the layout just set; initData and initListener use
		// those fields, so injection must come first.
		ViewUtils.inject(this);
		initView();
		initData();
		initListener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Key code 4 is the back key and action 0 is a key-down. A back press runs the same reset
		// as left_btn and consumes the event, while other keys fall through to the default
		// handling.
		if (keyCode == 4 && event.getAction() == 0) {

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

	@Override
	protected void initView() {
		dialogHelper = new DialogHelper(this);
	}

	@Override
	protected void initData() {
		titleView.setGravity(Gravity.CENTER);
		titleView.setText(getResources().getString(
				R.string.T_Remember_Period_Activity_title));
		titleView.setTextColor(getResources().getColor(
				R.color.calendar_red));
		// 选择的日期
		oneDayText.setText(HawaApp.userPrefs
				.getSelectedDate());
		
		
		
		
	}

	@Override
	protected void initListener() {
		
		periodDatesLayout.setOnClickListener(this);
		mensesDatesLayout.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		
		
	
	}

	/**
	 * Inflates the wheel layout, shows it in a dialog, then takes the wheel from the inflated
	 * view. The listener is attached before the adapter, and the label is filled once by hand.
	 */
	private void showMensesDatesDialog() {
		CustomDialog.Builder localBuilder = this.dialogHelper.getBuilder();
		View localView = LayoutInflater.from(this).inflate(
				R.layout.dialog_wheelview_intervaldays, null);
		this.dialogHelper.showCustomDialogDefault(getResources().getString(
				R.string.T_shijiday_title), localView);
		localBuilder.getDialog();
		this.mensesDaysWheel = ((LoginWheelView) localView
				.findViewById(R.id.view_interval_days));
		this.mensesDaysWheel.setOnItemSelectedListener(sjiDaySelectListener);
		
		this.mensesDaysWheel.setAdapter(new SjiDayAdapter());
		// 设置循环
		this.mensesDaysWheel.setScrollCycle(true);

		// Writes the label and both prefs from the wheel's starting position at once, so opening
		// the dialog alone already fills the label; at position 0 that is "5 hari".
		updateSjiDaysText();

		decorView = getWindow().getDecorView();
		this.dialogHelper
				.setCallback(new DialogHelper.DialogCallback() {

					@Override
					public void onPositiveClick(int which) {
					}

					@Override
					public void onNegativeClick(int which) {
						 // Clears only the label; the prefs keep whatever was written while
						 // scrolling, but the empty label makes btn_next refuse to continue.
						 T_Hot_momActivity.this.sjiDaysText.setText("");
					}

					@Override
					public void onCancel2() {

					}
				});
	}

	/**
	 * Re-derives the label and prefs on every selection change of mensesDaysWheel.
	 */
	private TosAdapterView.OnItemSelectedListener  sjiDaySelectListener = new TosAdapterView.OnItemSelectedListener() {
		@Override
		public void onNothingSelected(TosAdapterView<?> paramAdapterView) {
		}

		@Override
		public void onItemSelected(TosAdapterView<?> paramAdapterView, View paramView,
				int paramInt, long paramLong) {
			updateSjiDaysText();
		}
	};
	
	private TosAdapterView.OnItemSelectedListener  jiangeSelectListener = new TosAdapterView.OnItemSelectedListener() {
		@Override
		public void onNothingSelected(TosAdapterView<?> paramAdapterView) {
		}

		@Override
		public void onItemSelected(TosAdapterView<?> paramAdapterView, View paramView,
				int paramInt, long paramLong) {
			updateJiangeDayText();
		}
	};

	// sjiDayValues wraps from 9 back to 2 at position 5
	private void updateSjiDaysText() {
		int i = this.mensesDaysWheel.getSelectedItemPosition();
		// Positions 0 to 4 map to i + 5 (0 gives 5, 4 gives 9) and positions 5 to 7 map to i − 3
		// (5 gives 2, 7 gives 4), matching sjiDayValues. The same number goes to both prefs
		// setters and into the "hari" label.
		if (i >= 5) {
			String str = String.format("%d hari", new Object[] { Integer
					.valueOf(i - 3) });
			HawaApp.userPrefs.setMenstrualDays1((i - 3));
			HawaApp.userPrefs.setMenstrualDays((i - 3));
			this.sjiDaysText.setText(str);
			this.sjiDaysText.setTextColor(getResources().getColor(
					R.color.tjj));
		} else {
			String str = String.format("%d hari", new Object[] { Integer
					.valueOf(i + 5) });
			HawaApp.userPrefs.setMenstrualDays1((i + 5));
			HawaApp.userPrefs.setMenstrualDays((i + 5));
			this.sjiDaysText.setText(str);
			this.sjiDaysText.setTextColor(getResources().getColor(
					R.color.tjj));
		}
	}

	// 间隔天数时间
	private void updateJiangeDayText() {
		int i = this.jiangeDaysWheel.getSelectedItemPosition();
		// Positions 0 to 32 map to i + 28 (0 gives 28, 32 gives 60) and positions 33 to 45 map to
		// i − 18 (33 gives 15, 45 gives 27), matching jiangeDayValues.
		if (i >= 33) {
			String str = String.format("%d hari", new Object[] { Integer
					.valueOf(i - 18) });
			HawaApp.userPrefs.setIntervalTime1((i - 18));
			HawaApp.userPrefs.setIntervalTime((i - 18));
			this.jiangeDayText.setText(str);
			this.jiangeDayText.setTextColor(getResources().getColor(
					R.color.tjj));
		} else {
			String str = String.format("%d hari", new Object[] { Integer
					.valueOf(i + 28) });
			HawaApp.userPrefs.setIntervalTime1((i + 28));
			HawaApp.userPrefs.setIntervalTime((i + 28));
			
			this.jiangeDayText.setText(str);
			this.jiangeDayText.setTextColor(getResources().getColor(
					R.color.tjj));
		}
	}

	/**
	 * Same steps as showMensesDatesDialog on the same layout and view id, differing only in title,
	 * adapter and listener. Here the adapter is attached before the listener.
	 */
	private void showPeriodDatesDialog() {
		CustomDialog.Builder localBuilder = this.dialogHelper.getBuilder();
		View localView = LayoutInflater.from(this).inflate(
				R.layout.dialog_wheelview_intervaldays, null);
		this.dialogHelper.showCustomDialogDefault(getResources().getString(
				R.string.T_jiangeday_title), localView);
		localBuilder.getDialog();
		this.jiangeDaysWheel = ((LoginWheelView) localView
				.findViewById(R.id.view_interval_days));

		this.jiangeDaysWheel.setScrollCycle(true);
		this.jiangeDaysWheel.setAdapter(new JiangeDayAdapter());
		this.jiangeDaysWheel
				.setOnItemSelectedListener(jiangeSelectListener);
		updateJiangeDayText();
		decorView = getWindow().getDecorView();

		this.dialogHelper
				.setCallback(new DialogHelper.DialogCallback() {

					@Override
					public void onPositiveClick(int which) {
					}

					@Override
					public void onNegativeClick(int which) {
						 T_Hot_momActivity.this.jiangeDayText.setText("");
					}

					@Override
					public void onCancel2() {

					}
				});
	}

	/**
	 * Feeds sjiDayValues to the wheel as centred 25sp black text rows; getItem and getItemId carry
	 * no data because positions are decoded by updateSjiDaysText.
	 */
	private class SjiDayAdapter extends BaseAdapter {
		/**
		 * Row height: starts as 50 and holds the result of CommonUtils.dpToPx for 50 after
		 * construction.
		 */
		int a = 50;

		public SjiDayAdapter() {
			this.a = (int) CommonUtils.dpToPx(T_Hot_momActivity.this,
					this.a);
		}

		public Object getItem(int paramInt) {
			return null;
		}

		public long getItemId(int paramInt) {
			return 0L;
		}

		public View getView(int paramInt, View paramView,
				ViewGroup paramViewGroup) {
			View localObject = paramView;
			TextView localTextView1 = null;
			// A new TextView is built only when no view is passed in for reuse; a reused view
			// keeps its layout and styling and only gets new text.
			if (localObject == null) {
				TextView localTextView2 = new TextView(T_Hot_momActivity.this);
				localTextView2.setLayoutParams(new TosGallery.LayoutParams(-1,
						this.a));
				localTextView2.setTextSize(1, 25.0F);
				localTextView2.setTextColor(-16777216);
				localTextView2.setGravity(17);
				localObject = localTextView2;
				localTextView1 = null;
			}
			String str = String.valueOf(sjiDayValues[paramInt]);
			// localTextView1 is null on every path, so the text is always set through the cast
			// below, which requires any reused view to be a TextView.
			if (localTextView1 != null) {
				localTextView1.setText(str);
			} else {
				TextView localTextView3 = (TextView) localObject;
				localTextView3.setText(str);
			}
			return localObject;
		}

		/**
		 * Reports the array length, which keeps requested positions inside sjiDayValues; a null
		 * array would give 0 rows.
		 */
		public int getCount() {
			int[] arrayOfInt = T_Hot_momActivity.this.sjiDayValues;
			int i = 0;
			if (arrayOfInt != null) {
				i = arrayOfInt.length;
			}
			return i;
		}
	}

	/**
	 * Same row building as SjiDayAdapter, reading jiangeDayValues instead.
	 */
	private class JiangeDayAdapter extends BaseAdapter {
		int a = 50;

		public JiangeDayAdapter() {
			this.a = (int) CommonUtils.dpToPx(T_Hot_momActivity.this,
					this.a);
		}

		public int getCount() {
			int[] arrayOfInt = jiangeDayValues;
			int i = 0;
			if (arrayOfInt != null) {
				i = arrayOfInt.length;
			}
			return i;
		}

		public Object getItem(int paramInt) {
			return null;
		}

		public long getItemId(int paramInt) {
			return 0L;
		}

		public View getView(int paramInt, View paramView,
				ViewGroup paramViewGroup) {
			View localObject = paramView;
			TextView localTextView1 = null;
			if (localObject == null) {
				TextView localTextView2 = new TextView(T_Hot_momActivity.this);
				localTextView2.setLayoutParams(new TosGallery.LayoutParams(-1,
						this.a));
				localTextView2.setTextSize(1, 25.0F);
				localTextView2.setTextColor(-16777216);
				localTextView2.setGravity(17);
				localObject = localTextView2;
				localTextView1 = null;
			}
			String str = String.valueOf(jiangeDayValues[paramInt]);
			if (localTextView1 != null) {
				localTextView1.setText(str);
			} else {
				TextView localTextView3 = (TextView) localObject;
				localTextView3.setText(str);
			}
			return localObject;
		}
	}

	/**
	 * Moves a wheel forward one row per run and reposts itself while the activity's scrolling flag
	 * is true.
	 */
	private class WheelAutoScroller implements Runnable {
		LoginWheelView wheel;

		public WheelAutoScroller(LoginWheelView view) {
			this.wheel = view;
		}

		public void run() {
			// The modulo wraps the last row back to the first; with the 8-row sjiDayValues wheel,
			// position 7 becomes 0.
			int i = (1 + this.wheel.getSelectedItemPosition())
					% this.wheel.getCount();
			this.wheel.setSelection(i);
			// Reposting with no delay queues the next step on the wheel's message queue, so a true
			// flag keeps stepping until it turns false.
			if (T_Hot_momActivity.this.scrolling) {
				this.wheel.postDelayed(this, 0L);
			}
		}
	}

	/**
	 * Starts false, so a posted WheelAutoScroller advances exactly one row and stops.
	 */
	boolean scrolling = false;

	/**
	 * Posts a scroller on mensesDaysWheel, so the menses dialog must have been opened first or the
	 * field is null.
	 */
	private void startWheelScroll() {
		LoginWheelView wheelview = this.mensesDaysWheel;
		wheelview.post(new WheelAutoScroller(wheelview));
	}

}
