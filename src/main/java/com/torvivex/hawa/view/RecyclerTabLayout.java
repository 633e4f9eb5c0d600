/*
 * Shows one tab per ViewPager page in a horizontal RecyclerView, draws an underline indicator
 * under the selected tab, and keeps the strip scrolled in step with page swipes.
 * setUpWithViewPager builds a PagerTabAdapter from the styled attributes, and setUpWithAdapter
 * then registers a PageChangeListener and selects the pager's current item. Each page scroll frame
 * goes into updateIndicator, which scrolls the layout manager and records the indicator offsets
 * that onDraw reads. updateSelectionOnScroll moves the adapter's highlight once the swipe crosses
 * positionThreshold. setUpWithAdapter must run before any selection, because selectTab uses
 * tabAdapter and onDraw may use viewPager.
 */
package com.torvivex.hawa.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivex.hawa.R;
import com.torvivex.hawa.entity.ChannelItem;
import com.torvivex.hawa.ui.wheel.ChannelPagerAdapter;

public class RecyclerTabLayout extends RecyclerView {

    /**
     * Fraction of a page swipe after which the highlighted tab changes; updateSelectionOnScroll
     * reads it through positionThreshold.
     */
    protected static final float DEFAULT_POSITION_THRESHOLD = 0.6f;
    /**
     * Slack on the threshold comparisons so float rounding near the threshold still counts as
     * reaching it.
     */
    protected static final float POSITION_EPSILON = 0.001f;
    protected static final long ANIMATION_DURATION = 200;
    /**
     * PagerTabAdapter.getItemViewType reports this type for position 0, which gets its own layout
     * and holder.
     */
    private static final int VIEW_TYPE_FIRST = 1;
    private static final int VIEW_TYPE_NORMAL = 2;

    protected ViewPager viewPager;
    protected ViewPagerTabAdapter<?> tabAdapter;
    protected LinearLayoutManager layoutManager;
    protected Paint indicatorPaint;
    /**
     * Position that updateIndicator last found a view for, and the tab onDraw underlines. It is
     * kept apart from the adapter's own selectedPosition, which drives text color.
     */
    protected int selectedPosition;
    /**
     * Offset from the previous updateIndicator call. The difference to the next offset gives the
     * swipe direction.
     */
    protected float lastPositionOffset;
    /**
     * Set when updateIndicator finds no view for its position; onDraw then retries selectTab once
     * the tab is laid out.
     */
    protected boolean pendingScrollToCenter;
    /**
     * indicatorOffsetX shifts the whole underline, and indicatorWidthDelta widens it on both
     * sides. Both are set in updateIndicator.
     */
    protected int indicatorOffsetX;
    protected int indicatorWidthDelta;

    protected int indicatorHeight;
    protected int indicatorPadding;
    protected AutoSelectScrollListener autoSelectListener;

    protected int tabLayoutRes;
    protected int tabTextColor;
    protected int tabSelectedTextColor;
    protected boolean hasSelectedTextColor;
    protected int tabPaddingLeft;
    protected int tabPaddingRight;
    protected int tabPaddingTop;
    protected int tabPaddingBottom;
    protected int tabWidth;
    protected int tabMinWidth;
    protected int tabTitleRes;

    /**
     * Static and overwritten by every constructor, so it holds the application context of the
     * most recently created layout. PagerTabAdapter reads strings and assets through it.
     */
    protected static Context appContext;

    protected float positionThreshold;

