/*
 * Shows a list of Comment entries, one freshly inflated row per position, with the author, parsed
 * text, relative time and an action button that either deletes the user's own comment or passes
 * another author's nickname and id to a reply callback. Tapping a row or its text toggles an
 * expanded panel with a copy button, and opening one panel first collapses the others recorded in
 * expandedHolders. A delete stores the comment in pendingDeletes under its position and sends the
 * request through ActionService with this adapter's handler. The handler removes the comment from
 * items only when a MSG_REMOVE message arrives for that position.
 */
package com.torvivex.hawa.ui.wheel;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseListAdapter;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.Comment;
import com.torvivex.hawa.entity.CommentContentBean;
import com.torvivex.hawa.service.ActionService;
import com.torvivex.hawa.service.ApiParams;
import com.torvivex.hawa.tools.AppUtils;
import com.torvivex.hawa.tools.DateUtils;
import com.torvivex.hawa.tools.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentAdapter2 extends BaseListAdapter {

	private Activity activity;
    private ResultCallback replyListener;
	private int mode;				//列表模式：MODE_PARENT 或 MODE_TARGET
	/**
	 * Keys are row positions as decimal strings, and each value is the holder whose panel was
	 * opened.
	 */
	private HashMap<String, ViewHolder> expandedHolders;
	/**
	 * Maps a row position to the comment whose delete request has been sent, and the handler reads
	 * it when the reply comes back.
	 */
	private HashMap<Integer, Comment> pendingDeletes = new HashMap<Integer, Comment>();
	
	public static int MODE_PARENT = 1;
	public static int MODE_TARGET = 2;
	
	public static int MSG_REMOVE = 1;
	
	/**
	 * Leaves activity null, mode 0 and expandedHolders null, and toggleExpand and deleteComment
	 * read those fields.
	 */
	public CommentAdapter2(Context context, List<? extends Object> items) {
		super(context, items);
	}
	
	public CommentAdapter2(Context context, Activity activity, List<? extends Object> items, int mode) {
		super(context, items);
		this.activity = activity;
		this.mode = mode;
		expandedHolders = new HashMap<String, ViewHolder>();
	}

    @Override
    public void updateItems(List<? extends Object> items)
    {
        // A null list becomes an empty one, so later items.get and items.remove calls always have
        // a list to work on.
        if (items != null)
        {
            this.items = items;
        }else{
            this.items = new ArrayList<Object>();
        }
        notifyDataSetChanged();
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on every call, so each row starts from
        // layout defaults and no values carry over from another comment.
        convertView = View.inflate(context, R.layout.comment_item, null);
		final ViewHolder holder = new ViewHolder();
		ViewUtils.inject(holder, convertView);
        convertView.setTag(holder);
		final Comment comment = (Comment) items.get(position);
		
		// 显示头像
        if (comment.getIsAnonymous() == 1) {
            holder.nickname.setText(context.getString(R.string.comment_way_anonymous));
        } else if (comment.getIsAnonymous() == 0 && comment.getUserInfo() != null) {
            holder.nickname.setText(comment.getUserInfo().getUsernick());
            HawaApp.imageLoaderConfig.displayImage(comment.getUserInfo().getUserImg(), holder.avatar, HawaApp.displayOptions);
        }
        // 显示内容
        try {
            Gson gson = new Gson();
            // Content is expected as JSON with atName and content; if parsing throws, the catch
            // shows the raw string instead.
            CommentContentBean commentContentBean = gson.fromJson(comment.getContent(), CommentContentBean.class);
            if (commentContentBean != null) {
                String atName = commentContentBean.atName;
                String content = commentContentBean.content;
                if (!TextUtils.isEmpty(atName)) {
                    // The resource is formatted with atName first and then content, and
                    // Html.fromHtml renders any markup it contains.
                    String target = String.format(holder.content.getResources().getString(R.string.target_name2), commentContentBean.atName, content);
                    holder.content.setText(Html.fromHtml(target));
                } else {
                    holder.content.setText(content);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.content.setText(comment.getContent());
        }

        holder.date.setText(DateUtils.getTimeAgo(comment.getCreatedTime() + ""));
				
		final RelativeLayout deleteLayout = holder.deleteLayout;
		final LinearLayout itemLayout = holder.itemLayout;
        // The delete icon is shown only when the comment's user id equals the signed-in account
        // id.
        if (comment.getUserid() == Long.parseLong(String.valueOf(HawaApp.userPrefs.getAccountId())))
            holder.deleteButton.setVisibility(View.VISIBLE);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleExpand(deleteLayout, itemLayout, holder, position);
			}
			
		});
		
		holder.content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleExpand(deleteLayout, itemLayout, holder, position);
            }

        });

        //自己的评论显示删除
        if(comment.getUserid().longValue() == Long.parseLong(""+ HawaApp.userPrefs.getAccountId())){
            holder.editButton.setText(R.string.delete_comment);
            holder.editButton.setTextColor(holder.editButton.getResources().getColor(R.color.violet_primary));
        }else{
            holder.editButton.setText(R.string.reply_comment);
            holder.editButton.setTextColor(holder.editButton.getResources().getColor(R.color.login_text_hint));
        }
		holder.editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // Ownership is checked again at click time against the current account id, so the
                // button deletes or replies based on who is signed in when it is tapped.
                if(comment.getUserid().longValue() == Long.parseLong(""+ HawaApp.userPrefs.getAccountId()))
				    deleteComment(position, comment);
                else if(replyListener != null && comment.getUserInfo() != null)
                    replyListener.onResult(comment.getUserInfo().getUsernick(), comment.getUserInfo().getUserId());
			}
			
		});

		return convertView;
	}

	private void toggleExpand(RelativeLayout deleteLayout, LinearLayout itemLayout, ViewHolder holder, int position) {
		final Comment comment = (Comment) items.get(position);
		// isShown is true only when the panel and all its ancestors are visible.
		if (deleteLayout.isShown()) {
			collapse(deleteLayout, itemLayout, position);
		} else {
			// Other open panels are hidden before this one opens, so at most one stays visibly
			// expanded.
			collapseAll();
			holder.deleteButton.setVisibility(View.GONE);
			deleteLayout.setVisibility(View.VISIBLE);
			itemLayout.setBackgroundResource(R.color.sliding_menu_item_bg_press);
			expandedHolders.put(""+position, holder);
			
			final int fposition = position;
			final RelativeLayout fDeleteLayout = deleteLayout;
			final LinearLayout fItemLayout = itemLayout;
			
			// The copy listener is set when a panel opens and copies getContent() as stored, which
			// can be the raw JSON rather than the formatted text shown.
			holder.copyButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AppUtils.copyToClipboard(comment.getContent(), activity);
					collapse(fDeleteLayout, fItemLayout, fposition);
				}
				
			});

		}
	}
	
	private void collapseAll() {
		// Hides every recorded panel and restores its background but leaves the entries in the
		// map.
		for (Map.Entry<String, ViewHolder> entry : expandedHolders.entrySet()) {
			entry.getValue().itemLayout.setBackgroundResource(R.color.sliding_menu_item_bg_normal);
			entry.getValue().deleteLayout.setVisibility(View.GONE);
		}
	}
	
	private void collapse(RelativeLayout deleteLayout, LinearLayout itemLayout, int position) {
		deleteLayout.setVisibility(View.GONE);
		itemLayout.setBackgroundResource(R.color.sliding_menu_item_bg_normal);
		expandedHolders.remove(""+position);
	}
	
	private void deleteComment(int position, Comment comment) {
		pendingDeletes.put(position, comment);
		// The mode value is also passed as the action code, and id plus parentId or id plus
		// targetId form the request parameters.
		if (mode == MODE_PARENT) {
			ActionService.sendAction(MODE_PARENT, 
					ApiParams.buildIdParentParams(comment.getId(), comment.getParentId()), activity, handler, position);
		} else if (mode == MODE_TARGET) {
			ActionService.sendAction(MODE_TARGET, 
					ApiParams.buildTargetParams(comment.getId(), comment.getTargetId().intValue()), activity, handler, position);
		}
	}

    public void setReplyListener(ResultCallback replyListener) {
        this.replyListener = replyListener;
    }

    /**
     * The handler treats msg.arg1 as the position sent with the delete and drops the comment
     * recorded for it; only MSG_REMOVE is acted on.
     */
    Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_REMOVE) {
				// The comment is removed by object rather than index, so rows deleted earlier do
				// not change which comment is dropped; an unknown position does nothing.
				Comment pending = pendingDeletes.remove(msg.arg1);
				if (pending != null) {
					items.remove(pending);
					notifyDataSetChanged();
				}
			}
		}
	};
	
	private void removeItem(int position) {
		items.remove(position);
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		@ViewInject(R.id.comment_item_linearlayout)
		LinearLayout itemLayout;
		@ViewInject(R.id.comment_item_delete_relativelayout)
		RelativeLayout deleteLayout;
		@ViewInject(R.id.comment_item_avatar_imag)
		ImageView avatar;		//用户头像
		@ViewInject(R.id.comment_item_tv_nickname)
		TextView nickname;		//用户昵称
		@ViewInject(R.id.comment_item_tv_data)
		TextView date;			//时间信息
		@ViewInject(R.id.comment_item_tv_content)
		EmojiconTextView content;			//内容
		@ViewInject(R.id.comment_copy_but)
		ImageButton copyButton;
		@ViewInject(R.id.comment_delete_but)
		ImageButton deleteButton;
        @ViewInject(R.id.comment_item_tv_edit)
        TextView editButton;

	}

}
