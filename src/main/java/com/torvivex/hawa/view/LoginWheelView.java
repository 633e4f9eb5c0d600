/*
 * Draws a selection frame and edge fades over the rows that TosGallery lays out. After the
 * children are drawn, two lines bound the row at the vertical centre, and white gradients cover
 * the areas above and below that row.
 */
package com.torvivex.hawa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * The picker wheel: a TosGallery that marks the centred row with two lines and fades the rows
 * towards its top and bottom edges.
 */
public class LoginWheelView extends TosGallery {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fadePaint = new Paint();

    public LoginWheelView(Context context) {
        this(context, null);
    }

    public LoginWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int h = getHeight(), w = getWidth();
        // The band takes the height of the centred row; with no height or no centred row, nothing
        // is drawn.
        int ih = getSelectedView() != null ? getSelectedView().getHeight() : 0;
        if (h == 0 || ih == 0) return;
        float top = h / 2f - ih / 2f, bottom = h / 2f + ih / 2f;
        canvas.drawLine(0, top, w, top, linePaint);
        canvas.drawLine(0, bottom, w, bottom, linePaint);
        // Gradients are rebuilt each frame because their ends follow the band: at height 500 with
        // 100 pixel rows, the fades span 0 to 200 and 300 to 500, most opaque at the edges.
        fadePaint.setShader(new LinearGradient(0, 0, 0, top, 0xCCFFFFFF, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, top, fadePaint);
        fadePaint.setShader(new LinearGradient(0, bottom, 0, h, Color.TRANSPARENT, 0xCCFFFFFF, Shader.TileMode.CLAMP));
        canvas.drawRect(0, bottom, w, h, fadePaint);
    }
}
