/*
 * Moves a header bar, the wrapped content and a footer bar together by changing one value: the
 * header's top margin, which onLayout uses as the top of the stack. At -barHeight the content
 * fills the view; higher margins show the header, and down to -2 * barHeight the footer slides in
 * from below. Touches are taken over once startPull sees a drag towards an end the content has
 * reached. onTouchEvent then moves the margin and, on release, either starts a refresh and calls
 * the listener or springs back.
 */
package com.torvivex.hawa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Wraps one list or scroll view (its XML child) between a header and a footer that are hidden
 * above and below it. Pulling down at the top shows the header and, once it is fully out, starts
 * a header refresh; pulling up at the bottom does the same with the footer. The owner ends a
 * refresh with onHeaderRefreshComplete / onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    private static final int PULL_UP_STATE = 0, PULL_DOWN_STATE = 1;
    private TextView headerView, footerView;
    private View contentView;
    private int barHeight, lastY, pullState;
    private boolean refreshing, pulling;
    private final int touchSlop;
    private OnHeaderRefreshListener onHeaderRefreshListener;
    private OnFooterRefreshListener onFooterRefreshListener;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Each bar is 50 dp high, for example 100 pixels at density 2; the examples below use that
        // value.
        barHeight = (int) (50 * getResources().getDisplayMetrics().density);
        headerView = newBar(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        // A negative top margin equal to the bar height starts the header just above the view's
        // top edge.
        lp.topMargin = -barHeight;
        addView(headerView, 0, lp);
    }

    private TextView newBar(Context context) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        footerView = newBar(getContext());
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
        // The footer is added after inflation so it comes after the XML child: with one child the
        // indexes are header 0, content 1, footer 2, so fewer than three children leaves no
        // content.
        contentView = getChildCount() > 2 ? getChildAt(1) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content fills the view; header and footer sit outside it until pulled in.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentView != null) {
            // The content is forced to this view's own size whatever LinearLayout gave it, so the
            // bars always lie outside it.
            contentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed by hand, stacked down from the header margin, rather than by
        // LinearLayout's own layout.
        int top = headerMargin();
        int w = r - l;
        headerView.layout(0, top, w, top + barHeight);
        top += barHeight;
        if (contentView != null) {
            contentView.layout(0, top, w, top + (b - t));
            top += b - t;
        }
        if (footerView != null) footerView.layout(0, top, w, top + barHeight);
    }

    private int headerMargin() {
        return ((LayoutParams) headerView.getLayoutParams()).topMargin;
    }

    private void setHeaderMargin(int margin) {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        lp.topMargin = margin;
        headerView.setLayoutParams(lp);
        invalidate();
    }

    private boolean contentAtTop() {
        if (contentView instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) contentView;
            View first = list.getChildAt(0);
            // A list with no rows counts as at the top; otherwise its first item must be shown and
            // not scrolled above the top padding.
            return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
        }
        return contentView == null || contentView.getScrollY() <= 0;
    }

    private boolean contentAtBottom() {
        if (contentView instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) contentView;
            View last = list.getChildAt(list.getChildCount() - 1);
            // Likewise the last item must be shown with its bottom inside the bottom padding;
            // views that are neither lists nor scroll views always count as at the bottom.
            return last == null || (list.getLastVisiblePosition() == list.getCount() - 1
                    && last.getBottom() <= list.getHeight() - list.getPaddingBottom());
        }
        if (contentView instanceof ScrollView) {
            View child = ((ScrollView) contentView).getChildAt(0);
            return child == null || contentView.getScrollY() + contentView.getHeight() >= child.getHeight();
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // While refreshing, touches go to the children and never start a pull.
        if (refreshing) return false;
        int y = (int) e.getRawY();
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = y;
            pulling = false;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // lastY is not updated here, so dy is the whole distance since the finger went down.
            return startPull(y - lastY);
        }
        return false;
    }

    /** Starts a pull when the finger moved far enough towards a bar whose end is reached. */
    private boolean startPull(int dy) {
        // A pull in a direction whose listener is unset never starts.
        if (dy > touchSlop && contentAtTop() && onHeaderRefreshListener != null) {
            pullState = PULL_DOWN_STATE;
            pulling = true;
        } else if (dy < -touchSlop && contentAtBottom() && onFooterRefreshListener != null) {
            pullState = PULL_UP_STATE;
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // While refreshing, touches that reach this view are consumed and ignored.
        if (refreshing) return true;
        int y = (int) e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && !startPull(y - lastY)) break;
                // The bars follow the finger at half its speed.
                int margin = headerMargin() + (y - lastY) / 2;
                lastY = y;
                if (pullState == PULL_DOWN_STATE) {
                    // The header cannot rise above its hidden position. For example, margin -100
                    // and a drag of 240 pixels gives -100 + 120 = 20, which is at or past 0, so
                    // the header reads release.
                    margin = Math.max(-barHeight, margin);
                    headerView.setText(margin >= 0 ? "Release to refresh" : "Pull to refresh");
                } else {
                    // The footer pull is kept between hidden (-barHeight) and one bar height past
                    // fully shown; at -200 or lower it is fully shown and reads release.
                    margin = Math.min(-barHeight, Math.max(-3 * barHeight, margin));
                    footerView.setText(margin <= -2 * barHeight ? "Release to load more" : "Pull up to load more");
                }
                setHeaderMargin(margin);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!pulling) break;
                pulling = false;
                // Released with the header fully out: the header is held at margin 0 during the
                // refresh.
                if (pullState == PULL_DOWN_STATE && headerMargin() >= 0) {
                    refreshing = true;
                    setHeaderMargin(0);
                    headerView.setText("Loading...");
                    onHeaderRefreshListener.onHeaderRefresh(this);
                } else if (pullState == PULL_UP_STATE && headerMargin() <= -2 * barHeight) {
                    refreshing = true;
                    setHeaderMargin(-2 * barHeight);
                    footerView.setText("Loading...");
                    onFooterRefreshListener.onFooterRefresh(this);
                } else {
                    setHeaderMargin(-barHeight);
                }
                break;
        }
        return true;
    }

    /**
     * Both complete methods clear the flag and return the stack to its resting margin; the bar
     * keeps its loading text until the next pull sets it.
     */
    public void onHeaderRefreshComplete() {
        refreshing = false;
        setHeaderMargin(-barHeight);
    }

    public void onFooterRefreshComplete() {
        refreshing = false;
        setHeaderMargin(-barHeight);
    }

    /** Sets which bar the current pull belongs to: the header (true) or the footer (false). */
    public void setIsPULL_DOWN_STATE(boolean pullDown) {
        pullState = pullDown ? PULL_DOWN_STATE : PULL_UP_STATE;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        onHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        onFooterRefreshListener = listener;
    }
}
