/*
 * Shows adapter rows stacked vertically around the view's centre line, placed from one scroll
 * offset in pixels. Dragging changes the offset through scrollTo, which clamps or wraps it, picks
 * the nearest row as the selection and lays the rows out again. On release, the view either flings
 * with a Scroller whose end is snapped to a row or settles onto the nearest row, and scrollStep
 * drives either one frame at a time. When the wheel stops, endScroll tells the selection listener
 * and the end-fling listener. Row height comes from the adapter's first view and is cached until
 * the data or adapter changes.
 */
package com.torvivex.hawa.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A vertical strip of adapter rows that is dragged and flung by touch and always comes to rest
 * with one row centred: that row is the selection. With scroll cycle on, the rows repeat endlessly.
 */
public class TosGallery extends TosAdapterView<BaseAdapter> {

    public interface OnEndFlingListener {
        void onEndFling(TosGallery gallery);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /**
     * The wanted height is this many rows, so the centred row has two rows above it and two below.
     */
    private static final int VISIBLE_ROWS = 5;
    private BaseAdapter adapter;
    private boolean scrollCycle;
    private OnEndFlingListener onEndFlingListener;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop, minFling, maxFling;
    /**
     * Holds the previous children during layoutRows so their views can be handed back to the
     * adapter for reuse.
     */
    private final ArrayList<View> scrap = new ArrayList<View>();
    private int itemHeight;
    /** Scroll offset in pixels: row p is centred at offset p * itemHeight. */
    private int offset;
    private float lastY;
    /**
     * dragging marks a gesture this view has taken from its children; userScroll marks a scroll
     * the user started, so only those reach the end-fling listener.
     */
    private boolean dragging, userScroll;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Clearing the height makes rowHeight measure it again from the new data; the
            // selection is clamped to the new count, so 7 becomes 4 when five rows remain.
            itemHeight = 0;
            setSelection(Math.max(0, Math.min(selectedPosition, getCount() - 1)));
            requestLayout();
        }
    };

    public TosGallery(Context context) {
        this(context, null);
    }

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
    }

    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(BaseAdapter newAdapter) {
        if (adapter != null) adapter.unregisterDataSetObserver(observer);
        adapter = newAdapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        removeAllViewsInLayout();
        scrap.clear();
        itemHeight = 0;
        selectedPosition = 0;
        offset = 0;
        requestLayout();
        // Posted rather than called now so the rows can be laid out first, since getSelectedView
        // looks for a laid-out child.
        post(new Runnable() {
            @Override
            public void run() {
                checkSelectionChanged();
            }
        });
    }

    public void setScrollCycle(boolean cycle) {
        scrollCycle = cycle;
        requestLayout();
    }

    public void setOnEndFlingListener(OnEndFlingListener listener) {
        onEndFlingListener = listener;
    }

    public void setSelection(int position) {
        // Stopping the scroller also stops a pending scrollStep, because computeScrollOffset then
        // returns false.
        scroller.forceFinished(true);
        int count = getCount();
        selectedPosition = count == 0 ? 0 : Math.max(0, Math.min(position, count - 1));
        offset = selectedPosition * rowHeight();
        layoutRows();
        checkSelectionChanged();
    }

    @Override
    public View getSelectedView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The selected view is the child that spans the centre line; with no children laid
            // out, it is null.
            if (child.getTop() <= getHeight() / 2 && child.getBottom() > getHeight() / 2) return child;
        }
        return null;
    }

    private int rowHeight() {
        if (itemHeight > 0 || getCount() == 0) return itemHeight;
        View sample = adapter.getView(0, null, this);
        ViewGroup.LayoutParams lp = sample.getLayoutParams();
        if (lp != null && lp.height > 0) {
            itemHeight = lp.height;
        } else {
            // Without a fixed height in its layout params, the first row is measured with no
            // limits.
            sample.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = sample.getMeasuredHeight();
        }
        if (itemHeight <= 0) itemHeight = (int) (50 * getResources().getDisplayMetrics().density);
        // The offset is rebuilt for the new height: selection 3 with 40 pixel rows gives 120.
        offset = selectedPosition * itemHeight;
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // With 40 pixel rows this asks for 200 pixels, which resolveSize may cut to the parent's
        // limit.
        int wanted = Math.max(rowHeight() * VISIBLE_ROWS, getSuggestedMinimumHeight());
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutRows();
    }

    /** Places the rows around the centre line for the current offset, reusing the old views. */
    private void layoutRows() {
        // Every child is moved to scrap and detached first; views the adapter does not reuse are
        // removed at the end.
        for (int i = 0; i < getChildCount(); i++) scrap.add(getChildAt(i));
        detachAllViewsFromParent();
        int count = getCount();
        int ih = rowHeight();
        // With no rows, no row height or no height yet, all old views are dropped and nothing is
        // placed.
        if (count == 0 || ih <= 0 || getHeight() == 0) {
            for (View v : scrap) removeDetachedView(v, false);
            scrap.clear();
            invalidate();
            return;
        }
        int centre = getHeight() / 2;
        // Rows from first to last reach half a row beyond each edge. For example, height 200, rows
        // of 40 and offset 120 give centre 100, first floor(0 / 40) = 0 and last ceil(240 / 40) =
        // 6.
        int first = (int) Math.floor((offset - centre - ih / 2f) / ih);
        int last = (int) Math.ceil((offset + centre + ih / 2f) / ih);
        for (int p = first; p <= last; p++) {
            int pos = p;
            if (scrollCycle) {
                // Wraps p into 0..count-1 even when p is negative, so -1 with 12 rows gives 11.
                pos = ((p % count) + count) % count;
            } else if (p < 0 || p >= count) {
                continue;
            }
            View view = adapter.getView(pos, scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1), this);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) lp = new LayoutParams(LayoutParams.MATCH_PARENT, ih);
            addViewInLayout(view, -1, lp, true);
            view.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(ih, MeasureSpec.EXACTLY));
            // Row p sits p rows below where row 0 is centred at offset 0, shifted up by the
            // offset. With the numbers above, row 3 gets top 100 - 20 + 120 - 120 = 80, so it is
            // centred.
            int top = centre - ih / 2 + p * ih - offset;
            view.layout(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + ih);
        }
        for (View v : scrap) removeDetachedView(v, false);
        scrap.clear();
        invalidate();
    }

    private void scrollTo(int newOffset) {
        int count = getCount();
        int ih = rowHeight();
        if (count == 0 || ih <= 0) return;
        // Without cycling, the offset stays between the first row and the last.
        if (!scrollCycle) newOffset = Math.max(0, Math.min(newOffset, (count - 1) * ih));
        offset = newOffset;
        // The selection is the nearest row, so offset 130 with 40 pixel rows rounds 3.25 to row 3;
        // the listener hears of it only when the scroll ends.
        int p = Math.round(offset / (float) ih);
        int pos = scrollCycle ? ((p % count) + count) % count : p;
        if (pos != selectedPosition) {
            selectedPosition = pos;
            if (isSoundEffectsEnabled()) playSoundEffect(SoundEffectConstants.CLICK);
        }
        layoutRows();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            // A touch that lands while the wheel is still moving is taken at once, so it can catch
            // the motion.
            dragging = !scroller.isFinished();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - lastY) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getCount() == 0) return false;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = ev.getY();
                // Stops ancestors, such as an enclosing scroll view, from taking the rest of this
                // gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                userScroll = true;
                // Moving the finger up raises the offset and brings later rows to the centre.
                scrollTo(offset + (int) (lastY - ev.getY()));
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFling);
                int vy = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                userScroll = userScroll || Math.abs(vy) > minFling;
                if (Math.abs(vy) > minFling) {
                    int min = scrollCycle ? Integer.MIN_VALUE / 2 : 0;
                    int max = scrollCycle ? Integer.MAX_VALUE / 2 : (getCount() - 1) * rowHeight();
                    // The velocity is negated because the offset grows as the finger moves up.
                    scroller.fling(0, offset, 0, -vy, 0, 0, min, max);
                    // The fling's end is moved to the nearest row, so 1234 with 40 pixel rows
                    // becomes 31 * 40 = 1240 and the fling stops with a row centred.
                    int end = Math.round(scroller.getFinalY() / (float) rowHeight()) * rowHeight();
                    scroller.setFinalY(end);
                    postOnAnimation(scrollStep);
                } else {
                    settle();
                }
                break;
        }
        return true;
    }

    /** Scrolls to the nearest row; when already there, the scroll has ended. */
    private void settle() {
        int ih = rowHeight();
        // Offset 130 with 40 pixel rows settles to 120 over 200 ms.
        int target = Math.round(offset / (float) ih) * ih;
        if (target != offset) {
            scroller.startScroll(0, offset, 0, target - offset, 200);
            postOnAnimation(scrollStep);
        } else {
            endScroll();
        }
    }

    private void endScroll() {
        checkSelectionChanged();
        if (userScroll) {
            userScroll = false;
            if (onEndFlingListener != null) onEndFlingListener.onEndFling(this);
        }
    }

    /** Runs the fling or settle scroll one animation frame at a time. */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrY());
                // When the scroll finishes, settle either snaps to a row or, if already on one,
                // ends the scroll.
                if (scroller.isFinished()) settle();
                else postOnAnimation(this);
            }
        }
    };
}
