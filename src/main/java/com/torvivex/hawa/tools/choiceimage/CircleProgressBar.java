/*
 * Draws a circular progress ring inside the largest square that fits the view: a full white
 * circle, then a blue arc from the top whose sweep is progress over maxProgress, then the
 * percentage text centered inside.
 */
package com.torvivex.hawa.tools.choiceimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {
	private int maxProgress = 100;
	private int progress = 30;
	private int strokeWidth = 4;
	RectF arcRect = new RectF();
	Paint paint = new Paint();
	
	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();
		// Uses the smaller side for both, so a non-square view draws in its top-left square.
		if (width != height) {
			int min = Math.min(width, height);
			width = min;
			height = min;
		}

		// 设置画笔相关属性
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		canvas.drawColor(Color.TRANSPARENT);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);

		// 位置
		arcRect.left = strokeWidth / 2;
		// Inset by half the stroke so the stroke, centered on the oval's edge, stays inside the
		// view; with stroke 4 and side 100, the oval spans 2 to 98.
		arcRect.top = strokeWidth / 2;
		arcRect.right = width - strokeWidth / 2;
		arcRect.bottom = height - strokeWidth / 2;

		canvas.drawArc(arcRect, -90, 360, false, paint);
		int color = Color.rgb(87, 135, 182);
		paint.setColor(color);
		// Starts at -90 degrees, the top of the circle; progress 30 of 100 sweeps 108 degrees
		// clockwise.
		canvas.drawArc(arcRect, -90, ((float) progress) / maxProgress * 360, false, paint);

		paint.setStrokeWidth(1);
		String text = progress + "%";
		int textHeight = height / 4;
		paint.setTextSize(textHeight);

		int textWidth = (int) paint.measureText(text, 0, text.length());
		paint.setStyle(Paint.Style.FILL);
		// Centered horizontally by the measured text width; the baseline sits half the text size
		// below center, and the text size is a quarter of the side.
		canvas.drawText(text, width / 2 - textWidth / 2, height / 2 + textHeight / 2, paint);
	}

	public void setMaxProgress(int max) {
		this.maxProgress = max;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		this.invalidate();
	}

	/**
	 * postInvalidate lets a background thread request the redraw, whereas setProgress's invalidate
	 * must be called on the UI thread.
	 */
	public void setProgressNotInUiThread(int progress) {
		this.progress = progress;
		this.postInvalidate();
	}
}
