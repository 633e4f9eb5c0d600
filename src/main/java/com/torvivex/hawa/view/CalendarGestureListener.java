/*
 * Turns horizontal flings into onFlingLeft or onFlingRight calls on the given KCalendar. The other
 * gesture callbacks either report no handling or defer to the base class.
 */
package com.torvivex.hawa.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class CalendarGestureListener extends GestureDetector.SimpleOnGestureListener{

	KCalendar calendar;
	
	public CalendarGestureListener(KCalendar calendar) {
		this.calendar = calendar;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling counts only when the finger travels more than 100 pixels sideways at a
		// horizontal speed above 50. A start x of 400 and an end x of 250 gives 150 and calls the
		// left handler. A mostly vertical swipe meets neither branch.
		if(e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 50)
		{
			calendar.onFlingLeft();
			
		}else if(e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 50){
			
			calendar.onFlingRight();
		}
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public void onShowPress(MotionEvent e) {
		super.onShowPress(e);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}
}
