// Stand-in for the picker library's WheelView: a vertical wheel of text items that scrolls by drag and fling and snaps to the item in its middle.
package picker.wheel.time;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int VISIBLE = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<String>();
    private String label = "";
    private int selected;
    private float offset;
    private float lastY;
    private float textSize;
    private float lineSpacing = 2f;
    private int centerColor = 0xFF2A2A2A, outerColor = 0xFFA8A8A8, dividerColor = 0xFFD5D5D5;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;
    private OnItemSelectedListener listener;

    public WheelView(Context context) {
        super(context);
        textSize = 16 * context.getResources().getDisplayMetrics().density;
    }

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        setCurrentItem(selected);
        requestLayout();
    }

    public void setLabel(String label) { this.label = label == null ? "" : label; }

    public void setStyle(float textSizeDp, float lineSpacingMultiplier, int centerColor, int dividerColor) {
        textSize = textSizeDp * getResources().getDisplayMetrics().density;
        lineSpacing = lineSpacingMultiplier;
        this.centerColor = centerColor;
        this.dividerColor = dividerColor;
        requestLayout();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) { this.listener = listener; }

    public int getCurrentItem() { return selected; }

    /** Selects the item without animation (clamped to the items). */
    public void setCurrentItem(int index) {
        if (animator != null) animator.cancel();
        selected = Math.max(0, Math.min(index, items.size() - 1));
        offset = 0;
        invalidate();
    }

    private float itemHeight() { return textSize * lineSpacing; }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight() * VISIBLE), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float ih = itemHeight(), center = getHeight() / 2f;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        int shift = Math.round(offset / ih);
        for (int i = -VISIBLE / 2 - 1; i <= VISIBLE / 2 + 1; i++) {
            int index = selected + shift + i;
            if (index < 0 || index >= items.size()) continue;
            float y = center + (shift + i) * ih - offset;
            paint.setColor(Math.abs(y - center) < ih / 2 ? centerColor : outerColor);
            canvas.drawText(items.get(index) + label, getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        paint.setColor(dividerColor);
        canvas.drawLine(0, center - ih / 2, getWidth(), center - ih / 2, paint);
        canvas.drawLine(0, center + ih / 2, getWidth(), center + ih / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        float ih = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) animator.cancel();
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset = Math.max(-selected * ih, Math.min((items.size() - 1 - selected) * ih, offset + lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float fling = -velocityTracker.getYVelocity() * 0.2f;
                velocityTracker.recycle();
                velocityTracker = null;
                snapTo(Math.round((selected * ih + offset + fling) / ih));
                break;
        }
        return true;
    }

    /** Scrolls to the item, then selects it and tells the listener. */
    private void snapTo(int target) {
        final int index = Math.max(0, Math.min(target, items.size() - 1));
        float end = (index - selected) * itemHeight();
        animator = ValueAnimator.ofFloat(offset, end);
        animator.setDuration(250);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) { canceled = true; }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) return;
                selected = index;
                offset = 0;
                invalidate();
                if (listener != null) listener.onItemSelected(index);
            }
        });
        animator.start();
    }
}
