/*
 * A list adapter that shows saved entries of two kinds, tips and coteries, as rows with an icon, a
 * type label and a title. updateItems swaps in the given list, treating null as empty, and
 * redraws. getView builds each row from the entry's pType and always sets the title from the
 * entry.
 */
package com.torvivex.hawa.ui.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseListAdapter;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.Coterie;

import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends BaseListAdapter {
    public CollectionAdapter(Context context, List<? extends Object> items) {
        super(context, items);
    }

    @Override
    public void updateItems(List<? extends Object> items) {
        // The list is kept by reference, not copied, so later changes the caller makes to it show
        // up at the next redraw.
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is replaced by a fresh inflation on every call, so each row gets its own
        // newly injected holder.
        convertView = View.inflate(context, R.layout.colletion_item, null);
        final ViewHolder holder = new ViewHolder();
        ViewUtils.inject(holder, convertView);
        convertView.setTag(holder);
        // Every item must be a Coterie; any other type fails this cast.
        Coterie coterie = (Coterie) items.get(position);
        // A tip shows a category icon looked up by its period key. A coterie loads its author's
        // image only when both the user info and the image URL exist. A null or other pType leaves
        // the icon and label as the layout sets them.
        if (coterie.getPType() != null) {
            if (coterie.getPType().equals("tip")) {
                holder.head.setImageResource(HawaApp.getCategoryIcon(coterie.getPeriodKey()));
                holder.type.setText(context.getString(R.string.page_three));
            } else if (coterie.getPType().equals("coterie")) {
                if (coterie.getUserInfo() != null && coterie.getUserInfo().getUserImg() != null) {
                    HawaApp.imageLoaderConfig.displayImage(coterie.getUserInfo().getUserImg(), holder.head, HawaApp.bannerImageOptions);
                }
                holder.type.setText(context.getString(R.string.page_two));
            }
        }
        holder.title.setText(coterie.getTitle());
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.colletion_item_rellayout)
        RelativeLayout layout;
        @ViewInject(R.id.colletion_item_head)
        ImageView head;
        @ViewInject(R.id.colletion_item_title)
        TextView title;
        @ViewInject(R.id.colletion_item_type)
        TextView type;

    }
}
