/*
 * Adapter for a mixed feed of tips and coterie posts held in one list of Coterie entities.
 * getItemViewType picks the layout from pType, onCreateViewHolder inflates and injects it, and
 * onBindViewHolder wires a row click that opens the detail screen matching pType, then fills the
 * tip or post card. Like taps store the row position and post id in static fields of
 * event.CoterieHolder and then call ActionService for tips or CommunityActions for posts. A nested
 * touch listener reports taps and long presses as item callbacks.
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
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.Coterie;
import com.torvivex.hawa.entity.User;
import com.torvivex.hawa.service.ActionService;
import com.torvivex.hawa.service.CommunityActions;
import com.torvivex.hawa.tools.AppUtils;
import com.torvivex.hawa.tools.DateUtils;
import com.torvivex.hawa.tools.ImageLoader;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.tools.choiceimage.ViewPagerBrowseActivity;
import com.torvivex.hawa.ui.Coterie_Account_Activity;
import com.torvivex.hawa.ui.Coterie_Detail_Activity;
import com.torvivex.hawa.ui.TipsWebActivity;
import com.torvivex.hawa.ui.Tips_Detail_Activity_bea;
import com.torvivex.hawa.view.CustomImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A mixed feed: items whose pType is "tip" render as tip cards, and every other item renders as a
 * coterie post. Row and like clicks record the row in event.CoterieHolder with sourceType 2.
 */
public class TipAndCoterieAdapter extends RecyclerView.Adapter<TipAndCoterieAdapter.CoterieBaseHolder> {
    private Context context;
    /**
     * One list serves both card kinds; each item's pType decides how it is drawn and where a row
     * tap leads.
     */
    private List<Coterie> coteries = new ArrayList<Coterie>();
    private static final int TYPE_TIP = 1;
    private static final int TYPE_COTERIE = 2;

    public TipAndCoterieAdapter(Context context, List<Coterie> coteries) {
        this.context = context;
        this.coteries = coteries;
    }

