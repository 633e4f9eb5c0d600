/*
 * Shows one community post with its comments and lets the user like, bookmark, share, delete and
 * comment on it. onCreate reads the post id from the intent and asks CommunityActions to load the
 * post 300 ms later. Every result comes back as a CoterieHolder event to onEventMainThread, which
 * filters by post id and switches on the event's count value. The VALUE_100 event stores the post
 * in coterie and only then runs initData, initView and initListener, so no click or refresh
 * handler exists before coterie is set. Clicks send requests, the returning events update the
 * views and coterie, and like, bookmark and comment changes are reposted as VALUE_104, VALUE_102
 * and VALUE_103 events carrying the updated post. The comment editor has an emoji panel that swaps
 * with the soft keyboard, and a reply mode entered through onResult in which the text starts with
 * a prefix naming the comment being answered.
 */
package com.torvivex.hawa.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseFragmentActivity;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.Comment;
import com.torvivex.hawa.entity.CommentContentBean;
import com.torvivex.hawa.entity.Coterie;
import com.torvivex.hawa.entity.User;
import com.torvivex.hawa.event.CoterieHolder;
import com.torvivex.hawa.service.CommunityActions;
import com.torvivex.hawa.service.SocialLoginService;
import com.torvivex.hawa.tools.DateUtils;
import com.torvivex.hawa.tools.ImageLoader;
import com.torvivex.hawa.tools.ResultCallback;
import com.torvivex.hawa.tools.StringUtils;
import com.torvivex.hawa.tools.TextFilter;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.tools.AppUtils;
import com.torvivex.hawa.ui.wheel.CommentAdapter2;
import com.torvivex.hawa.utils.DeepLinkBuilder;
import com.torvivex.hawa.utils.DeviceUtils;
import com.torvivex.hawa.view.CustomImageView;
import com.torvivex.hawa.view.ListViewUtil;
import com.torvivex.hawa.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class Coterie_Detail_Activity extends BaseFragmentActivity implements View.OnClickListener,
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        ResultCallback, TextWatcher {

    /**
     * Base value for the editor's setMaxEms. In reply mode onResult raises it by the prefix
     * length, and leaving reply mode restores it.
     */
    private static final int COMMENT_MAX_EMS = 200;
    @ViewInject(R.id.add_like)
    LinearLayout   addLikeLayout;
    @ViewInject(R.id.location)
    TextView       locationText;
    @ViewInject(R.id.start_comment)
    LinearLayout   startCommentLayout;
    @ViewInject(R.id.like_icon)
    ImageView      likeIcon;
    @ViewInject(R.id.detail_comment_But)
    ImageView      commentButton;      // 评论
    /**
     * Name of the comment being replied to, set by onResult. While it is non-empty, sending strips
     * the reply prefix from the text before the JSON body is built.
     */
    private String targetName;
    @ViewInject(R.id.detail_delete_But)
    ImageView      deleteButton;      // 删除
    /**
     * True while the editor text is expected to start with the reply prefix. afterTextChanged
     * clears it, together with targetName and replyId, as soon as the text no longer does.
     */
    private boolean replyMode;
    @ViewInject(R.id.comment_send_LinLay)
    LinearLayout       commentSendLayout;    //commentSend
    @ViewInject(R.id.list_detail)
    ListViewUtil       detailList;       // 中间内容
    /**
     * Read from the "fromOutSize" intent extra. When it is true, leaving this screen first
     * launches the app through DeviceUtils.launchApp.
     */
    private boolean    fromOutside;
    @ViewInject(R.id.detail_pull_refresh)
    PullToRefreshView  pullToRefresh;
    @ViewInject(R.id.item_avatar_imag)
    CustomImageView    avatarImage;         // 发帖人头像
    @ViewInject(R.id.item_tv_nickname)
    TextView           nicknameText;       // 发帖人Title
    @ViewInject(R.id.item_tv_nickname_guo)
    TextView           secondNameText;       // 发帖人昵称
    @ViewInject(R.id.item_tv_data)
    TextView           dateText;
    @ViewInject(R.id.tips_category)
    TextView           categoryText;
    @ViewInject(R.id.item_tv_attention_num)
    TextView           likeCountText;         // 喜欢人数
    @ViewInject(R.id.item_tv_comment_numm)
    TextView           commentCountText;         // 评论数
    @ViewInject(R.id.item_tv_content)
    EmojiconTextView   contentText;  // 内容
    @ViewInject(R.id.edit_content)
    EmojiconEditText   editContent;
    @ViewInject(R.id.send_But)
    ImageView          sendButton;
    @ViewInject(R.id.comment_way_tv)
    ImageView          commentWayButton;
    @ViewInject(R.id.grid_img)
    GridView           imageGrid;
    @ViewInject(R.id.comment_line)
    View               commentLine;
    @ViewInject(R.id.coterie_scrollview)
    ScrollView         scrollView;
    @ViewInject(R.id.bookmark)
    ImageView          bookmarkButton;
    @ViewInject(R.id.delete_post)
    ImageView          deletePostButton;
    @ViewInject(R.id.share)
    ImageView          shareButton;
    /**
     * Created in initView with no items. onEventMainThread hands it the comments list after each
     * page arrives.
     */
    CommentAdapter2 commentAdapter;
    /**
     * Accumulated comments: page 1 replaces it with a new list, and later pages append to it.
     */
    List<Comment> comments;
    @ViewInject(R.id.emojiconsFragment)
    View               emojiconsContainer;
    @ViewInject(R.id.view2)
    View               dividerView;
    @ViewInject(R.id.emoj_icon_IV)
    ImageView          emojiIcon;
    @ViewInject(R.id.detail_share_But)
    ImageView          shareDetailButton;
    @ViewInject(R.id.coterie_category_name)
    TextView           categoryNameText;
    /**
     * Passed unchanged to submitComment and flipped by the comment_way_tv button, which also swaps
     * that button's background.
     */
    Boolean            anonymousFlag           = true;
    /**
     * Starts as true because it copies the Boolean that anonymousFlag holds at construction, and
     * later reassignments of anonymousFlag do not reach it. Both pull-refresh handlers set it to
     * false and nothing in this class sets it back, so after the first pull load the view no
     * longer scrolls to y 20 when comments arrive.
     */
    protected Boolean shouldSmoothScroll = anonymousFlag;
    /**
     * One-based comment page for the next load. It is reset to 1 by header refresh and by the
     * VALUE_4 event, and incremented by footer refresh.
     */
    int               pageNumber              = 1;
    /**
     * Null until the VALUE_100 event for coterieId arrives. onClick and the refresh handlers read
     * it without a null check.
     */
    Coterie           coterie                 = null;
    String            categoryName            = null;
    /**
     * Post id from the "coterie_id" extra, 0 when absent. Comment and VALUE_100 events for any
     * other id are ignored.
     */
    int               coterieId               = 0;
    /**
     * Id passed to submitComment as the comment being replied to; it is null for a top-level
     * comment.
     */
    private Integer replyId        = null;
    /**
     * Shared by both buttons of the delete_post dialog. The positive button sends
     * changeCollectionState with VALUE_2, and when the VALUE_2 event returns, onEventMainThread
     * closes the screen. The negative button only dismisses the dialog.
     */
    DialogInterface.OnClickListener deleteDialogListener = new DialogInterface.OnClickListener() {

                                                             @Override
                                                             public void onClick(DialogInterface dialog, int which) {
                                                                 switch (which) {
                                                                     case DialogInterface.BUTTON_POSITIVE:
                                                                         CommunityActions.changeCollectionState(
                                                                                 Coterie_Detail_Activity.this,
                                                                                 coterie.getId() + "", com.torvivex.hawa.event.CoterieHolder.VALUE_2);
                                                                         break;
                                                                     case DialogInterface.BUTTON_NEGATIVE:
                                                                         dialog.dismiss();
                                                                         break;
                                                                 }
                                                             }
                                                         };

    /**
     * Called from initData. The editor and the emoji fragment are both given useSystemDefault
     * false, so the two agree on emoji rendering.
     */
    private void setupEditor() {
        editContent.setUseSystemDefault(false);
        showEmojiconFragment(false);
    }

    /**
     * replace swaps out whatever fragment sits in the emojiconsFragment container, so a repeated
     * call installs a fresh panel rather than stacking a second one.
     */
    private void showEmojiconFragment(boolean useSystemDefault) {
        getSupportFragmentManager().beginTransaction().replace(R.id.emojiconsFragment,
                EmojiconsFragment.newInstance(useSystemDefault)).commit();
    }

    /**
     * Used by onResult when a reply target is chosen. It hides the emoji panel, resets the toggle
     * icon to the emoji picture and opens the soft keyboard on the editor.
     */
    private void showKeyboard() {
        if (emojiconsContainer.isShown()) {
            emojiconsContainer.setVisibility(View.GONE);
        }
        emojiIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.emoji));
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editContent, 0);
    }

    /**
     * Keeps the send button and reply mode in step with the text, which is compared after
     * trimming. In reply mode the prefix is built from the target_name string with targetName. For
     * a 9-character prefix, a 9-character text keeps send disabled and a 10-character text enables
     * it. Text shorter than the prefix, as after deleting into it, clears the whole editor and
     * ends reply mode. Text that no longer starts with the prefix keeps its content but ends reply
     * mode. Outside reply mode, any non-blank text enables send.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        if (replyMode && targetName != null) {
            String prefix = getString(R.string.target_name, targetName);
            if (text.length() < prefix.length()) {
                s.clear();
                replyMode = false;
                targetName = null;
                replyId = null;
                editContent.setMaxEms(COMMENT_MAX_EMS);

            } else if (!text.startsWith(prefix)) {
                replyMode = false;
                targetName = null;
                replyId = null;
                editContent.setMaxEms(COMMENT_MAX_EMS);
            }
            // The prefix length still decides the button state for this one edit, even when reply
            // mode was just ended above.
            if (text.length() > prefix.length()) {
                sendButton.setEnabled(true);
            } else {
                sendButton.setEnabled(false);
            }
            return;
        }
        if (text.length() > 0) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Also reached from onCreate when no user is logged in and from the VALUE_2 event. With
     * fromOutside set, the app is launched before this screen finishes.
     */
    @Override
    public void onBackPressed() {
        if (fromOutside) {
            DeviceUtils.launchApp(this);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Shows the send bar and closes the emoji panel if it is open.
            case R.id.detail_comment_But:
                if (emojiconsContainer.isShown()) {
                    emojiconsContainer.setVisibility(View.GONE);
                }
                commentSendLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.add_like:
                // The id is written to the shared CoterieHolder fields before the request. The like
                // state and count change only when the VALUE_8 or VALUE_801 event returns.
                CoterieHolder.likeCoterieId = CoterieHolder.coterieId = coterie.getId();
                if (!coterie.isLiked()) {
                    CommunityActions.changeLikeState(this, coterie.getId() + "", com.torvivex.hawa.event.CoterieHolder.VALUE_8);
                } else {
                    CommunityActions.changeLikeState(this, coterie.getId() + "", com.torvivex.hawa.event.CoterieHolder.VALUE_801);
                }
                break;
            // While the emoji panel is open this tap is ignored; otherwise the soft keyboard opens
            // on the editor.
            case R.id.start_comment:
                if (emojiconsContainer.isShown()) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editContent, 0);
                break;
            case R.id.edit_content:
                // Tapping the editor closes the emoji panel, as the focus listener set in
                // initListener does when the editor gains focus.
                emojiconsContainer.setVisibility(View.GONE);
                break;
            // Swaps between emoji panel and keyboard, with the icon showing the other mode. If the
            // panel is open, it is hidden, the emoji icon returns and the soft keyboard is
            // toggled. If the panel is closed, the keyboard icon is shown, the keyboard is hidden
            // and then the panel appears.
            case R.id.emoj_icon_IV: {
                if (emojiconsContainer.isShown()) {
                    emojiconsContainer.setVisibility(View.GONE);
                    emojiIcon.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.emoji));
                    InputMethodManager mInputAlysaeManager = (InputMethodManager) this
                            .getSystemService(INPUT_METHOD_SERVICE);
                    mInputAlysaeManager.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    emojiIcon.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.keyboard));
                    InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm1.hideSoftInputFromWindow(editContent.getWindowToken(), 0);
                    emojiconsContainer.setVisibility(View.VISIBLE);
                }
            }
                break;
            case R.id.send_But:
                try {
                    // content is the TextFilter output of the whole text, reply prefix included,
                    // and becomes submitComment's content argument. contentText, the raw trimmed
                    // text, decides emptiness and feeds the JSON body.
                    String content = TextFilter.filter(editContent.getText().toString()).trim();
                    String contentText = editContent.getText().toString().trim();
                    if (!StringUtils.isEmpty(contentText)) {
                        String commentContent;
                        if (!TextUtils.isEmpty(targetName)) {
                            // Strips the reply prefix by length only. With a 7-character prefix
                            // and a 12-character trimmed text, commentContent is the last 5
                            // characters.
                            int length = getString(R.string.target_name, targetName).length();
                            commentContent = contentText.substring(length);
                        } else {
                            commentContent = contentText;
                        }
                        CommentContentBean json = new CommentContentBean();
                        json.atName = targetName;
                        json.content = commentContent;
                        // The JSON body carries the reply target in atName, which is null for a
                        // top-level comment, and the text without the prefix in content.
                        Gson gson = new GsonBuilder().setPrettyPrinting().create();
                        String jsonStr = gson.toJson(json);
                        CommunityActions.submitComment(this, coterie.getId() + "", content, jsonStr, anonymousFlag,
                                replyId);
                        // Clearing the editor also runs afterTextChanged, which in reply mode
                        // finds the empty text shorter than the prefix and ends reply mode. The
                        // comment list itself reloads when the VALUE_4 event arrives.
                        commentSendLayout.setVisibility(View.VISIBLE);
                        editContent.setText("");
                        emojiconsContainer.setVisibility(View.GONE);
                    } else {
                        ToastUtils.showToast(HawaApp.instance.getResources().getString(
                                R.string.null_error));
                    }
                } catch (Exception e) {
                    // Any exception from filtering, substring or submitting is only logged, and
                    // the editor keeps its text.
                    e.printStackTrace();
                }
                break;
            case R.id.comment_way_tv: {
                if (anonymousFlag) {
                    anonymousFlag = false;
                    commentWayButton.setBackgroundResource(R.drawable.comment_way_tv_pressed);
                } else {
                    anonymousFlag = true;
                    commentWayButton.setBackgroundResource(R.drawable.comment_open_tv_normal);
                }
            }
                break;
            case R.id.bookmark:
                // The icon and coterie's flag change only when the VALUE_1 event (post not yet
                // bookmarked) or the VALUE_101 event (already bookmarked) comes back.
                if (!coterie.isCollected()) {
                    CommunityActions.changeCollectionState(this, coterie.getId() + "",
                            com.torvivex.hawa.event.CoterieHolder.VALUE_1);
                } else {
                    CommunityActions.changeCollectionState(this, coterie.getId() + "",
                            com.torvivex.hawa.event.CoterieHolder.VALUE_101);
                }
                break;
            case R.id.delete_post:
                // Confirmation dialog in the Holo light min-width theme; both buttons go through
                // deleteDialogListener.
                new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog_MinWidth).setMessage(
                        "Apakah kamu yakin mau menghapus postingan ini?").setPositiveButton(
                        "Ya", deleteDialogListener).setNegativeButton(
                        "Tidak", deleteDialogListener).show();
                break;
            case R.id.share:
                if (coterie.getContent() != null) {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    String content = coterie.getContent();
                    if (content != null) {
                        // The post text is cut to its first 200 characters when it has 200 or
                        // more. A 350-character text becomes 200 characters, while a 150-character
                        // text stays whole.
                        if (content.length() >= 200) {
                            content = coterie.getContent().substring(0, 200);
                        }
                    } else {
                        content = "";
                    }
                    String url = DeepLinkBuilder.buildLink("2", coterie.getId().intValue());
                    // The shared text is the title, the detail_share_text string, a newline, the
                    // cut content followed by "..", another newline and the deep link built for
                    // this post id.
                    share.putExtra(Intent.EXTRA_TEXT, coterie.getTitle()
                            + activity.getResources().getString(R.string.detail_share_text)
                            + "\n" + content + ".." + "\n" + url);
                    share.setType("text/plain");
                    startActivity(Intent.createChooser(share, "Share Community to.."));
                }
                break;
            case R.id.title_bar_right: {
                // CLEAR_TOP removes activities above an existing MainTabActivity and SINGLE_TOP
                // hands this intent to that instance instead of creating a new one; the
                // "Tips_Sosialita" extra travels with it.
                Intent intent = new Intent(activity, MainTabActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("Tips_Sosialita", "sosialita");
                activity.startActivity(intent);
            }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_coterie_detail);
        // The layout is set before ViewUtils.inject so the @ViewInject fields find their views.
        // EventBus registration comes before any load, so no result event is missed.
        EventBus.getDefault().register(this);
        ViewUtils.inject(this);
        // launch never stores an id of 0 or less, so 0 here means the extra was absent.
        coterieId = getIntent().getIntExtra("coterie_id", 0);
        fromOutside = getIntent().getBooleanExtra("fromOutSize", false);
        // "null" (no title_text, or MsgeAdapter's "null") is replaced by the post's own category name once it loads.
        categoryName = String.valueOf(getIntent().getStringExtra("title_text"));
        setTitleText(categoryName);
        setupBackButton();
        // Without a logged-in user the screen closes at once, before any load. onDestroy still
        // unregisters from EventBus.
        if (!SocialLoginService.isLoggedIn(HawaApp.userPrefs)) {
            onBackPressed();
            return;
        }
        // The scroll reset is posted so that it runs after the first layout pass.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
        // The load is sent 300 ms later from the scroll view's queue, and its answer arrives as
        // the VALUE_100 event.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommunityActions.loadCoterie(activity, coterieId);
            }
        }, 300);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so events stop reaching this screen once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEmojiconBackspaceClicked(View arg0) {
        // Deletes from the editor as the backspace key would.
        EmojiconsFragment.backspace(editContent);
    }

    /**
     * EventBus runs methods with this name on the main thread, so every branch touches views
     * directly.
     */
    public void onEventMainThread(CoterieHolder event) {
        // Any event carrying this post's comments is handled here, whatever its count value. Page 1
        // replaces the list and ends the header refresh, and later pages append and end the footer
        // refresh.
        if (event.getComments() != null && event.getSelectedId() == coterieId) {
            if (pageNumber == 1) {
                comments = new ArrayList<Comment>();
                comments.clear();
                comments.addAll(event.getComments());
                pullToRefresh.onHeaderRefreshComplete();
            } else {
                comments.addAll(event.getComments());
                pullToRefresh.onFooterRefreshComplete();
            }
            // The count shown comes from the event's last count, not from the number of comments
            // held in the list.
            commentCountText.setText(event.getLastCount() + "");
            commentAdapter.updateItems(comments);
            // Only true before the first pull refresh; see shouldSmoothScroll.
            if (shouldSmoothScroll) {
                scrollView.smoothScrollTo(0, 20);
            }
        }
        if (event.getCount() == com.torvivex.hawa.event.CoterieHolder.VALUE_1) {
            coterie.setIsCollected(true);
            bookmarkButton.setImageResource(R.drawable.bookmarkpink_new);
            // Reposts the post with VALUE_102 so other subscribers receive the new bookmark state.
            EventBus.getDefault().post(
                    new CoterieHolder(CoterieHolder.VALUE_102,
                            coterie));
        } else if (event.getCount() == com.torvivex.hawa.event.CoterieHolder.VALUE_101) {
            coterie.setIsCollected(false);
            bookmarkButton.setImageResource(R.drawable.bookmark_new);
            EventBus.getDefault().post(
                    new CoterieHolder(CoterieHolder.VALUE_102,
                            coterie));
        } else if (event.getCount() == com.torvivex.hawa.event.CoterieHolder.VALUE_8) {
            likeCountText.setTextColor(getResources().getColor(R.color.pink_primary));
            // The like count is read back from the displayed text. "12" becomes 13, which is shown
            // and also stored in coterie as a long.
            int count = Integer.parseInt(likeCountText.getText().toString().trim()) + 1;
            likeCountText.setText(count + "");
            coterie.setLikeNum(Long.parseLong(likeCountText.getText().toString().trim()));
            coterie.setLiked(true);
            likeIcon.setImageResource(R.drawable.ic_love_on);
            EventBus.getDefault().post(
                    new CoterieHolder(CoterieHolder.VALUE_104,
                            coterie));
        } else if (event.getCount() == com.torvivex.hawa.event.CoterieHolder.VALUE_801) {
            // Unliking never shows a count below zero: "0" stays 0 and "5" becomes 4.
            if (Integer.parseInt(likeCountText.getText().toString().trim()) == 0) {
                likeCountText.setText("" + 0);
            } else {
                int count = Integer.parseInt(likeCountText.getText().toString().trim()) - 1;
                likeCountText.setText(count + "");
            }
            likeCountText.setTextColor(getResources().getColor(R.color.violet_primary));
            coterie.setLikeNum(Long.parseLong(likeCountText.getText().toString().trim()));
            coterie.setLiked(false);
            likeIcon.setImageResource(R.drawable.ic_love_off);
            EventBus.getDefault().post(
                    new CoterieHolder(CoterieHolder.VALUE_104,
                            coterie));
        } else if (event.getCount() == com.torvivex.hawa.event.CoterieHolder.VALUE_2) {
            onBackPressed();
        } else if (event.getCount() == com.torvivex.hawa.event.CoterieHolder.VALUE_3) {

        } else if (event.getCount() == com.torvivex.hawa.event.CoterieHolder.VALUE_4) {
            // After a comment is posted the list reloads from page 1. The displayed count plus one
            // is stored in coterie and reposted with VALUE_103, while commentCountText waits for
            // the comments event to set it.
            pageNumber = 1;
            CommunityActions.loadComments(coterie.getId().intValue(), 1);
            int commentCount = Integer.parseInt(commentCountText.getText().toString().trim()) + 1;
            coterie.setReply((long) commentCount);
            EventBus.getDefault().post(
                    new CoterieHolder(CoterieHolder.VALUE_103,
                            coterie));
        } else if (event.getCount() == com.torvivex.hawa.event.CoterieHolder.VALUE_1010) {
            // A removed comment lowers the displayed count at once: "5" becomes 4, which is both
            // shown and stored in coterie.
            int commentCount =
                    Integer.parseInt(commentCountText.getText().toString().trim()) - 1;
            coterie.setReply((long) commentCount);
            commentCountText.setText(String.valueOf(commentCount));
            EventBus.getDefault().post(
                    new CoterieHolder(CoterieHolder.VALUE_103,
                            coterie));
        } else if (event.getCount() == com.torvivex.hawa.event.CoterieHolder.VALUE_100) {
            // This event brings the loaded coterie. initData and initView read it, and
            // initListener is called last because every registered click and refresh handler
            // dereferences coterie. The title is replaced only when categoryName holds the text
            // "null". A post loaded by another detail screen is left to that screen.
            if (event.getCoterie().getId().intValue() != coterieId) {
                return;
            }
            coterie = event.getCoterie();
            if (categoryName.equals("null")) {
                categoryName = coterie.getCategoryName();
                setTitleText(categoryName);
            }
            initData();
            initView();
            initListener();
            // Posted after initData and initView have filled the views, so the reset comes after
            // their layout.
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
        // The adapter starts with no items and is given this activity as reply listener. onResult
        // is this class's ResultCallback method.
        commentAdapter =
                new CommentAdapter2(this, this, null,
                        CommentAdapter2.MODE_PARENT);
        detailList.setAdapter(commentAdapter);
        // Sizes the list from its children while the adapter is still empty.
        new ListViewUtil(this).setListViewHeightBasedOnChildren(detailList);
        // Loads the page held in pageNumber, and the comments arrive through onEventMainThread.
        CommunityActions.loadComments(coterie.getId().intValue(), pageNumber);
        commentAdapter.setReplyListener(this);
    }

    @Override
    protected void initData() {
        // Runs only once the post has loaded, so each VALUE_100 event reinstalls the emoji panel.
        setupEditor();
        bookmarkButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        shareDetailButton.setVisibility(View.GONE);
        dateText.setVisibility(View.VISIBLE);
        avatarImage.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        if (coterie.getLocation() != null) {
            locationText.setText(coterie.getLocation());
        }
        // Without user info the method stops after a toast, leaving the bookmark icon, like state,
        // counts, content and author views unfilled.
        if (coterie.getUserInfo() == null) {
            ToastUtils.showToast("HAWA tidak bisa mengambil informasi akun kamu");
            return;
        }
        if (coterie != null) {
            if (coterie.getIsCollected()) {
                bookmarkButton.setImageResource(R.drawable.bookmarkpink_new);
            } else {
                bookmarkButton.setImageResource(R.drawable.bookmark_new);
            }
            // A non-zero getIsComment shows the comment line, the start button and the send bar;
            // zero hides all three.
            if (coterie.getIsComment() != 0) {
                commentLine.setVisibility(View.VISIBLE);
                startCommentLayout.setVisibility(View.VISIBLE);
                commentSendLayout.setVisibility(View.VISIBLE);
            } else {
                commentLine.setVisibility(View.GONE);
                startCommentLayout.setVisibility(View.GONE);
                commentSendLayout.setVisibility(View.GONE);
            }
            if (coterie.isLiked()) {
                likeIcon.setImageResource(R.drawable.ic_love_on);
            } else {
                likeIcon.setImageResource(R.drawable.ic_love_off);
            }
        }

        pullToRefresh.setIsPULL_DOWN_STATE(false);
        contentText.setMaxLines(1000);
        nicknameText.setSingleLine(false);
        HawaApp.applyGravityFont(nicknameText);
        // The post's author sees the delete button instead of the bookmark, which overrides the
        // bookmark visibility set at the start of this method.
        if (coterie.getUserInfo().getUserId().intValue() == HawaApp.userPrefs.getAccountId().intValue()) {
            deletePostButton.setVisibility(View.VISIBLE);
            bookmarkButton.setVisibility(View.GONE);
        } else {
            deletePostButton.setVisibility(View.GONE);
            bookmarkButton.setVisibility(View.VISIBLE);
        }
        categoryNameText.setVisibility(View.GONE);
        if (coterie != null) {
            // Counts are written as plain decimal text because the like and comment branches of
            // onEventMainThread parse them back with Integer.parseInt.
            likeCountText.setText(coterie.getLikeNum() + "");
            commentCountText.setText(coterie.getReply() + "");
            likeCountText.setVisibility(View.VISIBLE);
            commentCountText.setVisibility(View.VISIBLE);
            contentText.setText(coterie.getContent());
            // A tapped link opens in TipsWebActivity under the "loading_url" extra; empty urls are
            // ignored.
            contentText.setOnUrlClickListener(new com.rockerhieu.emojicon.emoji.OnUrlClickListener() {
                @Override
                public void onUrlClick(View view, String url) {
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    Intent intent = new Intent(Coterie_Detail_Activity.this,
                            TipsWebActivity.class);
                    intent.putExtra("loading_url", url);
                    startActivity(intent);
                }
            });
            categoryText.setText(coterie.getCategoryName());
            nicknameText.setText(coterie.getTitle());
            secondNameText.setVisibility(View.VISIBLE);
            if (coterie.getUserInfo() != null) {
                // Value 1 shows the comment_way_anonymous string and the default avatar with no
                // click handler. Value 0 shows the nick and loads the avatar. Any other value
                // leaves the name and avatar untouched.
                if (coterie.getIsAnonymous().intValue() == 1) {
                    secondNameText.setText(getString(R.string.comment_way_anonymous));
                    dateText.setText(DateUtils.getTimeAgo(coterie.getCreatedTime() + ""));
                    avatarImage.setOnClickListener(null);
                    avatarImage.setImageResource(R.drawable.default_round_head);
                } else if (coterie.getIsAnonymous().intValue() == 0) {
                    final User user = coterie.getUserInfo();
                    secondNameText.setText(coterie.getUserInfo().getUsernick());
                    dateText.setText(DateUtils.getTimeAgo(coterie.getCreatedTime() + ""));
                    ImageLoader.getInstance(activity, ImageLoader.TYPE_THUMB).loadImageSized(
                            avatarImage, coterie.getUserInfo().getUserImg(), R.drawable.default_round_head);
                    avatarImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping your own avatar shows the info_hint_error toast. Otherwise
                            // the account screen opens with coterie.getUserid() as "user_id".
                            if (user.getUserId().intValue() == HawaApp.userPrefs.getAccountId().intValue()) {
                                ToastUtils.showToast(activity.getResources().getString(
                                        R.string.info_hint_error));
                                return;
                            }
                            Intent intent =
                                    new Intent(activity,
                                            Coterie_Account_Activity.class);
                            intent.putExtra("user_id", coterie.getUserid());
                            activity.startActivity(intent);
                        }
                    });
                }
            }
            // The image grid is built by AppUtils only when the post has at least one image;
            // otherwise it is hidden.
            if (coterie.getImgs() != null && coterie.getImgs().length > 0) {
                AppUtils.setupImageGrid(this, coterie.getImgs(), imageGrid, true);
            } else {
                imageGrid.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initListener() {
        // Every view registered here sends its taps to onClick, which switches on the view id.
        commentButton.setOnClickListener(this);
        addLikeLayout.setOnClickListener(this);
        startCommentLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        commentWayButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        emojiIcon.setOnClickListener(this);
        editContent.setOnClickListener(this);
        bookmarkButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deletePostButton.setOnClickListener(this);
        // Header refresh restarts at page 1, and footer refresh moves to the next page first, for
        // example page 2 after the first load. Both turn off the scroll jump.
        pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                shouldSmoothScroll = false;
                pageNumber = 1;
                CommunityActions.loadComments(coterie.getId().intValue(), pageNumber);
            }
        });
        pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                shouldSmoothScroll = false;
                pageNumber++;
                CommunityActions.loadComments(coterie.getId().intValue(), pageNumber);
            }
        });
        // Focusing the editor closes the emoji panel, as tapping it does.
        editContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    emojiconsContainer.setVisibility(View.GONE);
                }
            }
        });
        // From here on every text change, including the setText calls in onResult and after
        // sending, goes through afterTextChanged.
        editContent.addTextChangedListener(this);
    }

    /**
     * Starts the screen only for a positive numeric id. "42" starts it, while "abc" (the parse
     * error is logged) or "0" returns without starting anything. fromOutside is stored under
     * "fromOutSize", the key onCreate reads.
     */
    public static void launch(Context context, String coterieId, String categoryId, String title,
            boolean fromOutside) {
        Intent intent = new Intent(context, Coterie_Detail_Activity.class);
        int coterieIdInt = 0;
        try {
            coterieIdInt = Integer.parseInt(coterieId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (coterieIdInt <= 0) {
            return;
        }
        intent.putExtra("coterie_id", coterieIdInt);
        intent.putExtra("channel_id", categoryId);
        intent.putExtra("title_text", title);
        intent.putExtra("fromOutSize", fromOutside);
        context.startActivity(intent);
    }

    public static void launch(Context context, String coterieId, String categoryId, String title) {
        // Same as the five-argument launch with fromOutside false, so back only finishes the
        // screen.
        Coterie_Detail_Activity.launch(context, coterieId, categoryId, title, false);
    }

    @Override
    public void onEmojiconClicked(Emojicon arg0) {
        // Inserts the picked emoji into the editor.
        EmojiconsFragment.input(editContent, arg0);
    }

    @Override
    public void onResult(String target, Integer targetId) {
        showKeyboard();
        targetName = target;
        replyId = targetId;
        if (!TextUtils.isEmpty(targetName)) {
            replyMode = true;
            String result =
                    String.format(getResources().getString(R.string.target_name2), targetName, "");
            editContent.setText(Html.fromHtml(result));
            editContent.setMaxEms(COMMENT_MAX_EMS + editContent.getText().length());
        } else {
            editContent.setText("");
            editContent.setMaxEms(COMMENT_MAX_EMS);
        }
        try {
            // Puts the cursor after any prefix so typing continues behind it; an exception here is
            // only logged.
            editContent.setSelection(editContent.getText().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
