/*
 * Shows a busy indicator: a centred ImageView whose drawable is a three-quarter ring, rotated
 * about its centre while the layout is attached and shown. The constructor builds the drawable and
 * view once. onAttachedToWindow and onVisibilityChanged start the rotation through spin, and
 * hiding clears it so the next show starts a fresh one.
 */
package com.torvivex.hawa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Loading indicator: a centred ImageView with a spinning arc, turning while the layout is shown.
 */
public class LoadingLayout extends LinearLayout {

    private final ImageView imageView;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        final float density = getResources().getDisplayMetrics().density;
        imageView = new ImageView(context);
        // Stroke, inset and size all scale with screen density, so at density 2 the ring is 72
        // pixels square with a 6 pixel stroke inset by 4 pixels.
        imageView.setImageDrawable(new Drawable() {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            public void draw(Canvas canvas) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3 * density);
                paint.setColor(0xFFFF6F91);
                RectF r = new RectF(getBounds());
                // Insetting by more than half the stroke width keeps the whole stroke inside the
                // bounds.
                r.inset(2 * density, 2 * density);
                // Sweeping 270 of 360 degrees leaves a gap, which is what lets the turning be
                // seen.
                canvas.drawArc(r, 0, 270, false, paint);
            }

            @Override
            public int getIntrinsicWidth() {
                return (int) (36 * density);
            }

            @Override
            public int getIntrinsicHeight() {
                return (int) (36 * density);
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                paint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        });
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the layout's own visibility is checked here; onVisibilityChanged covers later
        // changes to it or to its parents.
        if (getVisibility() == VISIBLE) spin();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The field is still null if this runs while the superclass constructor is working.
        if (imageView == null) return;
        if (isShown()) spin();
        else imageView.clearAnimation();
    }

    private void spin() {
        // An existing animation is left running, so repeated calls do not restart the turn.
        if (imageView.getAnimation() != null) return;
        // Pivots at half the view's own width and height, so it turns about its centre once every
        // 900 ms at a steady speed, without end.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(900);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(rotate);
    }
}
