/*
 * Base ListView adapter: count and lookup come straight from the list, and an item's id is its
 * position.
 */
package com.torvivex.hawa.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** 描述：ListView适配器基类 (the BaseAdapter twin of BaseRecyclerAdapter) */
public abstract class BaseListAdapter extends BaseAdapter {

    protected List<? extends Object> items;
    protected Context context;

    public BaseListAdapter(Context context, List<? extends Object> items) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.items = items != null ? items : new ArrayList<>();
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public abstract void updateItems(List<? extends Object> list);
}
