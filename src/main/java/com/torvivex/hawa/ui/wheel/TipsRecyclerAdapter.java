/*
 * RecyclerView adapter for a tips feed that mixes tip cards and ad banners, chosen per item by
 * Tips.isAd. Binding an ad loads its image and records an impression. Tapping an ad records a
 * click and opens its content as a URL, either in an external viewer or, if that fails, in
 * WebActivity through settings stored in userPrefs. Tip rows show the title, counts and thumbnail,
 * and a tap writes the row's position and id into static fields of event.TipsHolder before opening
 * the detail screen. updateItems swaps the list and turns null into an empty list.
 */
package com.torvivex.hawa.ui.wheel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseRecyclerAdapter;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.Tips;
import com.torvivex.hawa.service.HawaAdService;
import com.torvivex.hawa.tools.ImageLoader;
import com.torvivex.hawa.ui.Tips_Detail_Activity_bea;
import com.torvivex.hawa.ui.WebActivity;
import com.torvivex.hawa.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class TipsRecyclerAdapter extends BaseRecyclerAdapter {

    private final int typeTips = 0;
    /**
     * Ad rows use view type -1 and tips use 0, so the two holder kinds never share a recycled
     * view.
     */
    private final int typeAd = -1;
    private Context context3;

    public TipsRecyclerAdapter(Context context, List<? extends Object> dataList) {
        super(context, dataList);
        this.context3 = context;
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
    public int getItemViewType(int position) {
        // Every item must be a Tips, because the view type is read from Tips.isAd.
        Tips tips = (Tips) items.get(position);
        if (tips.isAd()) return typeAd;
        return typeTips;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == typeAd) {
            // The ad layout is inflated against the parent, without attaching, so its own layout
            // params are kept. AdHolder then changes their height.
            return new AdHolder(LayoutInflater.from(parent.getContext())
              .inflate(R.layout.hawa_ad_item, parent, false));
        } else {
            View tipsItem = View.inflate(context, R.layout.tips_item, null);
            TipsHolder holder = new TipsHolder(tipsItem);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AdHolder) {
            final Tips tips = (Tips) items.get(position);
            ImageLoader.getInstance(context, ImageLoader.TYPE_THUMB)
              .loadWithPlaceholder(((AdHolder) holder).adImage,
                tips.getImg(), R.drawable.default_image);
            // Counts an impression on every bind, including a rebind after the row scrolls back
            // into view.
            HawaAdService.getInstance().recordShowtimes(tips.getId());
            ((AdHolder) holder).adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An ad with no content records no click and opens nothing.
                    if (tips.getContent() == null)
                        return;
                    HawaAdService.getInstance().recordClicks(tips.getId());
                    // addHttpPrefix is applied to the content before parsing. If starting the
                    // viewer throws, the same URL and web type 2 are stored in userPrefs and
                    // WebActivity is opened instead.
                    try {
                        Intent web = new Intent(Intent.ACTION_VIEW,
                          Uri.parse(DeviceUtils.addHttpPrefix(tips.getContent())));
                        v.getContext().startActivity(web);
                    } catch (Exception e) {
                        HawaApp.userPrefs.setWebUrl(DeviceUtils.addHttpPrefix(tips.getContent()));
                        HawaApp.userPrefs.setWebType(Integer.valueOf(2));
                        v.getContext().startActivity(new Intent(v.getContext(), WebActivity.class));
                    }
                }
            });
        } else {
            final Tips tips = (Tips) items.get(position);
            ((TipsHolder) holder).contentText.setText(tips.getTitle());
            ((TipsHolder) holder).likeCount.setText(tips.getLikeNum() + "");
            ((TipsHolder) holder).commentCount.setText(tips.getComment() + "");
            // The thumbnail is requested only when the tip has an image URL.
            if (tips.getImg() != null) {
                ImageLoader.getInstance(context3, ImageLoader.TYPE_THUMB)
                  .loadWithPlaceholder(((TipsHolder) holder).tipsImage,
                    tips.getImg(), R.drawable.default_image1);
            }
            ((TipsHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built from the adapter's context, which must be able to start an activity.
                    Intent intent = new Intent(context, Tips_Detail_Activity_bea.class);
                    intent.putExtra("tips_id", tips.getId());
                    // Records the position captured at bind time, the tip id and list type 1 in
                    // event.TipsHolder before opening the detail screen.
                    com.torvivex.hawa.event.TipsHolder.NONE_VALUE = position;
                    com.torvivex.hawa.event.TipsHolder.VALUE_ONE = 1;
                    com.torvivex.hawa.event.TipsHolder.RESERVED_VALUE = tips.getId();
                    context.startActivity(intent);
                }
            });
        }
    }


    class TipsHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.tips_item_tv_content)
        EmojiconTextView contentText;
        @ViewInject(R.id.tips_item_bg_RL)
        ImageView tipsImage;
        @ViewInject(R.id.liked_count)
        TextView likeCount;
        @ViewInject(R.id.comment_count)
        TextView commentCount;

        public TipsHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
        }
    }

    class AdHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.hawaad_image)
        ImageView adImage;

        public AdHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
            int widthDpi = DeviceUtils.getDisplayWidth(itemView.getContext());
            ViewGroup.LayoutParams params = adImage.getLayoutParams();
            // Makes the ad banner 5/12 of the display width tall, using integer division. For
            // example, 1080 px wide gives 450 px.
            params.height = widthDpi * 5 / 12;
            adImage.setLayoutParams(params);
        }
    }
}
