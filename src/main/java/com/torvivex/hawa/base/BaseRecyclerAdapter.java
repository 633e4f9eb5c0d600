/*
 * Base RecyclerView adapter that holds the item list and context for subclasses. A null list
 * becomes an empty one, so getItemCount returns 0 instead of failing.
 */
package com.torvivex.hawa.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** 描述：recyclerView适配器基类 */
@SuppressLint("SimpleDateFormat")
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter {



    protected List<? extends Object> items;
    protected Context context;
    //头部布局的数量
    protected int headerCount=0;

    public BaseRecyclerAdapter(Context context, List<? extends Object> items) {
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
        this.context = context;

    }

    @Override
    public int getItemCount() {

        // The count covers items only; headerCount is not added.
        return items.size();
    }


    public abstract void updateItems(List<? extends Object> list);
}
