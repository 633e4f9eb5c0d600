/*
 * Shows one tip in detail, with its body in a WebView or as inline text and images, plus a paged
 * comment list, like, bookmark, share and an emoji-capable comment box. onCreate asks
 * ActionService to load the tip. Results come back as TipsHolder events to onEventMainThread,
 * which switches on holder.getCount(). When a holder carries a tip, that branch stores it and
 * builds the screen in a fixed order: initWebView, initData, initView, initListener. Reply state
 * set in onResult is checked in afterTextChanged and used when a comment is sent. pageIndex is
 * shared by the refresh listeners and the comment-list handling.
 */
package com.torvivex.hawa.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseFragmentActivity;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.Comment;
import com.torvivex.hawa.entity.CommentContentBean;
import com.torvivex.hawa.entity.Tips;
import com.torvivex.hawa.event.CoterieHolder;
import com.torvivex.hawa.event.TipsHolder;
import com.torvivex.hawa.service.ActionService;
import com.torvivex.hawa.service.SocialLoginService;
import com.torvivex.hawa.tools.AppUtils;
import com.torvivex.hawa.tools.DateUtils;
import com.torvivex.hawa.tools.JsonUtils;
import com.torvivex.hawa.tools.ResultCallback;
import com.torvivex.hawa.tools.SocialShareUtil;
import com.torvivex.hawa.tools.StringUtils;
import com.torvivex.hawa.tools.TextFilter;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.tools.choiceimage.ViewPagerBrowseActivity;
import com.torvivex.hawa.ui.wheel.CommentAdapter2;
import com.torvivex.hawa.utils.DeepLinkBuilder;
import com.torvivex.hawa.utils.DeviceUtils;
import com.torvivex.hawa.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class Tips_Detail_Activity_bea extends BaseFragmentActivity implements OnClickListener, com.rockerhieu.emojicon.EmojiconGridFragment.OnEmojiconClickedListener, com.rockerhieu.emojicon.EmojiconsFragment.OnEmojiconBackspaceClickedListener, ResultCallback , TextWatcher {

    /**
     * Base limit passed to setMaxEms for the comment box; while replying, the length of the reply
     * prefix is added on top.
     */
    private static final int MAX_INPUT_LENGTH = 200;
    @ViewInject(R.id.comment_send_LinLay)
    LinearLayout commentSendLayout;
    @ViewInject(R.id.emoj_icon_IV)
    ImageView emojiIcon;
    @ViewInject(R.id.list_detail)
    ListView detailList;
    @ViewInject(R.id.bookmark)
    ImageView bookmarkIcon;
    @ViewInject(R.id.detail_pull_refresh)
    PullToRefreshView pullRefreshView;
    @ViewInject(R.id.share)
    ImageView shareIcon;
    @ViewInject(R.id.item_avatar_imag)
    ImageView avatarImage;
    @ViewInject(R.id.tips_content_biaoti)
    TextView titleText;
    @ViewInject(R.id.item_tv_nickname)
    TextView nicknameText;
    @ViewInject(R.id.tips_content_imageview)
    ImageView contentImage;
    @ViewInject(R.id.item_tv_data)
    TextView dateText;
    @ViewInject(R.id.tips_user_content)
    RelativeLayout userContentLayout;
    @ViewInject(R.id.item_tv_attention_num)
    TextView attentionNumText;
    @ViewInject(R.id.fengexian)
    View dividerView;
    @ViewInject(R.id.item_tv_comment_numm)
    TextView commentNumText;
    /**
     * Name of the comment author being replied to; set by onResult, cleared by afterTextChanged
     * once the prefix is edited away, and sent as atName with the comment.
     */
    private String replyTargetName;
    @ViewInject(R.id.edit_content)
    EmojiconEditText editContent;
    /**
     * True while the comment box starts with a reply prefix; afterTextChanged uses it to choose
     * which rule enables the send button.
     */
    private boolean isReplying;
    @ViewInject(R.id.item_tv_content)
    EmojiconTextView contentText;
    @ViewInject(R.id.send_But)
    ImageView sendButton;
    /**
     * Set from the "fromOutSide" extra; onBackPressed then launches the app before finishing this
     * screen.
     */
    private boolean fromOutside;
    @ViewInject(R.id.comment_way_tv)
    ImageView commentWayText;
    @ViewInject(R.id.detail_share_lin)
    RelativeLayout shareLayout;
    @ViewInject(R.id.share_close)
    ImageView shareClose;
    @ViewInject(R.id.share_face)
    ImageView shareFace;
    @ViewInject(R.id.share_twitter)
    ImageView shareTwitter;
    @ViewInject(R.id.share_line)
    ImageView shareLine;
    @ViewInject(R.id.share_copy)
    ImageView shareCopy;
    @ViewInject(R.id.like_icon)
    ImageView likeIcon;
    @ViewInject(R.id.add_like)
    LinearLayout addLikeLayout;
    @ViewInject(R.id.start_comment)
    LinearLayout startCommentLayout;
    @ViewInject(R.id.grid_img)
    GridView imageGrid;
    @ViewInject(R.id.coterie_scrollview)
    ScrollView scrollView;
    @ViewInject(R.id.webView)
    WebView webView;
    @ViewInject(R.id.old_data_Linear)
    LinearLayout oldDataLayout;
    @ViewInject(R.id.tips_category)
    TextView categoryText;
    /**
     * Created in initView with no items; onEventMainThread fills it through updateItems after each
     * comment page arrives.
     */
    CommentAdapter2 commentAdapter;
    /**
     * Current comment list: rebuilt for page 1 and appended to for later pages.
     */
    List<Comment> comments;
    /**
     * Null until the holder branch of onEventMainThread stores the loaded tip; nearly every
     * handler reads it afterwards.
     */
    Tips tips;
    @ViewInject(R.id.view)
    View separatorView;
    @ViewInject(R.id.coterie_category_name)
    TextView categoryNameText;
    @ViewInject(R.id.emojiconsFragment)
    View emojiconsView;
    /**
     * Toggled by the comment_way_tv button and passed unchanged to ActionService.submitComment
     * with each comment.
     */
    Boolean commentWayFlag;
    /**
     * The chained assignment starts both commentWayFlag and scrollToTop as true; the
     * pull-to-refresh listeners set scrollToTop to false.
     */
    protected Boolean scrollToTop = commentWayFlag = true;
    /**
     * One-based comment page number; header refresh and the holder reload reset it to 1, footer
     * refresh increments it, and onEventMainThread compares it with 1 to decide between replacing
     * and appending.
     */
    int pageIndex = 1;
    String tipsType = null;
    int tipsId = 0;
    /**
     * User id of the reply target, taken from onResult's position argument; zero when not
     * replying.
     */
    private Integer replyToUserId = 0;

    /**
     * Swaps a fresh EmojiconsFragment into the emojiconsFragment container; the boolean goes to
     * newInstance.
     */
    private void showEmojiconFragment(boolean show) {
        getSupportFragmentManager().beginTransaction().replace(R.id.emojiconsFragment, com.rockerhieu.emojicon.EmojiconsFragment.newInstance(show)).commit();
    }

    /**
     * Turns off the system emoji set for the edit box and installs the emoji picker fragment with
     * false.
     */
    private void setupInput() {
        editContent.setUseSystemDefault(false);
        showEmojiconFragment(false);
    }

    /**
     * Configures the WebView and loads the tip's H5 URL, so tips must already be set. JavaScript
     * is on and caching is off, so each open fetches the page again. Wide viewport with overview
     * mode fits the page to the screen width.
     */
    private void initWebView() {
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // TipsWebViewClient opens followed links in another activity and cancels loads that have
        // certificate errors.
        webView.setWebViewClient(new TipsWebViewClient());
        webView.loadUrl(tips.getH5Url());
    }

    /**
     * Hides the emoji panel, restores the emoji icon and raises the soft keyboard for the comment
     * box; onResult calls it so a reply starts typing at once.
     */
    private void showKeyboard() {
        if (emojiconsView.isShown()) {
            emojiconsView.setVisibility(View.GONE);
        }
        emojiIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.emoji));
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editContent, 0);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString().trim();
        if (isReplying && replyTargetName != null) {
            String targetName = getString(R.string.target_name, replyTargetName);

            // The formatted prefix comes from the target_name string resource, so its exact length
            // depends on that resource and the name.
            if (text.length() < targetName.length()) {
                editable.clear();
                isReplying = false;
                replyTargetName = null;
                replyToUserId = 0;
                editContent.setMaxEms(MAX_INPUT_LENGTH);
            } else if (!text.startsWith(targetName)) {
                isReplying = false;
                replyTargetName = null;
                replyToUserId = 0;
                editContent.setMaxEms(MAX_INPUT_LENGTH);
            }

            // Still compares with the prefix length even when the branches above have just ended
            // the reply.
            if (text.length() > targetName.length()) {
                sendButton.setEnabled(true);
            } else {
                sendButton.setEnabled(false);
            }
 
        } else {
            // A plain comment needs at least one non-space character.
            if (text.length() > 0) {
                sendButton.setEnabled(true);
            } else {
                sendButton.setEnabled(false);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onBackPressed() {
        // When the screen was opened from outside the app, the app is started first so that
        // finishing does not leave the user with no app screen.
        if (fromOutside) {
            DeviceUtils.launchApp(this);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The keyboard is only raised when the emoji panel is hidden, so the two never show at
            // once from this button.
            case R.id.start_comment:
                if (emojiconsView.isShown()) {
                    return;
                }
                ((InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(editContent,
                        0);
                break;
            case R.id.item_avatar_imag:
                if (tips != null) {
                    // Opens the author's account screen with the tip's user id under "user_id".
                    Intent intent = new Intent(activity, Tips_Account_Activity.class);
                    intent.putExtra("user_id", tips.getUserid());
                    activity.startActivity(intent);
                }
                break;
            case R.id.comment_way_tv:
                // Flips the flag and its icon; the value is read only when a comment is sent.
                if (commentWayFlag) {
                    commentWayFlag = false;
                    commentWayText.setBackgroundResource(R.drawable.comment_way_tv_pressed);
                } else {
                    commentWayFlag = true;
                    commentWayText.setBackgroundResource(R.drawable.comment_open_tv_normal);
                }
                break;
            case R.id.bookmark:
                // Sends a bookmark request coded VALUE_1 or VALUE_101. The icon and
                // tips.isCollected change only when onEventMainThread receives a holder with the
                // matching code.
                if (!tips.getIsCollected()) {
                    ActionService.updateCollection(this, tips.getId() + "", CoterieHolder.VALUE_1);
                } else {
                    ActionService.updateCollection(this, tips.getId() + "", CoterieHolder.VALUE_101);
                    // Only removing a bookmark records the "CLICK_BOOKMARK" entry.
                    JsonUtils.createEmptyJson(this, "CLICK_BOOKMARK");
                }
                break;
            case R.id.share:
                shareLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.share_line:
                if (tips != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    String shareContent = tips.getContent() == null ? "" : tips.getContent();
                    // The shared text is title, share label, up to 200 characters of content
                    // followed by "..", and a deep link for the tip id. Example: 350 characters of
                    // content give the first 200 plus ".."; 50 characters give all 50 plus "..".
                    shareIntent.putExtra(Intent.EXTRA_TEXT, tips.getTitle() + activity.getResources().getString(R.string.detail_share_text) + "\n" + shareContent.substring(0, Math.min(200, shareContent.length())) + ".." + '\n' + DeepLinkBuilder.buildLink("1", tips.getId()));
                    shareIntent.setType("text/plain");
                    startActivity(
                            Intent.createChooser(shareIntent, "Share tips to..")
                    );
                }
                break;
            case R.id.share_face:
                // Tips with inline content and no H5 URL share their text with the share_url
                // resource; any other tip shares a fixed blog address as both text and link.
                if (tips.getH5Url() == null && tips.getContent() != null) {
                    SocialShareUtil.shareToFacebookAndCount(activity, tips.getTitle(), activity.getResources().getString(R.string.detail_share_text) + "\n" + tips.getContent(), activity.getResources().getString(R.string.share_url));
                } else {
                    SocialShareUtil.shareToFacebookAndCount(activity, tips.getTitle(), activity.getResources().getString(R.string.detail_share_text) + "\n" + "https://blog.tipsapp.example", "https://blog.tipsapp.example");
                }
                break;
            case R.id.share_close:
                shareLayout.setVisibility(View.GONE);
                break;
            case R.id.share_copy:
                // Only tips with an H5 URL can be copied; for others the tap does nothing.
                if (tips.getH5Url() != null) {
                    AppUtils.copyToClipboard(tips.getH5Url(), activity);
                    ToastUtils.showToast(HawaApp.instance.getResources().getString(R.string.share_copy_message));
                }
                break;
            case R.id.add_like:
                // Like and unlike go through ActionService with codes VALUE_8 and VALUE_801. The
                // counter and icon change when the matching holder arrives in onEventMainThread.
                if (!tips.getIsLiked()) {
                    ActionService.updateLike(this, tips.getId() + "", CoterieHolder.VALUE_8);
                } else {
                    ActionService.updateLike(this, tips.getId() + "", CoterieHolder.VALUE_801);
                    JsonUtils.createEmptyJson(this, "CLICK_HEART");
                }
                break;
            case R.id.emoj_icon_IV:
                // Switches between the emoji panel and the keyboard: when the panel is visible it
                // is hidden and the keyboard toggled in; otherwise the panel is shown and the
                // keyboard hidden. The icon shows the mode the next tap switches to.
                if (emojiconsView.isShown()) {
                    emojiconsView.setVisibility(View.GONE);
                    emojiIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.emoji));
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    emojiconsView.setVisibility(View.VISIBLE);
                    emojiIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.keyboard));
                    // hideSoftInputFromWindow needs a window token, which is taken from the
                    // focused view; with nothing focused the keyboard is left alone.
                    if (this.getCurrentFocus() != null)
                        ((InputMethodManager) this
                                .getSystemService(this.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(
                                        this.getCurrentFocus().getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                }

                break;
            case R.id.edit_content:
                emojiconsView.setVisibility(View.GONE);
                break;
            case R.id.send_But:
                try {
                    // The filtered text is sent as the comment's content. The unfiltered text,
                    // without its reply prefix, goes into the JSON body along with the reply
                    // target's name.
                    String content = TextFilter.filter(editContent.getText().toString()).trim();

                    String text = editContent.getText().toString().trim();

                    if (!StringUtils.isEmpty(text)) {
                        if (!TextUtils.isEmpty(replyTargetName)) {
                            //如果是回复
                            String tagName = getString(R.string.target_name, replyTargetName);
                            // The prefix length is recomputed from the resource. If the text is
                            // shorter, substring throws and the catch below drops the send.
                            text = text.substring(tagName.length());
                        }

                        CommentContentBean commentContentBean = new CommentContentBean();
                        commentContentBean.atName = replyTargetName;
                        commentContentBean.content = text;
                        String commentContent = new GsonBuilder()
                                .setPrettyPrinting()
                                .create().toJson(commentContentBean);

                        // The reply user id and comment-way flag go out with the comment. The box
                        // is cleared straight after, before any reply from the server, and that
                        // also resets the reply state through afterTextChanged.
                        ActionService.submitComment(this, tips.getId() + "", content, commentContent, commentWayFlag, replyToUserId);
                        commentSendLayout.setVisibility(View.VISIBLE);
                        editContent.setText("");
                        emojiconsView.setVisibility(View.GONE);
                    } else {
                        ToastUtils.showToast(HawaApp.instance.getResources().getString(R.string.null_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.title_bar_right:
                // CLEAR_TOP with SINGLE_TOP brings back an existing MainTabActivity and drops the
                // screens above it, with a "Tips_Sosialita" extra of "tips".
                Intent intent = new Intent(activity, MainTabActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("Tips_Sosialita", "tips");
                activity.startActivity(intent);
                break;
        }
    }

    /**
     * WebView client for the tip page: certificate errors are reported in a dialog, and followed
     * links open in TipsWebActivity.
     */
    class TipsWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Tips_Detail_Activity_bea.this);
            String message = "SSL Certificate error.";
            // Picks a message for the four listed primary errors; any other error keeps the
            // generic text.
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
            }
            message += " The page will not be loaded.";

            builder.setTitle("SSL Certificate Error");
            builder.setMessage(message);
            // Both buttons call cancel, so a page with a certificate error is never shown,
            // whichever button is chosen.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(Tips_Detail_Activity_bea.this, TipsWebActivity.class);
            intent.putExtra("loading_url", url);
            startActivity(intent);
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips_detail_webview);
        // Registers for events before the login check, and onDestroy unregisters. Registration
        // must happen before loadTips runs, or its result event would be missed.
        com.ypy.eventbus.EventBus.getDefault().register(this);
        ViewUtils.inject(this);
        tipsId = getIntent().getIntExtra("tips_id", 0);
        fromOutside = getIntent().getBooleanExtra("fromOutSide", false);
        tipsType = "Tips";
        // A logged-out user is sent back straight away; setup stops, so no views are wired and no
        // tip is requested.
        if (!SocialLoginService.isLoggedIn(HawaApp.userPrefs)) {
            onBackPressed();
            return;
        }
        setupBackButton();
        setTitleText(tipsType);

        // The tip request is delayed 200 ms; the screen is filled in only when the holder carrying
        // the tip comes back.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActionService.loadTips(activity, tipsId);
            }
        }, 200);

        // Posting the scroll places it after the first layout pass, so the view opens at the top.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        com.ypy.eventbus.EventBus.getDefault().unregister(this);

    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        com.rockerhieu.emojicon.EmojiconsFragment.backspace(editContent);
    }

    /**
     * Central handler for TipsHolder events on the main thread. A non-null comment list is merged
     * into the screen, then getCount() selects one action: bookmark state, like count, comment
     * count changes, a reload of page one, or installing a newly loaded tip. A holder can carry
     * comments and a count code together; both parts are handled.
     */
    public void onEventMainThread(TipsHolder holder) {
        Log.e("loadTip", "onEventMainThread: ");
        if (holder.getComments() != null) {
            // Page 1 replaces the list and ends the header refresh; later pages append and end the
            // footer refresh.
            if (pageIndex == 1) {
                comments = new ArrayList<Comment>();
                comments.clear();
                comments.addAll(holder.getComments());
                pullRefreshView.onHeaderRefreshComplete();
            } else {
                if (comments != null) {
                    comments.addAll(holder.getComments());
                    pullRefreshView.onFooterRefreshComplete();
                }
            }
            // getPosition() carries the total comment count here and overwrites both the tip's
            // count and the label.
            Integer num  = holder.getPosition();
            tips.setComment((long) num.intValue());
            commentNumText.setText(String.valueOf(num));
            commentAdapter.updateItems(comments);
            // Only inline-content tips scroll, and only while scrollToTop is still true, that is,
            // before any pull refresh.
            if (tips.getH5Url() == null) {
                if (scrollToTop) {
                    scrollView.smoothScrollTo(0, 20);
                }
            }
        }
        if (holder.getCount() == CoterieHolder.VALUE_1) {
            tips.setIsCollected(true);
            bookmarkIcon.setImageResource(R.drawable.bookmarkpink_new);
        } else if (holder.getCount() == CoterieHolder.VALUE_101) {
            tips.setIsCollected(false);
            bookmarkIcon.setImageResource(R.drawable.bookmark_new);
        } else if (holder.getCount() == CoterieHolder.VALUE_8) {
            attentionNumText.setTextColor(getResources().getColor(R.color.pink_primary));
            String numStr = attentionNumText.getText().toString().trim();
            int num = Integer.parseInt(numStr) + 1;
            attentionNumText.setText(num + "");
            tips.setIsLiked(true);
            likeIcon.setImageResource(R.drawable.ic_love_on);
        } else if (holder.getCount() == CoterieHolder.VALUE_801) {
            String numStr = attentionNumText.getText().toString().trim();
            if (Integer.parseInt(numStr) == 0) {
                attentionNumText.setText("0");
            } else {
                int num = Integer.parseInt(attentionNumText.getText().toString().trim()) - 1;
                attentionNumText.setText(num + "");
            }
            attentionNumText.setTextColor(getResources().getColor(R.color.violet_primary));
            tips.setIsLiked(false);
            likeIcon.setImageResource(R.drawable.ic_love_off);
        } else if (holder.getCount() == CoterieHolder.VALUE_2) {
            // Stores the label count minus one in the tip but leaves the label as it is.
            String numStr = commentNumText.getText().toString().trim();
            int num = Integer.parseInt(numStr) - 1;
            tips.setComment((long) num);
        } else if (holder.getCount() == CoterieHolder.VALUE_3) {

        } else if (holder.getCount() == CoterieHolder.VALUE_4) {
            // Reloads the comment list from the first page; the reply arrives as a holder with
            // comments and replaces the list.
            pageIndex = 1;
            ActionService.loadComments(tips.getId(), pageIndex);
        } else if(holder.getCount() == CoterieHolder.VALUE_1010){
            // Decrements the tip's stored comment count and shows it, e.g. 5 becomes 4.
            Long num = tips.getComment() - 1;
            tips.setComment(num);
            commentNumText.setText(num + "");
        } else if (holder.getCount() == CoterieHolder.VALUE_100) {
            // Installs the loaded tip and builds the screen. initWebView and initData need tips
            // set, initView requests the first comment page, and initListener wires clicks only
            // now, so taps before this have no effect.
            tips = holder.getTips();
            initWebView();
            initData();
            initView();
            initListener();
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            });
        }
    }

    @Override
    protected void initView() {
        // The adapter starts with no items. MODE_TARGET together with setReplyListener(this)
        // routes reply taps to onResult.
        commentAdapter = new CommentAdapter2(this, this, null, CommentAdapter2.MODE_TARGET);
        detailList.setAdapter(commentAdapter);
        ActionService.loadComments(tips.getId(), pageIndex);
        commentAdapter.setReplyListener(this);
    }

    @Override
    protected void initData() {
        bookmarkIcon.setVisibility(View.VISIBLE);
        if (tips.getIsCollected()) {
            bookmarkIcon.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.bookmarkpink_new));
        } else {
            bookmarkIcon.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.bookmark_new));
        }

        shareIcon.setVisibility(View.VISIBLE);

        setupInput();
        shareTwitter.setVisibility(View.GONE);
        if (tips == null) {
            return;
        }
        // Tips without an H5 URL but with content show the inline layout and hide the WebView.
        if (tips.getH5Url() == null && tips.getContent() != null) {
            oldDataLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
        if (tips.getIsLiked()) {
            likeIcon.setImageResource(R.drawable.ic_love_on);
        } else {
            likeIcon.setImageResource(R.drawable.ic_love_off);
        }
        // Pull-down to refresh is disabled here, while the header listener is still installed in
        // initListener.
        pullRefreshView.setIsPULL_DOWN_STATE(false);
        commentSendLayout.setVisibility(View.VISIBLE);
        if (tips != null) {
            if (tips.getH5Url() == null && tips.getContent() != null) {
                contentText.setMaxLines(1000);
                // The content is Base64-encoded and then handed to setDecodedText, which fills the
                // text view from the encoded form.
                AppUtils.setDecodedText(contentText, AppUtils.encodeBase64(tips.getContent()));

                if (tips.getImages() != null && tips.getImages().length > 0) {
                    AppUtils.setupImageGrid(this, tips.getImages(), imageGrid, true);
                } else {
                    imageGrid.setVisibility(View.GONE);
                }
            }

            categoryNameText.setVisibility(View.GONE);
            categoryText.setText(tips.getPeriodName());
            attentionNumText.setText(tips.getLikeNum() + "");
            commentNumText.setText(tips.getComment() + "");
            attentionNumText.setVisibility(View.VISIBLE);
            commentNumText.setVisibility(View.VISIBLE);
            separatorView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.GONE);

            titleText.setVisibility(View.VISIBLE);
            userContentLayout.setVisibility(View.GONE);

            // Shows a relative creation time built from the numeric timestamp turned into a
            // string.
            dateText.setText(getString(R.string.post_time, DateUtils.getTimeAgo(tips.getCreatedTime() + "")));
            titleText.setText(tips.getTitle());
            if (tips.getImg() != null) {
                com.bumptech.glide.Glide.with(this).load(tips.getImg()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.default_image1).crossFade().into(contentImage);
                contentImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Tips_Detail_Activity_bea.this, ViewPagerBrowseActivity.class);
                        // A tap on the cover opens the image browser with that single URL as a
                        // one-item array.
                        String[] urls = {tips.getImg()};
                        intent.putExtra("imgs", urls);
                        startActivity(intent);
                    }
                });
            } else {
                contentImage.setBackgroundResource(R.drawable.default_image1);
            }
            if (tips.getPeriodKey() != null) {
                // The category icon is set first; when the author has a user image, it replaces
                // the icon.
                avatarImage.setImageResource(HawaApp.getCategoryIcon(tips.getPeriodKey()));
            }

            if (tips.getUserInfo() != null) {
                if (tips.getUserInfo().getUserImg() != null) {
                    HawaApp.imageLoaderConfig.displayImage(tips.getUserInfo().getUserImg(), avatarImage, HawaApp.bannerImageOptions);
                }
                nicknameText.setText(tips.getUserInfo().getUsernick());
            } else {
                // Without user info, the tip's title is shown in the nickname field.
                nicknameText.setText(tips.getTitle());
            }
        }
    }


    @Override
    protected void initListener() {
        addLikeLayout.setOnClickListener(this);
        startCommentLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        commentWayText.setOnClickListener(this);
        shareFace.setOnClickListener(this);
        shareClose.setOnClickListener(this);
        shareLine.setOnClickListener(this);
        shareCopy.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        emojiIcon.setOnClickListener(this);
        editContent.setOnClickListener(this);
        bookmarkIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        findViewById(R.id.title_bar_right).setOnClickListener(this);
        pullRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Both refreshes turn off the automatic scroll in onEventMainThread so the list
                // does not jump. Header refresh reloads page 1; footer refresh asks for the next
                // page.
                scrollToTop = false;
                pageIndex = 1;
                ActionService.loadComments(tips.getId(), pageIndex);
            }
        });
        pullRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                scrollToTop = false;
                pageIndex++;
                ActionService.loadComments(tips.getId(), pageIndex);
            }
        });
        editContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Focusing the edit box hides the emoji panel, so the panel and the keyboard don't
                // both show.
                if (b) {
                    emojiconsView.setVisibility(View.GONE);
                }
            }
        });
        editContent.addTextChangedListener(this);
    }

    /**
     * Convenience overload that marks the launch as coming from inside the app.
     */
    public static void start(Context context, String tipID, String channelId, String text) {
        start(context, tipID, channelId, text, false);
    }

    /**
     * Launches this screen for a tip id given as text. Non-numeric or non-positive ids start
     * nothing: "abc" parses to nothing and leaves 0, and "-5" gives -5, so both return early,
     * while "42" launches. The channel id and text are passed on as extras. Static TipsHolder
     * values are set just before the launch.
     */
    public static void start(Context context, String tipID, String channelId, String text, boolean fromOutside) {
        Intent intent = new Intent(context, Tips_Detail_Activity_bea.class);
        int id = 0;
        try {
            id = Integer.parseInt(tipID);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (id <= 0) {
            return;
        }

        intent.putExtra("tips_id", id);

        intent.putExtra("channel_id", channelId);
        intent.putExtra("text", text);
        intent.putExtra("fromOutSide", fromOutside);

        TipsHolder.NONE_VALUE = -1;
        TipsHolder.VALUE_ONE = 3;
        context.startActivity(intent);
    }


    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        com.rockerhieu.emojicon.EmojiconsFragment.input(editContent, emojicon);
    }

    @Override
    public void onResult(String text, Integer position) {
        showKeyboard();
        replyTargetName = text;
        this.replyToUserId = position;
        if (!TextUtils.isEmpty(text)) {
            isReplying = true;
            String sourceText = String.format(getResources().getString(R.string.target_name2), text, "");
            editContent.setText(Html.fromHtml(sourceText));
            editContent.setMaxEms(MAX_INPUT_LENGTH + editContent.getText().length());
        } else {
            editContent.setText("");
            editContent.setMaxEms(MAX_INPUT_LENGTH);
        }
        // Moves the cursor to the end of the prefilled text so typing continues after the prefix;
        // failures are only printed.
        try {
            int length = editContent.getText().length();
            editContent.setSelection(length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }
}
