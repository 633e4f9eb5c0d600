/*
 * A single-choice list adapter over channel items, each row a radio button next to a name.
 * selectedPosition holds the chosen row, or -1 for none. A click on the radio or anywhere on the
 * row stores the position and redraws, so only that radio is checked. getSelectedPosition and
 * getSelectedId read the choice back.
 */
package com.torvivex.hawa.ui.wheel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseListAdapter;
import com.torvivex.hawa.entity.ChannelItem;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends BaseListAdapter {
    /**
     * -1 means nothing is chosen. getSelectedId reads items at this index, so with -1 the list
     * lookup throws; check getSelectedPosition first.
     */
    int selectedPosition = -1;

    public TopicAdapter(Context context, List<? extends Object> items) {
        super(context, items);
    }

    @Override
    public void updateItems(List<? extends Object> items) {
        if (items != null) {
            // A new list starts with nothing selected.
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.topic_item, null);
        final ViewHolder holder = new ViewHolder();
        ViewUtils.inject(holder, convertView);
        convertView.setTag(holder);
        // Every item must be a ChannelItem; any other type fails this cast.
        ChannelItem topic = (ChannelItem) items.get(position);

        holder.text.setText(topic.getName());
        //根据位置设置radiobutton选中状态
        holder.radio.setChecked(position == selectedPosition);
        // The position travels in the radio's tag, so the click listener reads it from the view
        // that was clicked.
        holder.radio.setTag(position);
        holder.radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redrawing the whole list unchecks the radio that was chosen before, since each
                // row's checked state is recomputed from selectedPosition.
                selectedPosition = (Integer) v.getTag();
                notifyDataSetChanged();
            }
        });
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick runs the radio's own listener, so tapping the row selects exactly
                // as tapping the radio does.
                holder.radio.performClick();
            }
        });

        return convertView;
    }

    public int getSelectedId() {
        // Returns the id of the chosen ChannelItem, not its position.
        return ((ChannelItem) items.get(selectedPosition)).getId();
    }

    class ViewHolder {
        @ViewInject(R.id.layout_radio)
        LinearLayout layout;
        @ViewInject(R.id.radio_topic)
        RadioButton radio;
        @ViewInject(R.id.text_topic)
        TextView text;

    }
}
