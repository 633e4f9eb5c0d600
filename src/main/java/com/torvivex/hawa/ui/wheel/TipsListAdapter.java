/*
 * ListView adapter for tips. Each row is freshly inflated and shows the title in a bold asset
 * font, the like and comment counts, and a blurred background built from the tip image. One
 * position can be reserved as an ad slot through setAdPosition, which then gets a view from
 * EmptyViewFactory. updateItems swaps the list and turns null into an empty list.
 */
package com.torvivex.hawa.ui.wheel;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseListAdapter;
import com.torvivex.hawa.entity.Tips;
import com.torvivex.hawa.tools.ImageLoadHelper;
import com.torvivex.hawa.view.EmptyViewFactory;

import java.util.ArrayList;
import java.util.List;

public class TipsListAdapter extends BaseListAdapter {

    /**
     * getView checks for this same 10000 value, so setting the position back to 10000 turns the ad
     * slot off again.
     */
    private int adPosition = 10000;//默认情况下，认为没有广告
    private Context context2;

    public TipsListAdapter(Context context, List<? extends Object> dataList) {
        super(context, dataList);
        this.context2 = context;
    }

    @Override
    public void updateItems(List<? extends Object> newList) {
        if (newList != null) {
            this.items = newList;
        } else {
            this.items = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Two row types: 0 for the ad slot and 1 for tip rows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == adPosition ? 0 : 1;
    }

    class TipsItemHolder {
        @ViewInject(R.id.tips_item_tv_content)
        EmojiconTextView contentText;
        @ViewInject(R.id.tips_item_bg_RL)
        RelativeLayout bgLayout;
        @ViewInject(R.id.liked_count)
        TextView likeCountView;
        @ViewInject(R.id.comment_count)
        TextView commentCountView;
        /**
         * Not injected from the layout. getView creates it on each bind and hands it to the blur
         * helper along with bgLayout.
         */
        ImageView imageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            // The slot is replaced with an empty view only when an ad position is set. At the
            // sentinel value convertView is returned unchanged.
            if (adPosition != 10000) {
                convertView = EmptyViewFactory.createView(context);
            }
            return convertView;
        }
        // convertView is ignored for tip rows, so every bind inflates a new layout and builds a
        // new holder.
        convertView = View.inflate(context, R.layout.tips_item, null);
        TipsItemHolder holder = new TipsItemHolder();
        ViewUtils.inject(holder, convertView);
        holder.imageView = new ImageView(context);
        convertView.setTag(holder);
        // Any position that is not the ad slot must hold a Tips object, or this cast throws.
        Tips tips = (Tips) items.get(position);
        holder.contentText.setText(tips.getTitle());
        String font = "fonts/Gravity-Bold.ttf";
        // The font is loaded from assets on every row bind.
        Typeface typeface = Typeface
          .createFromAsset(context2.getResources().getAssets(), font);
        holder.contentText.setTypeface(typeface);
        holder.likeCountView.setText(tips.getLikeNum() + "");
        holder.commentCountView.setText(tips.getComment() + "");
        // Without an image the background keeps whatever tips_item defines.
        if (tips.getImg() != null) {
            ImageLoadHelper.displayBlurredBackground(
              tips.getImg(), holder.bgLayout, holder.imageView, context);
        }
        return convertView;
    }

    public void setAdPosition(int position) {
        adPosition = position;
    }
}