    public RecyclerTabLayout(Context context) {
        this(context, null);
        appContext = context.getApplicationContext();
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        appContext = context.getApplicationContext();
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        appContext = context.getApplicationContext();
        indicatorPaint = new Paint();
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        // With no item animator, the rebinds after every selection change are not animated.
        setItemAnimator(null);

        // setting attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.rtl_RecyclerTabLayout,
                defStyle, R.style.rtl_RecyclerTabLayout);
        // A height of 0 draws an empty rect, and updateIndicator then skips invalidate. The
        // padding defaults to 10 px.
        setIndicatorColor(a.getColor(R.styleable.rtl_RecyclerTabLayout_rtl_tabIndicatorColor, 0));
        setIndicatorHeight(
                a.getDimensionPixelSize(R.styleable.rtl_RecyclerTabLayout_rtl_tabIndicatorHeight,
                        0));
        setIndicatorPadding(
                a.getDimensionPixelSize(R.styleable.rtl_RecyclerTabLayout_rtl_tabIndicatorPadding,
                        10));
        tabLayoutRes =
                a.getResourceId(R.styleable.rtl_RecyclerTabLayout_rtl_tabLayout, R.style.rtl_RecyclerTabLayout_Tab);
        // The chained assignment gives all four sides the shared tabPadding (0 if absent). Each
        // per-side attribute below then overrides its own side, using the shared value as its
        // default. For example, tabPadding 8 with tabPaddingLeft 12 gives left 12 and 8 on the
        // other three sides.
        tabPaddingBottom =
                tabPaddingLeft =
                        tabPaddingRight =
                                tabPaddingTop =
                                        a.getDimensionPixelSize(
                                                R.styleable.rtl_RecyclerTabLayout_rtl_tabPadding,
                                                0);
        tabPaddingLeft =
                a.getDimensionPixelSize(R.styleable.rtl_RecyclerTabLayout_rtl_tabPaddingLeft,
                        tabPaddingLeft);
        tabPaddingTop =
                a.getDimensionPixelSize(R.styleable.rtl_RecyclerTabLayout_rtl_tabPaddingTop,
                        tabPaddingTop);
        tabPaddingRight =
                a.getDimensionPixelSize(R.styleable.rtl_RecyclerTabLayout_rtl_tabPaddingRight,
                        tabPaddingRight);
        tabPaddingBottom =
                a.getDimensionPixelSize(R.styleable.rtl_RecyclerTabLayout_rtl_tabPaddingBottom,
                        tabPaddingBottom);

        // The flag records whether the attribute was present at all, since 0 is a valid
        // (transparent) color.
        if (a.hasValue(R.styleable.rtl_RecyclerTabLayout_rtl_tabSelectedTextColor)) {
            tabSelectedTextColor =
                    a.getColor(R.styleable.rtl_RecyclerTabLayout_rtl_tabSelectedTextColor, 0);
            hasSelectedTextColor = true;
        }
        tabTextColor = a.getColor(R.styleable.rtl_RecyclerTabLayout_rtl_tabTextColor, 0);
        // updateIndicator uses tabWidth and tabMinWidth to center a tab that has no view yet, but
        // only when the two are equal.
        tabWidth = a.getDimensionPixelSize(R.styleable.rtl_RecyclerTabLayout_tabWidth, 0);
        tabMinWidth = a.getDimensionPixelSize(R.styleable.rtl_RecyclerTabLayout_tabMinWidth, 0);
        tabTitleRes = a.getResourceId(R.styleable.rtl_RecyclerTabLayout_textTitle, 0);
        a.recycle();

