/*
 * Shows channel categories in a RecyclerView, one post_category row per item, with the item's name
 * as the row text. Each bind reads the shared items list by position. A tap on the name goes to
 * the optional listener along with that position.
 */
package com.torvivex.hawa.ui.wheel;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvivex.hawa.R;
import com.torvivex.hawa.entity.ChannelItem;

import java.util.ArrayList;

public class ChannelCategoryAdapter extends RecyclerView.Adapter<CategoryHolder> {
	private final ArrayList<ChannelItem> items;
	private final OnItemClickListener listener;

	public ChannelCategoryAdapter(ArrayList<ChannelItem> items, OnItemClickListener listener) {
		this.items = items;
		this.listener = listener;
	}

	@Override
	public void onBindViewHolder(CategoryHolder holder, final int position) {
		// An item named exactly "Hawa Official" is hidden with GONE rather than removed, so
		// adapter positions still equal list indexes.
		if ("Hawa Official".equals(items.get(position).getName())) {
			holder.itemView.setVisibility(View.GONE);
		} else {
			// Visibility is set again here because a recycled holder may still be GONE from
			// showing the hidden item.
			holder.itemView.setVisibility(View.VISIBLE);
			holder.categoryNameText.setText(items.get(position).getName());
			holder.categoryNameText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(v, position);
					}
				}
			});
		}
	}

	@Override
	public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_category, parent, false);
		return new CategoryHolder(v);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}
}
