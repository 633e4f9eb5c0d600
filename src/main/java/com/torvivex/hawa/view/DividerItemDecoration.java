/*
 * Draws a line drawable beneath every child currently attached to a RecyclerView, spanning the
 * width inside its padding. It reserves no item offsets, so each line is painted over whatever
 * lies just below a child, the last child included.
 */
package com.torvivex.hawa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvivex.hawa.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration{

	private Drawable divider;
	
	public DividerItemDecoration(Context ctx) {
		divider = android.support.v4.content.ContextCompat.getDrawable(ctx, R.drawable.line_divider);
	}
	
	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		
		int childCount = parent.getChildCount();
		for(int i = 0; i < childCount; i++)
		{
			View child = parent.getChildAt(i);
			
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			
			// The line starts at the child's outer bottom margin and is as tall as the drawable's
			// intrinsic height. For example, a bottom of 200 with a margin of 4 draws from 204
			// down to 204 plus that height.
			int top = child.getBottom() + params.bottomMargin;
			int bottom = top + divider.getIntrinsicHeight();
			
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}
}