        positionThreshold = DEFAULT_POSITION_THRESHOLD;
    }

    /**
     * The attribute values go into setters whose names differ: tabLayoutRes goes to
     * setTabStartMargin, tabMinWidth to setTabMargin, tabWidth to setTabSpacing, and tabTitleRes
     * to setTabTextSize. type becomes the adapter's title, which onBindViewHolder compares with
     * "tips", so it must be non-null.
     */
    public void setUpWithViewPager(ViewPager viewPager, String type) {
        PagerTabAdapter tabAdapter = new PagerTabAdapter(viewPager, type);
        tabAdapter.setTabPaddings(tabPaddingLeft, tabPaddingTop, tabPaddingRight, tabPaddingBottom);
        tabAdapter.setTabStartMargin(tabLayoutRes);
        tabAdapter.setTextColors(hasSelectedTextColor, tabSelectedTextColor, tabTextColor);
        tabAdapter.setTabMargin(tabMinWidth);
        tabAdapter.setTabSpacing(tabWidth);
        tabAdapter.setTabTextSize(tabTitleRes);
        setUpWithAdapter(tabAdapter);
    }

    /**
     * With a pager, the pager is moved first, and whatever item it then reports as current is
     * selected. Without a pager, the tab jumps there directly, or is animated when smoothScroll is
     * set, the position differs and the API level is above 11.
     */
    public void setCurrentTab(int position, boolean smoothScroll) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position, smoothScroll);
            selectTab(viewPager.getCurrentItem());
            return;
        }

        if (!smoothScroll || position == selectedPosition) {
            selectTab(position);
            return;
        }

        if (android.os.Build.VERSION.SDK_INT > 11) {
            animateScrollToTab(position);
        } else {
            selectTab(position);
        }
    }

    /**
     * An offset of 0 scrolls the tab into place and sets selectedPosition. The adapter selection
     * and rebind then update the tab text colors.
     */
    protected void selectTab(int position) {
        updateIndicator(position, 0, false);
        tabAdapter.setSelectedPosition(position);
        tabAdapter.notifyDataSetChanged();
    }

    /**
     * The start offset is the distance between the layout center and the tab center, measured in
     * tab widths. For example, with a width of 1000 and a tab at x 700 that is 200 wide, the
     * centers are 500 and 800, so the offset is 300/200 = 1.5. If the tab has no view, the offset
     * is 1. The animation runs from that value, negated when moving forward, down to 0 over 200
     * ms. userScroll is true, so the indicator stays square under the tab.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void animateScrollToTab(final int position) {
        float positionOffset = 1f;
        View selectedView = layoutManager.findViewByPosition(position);
        if (selectedView != null) {
            positionOffset =
                    Math.abs((getMeasuredWidth() / 2f)
                            - (selectedView.getX() + selectedView.getMeasuredWidth() / 2f))
                            / selectedView.getMeasuredWidth();
        }
        ValueAnimator valueAnimator;
        if (position < selectedPosition) {
            valueAnimator = ValueAnimator.ofFloat(positionOffset, 0);
        } else {
            valueAnimator = ValueAnimator.ofFloat(-positionOffset, 0);
        }
        valueAnimator.setDuration(ANIMATION_DURATION);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateIndicator(position, (Float) animation.getAnimatedValue(), true);
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener is dropped on detach, so auto-selection stays off after reattaching until
        // setAutoSelectionMode is called again.
        if (autoSelectListener != null) {
            removeOnScrollListener(autoSelectListener);
            autoSelectListener = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {

        // If the selected tab has no view, nothing is drawn. A pending selection is retried from
        // the pager's current item, which needs viewPager to be set.
        View currentView = layoutManager.findViewByPosition(selectedPosition);
        if (currentView == null) {
            if (pendingScrollToCenter) {
                pendingScrollToCenter = false;
                selectTab(viewPager.getCurrentItem());
            }
            return;
        }
        pendingScrollToCenter = false;
        // A negative padding counts as 0. The padding insets both ends of the underline.
        int paddingLeft = (indicatorPadding > 0) ? indicatorPadding : 0;
        // For example, a tab spanning 100 to 300 with no offsets and padding 10 gets an underline
        // from 110 to 290, running from getHeight() - indicatorHeight down to the bottom.
        int left =
                currentView.getLeft() + indicatorOffsetX - indicatorWidthDelta + paddingLeft;
        int right =
                currentView.getRight() + indicatorOffsetX + indicatorWidthDelta - paddingLeft;
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    /**
     * Any earlier listener is removed first, so at most one auto-select listener is registered.
     */
    public void setAutoSelectionMode(boolean autoSelect) {
        if (autoSelectListener != null) {
            removeOnScrollListener(autoSelectListener);
            autoSelectListener = null;
        }
        if (autoSelect) {
            autoSelectListener = new AutoSelectScrollListener(this, layoutManager);
            addOnScrollListener(autoSelectListener);
        }
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
    }

    public void setIndicatorHeight(int height) {
        this.indicatorHeight = height;
    }

    public void setIndicatorPadding(int indicatorPadding) {
        this.indicatorPadding = indicatorPadding;
    }

    public void setPositionThreshold(float positionThreshold) {
        this.positionThreshold = positionThreshold;
    }

    /**
     * The pager must already have a PagerAdapter, or IllegalArgumentException is thrown; by then
     * the tabAdapter and viewPager fields are already assigned.
     */
    public void setUpWithAdapter(ViewPagerTabAdapter<?> tabAdapter) {
        this.tabAdapter = tabAdapter;
        this.viewPager = tabAdapter.getViewPager();
        if (viewPager.getAdapter() == null) {
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        }
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        setAdapter(tabAdapter);
        selectTab(viewPager.getCurrentItem());
    }

    /**
     * Returns the field set by setUpWithAdapter, which stays null until then, even if setAdapter
     * is called directly.
     */
    @Override
    public ViewPagerTabAdapter getAdapter() {
        return tabAdapter;
    }

    /**
     * currentLeftX is the left edge that would center the current tab, and nextLeftX is the same
     * for the next tab. Example: width 1000, current tab 200 wide, next tab 300 wide, offset 0.5.
     * Then currentLeftX is 400, nextLeftX is 350, xDelta = (400+200-350)*0.5 = 125, the tab's
     * start is placed at 275, indicatorOffsetX is 125 and indicatorWidthDelta is 25. For the last
     * tab, which has no next view, the tab is simply centered.
     */
    protected void updateIndicator(int position, float positionOffset, boolean userScroll) {
        int viewWidth = 0;
        int extraOffset = 0;

        View currentView = layoutManager.findViewByPosition(position);
        View nextView = layoutManager.findViewByPosition(position + 1);

        if (currentView != null) {
            float currentCenterX = getMeasuredWidth() / 2f;
            float currentLeftX = currentCenterX - currentView.getMeasuredWidth() / 2f;
            if (nextView != null) {
                float nextCenterX = getMeasuredWidth() / 2f;
                float nextLeftX = nextCenterX - nextView.getMeasuredWidth() / 2f;
                float xDelta =
                        (currentLeftX + currentView.getMeasuredWidth() - nextLeftX)
                                * positionOffset;
                extraOffset = (int) (currentLeftX - xDelta);
                indicatorOffsetX = (int) xDelta;
                indicatorWidthDelta = (int) ((currentLeftX - nextLeftX) * positionOffset);
            } else {
                extraOffset = (int) currentLeftX;
                indicatorOffsetX = 0;
                indicatorWidthDelta = 0;
            }

            // During animateScrollToTab the underline stays exactly under the tab, with no swipe
            // offsets.
            if (userScroll) {
                indicatorOffsetX = 0;
                indicatorWidthDelta = 0;
            }

            // This must run before selectedPosition is overwritten, because lastPositionOffset
            // only makes sense as a direction for the same position.
            if (tabAdapter != null && selectedPosition == position) {
                updateSelectionOnScroll(position, positionOffset - lastPositionOffset, positionOffset);
            }
            selectedPosition = position;
        } else {
            // The tab has no view yet. With measured, equal tab widths, its start is placed so
            // that it is centered and then shifted left by tabWidth*offset. For example,
            // (1000-200)/2 - 200*0.25 = 350. Otherwise the offset is 0, which puts the tab's start
            // at the left edge. selectedPosition is left unchanged.
            if (getMeasuredWidth() > 0 && tabWidth == tabMinWidth) {
                viewWidth =
                        (int) (-tabWidth * positionOffset) + (int) ((getMeasuredWidth() - tabWidth) / 2f);
            }
            pendingScrollToCenter = true;
        }
        layoutManager.scrollToPositionWithOffset(position, viewWidth + extraOffset);

        if (indicatorHeight > 0) {
            invalidate();
        }
        // Kept for the next call's direction check.
        lastPositionOffset = positionOffset;
    }

    /**
     * With threshold 0.6, a forward swipe reaching offset 0.6 (or 0.5995, thanks to the epsilon)
     * highlights position+1. A backward swipe down to 0.4 highlights position. Between those
     * values, nothing changes. The adapter is rebound only when the highlight actually moves, not
     * on every frame.
     */
    protected void updateSelectionOnScroll(int position, float delta, float positionOffset) {
        int newPosition = -1;
        if (delta > 0 && positionOffset >= positionThreshold - POSITION_EPSILON) {
            newPosition = position + 1;
        } else if (delta < 0 && positionOffset <= 1 - positionThreshold + POSITION_EPSILON) {
            newPosition = position;
        }
        if (newPosition >= 0 && newPosition != tabAdapter.getSelectedPosition()) {
            tabAdapter.setSelectedPosition(newPosition);
            tabAdapter.notifyDataSetChanged();
        }
    }

    // ---------------------------------------------------------------------------------------

    public abstract static class ViewPagerTabAdapter<T extends ViewHolder>
            extends Adapter<T> {
        protected int selectedPosition;
        protected ViewPager viewPager;

        public ViewPagerTabAdapter(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public ViewPager getViewPager() {
            return viewPager;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }
    }

    // ---------------------------------------------------------------------------------------

    protected static class PageChangeListener implements ViewPager.OnPageChangeListener {
        private final RecyclerTabLayout tabLayout;
        /**
         * Last state the pager reported; 0 is the idle state.
         */
        private int scrollState;

        public PageChangeListener(RecyclerTabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void onPageScrolled(int position,
                                   float positionOffset,
                                   int positionOffsetPixels) {
            // Every scroll frame moves the strip, and userScroll is false, so the indicator slides
            // and stretches toward the next tab.
            tabLayout.updateIndicator(position, positionOffset, false);
        }

        @Override
        public void onPageSelected(int position) {
            // Selection happens here only while no drag or settle is in progress. During a swipe,
            // onPageScrolled already handles it.
            if (scrollState == 0) {
                if (tabLayout.selectedPosition != position) {
                    tabLayout.selectTab(position);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }
    }

    // ---------------------------------------------------------------------------------------

    protected static class AutoSelectScrollListener extends OnScrollListener {

        protected RecyclerTabLayout tabLayout;
        protected LinearLayoutManager layoutManager;
        /**
         * Sum of dx since the last idle state. Its sign gives the net scroll direction.
         */
        public int scrolledDistance;

        public AutoSelectScrollListener(RecyclerTabLayout tabLayout,
                                        LinearLayoutManager layoutManager) {
            this.tabLayout = tabLayout;
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            scrolledDistance += dx;
        }

        /**
         * Scans left to right for the first visible tab whose right edge reaches the center. With
         * center 500, a tab spanning 300 to 450 is skipped and one spanning 450 to 600 is chosen.
         * The pager then jumps there without animation.
         */
        protected void selectTabAfterCenter() {
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            int centerX = tabLayout.getWidth() / 2;
            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                View v = layoutManager.findViewByPosition(i);
                if (v.getLeft() + v.getWidth() >= centerX) {
                    tabLayout.setCurrentTab(i, false);
                    break;
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // A net scroll to the right searches after the center, and zero or leftward searches
            // before it. The distance is then reset so the next scroll starts from 0.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (scrolledDistance > 0) {
                    selectTabAfterCenter();
                } else {
                    selectTabBeforeCenter();
                }
                scrolledDistance = 0;
            }
        }

        /**
         * Scans right to left for the last visible tab whose left edge is at or left of the
         * center, which is the tab covering the center or the nearest tab to its left.
         */
        protected void selectTabBeforeCenter() {
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            int centerX = tabLayout.getWidth() / 2;
            for (int i = lastVisibleItemPosition; i >= firstVisibleItemPosition; i--) {
                View v = layoutManager.findViewByPosition(i);
                if (v.getLeft() <= centerX) {
                    tabLayout.setCurrentTab(i, false);
                    break;
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------------

    public static class PagerTabAdapter
            extends ViewPagerTabAdapter<com.torvivex.hawa.view.RecyclerTabLayout.PagerTabAdapter.BaseHolder> {

        /**
         * Every position except 0 uses this type. It has the same value as VIEW_TYPE_NORMAL.
         */
        protected static final int VIEW_TYPE_CHANNEL = 2;

        protected int tabTextColor;
        protected int tabSelectedTextColor;
        protected boolean hasSelectedTextColor;
        protected int tabPaddingLeft;
        protected int tabPaddingRight;
        protected int tabPaddingTop;
        protected int tabPaddingBottom;
        protected int tabStartMargin;
        private int tabSpacing;
        private int tabMargin;
        private int tabTextSize;
        private String title;

        public PagerTabAdapter(ViewPager viewPager, String title) {
            super(viewPager);
            this.title = title;
        }

        /**
         * Position 0 gets a fixed label. Every other position reads the ChannelItem at the same
         * index, so the pager's adapter must be a ChannelPagerAdapter.
         */
        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            if (holder.getItemViewType() == VIEW_TYPE_FIRST) {
                FirstItemHolder firstItemHolder = (FirstItemHolder) holder;
                // The exact title "tips" selects the segar label and background; any other title
                // selects the hangat ones.
                if (title.equals("tips")) {
                    firstItemHolder.titleView.setText(appContext.getString(R.string.top_tab_segar));
                    firstItemHolder.titleView.setBackgroundResource(R.drawable.bg_segar_shape);
                }else{
                    firstItemHolder.titleView.setText(appContext.getString(R.string.top_tab_hangat));
                    firstItemHolder.titleView.setBackgroundResource(R.drawable.bg_hangat_shape);
                }
            } else {
                ChannelItemHolder channelItemHolder = (ChannelItemHolder) holder;
                ChannelItem channelItem = ((ChannelPagerAdapter) getViewPager().getAdapter()).getChannelItem(position);

                channelItemHolder.titleView.setText(channelItem.getName());


                // This is the adapter's selection, which selectTab and updateSelectionOnScroll set
                // before calling notifyDataSetChanged.
                if (getSelectedPosition()!= position) {
                    channelItemHolder.titleView.setTextColor(tabTextColor);
                } else {
                    channelItemHolder.titleView.setTextColor(tabSelectedTextColor);
                }
                // The badge is shown when getIsnew() returns 0 and hidden for any other value.
                if (channelItem.getIsnew() == 0) {
                    channelItemHolder.badgeView.setVisibility(VISIBLE);
                } else {
                    channelItemHolder.badgeView.setVisibility(GONE);
                }
                // Sets the selected state with the same comparison as the color, so state-based
                // drawables follow the highlight.
                channelItemHolder.titleView.setSelected(getSelectedPosition() != position ? false : true);

                // A Typeface is created from the asset file on every bind of a channel tab.
                Typeface typeface=Typeface.createFromAsset(appContext.getResources().getAssets(),"fonts/Gravity-Bold.ttf");
                channelItemHolder.titleView.setTypeface(typeface);
            }
        }

        public void setTabTextSize(int tabTextSize) {
            this.tabTextSize = tabTextSize;
        }

        public void setTabMargin(int tabMargin) {
            this.tabMargin = tabMargin;
        }

        public void setTabSpacing(int tabSpacing) {
            this.tabSpacing = tabSpacing;
        }

        public void setTabStartMargin(int tabStartMargin) {
            this.tabStartMargin = tabStartMargin;
        }

        protected RecyclerView.LayoutParams createDefaultLayoutParams() {
            return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT);
        }

        /**
         * VIEW_TYPE_FIRST inflates the first-item layout, and any other type inflates the channel
         * layout. The views are not attached here, because RecyclerView attaches them itself.
         */
        @Override
        public BaseHolder onCreateViewHolder(ViewGroup container, int viewType) {
            if (viewType == VIEW_TYPE_FIRST) {
                final View itemView =
                        LayoutInflater.from(container.getContext()).inflate(R.layout.channel_first_item, container, false);
                return new FirstItemHolder(itemView);
            }else {
                final View itemView =
                        LayoutInflater.from(container.getContext()).inflate(R.layout.chonlem_item, container, false);
                return new ChannelItemHolder(itemView);
            }
        }

        /**
         * One tab per page, read live from the pager's adapter.
         */
        @Override
        public int getItemCount() {
            return getViewPager().getAdapter().getCount();
        }

        public class BaseHolder extends ViewHolder {

            public BaseHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Only the title view is clickable, and a click pages smoothly to this holder's position.
         */
        public class FirstItemHolder extends BaseHolder {
            public TextView titleView;

            public FirstItemHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.channel_image);
                titleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getViewPager().setCurrentItem(getAdapterPosition(), true);
                    }
                });
            }
        }

        /**
         * The whole item view is clickable and pages smoothly to this holder's position.
         */
        public class ChannelItemHolder extends BaseHolder {
            public TextView titleView;
            public ImageView badgeView;

            public ChannelItemHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.chonlem_title);
                badgeView = (ImageView) itemView.findViewById(R.id.chonlem_imgae);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("tab", "onClick: ");
                        getViewPager().setCurrentItem(getAdapterPosition(), true);
                    }
                });
            }
        }

        public void setTabPaddings(int left, int top, int right, int bottom) {
            this.tabPaddingLeft = left;
            this.tabPaddingTop = top;
            this.tabPaddingRight = right;
            this.tabPaddingBottom = bottom;
        }

        public void setTextColors(boolean hasSelectedTextColor,
                                  int selectedTextColor,
                                  int tabTextColor) {
            this.hasSelectedTextColor = hasSelectedTextColor;
            this.tabSelectedTextColor = selectedTextColor;
            this.tabTextColor = tabTextColor;
        }

        /**
         * Only position 0 uses the first-item type.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0)
                return VIEW_TYPE_FIRST;
            else
                return VIEW_TYPE_CHANNEL;
        }
    }
}
