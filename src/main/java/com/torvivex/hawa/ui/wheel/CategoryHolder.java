/*
 * Row holder for the category list; it finds the name label in the inflated row once so each bind
 * can reuse it.
 */
package com.torvivex.hawa.ui.wheel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torvivex.hawa.R;

class CategoryHolder extends RecyclerView.ViewHolder {
	public TextView categoryNameText;

	public CategoryHolder(View itemView) {
		super(itemView);
		categoryNameText = (TextView) itemView.findViewById(R.id.category_name);
	}
}
