/*
 * Feeds a RecyclerView with community posts (Coterie items) and in-house ad entries, and picks a
 * row layout by whether each item reports itself as an ad. Post rows bind author, time, counters,
 * text with a collapsed or expanded state, and zero to four images. In-house ad rows show one
 * banner image and report shows and clicks to HawaAdService. A position-keyed map kept the same
 * across onBindViewHolder, a deferred layout check and the expand button holds each post's
 * expanded state across recycling, and updateItems clears it when a new list arrives. Row clicks
 * write position and source into static CoterieHolder fields before opening another screen or
 * changing a like.
 */
package com.torvivex.hawa.ui.wheel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseRecyclerAdapter;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.Coterie;
import com.torvivex.hawa.entity.User;
import com.torvivex.hawa.event.CoterieHolder;
import com.torvivex.hawa.service.CommunityActions;
import com.torvivex.hawa.service.HawaAdService;
import com.torvivex.hawa.tools.DateUtils;
import com.torvivex.hawa.tools.ImageLoader;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.ui.Coterie_Account_Activity;
import com.torvivex.hawa.ui.Coterie_Detail_Activity;
import com.torvivex.hawa.ui.TipsWebActivity;
import com.torvivex.hawa.ui.WebActivity;
import com.torvivex.hawa.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CoterieAdapter extends BaseRecyclerAdapter {
    private final int TYPE_NORMAL = 0;
    private final int TYPE_GOOGLE_AD = 2;
    /**
     * View type for items whose isAd() is true; onCreateViewHolder maps it to the banner layout
     * and HawaAdViewHolder.
     */
    private final int TYPE_HAWA_AD = -1;
    /**
     * Collapsed height of post text in lines; binding clamps to it, and the deferred check shows
     * the expand button only when the text needs more.
     */
    private final int MAX_LINES = 4;
    boolean showComments;
    /**
     * Maps adapter position to state: true once the user tapped expand, false once the text was
     * measured as truncated but not expanded, absent when not yet measured. Keys are positions,
     * not post ids, so a new list must clear it.
     */
    private final HashMap<Integer, Boolean> expanded;
    /**
     * Copied into CoterieHolder.source on like, row and text clicks; stays 1 until setSource is
     * called.
     */
    private int source = 1;
    public CoterieAdapter(Context context, List<? extends Object> items, boolean showComments) {
        super(context, items);
        this.showComments = showComments;
        expanded = new HashMap<>();
    }

    @Override
    public void updateItems(List<? extends Object> list) {
        if (list != null) {
            items = list;
            expanded.clear();
        } else {
            items = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Coterie coterie = (Coterie) items.get(position);
        if (coterie.isAd()) {
            return TYPE_HAWA_AD;
        }
        return TYPE_NORMAL;
    }

    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Only post holders and in-house ad holders are bound here; any other holder gets nothing
        // from this method.
        if (viewHolder instanceof CoterieViewHolder) {
            final CoterieViewHolder holder = (CoterieViewHolder) viewHolder;
            // Stores the position and its Coterie in the holder, because the click listeners are
            // built once in the holder constructor and must act on whatever item is bound now.
            holder.bind(i);
            final Coterie coterie = (Coterie) items.get(i);
            // Only 0 and 1 are handled. For anonymous posts the listener is removed and the
            // default avatar set, so a recycled row keeps no earlier author's picture or profile
            // click.
            if (coterie.getIsAnonymous().intValue() == 1) {
                holder.anonymousName.setText(context.getString(R.string.comment_way_anonymous));
                holder.time.setText(DateUtils.getTimeAgo("" + coterie.getCreatedTime()));
                holder.avatar.setOnClickListener(null);
                holder.avatar.setImageResource(R.drawable.default_round_head);
            } else if (coterie.getIsAnonymous().intValue() == 0) {
                //这是是用户昵称
                final User user = coterie.getUserInfo();
                if (coterie.getUserInfo() != null) {
                    holder.anonymousName.setText(user.getUsernick());
                    holder.time.setText(DateUtils.getTimeAgo("" + coterie.getCreatedTime()));
                    ImageLoader.getInstance(context, ImageLoader.TYPE_THUMB).loadImageSized(holder.avatar, user.getUserImg(), R.drawable.default_round_head);
                    holder.avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping your own avatar shows a hint toast instead of opening a
                            // profile; ids are compared with intValue so two distinct Integer
                            // objects holding the same number still match.
                            if (user.getUserId().intValue() == HawaApp.userPrefs.getAccountId().intValue()) {
                                ToastUtils.showToast(context.getResources().getString(R.string.info_hint_error));
                            } else {
                                // When the host screen is already Coterie_Account_Activity, judged
                                // by the context's simple class name, the tap does nothing, so a
                                // profile screen does not open another profile on top.
                                String clazzName = context.getClass().getSimpleName();
                                if (!clazzName.equals("Coterie_Account_Activity")) {
                                    Intent intent = new Intent(context, Coterie_Account_Activity.class);
                                    intent.putExtra("user_id", coterie.getUserid());
                                    context.startActivity(intent);
                                }
                            }
                        }
                    });
                } else {
                    // No user info on a named post: blank name, default avatar and no click, again
                    // so nothing carries over from a recycled row.
                    holder.anonymousName.setText("");
                    holder.time.setText(DateUtils.getTimeAgo("" + coterie.getCreatedTime()));
                    holder.avatar.setOnClickListener(null);
                    holder.avatar.setImageResource(R.drawable.default_round_head);
                }
            }

            // A null location is written as an empty string rather than skipped, so the previous
            // row's location is overwritten.
            if (coterie.getLocation() != null) {
                holder.location.setText(coterie.getLocation());
            } else {
                holder.location.setText("");
            }
            holder.likeCount.setText(coterie.getLikeNum() + "");
            holder.replyCount.setText(coterie.getReply() + "");
            holder.category.setText(coterie.getCategoryName());
            // The comment line and comment starter show only when getIsComment() is 1; any other
            // value hides both.
            if (coterie.getIsComment() == 1) {
                holder.commentLine.setVisibility(View.VISIBLE);
                holder.startComment.setVisibility(View.VISIBLE);
            } else {
                holder.commentLine.setVisibility(View.GONE);
                holder.startComment.setVisibility(View.GONE);
            }

            // Three states decide the expand button: true means show full text, false means
            // measured as truncated, null means not yet measured.
            Boolean val = expanded.get(i);
            // Reset to the collapsed height first, because a recycled holder may still carry
            // Integer.MAX_VALUE from an expanded post.
            holder.content.setMaxLines(MAX_LINES);
            if (val != null && val == true) {
                holder.content.setMaxLines(Integer.MAX_VALUE);
                holder.expandButton.setVisibility(View.INVISIBLE);
            } else if (val != null) {
                holder.expandButton.setVisibility(View.VISIBLE);
            } else {
                // Unknown state: keep the button hidden until the posted check below has real line
                // counts to look at.
                holder.expandButton.setVisibility(View.INVISIBLE);
                final int position = i;
                final CoterieViewHolder viewHolder1 = holder;
                // After layout, show the expand button only if the text got cut off
                holder.content.post(new Runnable() {
                    @Override
                    public void run() {
                        // By the time this runs the holder may have been rebound to another
                        // position; then the check belongs to an item no longer shown and is
                        // dropped.
                        if (viewHolder1.position != position) {
                            return;
                        }
                        // Reads the map again because the user may have tapped expand between
                        // binding and this run.
                        Boolean val = expanded.get(position);
                        if (val != null && val == true) {
                            viewHolder1.expandButton.setVisibility(View.INVISIBLE);
                            viewHolder1.content.setMaxLines(Integer.MAX_VALUE);
                        } else {
                            int lineCount = viewHolder1.content.getLineCount();
                            boolean isTruncated = false;
                            Layout layout = viewHolder1.content.getLayout();
                            // Ellipsis count of the last laid-out line, or 0 when there is no
                            // layout yet. Example: a three-line post gives lineCount 3 and
                            // ellipsis 0, so the button stays hidden and nothing is stored, and
                            // the next bind measures again.
                            int ellipsisCount = layout != null ? layout.getEllipsisCount(viewHolder1.content.getLineCount() - 1) : 0;
                            if (lineCount > MAX_LINES || ellipsisCount > 0) {
                                isTruncated = true;
                            }
                            if (!isTruncated) {
                                viewHolder1.expandButton.setVisibility(View.INVISIBLE);
                            } else {
                                viewHolder1.expandButton.setVisibility(View.VISIBLE);
                                // Storing false lets later binds of this position show the button
                                // at once via the branch above.
                                expanded.put(position, false);
                            }
                        }
                    }
                });
            }
            holder.content.setText("");
            holder.content.setText(coterie.getContent());
            // Links tapped inside the post text open TipsWebActivity with the URL as
            // "loading_url"; an empty or null URL is ignored.
            holder.content.setOnUrlClickListener(new com.rockerhieu.emojicon.emoji.OnUrlClickListener() {
                @Override
                public void onUrlClick(View view, String url) {
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    Intent intent = new Intent(holder.content.getContext(), TipsWebActivity.class);
                    intent.putExtra("loading_url", url);
                    holder.content.getContext().startActivity(intent);
                }
            });
            // Like icon reflects isLiked(); the like listener in the holder reads the same flag to
            // choose which action to send.
            if (coterie.isLiked()) {
                holder.likeIcon.setImageResource(R.drawable.ic_love_on);
            } else {
                holder.likeIcon.setImageResource(R.drawable.ic_love_off);
            }

            bindImages(holder, i, coterie);
        } else if (viewHolder instanceof HawaAdViewHolder) {
            // Each bind counts one show, so a banner scrolled away and back is recorded again.
            final Coterie coterie = (Coterie) items.get(i);
            HawaAdService.getInstance().recordShowtimes(coterie.getId());
            ImageLoader loader = ImageLoader.getInstance(context, ImageLoader.TYPE_THUMB);
            HawaAdViewHolder holder = (HawaAdViewHolder) viewHolder;
            // The banner uses the first image entry of the ad item.
            loader.loadWithPlaceholder(holder.adImage, coterie.getImgs()[0], R.drawable.default_image);
            holder.adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ad's target link is carried in the content field; with null content the
                    // tap does nothing and no click is recorded.
                    if (coterie.getContent() == null)
                        return;
                    HawaAdService.getInstance().recordClicks(coterie.getId());
                    // First tries an external ACTION_VIEW on the link with an http prefix added;
                    // if starting it throws, for example with no app to handle it, the link and
                    // type 2 are stored in userPrefs and the in-app WebActivity is started
                    // instead.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DeviceUtils.addHttpPrefix(coterie.getContent())));
                        v.getContext().startActivity(intent);
                    } catch (Exception e) {
                        HawaApp.userPrefs.setWebUrl(coterie.getContent());
                        HawaApp.userPrefs.setWebType(2);
                        v.getContext().startActivity(new Intent(v.getContext(), WebActivity.class));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Chooses the image layout by count: 1 uses the large single view, 2 fills the first grid row,
     * 3 fills both rows with the fourth cell hidden, 4 fills all cells, and 0 hides everything.
     * Only counts 0 to 4 have a case. Each case sets every container's visibility because holders
     * are reused between posts with different counts.
     */
    private void bindImages(final CoterieViewHolder holder, int i, Coterie coterie) {
        String[] imgs = coterie.getImgs();
        // A null image array counts as zero images.
        int numberImages = imgs == null ? 0 : imgs.length;
        switch (numberImages) {
            case 1:
                holder.singleImage.setVisibility(View.VISIBLE);
                holder.gridContainer1.setVisibility(View.GONE);
                holder.gridContainer2.setVisibility(View.GONE);
                ImageLoader.getInstance(context, ImageLoader.TYPE_THUMB).loadWithPlaceholder(holder.singleImage, coterie.getImgs()[0], R.drawable.default_image);
                break;
            case 2:
                holder.singleImage.setVisibility(View.GONE);
                holder.gridContainer1.setVisibility(View.VISIBLE);
                holder.gridContainer2.setVisibility(View.GONE);

                holder.gridImage1.setVisibility(View.VISIBLE);
                holder.gridImage2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(context, ImageLoader.TYPE_THUMB).loadWithPlaceholder(holder.gridImage1, coterie.getImgs()[0], R.drawable.default_image);
                ImageLoader.getInstance(context, ImageLoader.TYPE_THUMB).loadWithPlaceholder(holder.gridImage2, coterie.getImgs()[1], R.drawable.default_image);
                break;
            case 3:
                holder.singleImage.setVisibility(View.GONE);
                holder.gridContainer1.setVisibility(View.VISIBLE);
                holder.gridContainer2.setVisibility(View.VISIBLE);

                holder.gridImage1.setVisibility(View.VISIBLE);
                holder.gridImage2.setVisibility(View.VISIBLE);
                holder.gridImage3.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the fourth cell's space in the second row, so
                // the third image stays the same size as the others.
                holder.gridImage4.setVisibility(View.INVISIBLE);
                ImageLoader.getInstance(context, ImageLoader.TYPE_THUMB).loadWithPlaceholder(holder.gridImage1, coterie.getImgs()[0], R.drawable.default_image);
                ImageLoader.getInstance(context, ImageLoader.TYPE_THUMB).loadWithPlaceholder(holder.gridImage2, coterie.getImgs()[1], R.drawable.default_image);
                ImageLoader.getInstance(context, ImageLoader.TYPE_THUMB).loadWithPlaceholder(holder.gridImage3, coterie.getImgs()[2], R.drawable.default_image);
                break;
            case 4:
                holder.singleImage.setVisibility(View.GONE);
                holder.gridContainer1.setVisibility(View.VISIBLE);
                holder.gridContainer2.setVisibility(View.VISIBLE);

                holder.gridImage1.setVisibility(View.VISIBLE);
                holder.gridImage2.setVisibility(View.VISIBLE);
                holder.gridImage3.setVisibility(View.VISIBLE);
                holder.gridImage4.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(context, ImageLoader.TYPE_THUMB).loadWithPlaceholder(holder.gridImage1, coterie.getImgs()[0], R.drawable.default_image);
                ImageLoader.getInstance(context, ImageLoader.TYPE_THUMB).loadWithPlaceholder(holder.gridImage2, coterie.getImgs()[1], R.drawable.default_image);
                ImageLoader.getInstance(context, ImageLoader.TYPE_THUMB).loadWithPlaceholder(holder.gridImage3, coterie.getImgs()[2], R.drawable.default_image);
                ImageLoader.getInstance(context, ImageLoader.TYPE_THUMB).loadWithPlaceholder(holder.gridImage4, coterie.getImgs()[3], R.drawable.default_image);
                break;
            case 0:
                holder.singleImage.setVisibility(View.GONE);
                holder.gridContainer1.setVisibility(View.GONE);
                holder.gridContainer2.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == TYPE_HAWA_AD) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.hawa_ad_item, viewGroup, false);
            return new HawaAdViewHolder(view);
        } else if (i == TYPE_GOOGLE_AD) {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(R.layout.ad_item, viewGroup, false);
            return new AdViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.circle_item_new1, viewGroup, false);
            return new CircleViewHolder(view);
        }
    }

    /**
     * Holds one banner image whose height is fixed from the display width when the holder is
     * created.
     */
    class HawaAdViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.hawaad_image)
        ImageView adImage;

        public HawaAdViewHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
            int width = DeviceUtils.getDisplayWidth(itemView.getContext());
            ViewGroup.LayoutParams lp = adImage.getLayoutParams();
            // Height is five twelfths of the display width; on a 1080-pixel-wide screen the banner
            // is 450 pixels tall.
            lp.height = width * 5 / 12;
            adImage.setLayoutParams(lp);
        }
    }

    /**
     * Each holder created starts its own native ad request; when an ad arrives it is inflated into
     * the container, and a failed load leaves the container empty apart from a log line.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.ad_contianer)
        NativeContentAdView adView;

        public AdViewHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
            com.google.android.gms.ads.AdLoader adLoader = new com.google.android.gms.ads.AdLoader.Builder(itemView.getContext(), "ca-mb-app-pub-0000000000000000/0000000000")
                    .forContentAd(new com.google.android.gms.ads.formats.NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(com.google.android.gms.ads.formats.NativeContentAd nativeContentAd) {
                            populateAdView(adView, nativeContentAd);
                        }
                    })
                    .withAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Log.e("adloader", "onAdFailedToLoad: " + errorCode);
                        }
                    }).build();
            adLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }

        /**
         * Inflates the ad layout into the passed container and fills the headline, body,
         * call-to-action and, when the ad supplies any, its first image.
         */
        private void populateAdView(ViewGroup adView1, com.google.android.gms.ads.formats.NativeContentAd nativeContentAd) {
            final LayoutInflater inflater = (LayoutInflater) adView1.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflating into the container returns the container itself
            NativeContentAdView adView = (NativeContentAdView) inflater.inflate(R.layout.my_content_ad, adView1);

            final TextView headerTitle = (TextView) adView.findViewById(R.id.ad_head_title);
            final TextView tvVisit = (TextView) adView.findViewById(R.id.ad_visit_bt);
            final TextView subTitle = (TextView) adView.findViewById(R.id.subTitle);
            final ImageView adImage = (ImageView) adView.findViewById(R.id.ad_image);

            headerTitle.setText(nativeContentAd.getHeadline());
            subTitle.setText(nativeContentAd.getBody());
            tvVisit.setText(nativeContentAd.getCallToAction());
            // The image is loaded only when the ad carries at least one image.
            if (nativeContentAd.getImages() != null && nativeContentAd.getImages().size() > 0)
                ImageLoader.getInstance(adView1.getContext(), ImageLoader.TYPE_THUMB).loadImage(adImage, String.valueOf(nativeContentAd.getImages().get(0).getUri()));

            // Registering each asset view with NativeContentAdView and then calling setNativeAd
            // last is the order the ads SDK uses to tie clicks and impressions to the right views.
            adView.setHeadlineView(headerTitle);
            adView.setBodyView(subTitle);
            adView.setCallToActionView(tvVisit);
            adView.setImageView(adImage);
            adView.setNativeAd(nativeContentAd);
        }
    }

    /**
     * Runs ViewUtils.inject after the base constructor has already looked up every view by id.
     */
    class CircleViewHolder extends CoterieViewHolder {
        public CircleViewHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
        }
    }

    /**
     * Looks up all post views once and wires the like, row, text and expand listeners; each
     * listener reads position and coterie at click time, so bind must run before any click can be
     * handled.
     */
    class CoterieViewHolder extends RecyclerView.ViewHolder {
        protected Coterie coterie;
        ImageView avatar;
        TextView nickname;
        TextView anonymousName;
        TextView time;
        TextView location;
        TextView likeCount;
        TextView replyCount;
        EmojiconTextView content;
        View divider;
        TextView category;
        TextView expandButton;
        ImageView likeIcon;
        LinearLayout gridContainer1;
        LinearLayout gridContainer2;
        ImageView singleImage;
        ImageView gridImage1;
        ImageView gridImage2;
        ImageView gridImage3;
        ImageView gridImage4;
        View commentLine;
        View startComment;
        LinearLayout likeButton;
        LinearLayout locationLayout;
        /**
         * Set by bind; the posted truncation check compares it to detect that the holder was
         * rebound.
         */
        int position;

        final CoterieAdapter outerAdapter() {
            return CoterieAdapter.this;
        }

        public void bind(int position) {
            this.position = position;
            coterie = (Coterie) items.get(this.position);
        }

        public CoterieViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.item_avatar_imag);
            nickname = (TextView) itemView.findViewById(R.id.item_tv_nickname);
            anonymousName = (TextView) itemView.findViewById(R.id.item_tv_nickname_guo);
            time = (TextView) itemView.findViewById(R.id.item_tv_data);
            likeCount = (TextView) itemView.findViewById(R.id.item_tv_attention_num);
            replyCount = (TextView) itemView.findViewById(R.id.item_tv_comment_numm);
            content = (EmojiconTextView) itemView.findViewById(R.id.item_tv_content);
            divider = itemView.findViewById(R.id.view2);
            category = (TextView) itemView.findViewById(R.id.tips_category);
            expandButton = (TextView) itemView.findViewById(R.id.baca_selengkapnya);
            location = (TextView) itemView.findViewById(R.id.location);
            locationLayout = (LinearLayout) itemView.findViewById(R.id.layout_location);

            likeIcon = (ImageView) itemView.findViewById(R.id.like_icon);
            likeButton = (LinearLayout) itemView.findViewById(R.id.add_like);
            commentLine = itemView.findViewById(R.id.comment_line);
            startComment = itemView.findViewById(R.id.start_comment);
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Puts position, source and post id in static CoterieHolder fields, then sends
                    // VALUE_801 when the post is already liked and VALUE_8 when not. The context
                    // is cast to Activity, so the adapter must be built with an Activity.
                    CoterieHolder.position = position;
                    CoterieHolder.source = outerAdapter().source;
                    CoterieHolder.coterieId = coterie.getId();
                    if (coterie.isLiked()) {
                        CommunityActions.changeLikeState((Activity) context, "" + coterie.getId(), CoterieHolder.VALUE_801);
                    } else {
                        CommunityActions.changeLikeState((Activity) context, "" + coterie.getId(), CoterieHolder.VALUE_8);
                    }
                }
            });
            gridContainer1 = (LinearLayout) itemView.findViewById(R.id.container1);
            gridContainer2 = (LinearLayout) itemView.findViewById(R.id.container2);
            singleImage = (ImageView) itemView.findViewById(R.id.sosialita_one_image);
            gridImage1 = (ImageView) itemView.findViewById(R.id.sosialita_one_image1);
            gridImage2 = (ImageView) itemView.findViewById(R.id.sosialita_one_image2);
            gridImage3 = (ImageView) itemView.findViewById(R.id.sosialita_one_image3);
            gridImage4 = (ImageView) itemView.findViewById(R.id.sosialita_one_image4);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) singleImage.getLayoutParams();
            // The single image is made roughly square: display width minus pxToDp(34).
            lp.height = DeviceUtils.getDisplayWidth(singleImage.getContext()) - DeviceUtils.pxToDp(34);
            singleImage.setLayoutParams(lp);
            // Row taps open the post detail screen with "coterie_id" and record position and
            // source in CoterieHolder first.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(context, Coterie_Detail_Activity.class);
                    mIntent.putExtra("coterie_id", coterie.getId());
                    CoterieHolder.position = position;
                    CoterieHolder.source = outerAdapter().source;
                    context.startActivity(mIntent);
                }
            });

            // The text view gets its own listener doing the same as the row, so taps on the text
            // also open the detail screen.
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(context, Coterie_Detail_Activity.class);
                    mIntent.putExtra("coterie_id", coterie.getId());
                    CoterieHolder.position = position;
                    CoterieHolder.source = outerAdapter().source;
                    outerAdapter().context.startActivity(mIntent);
                }
            });

            // Expand shows full text, sets it again and turns web URLs into links, hides the
            // button, and stores true so later binds of this position open fully expanded.
            expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    content.setMaxLines(Integer.MAX_VALUE);
                    content.setText(coterie.getContent());
                    Linkify.addLinks(content, Linkify.WEB_URLS);
                    expandButton.setVisibility(View.INVISIBLE);
                    expanded.put(position, true);
                }
            });
        }
    }
}
