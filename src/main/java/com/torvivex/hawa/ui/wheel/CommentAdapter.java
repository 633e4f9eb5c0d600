/*
 * A list adapter for the comments on a tip or a topic. Tapping a row opens an action bar with copy
 * and, for the signed-in user's own comments, delete. toggleActions, hideAllActions and
 * closeActions track open rows in openedHolders, keyed by position as a string, so opening one row
 * closes the others. Deleting records the comment in pendingDeletes by position and sends an
 * action through ActionService with this adapter's handler. A later MSG_REMOVE message carrying
 * that position in arg1 removes the comment and refreshes. Only the four-argument constructor sets
 * the activity, type and openedHolders that these steps use.
 */
package com.torvivex.hawa.ui.wheel;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseListAdapter;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.Comment;
import com.torvivex.hawa.service.ActionService;
import com.torvivex.hawa.service.ApiParams;
import com.torvivex.hawa.tools.AppUtils;
import com.torvivex.hawa.tools.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentAdapter extends BaseListAdapter {

    /**
     * Picks the request parameters in deleteComment and is passed on unchanged as the action type.
     */
    public static int TYPE_TIP = 1;
    public static int TYPE_TOPIC = 2;

    private Activity activity;
    private int type;
    private HashMap<String, CommentViewHolder> openedHolders;

    public CommentAdapter(Context context, List<? extends Object> items) {
        super(context, items);
    }

    public CommentAdapter(Context context, Activity activity, List<? extends Object> items, int type) {
        super(context, items);
        this.activity = activity;
        this.type = type;
        this.openedHolders = new HashMap<>();
    }

    @Override
    public void updateItems(List<? extends Object> items) {
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public static int MSG_REMOVE = 1;

    /**
     * The comment sent for deletion at each list position. A second delete at the same position
     * overwrites the first entry.
     */
    private HashMap<Integer, Comment> pendingDeletes = new HashMap<>();

    /**
     * Created when the adapter is built, so it runs on that thread's looper. Only MSG_REMOVE is
     * handled, with the list position read from arg1.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_REMOVE) {
                removeItem(msg.arg1);
            }
        }
    };

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = View.inflate(context, R.layout.comment_item, null);
        final CommentViewHolder holder = new CommentViewHolder();
        ViewUtils.inject(holder, convertView);
        convertView.setTag(holder);

        final Comment comment = (Comment) items.get(position);
        // An anonymous comment shows the anonymous label and loads no avatar. A non-anonymous one
        // without user info keeps the nickname and avatar as inflated.
        if (comment.getIsAnonymous() == 1) {
            holder.nickname.setText(context.getString(R.string.comment_way_anonymous));
        } else if (comment.getIsAnonymous() == 0 && comment.getUserInfo() != null) {
            holder.nickname.setText(comment.getUserInfo().getUsernick());
            HawaApp.imageLoaderConfig.displayImage(comment.getUserInfo().getUserImg(), holder.avatar, HawaApp.bannerImageOptions);
        }

        // The content is Base64-decoded for display. The copy action, however, copies the raw
        // getContent() value.
        AppUtils.setDecodedText(holder.contentText, AppUtils.decodeBase64(comment.getContent()));
        holder.dateText.setText(DateUtils.getTimeAgo("" + comment.getCreatedTime()));

        final RelativeLayout deleteLayout = holder.deleteLayout;
        final LinearLayout itemLayout = holder.itemLayout;

        // Both the row and the content text toggle the bar, so tapping the text opens it too.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleActions(deleteLayout, itemLayout, holder, position);
            }
        });

        holder.contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleActions(deleteLayout, itemLayout, holder, position);
            }
        });

        return convertView;
    }

    private void toggleActions(final RelativeLayout deleteLayout,
                               final LinearLayout itemLayout,
                               CommentViewHolder holder,
                               final int position) {
        final Comment comment = (Comment) items.get(position);
        // isShown() is true only when the bar and all of its ancestors are visible. So an open bar
        // closes here, and any other state opens it.
        if (deleteLayout.isShown()) {
            closeActions(deleteLayout, itemLayout, position);
        } else {
            // Hides every tracked bar but leaves the entries in openedHolders; they are removed
            // only by closeActions.
            hideAllActions();
            // Delete is shown only when the comment's user id equals the account id. The account
            // id is turned into a string and parsed back into a long, which throws if it is not
            // numeric.
            if (comment.getUserid() == Long.parseLong("" + HawaApp.userPrefs.getAccountId())) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
            deleteLayout.setVisibility(View.VISIBLE);
            itemLayout.setBackgroundResource(R.color.sliding_menu_item_bg_press);
            // Keyed by position, so a row redrawn at the same position replaces the earlier
            // holder.
            openedHolders.put(position + "", holder);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bar closes at once; the row itself goes only when the handler receives
                    // MSG_REMOVE for this position.
                    deleteComment(position, comment);
                    closeActions(deleteLayout, itemLayout, position);
                }
            });
            holder.copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.copyToClipboard(comment.getContent(), activity);
                    closeActions(deleteLayout, itemLayout, position);
                }
            });
        }
    }

    private void hideAllActions() {
        for (Map.Entry<String, CommentViewHolder> entry : openedHolders.entrySet()) {
            entry.getValue().itemLayout.setBackgroundResource(R.color.sliding_menu_item_bg_normal);
            entry.getValue().deleteLayout.setVisibility(View.GONE);
        }
    }

    private void closeActions(RelativeLayout deleteLayout, LinearLayout itemLayout, int position) {
        deleteLayout.setVisibility(View.GONE);
        itemLayout.setBackgroundResource(R.color.sliding_menu_item_bg_normal);
        openedHolders.remove(position + "");
    }

    /**
     * Tip comments are named by id and parent id, topic comments by id and target id. Any other
     * type still records the pending delete but sends nothing.
     */
    private void deleteComment(int position, Comment comment) {
        pendingDeletes.put(position, comment);
        if (type == TYPE_TIP) {
            ActionService.sendAction(TYPE_TIP,
                    ApiParams.buildIdParentParams(comment.getId(), comment.getParentId()),
                    activity, handler, position);
        } else if (type == TYPE_TOPIC) {
            ActionService.sendAction(TYPE_TOPIC,
                    ApiParams.buildTargetParams(comment.getId(), comment.getTargetId().intValue()),
                    activity, handler, position);
        }
    }

    /**
     * Removes the comment that was sent for this position on the handler's thread, then refreshes.
     */
    private void removeItem(int position) {
        // remove() reads and clears the entry in one step, so a repeated message for the same
        // position does nothing. items.remove(Object) matches by equality, not index, so rows that
        // shifted since the send are not hit by mistake.
        Comment comment = pendingDeletes.remove(position);
        if (comment != null) {
            items.remove(comment);
            notifyDataSetChanged();
        }
    }


    class CommentViewHolder {
        @ViewInject(R.id.comment_item_linearlayout)
        LinearLayout itemLayout;
        @ViewInject(R.id.comment_item_delete_relativelayout)
        RelativeLayout deleteLayout;

        @ViewInject(R.id.comment_item_avatar_imag)
        ImageView avatar;
        @ViewInject(R.id.comment_item_tv_nickname)
        TextView nickname;
        @ViewInject(R.id.comment_item_tv_data)
        TextView dateText;
        @ViewInject(R.id.comment_item_tv_content)
        EmojiconTextView contentText;

        @ViewInject(R.id.comment_copy_but)
        ImageButton copyButton;
        @ViewInject(R.id.comment_delete_but)
        ImageButton deleteButton;
    }
}
