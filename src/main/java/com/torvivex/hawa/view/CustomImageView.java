/*
 * Clips every draw to a circle centred in the view with a radius of half the shorter side; a
 * 100×60 view gets radius 30. The path is rebuilt on each onDraw, so a resize is picked up, and
 * save/restore keeps the clip from reaching later drawing.
 */
package com.torvivex.hawa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside a circle (the largest that fits its bounds), for avatars.
 */
public class CustomImageView extends ImageView {

    private final Path clip = new Path();

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Without the matching restore, the circular clip would stay on the canvas after this view
        // draws.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
