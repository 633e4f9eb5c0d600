/*
 * Shows notification messages with an unread marker, author, notification text and time, and a tap
 * opens the related coterie post. Tapping a row starts the detail screen and then marks that
 * message read, which updates the entity, persists it through MsgeDao and redraws the list;
 * markAllRead repeats this for each item. The items list and context are inherited from
 * BaseRecyclerAdapter.
 */
package com.torvivex.hawa.ui.wheel;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseRecyclerAdapter;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.MsgeDao;
import com.torvivex.hawa.entity.Msge;
import com.torvivex.hawa.tools.DateUtils;
import com.torvivex.hawa.ui.Coterie_Detail_Activity;

import java.util.ArrayList;
import java.util.List;

public class MsgeAdapter extends BaseRecyclerAdapter {

    public MsgeAdapter(Context context, List<? extends Object> items) {
        super(context, items);
    }

    /**
     * Each call persists one message and calls notifyDataSetChanged(), so a list of n messages
     * makes n store writes and n notifyDataSetChanged() calls.
     */
    public void markAllRead() {
        for (int i = 0; i < items.size(); i++) {
            markRead(i);
        }
    }

    public void markRead(int position) {
        // The in-memory flag is set before the store write, so the redraw that follows hides the
        // unread marker without reloading the list.
        final Msge m = ((Msge) items.get(position));
        m.setRead(true);
        MsgeDao.getInstance().markRead((Msge) items.get(position));
        this.notifyDataSetChanged();
    }

    @Override
    public void updateItems(List<? extends Object> items) {
        // A null list is replaced by an empty one, so the adapter always holds a list before the
        // redraw.
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<Object>();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.msge_item, null);
        MsgeHolder holder = new MsgeHolder(view);
        // ViewUtils.inject fills the holder's @ViewInject fields from the inflated view; the
        // holder constructor sets none of them.
        ViewUtils.inject(holder, view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

      MsgeHolder msgeholder = (MsgeHolder) holder;
      final Msge msge = (Msge) items.get(position);
        //是否已读
        boolean read = msge.isRead();
        if (read) {
            msgeholder.readIndicator.setVisibility(View.GONE);
        } else {
            msgeholder.readIndicator.setVisibility(View.VISIBLE);
        }
        // A null anonymity flag is handled like a named author. Flag 1 shows the anonymous label
        // with no avatar URL, flag 0 shows the user's avatar and nickname, and any other value
        // sets neither, so the row keeps what the recycled view last showed.
        if (msge.getIsAnonymous() != null) {
            if (msge.getIsAnonymous() == 1) {
              HawaApp.imageLoaderConfig.displayImage(null, msgeholder.avatar, HawaApp.bannerImageOptions);
              msgeholder.nickname.setText(context.getString(R.string.comment_way_anonymous));
            } else if (msge.getIsAnonymous() == 0) {
                // When the user image is null, the avatar is left as it was.
                if (msge.getUserImg() != null) {
                    HawaApp.imageLoaderConfig.displayImage(msge.getUserImg(), msgeholder.avatar, HawaApp.bannerImageOptions);
                }
              msgeholder.nickname.setText(msge.getUserNick());
            }
        } else {
            if (msge.getUserImg() != null) {
                HawaApp.imageLoaderConfig.displayImage(msge.getUserImg(), msgeholder.avatar, HawaApp.bannerImageOptions);
            }
          msgeholder.nickname.setText(msge.getUserNick());
        }
        // Types 1 and 2 set the content text; any other type clears it.
        if (msge.getType() == 1) {
          msgeholder.content.setText(context.getString(R.string.comment_notification_text));
        } else if (msge.getType() == 2) {
          msgeholder.content.setText(context.getString(R.string.collection_notification_text));
        } else {
          msgeholder.content.setText("");
        }
      msgeholder.time.setText(DateUtils.formatDateTimeSlash(msge.getCreatedTime()));
      msgeholder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intenst = new Intent(context, Coterie_Detail_Activity.class);
                // The click uses the message and position captured at bind time; marking read
                // after the activity starts redraws the list behind the new screen.
                intenst.putExtra("coterie_id", msge.getCoterieId());
                intenst.putExtra("title_text", "null");
                context.startActivity(intenst);
                markRead(position);
            }
        });


    }

    class MsgeHolder extends RecyclerView.ViewHolder {
        /**
         * Each field is bound by view id when ViewUtils.inject runs in onCreateViewHolder.
         */
        @ViewInject(R.id.msge_linout)
        LinearLayout container;
        @ViewInject(R.id.msge_isread_imag)
        ImageView readIndicator;
        @ViewInject(R.id.msge_item_avatar_imag)
        ImageView avatar;
        @ViewInject(R.id.msge_item_tv_nickname)
        TextView nickname;
        @ViewInject(R.id.msge_item_tv_content)
        TextView content;
        @ViewInject(R.id.msge_item_tv_data)
        TextView time;

        public MsgeHolder(View view) {
            super(view);
        }
    }


}
