/*
 * Shows a 61-page swipeable calendar centred on today, where each page shows period or pregnancy
 * status for its date, above a daily advice card fetched from the server. onCreateView injects the
 * views, hides the card, builds cycle records through PeriodUtils, sets the pager to page 30 and
 * wires clicks. After 500 ms it runs calculateDay. calculateDay turns the stored preferences into
 * dayIndex, cycleNumber and currentType, then calls loadTopics, whose result starts loadAdvice.
 * Those fields, plus adviceTopics and retryLeft, carry state between the three steps. StatusHolder
 * events rebuild the records, recreate the pages and run the calculation again.
 */
package com.torvivex.hawa.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseFragment;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.Advice;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.event.StatusHolder;
import com.torvivex.hawa.service.ApiParams;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.DateUtils;
import com.torvivex.hawa.tools.PeriodUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PeriodHomeFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.main_static)
    ImageView periodSetButton;
    @ViewInject(R.id.viewpager_container)
    FrameLayout viewPagerContainer;
    @ViewInject(R.id.left_btn)
    ImageView leftButton;
    @ViewInject(R.id.right_btn)
    ImageView rightButton;
    @ViewInject(R.id.daily_tip_content)
    TextView dailyTipContent;
    @ViewInject(R.id.daily_tip_title)
    TextView dailyTipTitle;
    @ViewInject(R.id.main_advice)
    LinearLayout adviceLayout;
    /**
     * Created in initData. Until then it is null, which is why the event handler checks it before
     * notifying.
     */
    private CalendarPagerAdapter calendarAdapter;
    /**
     * Holds the last advice that loaded successfully, and the card's click handler passes it to
     * the detail screen. It stays null until the first successful load, so clicks before that open
     * nothing.
     */
    private Advice advice;
    /**
     * One-based day within the current cycle, or pregnancy week, as set by calculateDay. It is
     * sent as the "day" parameter of the advice request.
     */
    private int dayIndex;
    /**
     * Set only when loadTopics receives a non-empty array. The topic used is
     * adviceTopics[cycleNumber % length], so topics repeat across cycles.
     */
    private String[] adviceTopics;
    /**
     * Returns without a request when there is no network, leaving the card as it was. The
     * subscription is stored in ApiClient.refreshSubscription, overwriting whatever loadTopics
     * stored there.
     */
    public void loadAdvice(final String periodType, String topic, String day) {
        if (!ApiClient.checkNetwork()) {
            return;
        }
        ApiClient.refreshSubscription = HawaApp.appHelper.getAdvice(ApiParams.buildStatusSetParams(periodType, topic, day))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpData<Advice>>() {
                    @Override
                    public void onNext(HttpData<Advice> data) {
                        // Responses with a code other than 200 change nothing, so the card keeps
                        // its previous state.
                        if (data.getCode() == 200) {
                            Advice advice = data.getData();
                            if (advice != null) {
                                // Kept in the field so onClick can hand the loaded advice to
                                // AdviceDetailActivity.
                                PeriodHomeFragment.this.advice = advice;
                                dailyTipTitle.setText(PeriodHomeFragment.this.advice.getTitle());
                                dailyTipContent.setText(PeriodHomeFragment.this.advice.getContent());
                                adviceLayout.setVisibility(View.VISIBLE);
                            } else
                                adviceLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }
                        // loadTopics sets retryLeft to 3 before the first call, so at most three
                        // requests are made: error one gives 2 and a retry, error two gives 1 and
                        // a retry, error three gives 0 and the card is hidden. A retry rebuilds
                        // its topic and day from the current fields, not from the arguments of the
                        // failed call.
                        --retryLeft;
                        if (retryLeft > 0) {
                            loadAdvice(periodType, adviceTopics[cycleNumber%adviceTopics.length], String.valueOf(dayIndex));
                        }else adviceLayout.setVisibility(View.GONE);
                    }
                });
    }
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1. Since Calendar.SUNDAY is 1, index 0 is Sunday.
     */
    String[] dayNames = {"Minggu", "Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu"};
    /**
     * These four lists are filled in place by PeriodUtils.buildCycleRecords and read through
     * updateDayStatusOn when a page is drawn. The same instances are passed on every rebuild.
     */
    ArrayList<String> periodNames = new ArrayList<>();
    ArrayList<String> periodTexts = new ArrayList<>();
    ArrayList<String> pregnancyNames = new ArrayList<>();
    ArrayList<String> pregnancyTexts = new ArrayList<>();

    /**
     * Takes a zero-based Calendar.MONTH value. Every value outside 0 to 10, including 11, falls to
     * the default and returns "Desember".
     */
    private String getMonthName(int m) {
        switch (m) {
            case 0:
                return "januari";
            case 1:
                return "Februari";
            case 2:
                return "Maret";
            case 3:
                return "April";
            case 4:
                return "mei";
            case 5:
                return "Juni";
            case 6:
                return "Juli";
            case 7:
                return "Agustus";
            case 8:
                return "September";
            case 9:
                return "Oktober";
            case 10:
                return "November";

            default:
                return "Desember";
        }
    }
    @ViewInject(R.id.viewpager)
    ViewPager viewPager;
    @ViewInject(R.id.main_calendar)
    ImageView calendarButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_new_home_page, null);
        // Must run before initView, initData and initListener, because all three use the injected
        // fields.
        ViewUtils.inject(this, v);
        initView();
        initData();
        initListener();
        // calculateDay is delayed 500 ms on the inherited handler, so the advice requests start
        // after the view has been returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                calculateDay();
            }
        },500);
        return v;
    }

    /**
     * Number of whole cycles since the last recorded period. It selects which advice topic is
     * used.
     */
    private int cycleNumber = 0;
    private String currentType = PERIOD_TYPE;
    private static final String PERIOD_TYPE = "Period";
    private static final String PREGNANT_TYPE = "Pregnant";

    /**
     * Example for status 1 or 2 with the last period 40 days ago and a 28-day interval: dayIndex =
     * 40 % 28 + 1 = 13 and cycleNumber = 40 / 28 = 1. For status 3 with 100 days: dayIndex = 100 /
     * 7 + 1 = 15, while 300 days gives 43, which is capped to 41. Any other status keeps dayIndex
     * 0 and type Period and still loads topics. The interval from getIntervalTime must be non-zero
     * for the modulo and division.
     */
    public void calculateDay() {
        dayIndex = 0;
        cycleNumber = 0;
        currentType = PERIOD_TYPE;
        final String today = DateUtils.formatMillisYmd(System.currentTimeMillis());

        int periodStatus = HawaApp.userPrefs.getPregnantType();
        String mensesLastDate = HawaApp.userPrefs.getRecentlyMenstruation1();

        // With no recorded period date there is nothing to count from, so the card is hidden and
        // no request is made.
        if(mensesLastDate==null) {
            adviceLayout.setVisibility(View.GONE);
            return;
        }

        if (periodStatus == 1 || periodStatus == 2) {
            currentType = PERIOD_TYPE;
            int daysAfterMenses = DateUtils.daysBetween(mensesLastDate, today);
            // Today or a future date counts as day 1 of cycle 0.
            if (daysAfterMenses > 0) {
                int cycle = HawaApp.userPrefs.getIntervalTime();
                dayIndex = daysAfterMenses % cycle + 1;
                cycleNumber = daysAfterMenses / cycle;
            } else {
                dayIndex = 1;
            }
        } else if (periodStatus == 3) {
            currentType = PREGNANT_TYPE;
            // Only the pregnancy branch checks for an empty date. An empty date counts as week 1.
            if (TextUtils.isEmpty(mensesLastDate)) {
                dayIndex = 1;
            } else {
                int daysAfterMenses = DateUtils.daysBetween(mensesLastDate, today);
                if (daysAfterMenses>=0) {
                    // here plus 1 because dayIndex also begin with 1
                    dayIndex = (daysAfterMenses / 7) + 1;
                    if (dayIndex > 41) {
                        dayIndex = 41;
                    }
                }else dayIndex=1;
            }
        }
        // loadTopics reads currentType, so the type set above also decides the category of the
        // topic list.
        loadTopics(currentType);
    }

    /**
     * On a 200 response with a non-empty array, it stores the topics, resets the retry budget and
     * requests advice. A null or empty array hides the card. An error hides the card without
     * retrying, unlike loadAdvice.
     */
    public void loadTopics(final String catetoryId) {
        if (!ApiClient.checkNetwork()) {
            return;
        }
        ApiClient.refreshSubscription = HawaApp.appHelper.getAdviceSetList(ApiParams.buildStatusParams(catetoryId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpData<String[]>>() {
                    @Override
                    public void onNext(HttpData<String[]> data) {
                        if (data.getCode() == 200) {
                            if (data.getData() == null || data.getData().length==0) {
                                adviceLayout.setVisibility(View.GONE);
                            } else {
                                adviceTopics = data.getData();
                                // Each new topic list starts a fresh budget of three advice
                                // attempts.
                                retryLeft=3;
                                Log.e("'advice'", "onNext: "+dayIndex);
                                Log.e("'advice'", "onNext: "+adviceTopics[cycleNumber % adviceTopics.length]);
                                loadAdvice(currentType, adviceTopics[cycleNumber % adviceTopics.length], String.valueOf(dayIndex));
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }
                        adviceLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Shared by every advice request chain, and reset only in loadTopics.
     */
    private int retryLeft=3;
    @Override
    public void onClick(View v) {
        int currentItem;
        switch (v.getId()) {
            case R.id.main_calendar:
                openActivity(CalendarSetActivity.class);
                break;
            case R.id.main_advice:
                HawaApp.logEvent(R.string.analytics_advice_homepage,"homepage","click");
                if (advice != null) {
                    Intent intent = new Intent(getContext(), AdviceDetailActivity.class);
                    intent.putExtra("main_advice", advice);
                    startActivity(intent);
                }
                break;
            case R.id.main_static:
                openActivity(PeriodSet_Activity.class);
                break;
            case R.id.left_btn:
                // Page 0 is the earliest date, so the left arrow does nothing there.
                currentItem = viewPager.getCurrentItem();
                if (currentItem != 0) {
                    viewPager.setCurrentItem(currentItem - 1);
                }
                break;
            case R.id.right_btn:
                currentItem = viewPager.getCurrentItem();

                // On the last page (index 60) the right arrow does nothing. Otherwise it moves one
                // page forward.
                if (currentItem >= calendarAdapter.getCount() - 1) {
                    break;
                }

                if (currentItem != calendarAdapter.getCount() - 1) {
                    viewPager.setCurrentItem(currentItem + 1);
                }

                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the fragment stops receiving StatusHolder
        // events once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * The onEventMainThread name makes EventBus deliver this on the main thread. MODE_ONE and
     * MODE_TWO are handled the same way. Any other mode skips the rebuild and the page refresh but
     * still recalculates the advice.
     */
    public void onEventMainThread(StatusHolder dataChangeHolder) {
        if (dataChangeHolder.getMode() == StatusHolder.MODE_ONE) {
            PeriodUtils.buildCycleRecords(periodTexts, pregnancyNames, pregnancyTexts, periodNames, false);
            if (calendarAdapter != null)
                calendarAdapter.notifyDataSetChanged();
        } else if (dataChangeHolder.getMode() == StatusHolder.MODE_TWO) {
            PeriodUtils.buildCycleRecords(periodTexts, pregnancyNames, pregnancyTexts, periodNames, false);
            if (calendarAdapter != null)
                calendarAdapter.notifyDataSetChanged();
        }
        calculateDay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the records without notifying the adapter. Pages already on screen keep their
        // content until they are instantiated again.
        PeriodUtils.buildCycleRecords(periodTexts, pregnancyNames, pregnancyTexts, periodNames, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void initData() {
        // The first build passes true, while later rebuilds in onResume and the event handler pass
        // false.
        PeriodUtils.buildCycleRecords(periodTexts, pregnancyNames, pregnancyTexts, periodNames, true);
        calendarAdapter = new CalendarPagerAdapter(viewPager);
        viewPager.setAdapter(calendarAdapter);
        // Keeps one page on each side of the current page alive, so at most three pages exist at a
        // time.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin));
        PageChangeListener pageChangeListener = new PageChangeListener();
        viewPager.setOnPageChangeListener(pageChangeListener);
        //initial date is set here this date is always today's date
        viewPager.setCurrentItem(30);
        viewPager.setPageTransformer(false, new ScaleTransformer());
        // Touches on the container are forwarded to the pager, so swipes that land outside the
        // pager's own bounds still change pages.
        viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
    }

    /**
     * Pages are plain views keyed by themselves. Each one is rebuilt from scratch in
     * instantiateItem, and its date is derived from its position.
     */
    class CalendarPagerAdapter extends PagerAdapter {
        ViewPager viewPager;

        CalendarPagerAdapter(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        /**
         * Number of upcoming getItemPosition calls that should still return POSITION_NONE.
         */
        private int reloadCount;

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager destroy and re-instantiate that page. The count is
            // set to 61, which is more than the at most three live pages, so every live page is
            // rebuilt. Any remainder is overwritten on the next notify.
            if (reloadCount > 0) {
                --reloadCount;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {
            // make every existing page be re-created
            reloadCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // 30 days before today, today and 30 days after today
            return 61;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.main_period, container, false);

            RelativeLayout big = (RelativeLayout) view.findViewById(R.id.big_circle);

            View tMonth = view.findViewById(R.id.week);
            View textDate = view.findViewById(R.id.date);

            // Fills the weekday and date labels and returns the page's date in the same format as
            // currentYmd, for the status lookup.
            String ymd = formatDate(position, (TextView) tMonth, (TextView) textDate);
            String currentYmd = DateUtils.formatMillisYmd(System.currentTimeMillis());


            View periodsContainerView = view.findViewById(R.id.periods_container);
            View pregnancyContainerView = view.findViewById(R.id.pregnancy_container);

            TextView periodTimeStatusTV = (TextView) view.findViewById(R.id.periods_status_time);
            TextView periodStatusTV = (TextView) view.findViewById(R.id.periods_status);
            TextView leftTV = (TextView) view.findViewById(R.id.left_time_birth);
            TextView pregnancyLabelTV = (TextView) view.findViewById(R.id.pregnancy_status);
            TextView pregnancyStatusTV = (TextView) view.findViewById(R.id.status);
            TextView pregnancyWeeksTV = (TextView) view.findViewById(R.id.pregnancy_time);

            final ImageView changePageButton = (ImageView) view.findViewById(R.id.main_change_page);
            final TextView today = (TextView) view.findViewById(R.id.today);

            // Only today's page shows the "today" label. Its button plays a pulse animation. On
            // every other page the button jumps back to page 30, and the big circle opens the
            // calendar settings.
            if (position == 30)//初始日期
            {
                today.setVisibility(View.VISIBLE);
                changePageButton.setBackgroundResource(R.drawable.bg_round_green_today);
                changePageButton.setImageResource(R.drawable.ic_back_to_today);
                changePageButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        today.clearAnimation();

                        // The keyframes 1, 1.4, 1, 1.4, 1 over 2500 ms make the label grow and
                        // shrink twice on both axes together.
                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(today, "scaleY", 1, 1.4f, 1, 1.4f, 1);
                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(today, "scaleX", 1, 1.4f, 1, 1.4f, 1);

                        AnimatorSet set = new AnimatorSet();
                        set.play(scaleY).with(scaleX);
                        set.setDuration(2500);
                        set.start();
                    }

                });
            } else {
                today.setVisibility(View.INVISIBLE);
                changePageButton.setBackgroundResource(R.drawable.bg_round_red);
                changePageButton.setImageResource(R.drawable.ic_back_to_date);
                changePageButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(30);

                    }
                });

                big.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openActivity(CalendarSetActivity.class);
                    }
                });
            }

            updateStatusViews(periodsContainerView, pregnancyContainerView, periodTimeStatusTV, periodStatusTV, leftTV, pregnancyLabelTV, pregnancyStatusTV, pregnancyWeeksTV, ymd, currentYmd);

            // The view itself is returned as the page key, which matches the identity test in
            // isViewFromObject.
            container.addView(view);

            return view;
        }

        /**
         * Example: position 28 gives now minus 2 × 86 400 000 ms, which is two days ago, and
         * position 45 gives fifteen days ahead. DAY_OF_WEEK runs 1 to 7, so the index into
         * dayNames runs 0 to 6.
         */
        private String formatDate(int position, TextView tMonth, TextView textDate) {

            Calendar c = Calendar.getInstance();
            long tm = System.currentTimeMillis() - (30 - position)
                    * (24 * 60 * 60 * 1000L);
            c.setTimeInMillis(tm);
            int day = c.get(Calendar.DAY_OF_WEEK) - 1;
            if (day < 0)
                day = 0;
            tMonth.setText(String.valueOf(dayNames[day]));
            Date date = new Date(tm);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            String month = getMonthName(calendar.get(Calendar.MONTH));
            textDate.setText(calendar.get(Calendar.DAY_OF_MONTH) + " " + month);
            return DateUtils.formatMillisYmd(tm);
        }

        private void updateStatusViews(View periodsContainerView, View pregnancyContainerView,
                                       TextView periodTimeStatusTV, TextView periodStatusTV, TextView leftTV, TextView pregnancyLabelTV,
                                       TextView pregnancyStatusTV, TextView pregnancyWeeksTV, String ymd, String currentYmd) {
            // Status 3 shows the pregnancy container with a countdown. Every other status shows
            // the period container. Before drawing the period countdown, it updates the shared
            // record lists for this page's date.
            int mode = HawaApp.userPrefs.getPregnantType();
            if (mode == 3) {
                pregnancyContainerView.setVisibility(View.VISIBLE);
                periodsContainerView.setVisibility(View.GONE);
                PeriodUtils.showPregnancyCountdown(getActivity(), periodsContainerView, pregnancyContainerView, periodTimeStatusTV, periodStatusTV, leftTV, pregnancyLabelTV, pregnancyStatusTV, pregnancyWeeksTV, ymd, currentYmd);
            } else {
                pregnancyContainerView.setVisibility(View.GONE);
                periodsContainerView.setVisibility(View.VISIBLE);
                pregnancyWeeksTV.setVisibility(View.GONE);
                PeriodUtils.updateDayStatusOn(periodTexts, pregnancyNames, pregnancyTexts, periodNames, ymd);
                PeriodUtils.showPeriodCountdown(getActivity(), periodTimeStatusTV, periodStatusTV, pregnancyStatusTV, pregnancyWeeksTV, ymd, currentYmd);
            }
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Redraws the container on every scroll step, so content drawn around the pager
            // follows the moving pages.
            if (viewPagerContainer != null)
                viewPagerContainer.invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Both arrows are shown again first, then the left one is hidden on page 0 and the
            // right one on the last page.
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
            if (position == 0)
                leftButton.setVisibility(View.GONE);
            if (position == calendarAdapter.getCount() - 1)
                rightButton.setVisibility(View.GONE);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    protected void initView() {
        // The advice card stays hidden until loadAdvice receives a non-null advice.
        adviceLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        // All five views go through this fragment's onClick, which tells them apart by view id.
        calendarButton.setOnClickListener(this);
        periodSetButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        adviceLayout.setOnClickListener(this);
    }
}
