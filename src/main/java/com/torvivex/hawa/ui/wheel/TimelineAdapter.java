/*
 * Binds community posts into timeline cards in a RecyclerView and routes taps from them. The
 * avatar opens the author's account screen, the card opens the detail screen, and links in the
 * content open an in-app web page. A single image opens the image browser, and the like button
 * sends a like or unlike request. Before the detail and like actions, the tapped position, source
 * type 2 and, for likes, the post id are written to static CoterieHolder fields. A nested
 * interface and touch listener give position-based click and long-press callbacks for a
 * RecyclerView.
 */
package com.torvivex.hawa.ui.wheel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.emoji.OnUrlClickListener;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.Coterie;
import com.torvivex.hawa.entity.User;
import com.torvivex.hawa.event.CoterieHolder;
import com.torvivex.hawa.service.CommunityActions;
import com.torvivex.hawa.tools.DateUtils;
import com.torvivex.hawa.tools.ImageLoader;
import com.torvivex.hawa.tools.AppUtils;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.tools.choiceimage.ViewPagerBrowseActivity;
import com.torvivex.hawa.ui.Coterie_Account_Activity;
import com.torvivex.hawa.ui.Coterie_Detail_Activity;
import com.torvivex.hawa.ui.TipsWebActivity;
import com.torvivex.hawa.view.CustomImageView;

import java.util.ArrayList;
import java.util.List;

