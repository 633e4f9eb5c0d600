/*
 * Lets the user pick a status (period tracking, trying to conceive or pregnant), a period length,
 * a cycle length and a start date, then saves them and opens MainTabActivity. Wheel pickers in
 * dialogs write each choice straight into HawaApp.userPrefs, so the prefs always hold the latest
 * values. The save branch of onClick reads those values back to build the period record and the
 * database rows. The date picker keeps its choice in the selectedDay, selectedMonth and
 * selectedYear fields, which formatSelectedDate turns into d/m/y text. onCreate must inject the
 * views before initData, initView and initListener touch them.
 */
package com.torvivex.hawa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.torvivex.hawa.entity.PeriodBaen;
import com.torvivex.hawa.tools.CommonUtils;
import com.torvivex.hawa.tools.DateUtils;
import com.torvivex.hawa.tools.LogUtils;
import com.torvivex.hawa.tools.SafeToast;
import com.torvivex.hawa.tools.StringUtils;
import com.torvivex.hawa.tools.TagItem;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.ui.wheel.ChannelTabAdapter;
import com.torvivex.hawa.ui.calendar.PeriodCalculator;
import com.torvivex.hawa.view.CustomDialog;
import com.torvivex.hawa.view.DialogHelper;
import com.torvivex.hawa.view.LoginWheelView;
import com.torvivex.hawa.view.TosAdapterView;
import com.torvivex.hawa.view.TosGallery;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MyStatusActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to true only on the skip path, just before MainTabActivity starts; because it is static,
     * the value outlives this activity instance.
     */
    public static boolean skipped = false;
    /**
     * Created in initView; all three picker methods depend on it, so none of them may run before
     * initView.
     */
    private DialogHelper dialog;
    private View decorView;

    /**
     * Every field marked with ViewInject is filled by ViewUtils.inject in onCreate and stays null
     * until that call.
     */
    @ViewInject(R.id.catat_siklus_haid)
    Button periodButton;

    @ViewInject(R.id.mencoba_hamil)
    Button tryPregnantButton;

    @ViewInject(R.id.hamil)
    Button pregnantButton;

    @ViewInject(R.id.toolbar)
    Toolbar toolbar;

    @ViewInject(R.id.select_day)
    RelativeLayout dayLayout;
    @ViewInject(R.id.select_day_text)
    TextView dayText;

    @ViewInject(R.id.select_period)
    RelativeLayout periodLayout;
    @ViewInject(R.id.select_period_text)
    TextView periodText;

    @ViewInject(R.id.select_first_day)
    RelativeLayout firstDayLayout;
    @ViewInject(R.id.input_birthday)
    TextView birthdayText;

    @ViewInject(R.id.set_status_save)
    Button saveButton;

    @ViewInject(R.id.skip)
    TextView skipView;

    /**
     * Each wheel is looked up again every time its dialog opens. The listeners and update methods
     * read these fields, so they only work after the matching picker has shown its dialog.
     */
    private LoginWheelView cycleDaysWheel, periodDaysWheel, dayWheel, monthWheel, yearWheel;

    /**
     * These lists back the date wheels. dateScrollListener turns a wheel position into the TagItem
     * at that index, so each list must stay in the same order as its adapter. showBirthdayPicker
     * clears all three so reopening the dialog does not add duplicates.
     */
    ArrayList<TagItem> monthItems = new ArrayList<TagItem>();
    ArrayList<TagItem> yearItems = new ArrayList<TagItem>();
    ArrayList<TagItem> dayItems = new ArrayList<TagItem>();

    /**
     * Positions 0 to 4 show 5 to 9 and positions 5 to 7 show 2 to 4. updatePeriodLengthText
     * recomputes the value from the position with matching arithmetic, so this array and that
     * formula must change together; for example position 6 gives 2 + (6 - 5) = 3, which equals
     * periodDays[6].
     */
    int[] periodDays = {5, 6, 7, 8, 9, 2, 3, 4};
    /**
     * There are 46 entries: positions 0 to 32 hold 28 to 60 and positions 33 to 45 hold 15 to 27.
     * updateCycleLengthText relies on this split; for example position 40 gives 15 + (40 - 33) =
     * 22, which equals cycleDays[40].
     */
    int[] cycleDays = {28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48,
            49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27};

    /**
     * The month is zero-based, as in Calendar.MONTH. initView overwrites these starting values
     * with today before formatSelectedDate first reads them.
     */
    private int selectedDay = 1;
    private int selectedMonth = 7;
    private int selectedYear = 2017;
    /**
     * Indexed by the zero-based month. refreshDayWheel replaces the February entry (index 1) with
     * 28 or 29 depending on the year.
     */
    private static final int[] DAYS_IN_MONTH = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    /**
     * The entry at index i becomes a month TagItem with id i, so the label is one more than the id
     * that reaches onMonthSelected.
     */
    private static final String[] MONTH_NAMES = new String[]{"1",
            "2", "3", "4", "5", "6", "7", "8", "9", "10",
            "11", "12"};
    /**
     * Nothing in this class adds to these four lists; they are passed unchanged to
     * buildPeriodRecord.
     */
    ArrayList<String> symptoms = new ArrayList<String>();
    ArrayList<String> moods = new ArrayList<String>();
    ArrayList<String> discharges = new ArrayList<String>();
    ArrayList<String> notes = new ArrayList<String>();

    @Override
    public void onClick(View view) {
        new Bundle();
        // Every view registered in initListener shares this one handler and is told apart by its
        // id.
        switch (view.getId()) {
            case R.id.catat_siklus_haid:// 记录生理周期
                // Each status button stores its type here, and selectStatusType stores it again
                // and restyles the buttons. For type 3 it also checks the date already chosen.
                HawaApp.userPrefs.setPregnantType(1);
                this.selectStatusType(1);
                break;

            case R.id.hamil:// 怀孕了
                HawaApp.userPrefs.setPregnantType(3);
                this.selectStatusType(3);
                break;

            case R.id.mencoba_hamil:// 尝试怀孕了
                HawaApp.userPrefs.setPregnantType(2);
                this.selectStatusType(2);
                break;

            case R.id.select_day:// 月经时长
                showPeriodDaysPicker();
                break;
            case R.id.select_first_day:// 选择上次经期开始日期
                showBirthdayPicker();
                break;
            case R.id.select_period:// 月经周期
                showCycleLengthPicker();
                break;

            case R.id.set_status_save:// 保存按钮

                // Only a pregnant status with predate mode 0 takes this shorter check, which needs
                // just the date text and its range. Every other case needs all three texts to be
                // filled.
                if (HawaApp.userPrefs.getPregnantType() == 3 && HawaApp.userPrefs.getPredateMode() == 0) {
                    // 如果选择怀孕，则检查一下选择的日期是否合法

                    if (StringUtils.isEmpty(birthdayText.getText().toString().trim())) {// 判断出生日
                        ToastUtils
                                .showToast(getString(R.string.null_error));
                        return;
                    }

                    //出产日不能超过280天
                    String maxDate = DateUtils.addDays(DateUtils.getCurrentDate(), -280);
                    String dateStr = DateUtils.convertDmyToYmd(formatSelectedDate()); //选中的日期是d/m/y格式，将其转换为y/m/d格式

                    // The d/m/y selection is converted to y/m/d so it can be compared with the
                    // y/m/d strings from DateUtils. A result of -1 is treated as the date lying
                    // earlier than 280 days before today, and saving stops with a toast.
                    int date1 = DateUtils.compareDates(dateStr, maxDate);
                    if (date1 == -1) {
                        //出产日不能超过280天
                        SafeToast.makeSafeToast(getApplicationContext(), getResources().getString(R.string.Predate_date_error_6), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    // initView fills all three texts with defaults before any click can arrive
                    // here.
                    if (StringUtils.isEmpty(birthdayText.getText().toString().trim())) {// 判断出生日
                        ToastUtils
                                .showToast(getString(R.string.null_error));
                        return;
                    }

                    if (StringUtils.isEmpty(dayText.getText().toString().trim())) {// 判断生理期
                        ToastUtils
                                .showToast(getString(R.string.null_error));
                        return;
                    }

                    if (StringUtils.isEmpty(periodText.getText().toString().trim())) {// 判断生理周期
                        ToastUtils
                                .showToast(getString(R.string.null_error));
                        return;
                    }
                }


                // The record is built from the prefs that the pickers keep up to date: the stored
                // start date, the cycle length and the period length. It is built before the
                // database writes and synced after them.
                PeriodBaen record = PeriodCalculator.buildPeriodRecord(HawaApp.userPrefs.getRecentlyMenstruation1(), this.moods,
                        this.discharges, this.notes, this.symptoms,
                        HawaApp.userPrefs.getIntervalTime(), HawaApp.userPrefs.getMenstrualDays());
                // A DbException from either DAO call is only printed. The period sync and the move
                // to MainTabActivity still run after it.
                try {
                    InfoBean infoBean = new InfoBean();
                    infoBean.setAccountId(HawaApp.userPrefs.getAccountId());
                    infoBean.setDoStatus("2");
                    infoBean.setStatus(HawaApp.userPrefs.getPregnantType());// 1：记录生理周期，2：尝试怀孕，3：怀孕了
                    InfoDao.getInstance().saveOrUpdate(infoBean);
                    // A pregnancy row is written only for type 3 when a predicted date exists.
                    // That date is stored only by the pregnant branches of selectStatusType and
                    // the date dialog.
                    if (HawaApp.userPrefs.getPregnantType() == 3 && HawaApp.userPrefs.getPreDate() != null) {
                        //如果是怀孕的，就保存预产期
                        GraviditieBean graviditieBean = new GraviditieBean();
                        graviditieBean.setAccountId(HawaApp.userPrefs.getAccountId());
                        graviditieBean.setBirthDay(HawaApp.userPrefs.getBabyBirthday());
                        graviditieBean.setData(HawaApp.userPrefs.getRecentlyMenstruation1());
                        graviditieBean.setPre_date(HawaApp.userPrefs.getPreDate());

                        graviditieBean.setDoStatus("1");
                        GraviditieDao.getInstance().save2(graviditieBean);
                    }

                } catch (DbException e1) {
                    e1.printStackTrace();
                }

                ArrayList<PeriodBaen> periods = new ArrayList<PeriodBaen>();
                periods.add(record);
                // syncPeriods receives a one-element list holding the record built above.
                PeriodCalculator.syncPeriods(periods);

                this.startActivity(new Intent(this,
                        MainTabActivity.class));
                // Finishing here means pressing back in MainTabActivity does not return to this
                // screen.
                finish();
                break;

            case R.id.skip:// 跳过
                // 跳过个人状态设定的默认项目加载
                HawaApp.userPrefs.setMenstrualDays(5);
                HawaApp.userPrefs.setMenstrualDays1(5);
                HawaApp.userPrefs.setIntervalTime(28);
                HawaApp.userPrefs.setIntervalTime1(28);
                Calendar cal = Calendar.getInstance(); // 初始化时间
                int mYear = cal.get(Calendar.YEAR);
                int mMonth = cal.get(Calendar.MONTH);
                int mDay = cal.get(Calendar.DAY_OF_MONTH);
                this.selectedYear = mYear;
                this.selectedMonth = mMonth;
                this.selectedDay = mDay;
                this.birthdayText.setText(formatSelectedDate());
                selectStatusType(1);

                // The text just set by formatSelectedDate is read back and converted to y/m/d, so
                // both start-date prefs get today in that form.
                String date1 = DateUtils.convertDmyToYmd(birthdayText.getText()
                        .toString().trim());
                HawaApp.userPrefs.setRecentlyMenstruation1(date1);
                HawaApp.userPrefs.setRecentlyMenstruation(date1);

                PeriodBaen record1 = PeriodCalculator.buildPeriodRecord(date1, this.moods,
                        this.discharges, this.notes, this.symptoms,
                        HawaApp.userPrefs.getIntervalTime(), HawaApp.userPrefs.getMenstrualDays());

                InfoBean infoBean1 = new InfoBean();
                infoBean1.setAccountId(HawaApp.userPrefs.getAccountId());
                infoBean1.setDoStatus("2");
                infoBean1.setStatus(HawaApp.userPrefs.getPregnantType());// 1：记录生理周期，2：尝试怀孕，3：怀孕了
                InfoDao.getInstance().saveOrUpdate(infoBean1);

                ArrayList<PeriodBaen> periods1 = new ArrayList<PeriodBaen>();
                periods1.add(record1);
                PeriodCalculator.syncPeriods(periods1);
                // The flag is raised after the defaults are stored and synced, and before
                // navigation.
                skipped = true;
                this.startActivity(new Intent(this,
                        MainTabActivity.class));
                finish();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be injected before initData and initView use them. initView must then create
        // the dialog helper before initListener lets any picker open.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_status);
        ViewUtils.inject(this);
        initData();
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        dialog = new DialogHelper(this);
        periodText.setText(R.string.default_period);
        dayText.setText(R.string.default_day);
        HawaApp.userPrefs.setMenstrualDays(5);
        HawaApp.userPrefs.setMenstrualDays1(5);
        HawaApp.userPrefs.setIntervalTime(28);
        HawaApp.userPrefs.setIntervalTime1(28);
        Calendar cal = Calendar.getInstance(); // 初始化时间
        int mYear = cal.get(Calendar.YEAR);
        int mMonth = cal.get(Calendar.MONTH);
        int mDay = cal.get(Calendar.DAY_OF_MONTH);
        this.selectedYear = mYear;
        this.selectedMonth = mMonth;
        this.selectedDay = mDay;
        this.birthdayText.setText(formatSelectedDate());
        selectStatusType(1);

        // The d/m/y text is converted once per key, so both start-date prefs hold the same y/m/d
        // string.
        String date1 = birthdayText.getText().toString().trim();
        HawaApp.userPrefs.setRecentlyMenstruation1(DateUtils.convertDmyToYmd(date1));
        HawaApp.userPrefs.setRecentlyMenstruation(DateUtils.convertDmyToYmd(date1));
        LogUtils.logError("nolan" + DateUtils.convertDmyToYmd(date1));
    }

    @Override
    protected void initData() {
        // The toolbar becomes the action bar with a back icon. Its click is handled in
        // initListener.
        toolbar.setTitle(R.string.set_status_title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
    }

    @Override
    protected void initListener() {
        this.periodButton.setOnClickListener(this);
        this.tryPregnantButton.setOnClickListener(this);
        this.pregnantButton.setOnClickListener(this);
        this.dayLayout.setOnClickListener(this);
        this.periodLayout.setOnClickListener(this);
        this.firstDayLayout.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.skipView.setOnClickListener(this);
        // The navigation icon only shows a toast and does not close the screen.
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast("Kamu bisa mengubah nama dan foto profilmu di pengaturan");
            }
        });
    }

    /***
     * 设定个人状态
     *
     * @param type 1：记录生理周期，2：尝试怀孕，3：怀孕了
     */

    private void selectStatusType(int type) {
        this.periodButton
                .setBackgroundResource(R.drawable.form_round_bg_enable);
        this.tryPregnantButton
                .setBackgroundResource(R.drawable.form_round_bg_enable);
        this.pregnantButton
                .setBackgroundResource(R.drawable.form_round_bg_enable);
        this.periodButton.setTextColor(this.getResources().getColor(
                R.color.pink_primary));
        this.tryPregnantButton.setTextColor(this.getResources().getColor(
                R.color.pink_primary));
        this.pregnantButton.setTextColor(this.getResources().getColor(
                R.color.pink_primary));
        switch (type) {
            case 1:// 记录生理周期
                HawaApp.userPrefs.setPregnantType(1);
                this.periodButton
                        .setBackgroundResource(R.drawable.form_round_bg_red);
                this.periodButton.setTextColor(this.getResources().getColor(
                        R.color.white));
                break;
            case 2:// 尝试怀孕了
                HawaApp.userPrefs.setPregnantType(2);
                this.tryPregnantButton
                        .setBackgroundResource(R.drawable.form_round_bg_red);
                this.tryPregnantButton.setTextColor(this.getResources()
                        .getColor(R.color.white));
                break;
            case 3:// 怀孕了
                HawaApp.userPrefs.setPregnantType(3);
                this.pregnantButton
                        .setBackgroundResource(R.drawable.form_round_bg_red);
                this.pregnantButton.setTextColor(this.getResources().getColor(
                        R.color.white));

                // The button is highlighted and type 3 stored before this check. A rejected date
                // therefore leaves the pregnant status selected, with no predicted date written by
                // this call.
                if (HawaApp.userPrefs.getPregnantType() == 3) {
                    // 如果选择怀孕，则检查一下选择的日期是否合法
                    String dateStr = DateUtils.convertDmyToYmd(formatSelectedDate()); //选中的日期是d/m/y格式，将其转换为y/m/d格式
                    String minDate = DateUtils.addDays(DateUtils.getCurrentDate(), -280);

                    // The predicted date is the selected date plus 280 days. It is stored in y/m/d
                    // and shown to the user in d/m/y.
                    String maxDate = DateUtils.addDays(dateStr, 280);
                    String showMaxDate = DateUtils.convertYmdToDmy(maxDate);

                    // A result of 1 is treated as the selected date being after today; together
                    // with the check below, this limits it to the range from 280 days before today
                    // up to today.
                    int date1 = DateUtils.compareDates(dateStr, DateUtils.getCurrentDate());

                    if (date1 == 1) {//选中的日期不能大于当前日期
                        SafeToast.makeSafeToast(getApplicationContext(), getResources().getString(R.string.Predate_date_error_4), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    int date2 = DateUtils.compareDates(dateStr, minDate);

                    //出产日不能超过280天
                    if (date2 == -1) {
                        //出产日不能超过280天
                        SafeToast.makeSafeToast(getApplicationContext(), getResources().getString(R.string.Predate_date_error_6), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    //显示预产期
                    final String message = getResources().getString(R.string.Predate_date_error_5) + showMaxDate;
                    SafeToast.makeSafeToast(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                    HawaApp.userPrefs.setPreDate(maxDate);
                    // Only recentlyMenstruation is updated here. recentlyMenstruation1, which the
                    // save branch reads, keeps its earlier value.
                    HawaApp.userPrefs.setRecentlyMenstruation(dateStr);
                }

                break;
        }
    }

    /**
     * 选择日期
     */
    private void showBirthdayPicker() {
        // Clearing first matters because initDateWheels appends to these lists every time the
        // dialog opens.
        this.monthItems.clear();
        this.dayItems.clear();
        this.yearItems.clear();
        CustomDialog.Builder builder = dialog.getBuilder();
        View v = LayoutInflater.from(this).inflate(
                R.layout.dialog_wheelview_calendar_baby, null);
        this.dialog
                .showCustomDialogDefault(
                        this.getResources()
                                .getString(
                                        R.string.T_Remember_Period_Activity_jiangeDayShowDialog_title),
                        v);

        builder.getDialog();
        // The wheels come from the freshly inflated view, so the fields always point at the wheels
        // of the dialog now on screen.
        this.dayWheel = (LoginWheelView) v.findViewById(R.id.view_Dayes);
        this.monthWheel = (LoginWheelView) v.findViewById(R.id.view_Mouths);
        this.yearWheel = (LoginWheelView) v.findViewById(R.id.view_Years);
        this.dayWheel.setOnEndFlingListener(this.dateScrollListener);
        this.monthWheel.setOnEndFlingListener(this.dateScrollListener);
        this.yearWheel.setOnEndFlingListener(this.dateScrollListener);
        dayWheel.setSoundEffectsEnabled(true);
        monthWheel.setSoundEffectsEnabled(true);
        yearWheel.setSoundEffectsEnabled(true);
        // The adapters must be set before initDateWheels, because it casts each wheel's adapter to
        // ChannelTabAdapter.
        this.dayWheel.setAdapter(new ChannelTabAdapter(this));
        this.monthWheel.setAdapter(new ChannelTabAdapter(this));
        this.yearWheel.setAdapter(new ChannelTabAdapter(this));
        // This also resets the selection to today, so reopening the dialog discards the previous
        // pick.
        initDateWheels();
        dialog.setCallback(new DialogHelper.DialogCallback() {
            @Override
            public void onPositiveClick(int type) {
                //如果是孕妇
                if (HawaApp.userPrefs.getPregnantType() == 3) {
                    // 如果选择怀孕，则检查一下选择的日期是否合法
                    String dateStr = DateUtils.convertDmyToYmd(formatSelectedDate()); //选中的日期是d/m/y格式，将其转换为y/m/d格式
                    String minDate = DateUtils.addDays(DateUtils.getCurrentDate(), -280);
                    String maxDate = DateUtils.addDays(dateStr, 280);
                    String showMaxDate = DateUtils.convertYmdToDmy(maxDate);
                    DateUtils.convertYmdToDmy(minDate);

                    int date1 = DateUtils.compareDates(dateStr, DateUtils.getCurrentDate());

                    if (date1 == 1) {//选中的日期不能大于当前日期
                        SafeToast.makeSafeToast(getApplicationContext(), getResources().getString(R.string.Predate_date_error_4), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    int date2 = DateUtils.compareDates(dateStr, minDate);

                    //出产日不能超过280天
                    if (date2 == -1) {
                        //出产日不能超过280天
                        SafeToast.makeSafeToast(getApplicationContext(), getResources().getString(R.string.Predate_date_error_6), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Unlike selectStatusType, this path also updates the visible date and both
                    // start-date prefs.
                    birthdayText.setText(formatSelectedDate());

                    //显示预产期
                    final String message = getResources().getString(R.string.Predate_date_error_5) + showMaxDate;
                    SafeToast.makeSafeToast(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                    HawaApp.userPrefs.setPreDate(maxDate);
                    HawaApp.userPrefs.setRecentlyMenstruation(dateStr);
                    HawaApp.userPrefs.setRecentlyMenstruation1(dateStr);
                    LogUtils.logError("nolan" + dateStr);
                } else {
                    String selectDate = formatSelectedDate();
                    SimpleDateFormat sdf0 = new SimpleDateFormat("dd-MM-yyyy");
                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

                    Calendar localCalendar = Calendar.getInstance();
                    int year = localCalendar.get(Calendar.YEAR);
                    int month = localCalendar.get(Calendar.MONTH) + 1;
                    int day = localCalendar.get(Calendar.DAY_OF_MONTH);
                    // Today is built without zero padding, as in 5-3- followed by the year, which
                    // the dd-MM-yyyy parser still accepts. Both dates parse to midnight, so
                    // picking today itself passes the check.
                    String nowDate = day + "-" + month + "-" + year;
                    try {
                        Date nowDate1 = sdf0.parse(nowDate);
                        Date selectdDate1 = format.parse(selectDate);
                        // Only a date strictly later than today is rejected, and the previous text
                        // and prefs stay as they were.
                        if (selectdDate1.getTime() > nowDate1.getTime()) {
                            SafeToast.makeSafeToast(getApplicationContext(), getResources().getString(R.string.select_data_error), Toast.LENGTH_SHORT).show();
                        } else {
                            birthdayText.setText(selectDate);
                            String date2 = birthdayText.getText().toString().trim();
                            HawaApp.userPrefs.setRecentlyMenstruation1(DateUtils.convertDmyToYmd(date2));
                            HawaApp.userPrefs.setRecentlyMenstruation(DateUtils.convertDmyToYmd(date2));
                            LogUtils.logError("nolan" + DateUtils.convertDmyToYmd(date2));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onNegativeClick(int type) {

            }

            @Override
            public void onCancel2() {

            }
        });
    }

    /***
     * 选择出血周期
     */
    private void showCycleLengthPicker() {

        CustomDialog.Builder builder = this.dialog.getBuilder();
        View v1 = LayoutInflater.from(this).inflate(
                R.layout.dialog_wheelview_intervaldays, null);
        this.dialog.showCustomDialogDefault(this.getResources().getString(
                R.string.T_jiangeday_title), v1);
        builder.getDialog();
        this.cycleDaysWheel = (LoginWheelView) v1
                .findViewById(R.id.view_interval_days);
        this.cycleDaysWheel.setScrollCycle(true);
        this.cycleDaysWheel.setAdapter(new CycleDaysAdapter());
        this.cycleDaysWheel
                .setOnItemSelectedListener(this.periodDaysSelectListener);

        // Called right after the wheel is set up, so opening the dialog already writes the value
        // at the new wheel's current position to periodText and the interval prefs.
        this.updateCycleLengthText();
        this.decorView = this.getWindow().getDecorView();
        // All three callbacks are empty because each selection has already been stored by the
        // listener.
        this.dialog.setCallback(new DialogHelper.DialogCallback() {
            @Override
            public void onPositiveClick(int type) {

            }

            @Override
            public void onNegativeClick(int type) {

            }

            @Override
            public void onCancel2() {

            }
        });
    }

    /***
     * 显示出血时长
     */
    private void showPeriodDaysPicker() {

        CustomDialog.Builder builder = this.dialog.getBuilder();
        View v1 = LayoutInflater.from(this).inflate(
                R.layout.dialog_wheelview_intervaldays, null);
        this.dialog.showCustomDialogDefault(this.getResources().getString(
                R.string.T_shijiday_title), v1);
        builder.getDialog();
        this.periodDaysWheel = (LoginWheelView) v1
                .findViewById(R.id.view_interval_days);
        this.periodDaysWheel.setOnItemSelectedListener(this.cycleDaysSelectListener);
        this.periodDaysWheel.setAdapter(new PeriodDaysAdapter());
        this.periodDaysWheel.setScrollCycle(true);
        // Opening the dialog writes the value at the new wheel's current position to dayText and
        // the menstrual-day prefs.
        this.updatePeriodLengthText();
        this.decorView = this.getWindow().getDecorView();
        this.dialog.setCallback(new DialogHelper.DialogCallback() {
            @Override
            public void onPositiveClick(int type) {

            }

            @Override
            public void onNegativeClick(int type) {

            }

            @Override
            public void onCancel2() {

            }
        });
    }

    /**
     * Shows cycleDays[position] as centred 25 dp black text. Because getItem returns null and
     * getItemId returns 0, callers can only work with positions.
     */
    private class CycleDaysAdapter extends BaseAdapter {

        int itemHeight = 50;

        public CycleDaysAdapter() {
            // The 50 dp row height is converted to pixels once, when the adapter is built.
            this.itemHeight = (int) CommonUtils.dpToPx(
                    MyStatusActivity.this, this.itemHeight);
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
        public int getCount() {
            return MyStatusActivity.this.cycleDays != null ? MyStatusActivity.this.cycleDays.length
                    : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView v = null;
            View view = convertView;
            if (view == null) {
                v = new TextView(MyStatusActivity.this);
                TosGallery.LayoutParams lp = new TosGallery.LayoutParams(
                        TosGallery.LayoutParams.MATCH_PARENT, this.itemHeight);
                v.setLayoutParams(lp);
                v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                v.setTextColor(0xFF000000);
                v.setGravity(Gravity.CENTER);
                view = v;
            }

            String text = String
                    .valueOf(MyStatusActivity.this.cycleDays[position]);
            // A recycled view is cast to TextView, which holds because this adapter creates only
            // TextViews.
            v = v == null ? (TextView) view : v;
            v.setText(text);

            return view;
        }

    }

    /**
     * Same row layout as CycleDaysAdapter, but the rows show periodDays[position].
     */
    private class PeriodDaysAdapter extends BaseAdapter {

        int itemHeight = 50;

        public PeriodDaysAdapter() {
            this.itemHeight = (int) CommonUtils.dpToPx(
                    MyStatusActivity.this, this.itemHeight);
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
        public int getCount() {
            return MyStatusActivity.this.periodDays != null ? MyStatusActivity.this.periodDays.length
                    : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView v = null;
            View view = convertView;
            if (view == null) {
                v = new TextView(MyStatusActivity.this);
                TosGallery.LayoutParams lp = new TosGallery.LayoutParams(
                        TosGallery.LayoutParams.MATCH_PARENT, this.itemHeight);
                v.setLayoutParams(lp);
                v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                v.setTextColor(0xFF000000);
                v.setGravity(Gravity.CENTER);
                view = v;
            }

            String text = String
                    .valueOf(MyStatusActivity.this.periodDays[position]);
            v = v == null ? (TextView) view : v;
            v.setText(text);

            return view;
        }

    }

    /**
     * Attached to cycleDaysWheel; each selection refreshes the cycle length.
     */
    private TosAdapterView.OnItemSelectedListener periodDaysSelectListener = new TosAdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view,
                                   int position, long id) {
            updateCycleLengthText();
        }

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {
        }
    };

    /**
     * Attached to periodDaysWheel; each selection refreshes the period length.
     */
    private TosAdapterView.OnItemSelectedListener cycleDaysSelectListener = new TosAdapterView.OnItemSelectedListener() {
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
     * Computes the length from the wheel position instead of reading cycleDays, and writes it to
     * periodText and both interval prefs. Positions 0 to 32 give 28 to 60 and positions 33 to 45
     * give 15 to 27; for example 33 gives 15 and 45 gives 27.
     */
    private void updateCycleLengthText() {
        int position = this.cycleDaysWheel.getSelectedItemPosition();

        // 第33项之后的取值为15到27
        if (position >= 33) {
            String cycleText = String.format("%d", 15 + (position - 33));
            HawaApp.userPrefs.setIntervalTime(15 + (position - 33));
            HawaApp.userPrefs.setIntervalTime1(15 + (position - 33));
            this.periodText.setText(cycleText);
            this.periodText.setTextColor(getResources().getColor(R.color.tjj));
        } else {
            String cycleText = String.format("%d", 28 + position);
            HawaApp.userPrefs.setIntervalTime(28 + position);
            HawaApp.userPrefs.setIntervalTime1(28 + position);
            this.periodText.setText(cycleText);
            this.periodText.setTextColor(getResources().getColor(R.color.tjj));
        }

    }

    /**
     * Positions 0 to 4 give 5 to 9 and positions 5 to 7 give 2 to 4; for example 7 gives 2 + 2 =
     * 4. Inside this method the local string named periodText hides the field, and the day count
     * is written to dayText.
     */
    private void updatePeriodLengthText() {
        int position = this.periodDaysWheel.getSelectedItemPosition();
        // 第5项之后的取值为2到4
        if (position >= 5) {
            String periodText = String.format("%d", 2 + (position - 5));
            HawaApp.userPrefs.setMenstrualDays(2 + (position - 5));
            HawaApp.userPrefs.setMenstrualDays1(2 + (position - 5));
            this.dayText.setText(periodText);
            this.dayText.setTextColor(getResources().getColor(R.color.tjj));
        } else {
            String periodText = String.format("%d", 5 + position);
            HawaApp.userPrefs.setMenstrualDays(5 + position);
            HawaApp.userPrefs.setMenstrualDays1(5 + position);
            this.dayText.setText(periodText);
            this.dayText.setTextColor(getResources().getColor(R.color.tjj));
        }

    }

    /**
     * Builds day/month/year with the day and month padded to two digits and the zero-based month
     * shifted up by one; for example day 3 with month index 0 gives 03/01/ followed by the year.
     */
    private String formatSelectedDate() {
        return String.format("%02d/%02d/%d", this.selectedDay,
                this.selectedMonth + 1, this.selectedYear);
    }

    /**
     * Runs when a date wheel stops after a fling. It reads the TagItem at the stopped position:
     * ids are 1-based days, zero-based months and full years.
     */
    private TosGallery.OnEndFlingListener dateScrollListener = new TosGallery.OnEndFlingListener() {
        @Override
        public void onEndFling(TosGallery v) {

            int position = v.getSelectedItemPosition();
            if (v == dayWheel) {

                TagItem ti = dayItems.get(position);
                setSelectedDay(ti.id);

            } else if (v == monthWheel) {
                TagItem ti = monthItems.get(position);
                onMonthSelected(ti.id);
            } else if (v == yearWheel) {
                TagItem ti = yearItems.get(position);
                onYearSelected(ti.id);
            }
        }
    };

    /**
     * Sets the selection to today and fills the month wheel with 12 items. It fills the year wheel
     * with 2014 through 2065, which is 52 items because the loop runs while i is at most 51. Each
     * wheel is then moved to today: month index, year minus 2014, and day minus 1.
     */
    private void initDateWheels() {
        Calendar now = Calendar.getInstance();
        final int year = now.get(Calendar.YEAR);
        final int month = now.get(Calendar.MONTH);
        final int day = now.get(Calendar.DAY_OF_MONTH);
        this.selectedDay = day;
        this.selectedMonth = month;
        this.selectedYear = year;

        for (int i = 0; i < MONTH_NAMES.length; i++) {
            // id, name, selected
            this.monthItems.add(new TagItem(i, MONTH_NAMES[i], i == month));
        }

        int startYear = 2014;
        int len = 51;

        for (int i = 0; i <= len; i++) {
            int y = startYear + i;
            TagItem ti = new TagItem(y, String.valueOf(y), y == year);
            this.yearItems.add(ti);
        }

        ((ChannelTabAdapter) this.monthWheel.getAdapter())
                .setChannelTabs(this.monthItems);
        ((ChannelTabAdapter) this.yearWheel.getAdapter())
                .setChannelTabs(this.yearItems);
        refreshDayWheel(year, month, day);

        this.monthWheel.setSelection(month);
        this.yearWheel.setSelection(year - startYear);
        this.dayWheel.setSelection(day - 1);

    }

    /**
     * Gregorian rule: years divisible by 4 are leap years, except those divisible by 100 that are
     * not also divisible by 400.
     */
    private boolean isLeapYear(int year) {
        return (year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0);
    }

    /**
     * Rebuilds the day list from 1 up to the length of the given month and marks selectedDay. For
     * month index 1 the length is 29 in a leap year and 28 otherwise.
     */
    private void refreshDayWheel(int year, int month, int selectedDay) {

        this.dayItems.clear();

        int numDays = DAYS_IN_MONTH[month];
        if (1 == month) {
            numDays = isLeapYear(year) ? 29 : 28;
        }

        for (int i = 1; i <= numDays; i++) {
            this.dayItems.add(new TagItem(i, String.valueOf(i),
                    i == selectedDay));
        }

        ((ChannelTabAdapter) this.dayWheel.getAdapter())
                .setChannelTabs(this.dayItems);
    }

    private void setSelectedDay(int day) {

        if (day != this.selectedDay) {
            this.selectedDay = day;
        }
    }

    /**
     * Receives the zero-based month id from dateScrollListener.
     */
    private void onMonthSelected(int month) {
        if (month != this.selectedMonth) {
            this.selectedMonth = month;
            // The chosen day is kept, capped at the length of the new month, and the rebuilt day
            // list marks it as selected.
            capSelectedDay();
            refreshDayWheel(this.selectedYear, this.selectedMonth, this.selectedDay);
            this.dayWheel.setSelection(this.selectedDay - 1);
        }
    }

    /** Caps the chosen day at the length of the chosen month, e.g. 31 becomes 28 in February. */
    private void capSelectedDay() {
        Calendar monthStart = Calendar.getInstance();
        // Day 1 is set together with the year and month so that the calendar cannot roll into the
        // next month before the maximum is read. For month index 1 this gives 28 or 29.
        monthStart.set(this.selectedYear, this.selectedMonth, 1);
        this.selectedDay = Math.min(this.selectedDay,
                monthStart.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * Receives the full year from dateScrollListener. Unlike onMonthSelected, it does not move the
     * day wheel after rebuilding it.
     */
    private void onYearSelected(int year) {
        if (year != this.selectedYear) {
            this.selectedYear = year;
            // Keeps the chosen month and day; only the number of days can change, e.g. February
            // between leap and common years, and the day is capped at the new length.
            capSelectedDay();
            refreshDayWheel(this.selectedYear, this.selectedMonth,
                    this.selectedDay);
        }
    }

}