    public void setCoteries(List<Coterie> coteries) {
        // Null becomes an empty list, then every row is rebound.
        if (coteries != null) {
            this.coteries = coteries;
        } else {
            this.coteries = new ArrayList<Coterie>();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public CoterieBaseHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if (viewType == TYPE_TIP) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_tips, parent, false);
            TipHolder tpl = new TipHolder(v);
            // The holder's @ViewInject fields are filled right after construction, before any bind
            // reads them.
            ViewUtils.inject(tpl, v);
            return tpl;
        } else if (viewType == TYPE_COTERIE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_item, parent, false);
            CoterieHolder chl = new CoterieHolder(v);
            ViewUtils.inject(chl, v);
            return chl;
        }
        // getItemViewType only yields TYPE_TIP or TYPE_COTERIE, so this return is not reached
        // through it.
        return null;
    }

    @Override
    public void onBindViewHolder( final CoterieBaseHolder holder, final int position) {
        // Captured as final for the like, avatar and image listeners created below.
        final Coterie coterie = coteries.get(position);
        // The listener is replaced on every bind because holders are recycled between rows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item at the position captured at bind time, from whichever list is
                // current when tapped.
                Coterie coterie = coteries.get(position);
                Intent intent = null;
                // Only "tip" and "coterie" build an intent; a row of any other pType, null
                // included, opens nothing.
                if ("tip".equals(coterie.getPType())) {
                  intent = new Intent(holder.itemView.getContext(),Tips_Detail_Activity_bea.class);
                    // Tips pass their priority as channel_id and their period name as text; posts
                    // below pass category key and category name instead.
                    intent.putExtra("tips_id", coterie.getId());
                    intent.putExtra("channel_id", coterie.getPriority());
                    intent.putExtra("text",coterie.getPeriodName());
                    com.torvivex.hawa.event.CoterieHolder.position =position;
                    com.torvivex.hawa.event.CoterieHolder.sourceType=2;
                } else if ("coterie".equals(coterie.getPType())) {
                    intent = new Intent(holder.itemView.getContext(), Coterie_Detail_Activity.class);
                    intent.putExtra("coterie_id", coterie.getId());
                    intent.putExtra("channel_id", coterie.getCategoryKey());
                    intent.putExtra("title_text",coterie.getCategoryName());
                    com.torvivex.hawa.event.CoterieHolder.position =position;
                    com.torvivex.hawa.event.CoterieHolder.sourceType=2;
                }
                if (intent != null) {
                    holder.itemView.getContext().startActivity(intent);
                }
            }
        });

        if (holder.getItemViewType() == TYPE_TIP) {
            TipHolder tpl = (TipHolder) holder;
            tpl.categoryName.setText(coterie.getPeriodName());
            tpl.title.setText(coterie.getTitle());
            tpl.likeCount.setText(coterie.getLikeNum() + "");
            tpl.commentCount.setText(coterie.getComment() + "");
            tpl.likeCount.setVisibility(View.VISIBLE);
            tpl.commentCount.setVisibility(View.VISIBLE);
            // The heart icon is set in both branches so a recycled card never keeps the previous
            // row's like state.
            if (coterie.isLiked()) {
                tpl.likeIcon.setImageResource(R.drawable.ic_love_on);
            } else {
                tpl.likeIcon.setImageResource(R.drawable.ic_love_off);
            }

            tpl.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The static fields are written before the call, using the position and post
                    // captured at bind time; a liked post sends VALUE_801 and an unliked one
                    // VALUE_8.
                    com.torvivex.hawa.event.CoterieHolder.likePosition = position;
                    com.torvivex.hawa.event.CoterieHolder.sourceType = 2;
                    com.torvivex.hawa.event.CoterieHolder.likeCoterieId = coterie.getId();
                    if (coterie.isLiked()) {
                        // The context is cast to Activity, so this adapter must be built with an
                        // Activity context or the tap throws ClassCastException.
                        ActionService.updateLike((Activity) context, coterie.getId() + "", com.torvivex.hawa.event.CoterieHolder.VALUE_801);
                    } else {
                        ActionService.updateLike((Activity) context, coterie.getId() + "", com.torvivex.hawa.event.CoterieHolder.VALUE_8);
                    }
                }
            });
        } else if (holder.getItemViewType() == TYPE_COTERIE) {
            final CoterieHolder chl = (CoterieHolder) holder;

            if (coterie.isLiked()) {
                chl.likeIcon.setImageResource(R.drawable.ic_love_on);
            } else {
                chl.likeIcon.setImageResource(R.drawable.ic_love_off);
            }

            // Posts use CommunityActions.changeLikeState where tips use ActionService.updateLike;
            // the static fields and the VALUE_801 or VALUE_8 choice are the same.
            chl.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.torvivex.hawa.event.CoterieHolder.likePosition = position;
                    com.torvivex.hawa.event.CoterieHolder.sourceType = 2;
                    com.torvivex.hawa.event.CoterieHolder.likeCoterieId = coterie.getId();
                    if (coterie.isLiked()) {
                        CommunityActions.changeLikeState((Activity) context, coterie.getId() + "", com.torvivex.hawa.event.CoterieHolder.VALUE_801);
                    } else {
                        CommunityActions.changeLikeState((Activity) context, coterie.getId() + "", com.torvivex.hawa.event.CoterieHolder.VALUE_8);
                    }
                }
            });


            // Header views are made visible and location is cleared on every bind, so values from
            // a previously bound row do not survive recycling; location is refilled below only for
            // a named author.
            chl.divider.setVisibility(View.VISIBLE);
            chl.date.setVisibility(View.VISIBLE);
            chl.category.setVisibility(View.VISIBLE);
            chl.avatar.setVisibility(View.VISIBLE);
            chl.nicknameGuo.setVisibility(View.VISIBLE);
            chl.category.setText(coterie.getCategoryName());
            chl.location.setText("");
            HawaApp.applyGravityFont(chl.nicknameGuo);
            // Flag 1 shows the anonymous label, the default avatar and no avatar click; flag 0
            // uses the attached user info; any other flag leaves nickname, date and avatar as the
            // recycled view last had them.
            if (coterie.getIsAnonymous() == 1) {
                chl.nicknameGuo.setText(context.getString(R.string.comment_way_anonymous));
                chl.date.setText(DateUtils.getTimeAgo(coterie.getCreatedTime() + ""));
                chl.avatar.setOnClickListener(null);
                chl.avatar.setImageResource(R.drawable.default_round_head);
            } else if (coterie.getIsAnonymous() == 0) {
                final User user = coterie.getUserInfo();
                if (coterie.getUserInfo() != null) {
                    chl.nicknameGuo.setText(user.getUsernick());
                    // When the post has a location, the author's location from the user info is
                    // shown.
                    if (coterie.getLocation() != null) {
                        chl.location.setText(user.getLocation());
                    }
                    chl.date.setText(DateUtils.getTimeAgo(coterie.getCreatedTime() + ""));
                    ImageLoader.getInstance(chl.avatar.getContext(), ImageLoader.TYPE_THUMB).loadImageSized(chl.avatar, user.getUserImg(), R.drawable.default_round_head);
                    chl.avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ids are compared as int values. Tapping one's own avatar only shows
                            // a toast; another user's opens the account screen, except when the
                            // current context is already a Coterie_Account_Activity, where the tap
                            // does nothing.
                            if (user.getUserId().intValue() == HawaApp.userPrefs.getAccountId().intValue()) {
                                ToastUtils.showToast(context.getResources().getString(R.string.info_hint_error));
                            } else {
                                if (!context.getClass().getSimpleName().equals("Coterie_Account_Activity")) {
                                    Intent intent = new Intent(context, Coterie_Account_Activity.class);
                                    // The extra carries the post's user id field, not the user
                                    // info id compared above.
                                    intent.putExtra("user_id", coterie.getUserid());
                                    context.startActivity(intent);
                                }
                            }
                        }
                    });
                } else {
                    // With flag 0 but no user info, the card falls back to an empty nickname and
                    // the default avatar with no click.
                    chl.nicknameGuo.setText("");
                    chl.date.setText(DateUtils.getTimeAgo(coterie.getCreatedTime() + ""));
                    chl.avatar.setOnClickListener(null);
                    chl.avatar.setImageResource(R.drawable.default_round_head);
                }
            }
            chl.likeCount.setText(coterie.getLikeNum() + "");
            // Posts show the reply count where tip cards show the comment count.
            chl.commentCount.setText(coterie.getReply() + "");
            chl.likeCount.setVisibility(View.VISIBLE);
            chl.commentCount.setVisibility(View.VISIBLE);
            // URL taps in the content open the in-app web screen; an empty URL is ignored.
            chl.content.setOnUrlClickListener(new com.rockerhieu.emojicon.emoji.OnUrlClickListener() {
                                                  @Override
                                                  public void onUrlClick(View view, String url1) {
                                                      if (TextUtils.isEmpty(url1)) return;
                                                      Intent intent = new Intent(chl.content.getContext(), TipsWebActivity.class);
                                                      intent.putExtra("loading_url", url1);
                                                      chl.content.getContext().startActivity(intent);
                                                  }
                                              }
            );
            chl.content.setText(coterie.getContent());
            // Linkify runs after setText because it scans the text already in the view; calling it
            // first would mark no links in the new text.
            Linkify.addLinks(chl.content, Linkify.WEB_URLS);
            // Read-more is hidden for every post in this feed.
            chl.readMore.setVisibility(View.GONE);
            // The post title goes into the view injected as nickname; the author's name is in
            // nicknameGuo.
            chl.nickname.setText(coterie.getTitle());
            // Exactly one image shows in the single image view and opens the full-screen browser
            // on tap. Two or more, for example 3, fill the grid instead, and null or an empty
            // array hides both.
            if (coterie.getImgs() != null && coterie.getImgs().length == 1) {
                chl.singleImage.setVisibility(View.VISIBLE);
                chl.imageGrid.setVisibility(View.GONE);
                HawaApp.imageLoaderConfig.displayImage(coterie.getImgs()[0], chl.singleImage, HawaApp.avatarImageOptions);
                chl.singleImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(context, ViewPagerBrowseActivity.class);
                        // The whole image array is passed, which here holds one entry.
                        i.putExtra("imgs", coterie.getImgs());
                        context.startActivity(i);
                    }
                });
            } else if (coterie.getImgs() != null && coterie.getImgs().length > 1) {
                chl.singleImage.setVisibility(View.GONE);
                chl.imageGrid.setVisibility(View.VISIBLE);
                AppUtils.setupImageGrid(context, coterie.getImgs(), chl.imageGrid, false);
            } else {
                chl.singleImage.setVisibility(View.GONE);
                chl.imageGrid.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType( int position) {
        Coterie coterie = coteries.get(position);
        // Only an exact, case-sensitive "tip" gives TYPE_TIP; null or any other value, for example
        // "coterie" or "Tip", gives TYPE_COTERIE.
        if (coterie.getPType() != null) {
            if (coterie.getPType().equals("tip")) {
                return TYPE_TIP;
            }
        }
        return TYPE_COTERIE;
    }


    @Override
    public int getItemCount() {
        return coteries.size();
    }

    public class CoterieBaseHolder extends RecyclerView.ViewHolder {
        public CoterieBaseHolder(View v) {
            super(v);
        }
    }

    /**
     * Fields are filled by ViewUtils.inject in onCreateViewHolder, not by the constructor; the tip
     * and post layouts share the like and count view ids.
     */
    public class TipHolder extends CoterieBaseHolder {

        @ViewInject(R.id.tips_category_name)
        TextView categoryName;
        @ViewInject(R.id.tips_title)
        TextView title;
        @ViewInject(R.id.item_tv_attention_num)
        TextView likeCount;
        @ViewInject(R.id.item_tv_comment_numm)
        TextView commentCount;
        @ViewInject(R.id.add_like)
        LinearLayout likeButton;
        @ViewInject(R.id.like_icon)
        ImageView likeIcon;


        public TipHolder(View v) {
            super(v);
        }
    }

    /**
     * Fields are filled by ViewUtils.inject from the circle_item layout in onCreateViewHolder.
     */
    public class CoterieHolder extends CoterieBaseHolder {
        @ViewInject(R.id.item_avatar_imag)
        CustomImageView avatar;
        @ViewInject(R.id.item_tv_nickname)
        TextView nickname;
        @ViewInject(R.id.item_tv_nickname_guo)
        TextView nicknameGuo;
        @ViewInject(R.id.item_tv_data)
        TextView date;
        @ViewInject(R.id.item_tv_attention_num)
        TextView likeCount;
        @ViewInject(R.id.item_tv_comment_numm)
        TextView commentCount;
        @ViewInject(R.id.location)
        TextView location;
        @ViewInject(R.id.item_tv_content)
        EmojiconTextView content;
        @ViewInject(R.id.sosialita_one_image)
        ImageView singleImage;
        @ViewInject(R.id.grid_img)
        GridView imageGrid;
        @ViewInject(R.id.view2)
        View divider;
        @ViewInject(R.id.tips_category)
        TextView category;
        @ViewInject(R.id.baca_selengkapnya)
        TextView readMore;
        @ViewInject(R.id.tips_category_name)
        TextView categoryName;
        @ViewInject(R.id.tips_title)
        TextView title;
        @ViewInject(R.id.add_like)
        LinearLayout likeButton;
        @ViewInject(R.id.like_icon)
        ImageView likeIcon;

        public CoterieHolder(View v) {
            super(v);
        }
    }

    /**
     * Turns touches on a RecyclerView into item click and long-click callbacks carrying the
     * touched child's adapter position.
     */
    public static class CoterieItemTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector detector;
        private OnCoterieItemClickListener listener;

        public CoterieItemTouchListener(Context context, final RecyclerView recyclerView, final OnCoterieItemClickListener listener) {
            this.listener = listener;
            detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true marks a completed single tap, which makes
                    // detector.onTouchEvent return true in onInterceptTouchEvent.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null && listener != null) {
                        // The position can be RecyclerView.NO_POSITION if the child has no known
                        // adapter position, and is passed on as is.
                        listener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                    }
                }
            });
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View childView = rv.findChildViewUnder(e.getX(), e.getY());

            // Because of the short-circuit order, the detector is fed only events over a child
            // while a listener exists, so long presses are also detected only there.
            if (childView != null && listener != null && detector.onTouchEvent(e)) {
                listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
            }
            // Never intercepts, so scrolling and the rows' own click listeners keep working
            // alongside this listener.
            return false;
        }
    }

    public interface OnCoterieItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
