/*
 * Watches the activity's visible display frame on every global layout. When its height jumps by
 * more than 200 px against the last recorded height, it reports the difference to a callback and
 * records the new height. The first layout only records the starting height.
 */
package com.torvivex.hawa.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardWatcher
{
	private View decorView;
	/**
	 * 0 means no height has been recorded yet.
	 */
	int previousHeight;

	private KeyboardCallback listener;

	public static interface KeyboardCallback
	{
		public void onKeyboardShown(int keyboardSize);

		public void onKeyboardHidden(int keyboardSize);
	}

	public SoftKeyboardWatcher(Activity activity)
	{
		decorView = activity.getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				Rect r = new Rect();
				decorView.getWindowVisibleDisplayFrame(r);
				int height = r.height();

				// The first measurement only sets the baseline, so no event fires for the initial
				// layout.
				if(previousHeight == 0) // first call
				{
					previousHeight = height;
				}
				else if(previousHeight == height) // no diff
				{

				}
				else
				{
					// A shrink of more than 200 px calls onKeyboardHidden with the shrink amount;
					// for example, 1800 to 1100 passes 700. Changes of 200 px or less leave the
					// baseline unchanged, so they are judged against the old height next time.
					if(previousHeight - height > 200) // show
					{
						if(listener != null) listener.onKeyboardHidden(previousHeight - height);
						previousHeight = height;
					}
					else if((height - previousHeight) > 200)
					{
						// A growth of more than 200 px calls onKeyboardShown with the amount; for
						// example, 1100 to 1800 passes 700.
						if(listener != null) listener.onKeyboardShown(height - previousHeight);
						previousHeight = height;
					}
				}
			}
		});
	}

	private void setListener(KeyboardCallback listener)
	{
		this.listener = listener;
	}

	public static void watch(Activity activity, KeyboardCallback listener)
	{
		SoftKeyboardWatcher softKeyboardWatcher = new SoftKeyboardWatcher(activity);
		// The listener is set after registration, so a layout that runs in between sees no
		// listener and is not reported.
		softKeyboardWatcher.setListener(listener);

	}

}
