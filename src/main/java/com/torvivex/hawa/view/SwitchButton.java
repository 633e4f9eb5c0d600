/*
 * A bitmap on/off switch: a track bitmap with a thumb bitmap drawn over it at thumbX, toggled by a
 * tap or a drag. The view is sized to the current track, and the thumb slides between 0 and
 * thumbTravel. A touch-down records the position, shows the pressed thumb and notes whether it
 * landed on the thumb. A move drags the thumb and, after more than 1 px of movement, blocks the
 * click. A touch-up snaps the thumb by half the travel. updateTrack notifies the listener each
 * time it runs, even when a drag ends in the same state.
 */
package com.torvivex.hawa.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torvivex.hawa.R;

public class SwitchButton extends View implements View.OnClickListener {
	private boolean checked = false;

	private boolean clickable = true;

	/**
	 * Set on touch-down. A drag only moves the thumb and decides the state if the touch started on
	 * it.
	 */
	private boolean touchInThumb = true;

	private Bitmap currentTrack;

	private Bitmap thumbBitmap, thumbNormalBitmap, thumbPressedBitmap;

	private Bitmap trackOnBitmap, trackOffBitmap;

	/**
	 * Maximum thumbX. For example, a track 100 px wide and a thumb 40 px wide give 60.
	 */
	private int thumbTravel;

	private float thumbX;

	private Paint paint;

	private int downX, lastX;

	private OnStateChangeListener stateListener;

	private void initBitmaps() {
		paint = new Paint();
		paint.setAntiAlias(true);
		thumbBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.switch_thumb_disabled);
		thumbNormalBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.switch_thumb_disabled);
		thumbPressedBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.switch_thumb_disabled_pressed);
		currentTrack = BitmapFactory.decodeResource(getResources(),
				R.drawable.switch_track);
		trackOnBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.switch_track_activited);
		trackOffBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.switch_track);

		thumbTravel = currentTrack.getWidth() - thumbBitmap.getWidth();

		setOnClickListener(this);
	}

	/**
	 * Snaps the thumb to the end that matches checked, swaps the track bitmap and notifies the
	 * listener.
	 */
	private void updateTrack() {
		if (checked) {
			thumbX = thumbTravel;
			currentTrack = trackOnBitmap;
			if (stateListener != null) {
				stateListener.onStateChanged(true);
			}
		} else {
			currentTrack = trackOffBitmap;
			thumbX = 0;
			if (stateListener != null) {
				stateListener.onStateChanged(false);
			}
		}
		clampThumbX();
	}

	private void clampThumbX() {
		if (thumbX < 0) {
			thumbX = 0;
		}
		if (thumbX > thumbTravel) {
			thumbX = thumbTravel;
		}
		invalidate();
	}

	/**
	 * When checked, the thumb sits at the right, so the touch must fall within the last
	 * thumb-width of the view. Otherwise it must fall within the first thumb-width.
	 */
	private boolean isTouchOnThumb(MotionEvent evt) {
		int thumbWidth = thumbBitmap.getWidth();
		int switchButtonWidth = getWidth();
		int touchX = (int) evt.getX();

		if (checked) {
			return touchX > (switchButtonWidth - thumbWidth);
		} else {
			return touchX <= thumbWidth;
		}
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBitmaps();
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBitmaps();
	}

	public SwitchButton(Context context) {
		super(context);
		initBitmaps();
	}

	public void setOff() {
		if (checked) {
			checked = false;
			updateTrack();
		}
	}

	public void setOn() {
		if (!checked) {
			checked = true;
			updateTrack();
		}
	}

	@Override
	public void onClick(View v) {
		if (clickable) {
			checked = !checked;
			updateTrack();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(currentTrack, 0, 0, paint);
		canvas.drawBitmap(thumbBitmap, thumbX, 0, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored; the size always follows the current track bitmap.
		setMeasuredDimension(currentTrack.getWidth(), currentTrack.getHeight());
	}

	public interface OnStateChangeListener {
		public abstract void onStateChanged(boolean on);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// View's own handling of the event is what leads to onClick. After a drag, clickable is
		// already false, so onClick leaves the state to the touch-up branch.
		super.onTouchEvent(event);
		// A disabled switch neither clicks nor drags.
		if (!isEnabled()) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = downX = (int) event.getX();
			clickable = true;
			thumbBitmap = thumbPressedBitmap;

			touchInThumb = isTouchOnThumb(event);

			break;
		case MotionEvent.ACTION_MOVE:
			int xDelta = (int) (event.getX() - lastX);
			lastX = (int) event.getX();
			if (touchInThumb) {
				thumbX += xDelta;
			}

			// Moving more than 1 px from the touch-down point counts as a drag, not a tap.
			if (Math.abs(event.getX() - downX) > 1) {
				clickable = false;
			}

			break;
		case MotionEvent.ACTION_UP:
			if (!clickable && touchInThumb) {
				// With a travel of 60, thumbX 30 ends checked and 29 ends unchecked. The integer
				// division makes a travel of 61 use 30 as well.
				if (thumbX >= (thumbTravel / 2)) {
					checked = true;
				} else {
					checked = false;
				}
				updateTrack();
			}

			thumbBitmap = thumbNormalBitmap;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture puts the thumb back where the unchanged state has it.
			thumbX = checked ? thumbTravel : 0;
			thumbBitmap = thumbNormalBitmap;
			break;
		}
		// Keeps thumbX within 0 to thumbTravel after every event and redraws.
		clampThumbX();
		return true;
	}

	@Override
	public void setEnabled(boolean flag) {
		// Only the on-track bitmap changes with the enabled state. currentTrack is then reset to
		// match checked.
		if (flag) {
			trackOnBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.switch_track_activited);
		} else {
			trackOnBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.switch_track_disabled);
		}
		currentTrack = trackOnBitmap;
		if (checked) {
			currentTrack = trackOnBitmap;
		} else {
			currentTrack = trackOffBitmap;
		}
		super.setEnabled(flag);
	}

	public void setOnStateChangeListener(OnStateChangeListener onstatechangelistener) {
		stateListener = onstatechangelistener;
	}

	public boolean isChecked() {
		return checked;
	}

}
