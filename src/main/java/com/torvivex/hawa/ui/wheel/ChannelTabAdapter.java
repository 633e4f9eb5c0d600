/*
 * Supplies one centred TextView per TagItem to a gallery-style widget, showing the tag's title in
 * the tag's own colour. The owner hands over the list with setChannelTabs, which triggers a
 * refresh. Call setTabSize before views are built, because a new view takes the size current at
 * creation.
 */
package com.torvivex.hawa.ui.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvivex.hawa.tools.CommonUtils;
import com.torvivex.hawa.tools.TagItem;
import com.torvivex.hawa.view.TosGallery;

import java.util.ArrayList;

public class ChannelTabAdapter extends BaseAdapter {
    ArrayList<TagItem> channelTabs = null;
    /**
     * A width of -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so tabs fill the gallery's width
     * until setTabSize gives a pixel width.
     */
    int tabWidth = -1;
    /**
     * Taken as dp and turned into pixels in the constructor, so 50 becomes 100 px at density 2.
     */
    int tabHeight = 50;

    Context context = null;

    public ChannelTabAdapter(Context context) {
        this.context = context;
        tabHeight = (int) CommonUtils.dpToPx(context, tabHeight);
    }

    public void setChannelTabs(
            ArrayList<TagItem> prorityChanel) {
        channelTabs = prorityChanel;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero tabs, so getView is never asked for a position while
        // channelTabs is unset.
        return channelTabs != null ? channelTabs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = null;
        TextView textView = null;
        TagItem tag = null;
        if (convertView == null) {
            textView = new TextView(context);
            // The size is applied only when a view is created, so recycled views keep the size
            // they were built with.
            textView.setLayoutParams(new TosGallery.LayoutParams(tabWidth,
                    tabHeight));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            // A placeholder only; every bind below overwrites it with tag.color.
            textView.setTextColor(Color.BLACK);
            result = textView;
        } else {
            result = convertView;
        }

        if (textView == null) {
            textView = (TextView) result;
        }

        tag = (TagItem) channelTabs.get(position);

        textView.setText(tag.title);
        textView.setTextColor(tag.color);
        return result;
    }

    /**
     * The width is used as given, in pixels, while the height is in dp and converted, matching the
     * constructor's default.
     */
    public void setTabSize(int width, int height) {
        tabWidth = width;
        tabHeight = (int) CommonUtils.dpToPx(context, height);
    }

}