public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.TimelineHolder> {
	/**
	 * The constructor and updateItems replace this reference with the caller's list, which the
	 * adapter then reads directly.
	 */
	private List<Coterie> coteries = new ArrayList<>();
	private Context context;

	public TimelineAdapter(Context context, List<Coterie> coteries) {
		this.context = context;
		this.coteries = coteries;
	}

	/**
	 * A null list becomes an empty one, so getItemCount cannot fail on it. Every row is then
	 * redrawn.
	 */
	public void updateItems(List<Coterie> coteries) {
		if (coteries != null) {
			this.coteries = coteries;
		} else {
			this.coteries = new ArrayList<>();
		}
		notifyDataSetChanged();
	}

	@Override
	public TimelineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_item, parent, false);
		TimelineHolder cardViewHolder = new TimelineHolder(view);
		// Fills the holder's @ViewInject fields from this row once, when the holder is created.
		ViewUtils.inject(cardViewHolder, view);
		return cardViewHolder;
	}

	@Override
	public void onBindViewHolder(final TimelineHolder holder, final int position) {
		// Recycled holders keep the previous post's state, so visibility and the location text are
		// reset before this post is applied.
		holder.dividerView.setVisibility(View.VISIBLE);
		holder.dateText.setVisibility(View.VISIBLE);
		holder.categoryText.setVisibility(View.VISIBLE);
		holder.avatarImage.setVisibility(View.VISIBLE);
		holder.secondNameText.setVisibility(View.VISIBLE);
		holder.locationText.setText("");
		HawaApp.applyGravityFont(holder.secondNameText);
		final Coterie coterie = coteries.get(position);
		User user;
		// isAnonymous 1 shows the anonymous label and the default avatar with no avatar tap, and 0
		// shows the author when userInfo is present. Any other value sets no name, date or avatar,
		// so the recycled holder's previous values remain.
		if (coterie.getIsAnonymous() == 1) {
			holder.secondNameText.setText(context.getString(R.string.comment_way_anonymous));
			holder.dateText.setText(DateUtils.getTimeAgo(coterie.getCreatedTime() + ""));
			holder.avatarImage.setOnClickListener(null);
			holder.avatarImage.setImageResource(R.drawable.default_round_head);
		} else if (coterie.getIsAnonymous() == 0) {
			if (coterie.getUserInfo() != null) {
				user = coterie.getUserInfo();
				holder.secondNameText.setText(user.getUsernick());
				if (coterie.getLocation() != null) {
					holder.locationText.setText(user.getLocation());
				}
				holder.dateText.setText(DateUtils.getTimeAgo(coterie.getCreatedTime() + ""));
				ImageLoader.getInstance(holder.avatarImage.getContext(), ImageLoader.TYPE_THUMB).loadImageSized(holder.avatarImage, user.getUserImg(), R.drawable.default_round_head);
				holder.avatarImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping your own avatar only shows a hint toast. The ids are compared as
						// int values, not as Integer objects.
						if (user.getUserId().intValue() == HawaApp.userPrefs.getAccountId().intValue()) {
							ToastUtils.showToast(context.getResources().getString(R.string.info_hint_error));
							return;
						}
						// Inside Coterie_Account_Activity, matched by simple class name, the tap
						// opens nothing, so account screens are not opened from their own list.
						if (!context.getClass().getSimpleName().equals("Coterie_Account_Activity")) {
							Intent intent = new Intent(context, Coterie_Account_Activity.class);
							intent.putExtra("user_id", coterie.getUserid());
							context.startActivity(intent);
						}
					}
				});
			} else {
				holder.secondNameText.setText("");
				holder.dateText.setText(DateUtils.getTimeAgo(coterie.getCreatedTime() + ""));
				holder.avatarImage.setOnClickListener(null);
				holder.avatarImage.setImageResource(R.drawable.default_round_head);
			}
		}
		// Counts are joined with an empty string so setText receives text rather than an int,
		// which it would treat as a resource id.
		holder.likeCountText.setText(coterie.getLikeNum() + "");
		holder.commentCountText.setText(coterie.getReply() + "");
		holder.likeCountText.setVisibility(View.VISIBLE);
		holder.commentCountText.setVisibility(View.VISIBLE);


		holder.categoryText.setText(coterie.getCategoryName());
		holder.contentText.setText(coterie.getContent());
		// 开启文本点击链接功能
		Linkify.addLinks(holder.contentText, Linkify.WEB_URLS);
		// Linkify runs after setText so it scans this post's text. A tapped URL opens in
		// TipsWebActivity, and an empty URL is ignored.
		holder.contentText.setOnUrlClickListener(new OnUrlClickListener() {
			@Override
			public void onUrlClick(View view, String url) {
				if (TextUtils.isEmpty(url)) {
					return;
				}
				Intent intent = new Intent(holder.contentText.getContext(), TipsWebActivity.class);
				intent.putExtra("loading_url", url);
				holder.contentText.getContext().startActivity(intent);
			}
		});
		if (coterie.isLiked()) {
			holder.likeIcon.setImageResource(R.drawable.ic_love_on);
		} else {
			holder.likeIcon.setImageResource(R.drawable.ic_love_off);
		}

		holder.likeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped position, source type 2 and coterie id are stored in CoterieHolder
				// before the like request starts.
				CoterieHolder.likePosition = position;
				CoterieHolder.sourceType = 2;
				CoterieHolder.likeCoterieId = coterie.getId();
				// A liked post sends VALUE_801 and an unliked one VALUE_8, so the same button
				// toggles. context must be an Activity for the cast, and this handler does not
				// change the icon itself.
				if (coterie.isLiked()) {
					CommunityActions.changeLikeState((Activity) context, coterie.getId() + "", CoterieHolder.VALUE_801);
				} else {
					CommunityActions.changeLikeState((Activity) context, coterie.getId() + "", CoterieHolder.VALUE_8);
				}
			}
		});

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Coterie coterie = coteries.get(position);

				Intent intent = new Intent();
				intent.setClass(holder.itemView.getContext(), Coterie_Detail_Activity.class);
				intent.putExtra("coterie_id", coterie.getId());
				intent.putExtra("channel_id", coterie.getCategoryKey());
				intent.putExtra("title_text", coterie.getCategoryName());
				// Stores the opened row's position and source type 2 in CoterieHolder before the
				// detail screen starts.
				CoterieHolder.changedPosition = position;
				CoterieHolder.sourceType = 2;
				holder.itemView.getContext().startActivity(intent);
			}
		});
		holder.nicknameText.setText(coterie.getTitle());
		// Exactly one image shows the single ImageView, whose tap opens the browser over the image
		// array. Two or more images use the grid, and a null or empty array hides both.
		if (coterie.getImgs() != null && coterie.getImgs().length == 1) {
			holder.singleImage.setVisibility(View.VISIBLE);
			holder.gridImages.setVisibility(View.GONE);
			HawaApp.imageLoaderConfig.displayImage(coterie.getImgs()[0], holder.singleImage, HawaApp.avatarImageOptions);
			holder.singleImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ViewPagerBrowseActivity.class);
					intent.putExtra("imgs", coterie.getImgs());
					context.startActivity(intent);
				}
			});
		} else if (coterie.getImgs() != null && coterie.getImgs().length > 1) {
			holder.singleImage.setVisibility(View.GONE);
			holder.gridImages.setVisibility(View.VISIBLE);
			AppUtils.setupImageGrid(context, coterie.getImgs(), holder.gridImages, false);
		} else {
			holder.singleImage.setVisibility(View.GONE);
			holder.gridImages.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		return coteries.size();
	}

	/**
	 * Its fields stay null until ViewUtils.inject runs in onCreateViewHolder.
	 */
	public class TimelineHolder extends RecyclerView.ViewHolder {
		@ViewInject(R.id.item_avatar_imag)
		CustomImageView avatarImage;
		@ViewInject(R.id.item_tv_nickname)
		TextView nicknameText;
		@ViewInject(R.id.item_tv_nickname_guo)
		TextView secondNameText;
		@ViewInject(R.id.item_tv_data)
		TextView dateText;
		@ViewInject(R.id.item_tv_attention_num)
		TextView likeCountText;
		@ViewInject(R.id.item_tv_comment_numm)
		TextView commentCountText;
		@ViewInject(R.id.location)
		TextView locationText;
		@ViewInject(R.id.item_tv_content)
		EmojiconTextView contentText;
		@ViewInject(R.id.sosialita_one_image)
		ImageView singleImage;
		@ViewInject(R.id.grid_img)
		GridView gridImages;

		@ViewInject(R.id.view2)
		View dividerView;
		@ViewInject(R.id.tips_category)
		TextView categoryText;
		@ViewInject(R.id.baca_selengkapnya)
		TextView readMoreText;
		@ViewInject(R.id.add_like)
		LinearLayout likeButton;
		@ViewInject(R.id.like_icon)
		ImageView likeIcon;

		public TimelineHolder(View itemView) {
			super(itemView);
		}
	}

	// item click

	public interface OnItemClickListener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}

	/**
	 * Turns touches on a RecyclerView into item clicks and long presses without consuming them.
	 * onInterceptTouchEvent always returns false, so children still receive every event.
	 */
	public static class ItemTouchListener implements RecyclerView.OnItemTouchListener {
		private GestureDetector gestureDetector;
		private OnItemClickListener listener;

		public ItemTouchListener(Context context, final RecyclerView recyclerView, final OnItemClickListener listener) {
			this.listener = listener;
			this.gestureDetector = new GestureDetector(context,
					  new GestureDetector.SimpleOnGestureListener() {

						  @Override
						  public boolean onSingleTapUp(MotionEvent e) {
							  // Returning true on tap-up makes the detector report that event,
							  // which onInterceptTouchEvent turns into an item click.
							  return true;
						  }

						  @Override
						  public void onLongPress(MotionEvent e) {
							  // The long press is reported from the detector's callback, using the
							  // child under the press point. A press over empty space is ignored.
							  View v = recyclerView.findChildViewUnder(e.getX(), e.getY());
							  if (v != null && listener != null) {
								  // The position can be RecyclerView.NO_POSITION (-1) for a child
								  // that is being removed.
								  listener.onItemLongClick(v, recyclerView.getChildAdapterPosition(v));
							  }
						  }
					  });
		}

		@Override
		public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
			View v = rv.findChildViewUnder(e.getX(), e.getY());
			// Because of short-circuit evaluation, the detector sees an event only when a child is
			// under it and a listener exists. So a null listener disables both clicks and long
			// presses.
			if (v != null && listener != null && gestureDetector.onTouchEvent(e)) {
				listener.onItemClick(v, rv.getChildAdapterPosition(v));
			}
			return false;
		}

		@Override
		public void onTouchEvent(RecyclerView rv, MotionEvent e) {
		}

		@Override
		public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		}
	}
}
