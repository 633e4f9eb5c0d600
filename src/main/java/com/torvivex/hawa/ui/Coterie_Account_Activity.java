/*
 * Shows one user's profile header (nick as title, three counts, avatar) above a paged list of that
 * user's posts requested with "HOT". onCreate reads the user id and asks SocialLoginService for
 * the user. The reply arrives as a UserHolder event that runs initData, initView and initListener
 * in that order, since initData builds the adapter that initView's results fill. The page and
 * showLoading fields are shared by the refresh and load-more callbacks and the request in
 * initView, and CoterieHolder events patch one row of the loaded list in place.
 */
package com.torvivex.hawa.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseActivity;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.Coterie;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.entity.HttpDatas;
import com.torvivex.hawa.entity.User;
import com.torvivex.hawa.event.CoterieHolder;
import com.torvivex.hawa.event.UserHolder;
import com.torvivex.hawa.service.ApiParams;
import com.torvivex.hawa.service.CommunityActions;
import com.torvivex.hawa.service.SocialLoginService;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.ImageLoader;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.tools.choiceimage.BottomMenuPopup;
import com.torvivex.hawa.ui.wheel.CoterieAdapter;
import com.torvivex.hawa.view.CustomImageView;
import com.torvivex.hawa.view.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Coterie_Account_Activity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.avatar_imag)
    CustomImageView avatarImage;
    @ViewInject(R.id.fans_num_text)
    TextView fansNumText;
    @ViewInject(R.id.attention_num_text)
    TextView attentionNumText;
    @ViewInject(R.id.send_num_text)
    TextView sendNumText;
    @ViewInject(R.id.list_account)
    XRecyclerView listAccount;
    CoterieAdapter adapter;

    /**
     * Holds only the most recent page from the server, or null when the response code isn't 200 or
     * the page had no data list.
     */
    List<Coterie> fetchedCoteries;
    /**
     * Accumulated list given to the adapter: a new list on every page-1 response, appended to on
     * later pages. It stays null until a page-1 response with data arrives, and the CoterieHolder
     * handler indexes into it.
     */
    List<Coterie> coteries;

    @ViewInject(R.id.notice_progressbar)
    LoadingLayout progressLayout;
    @ViewInject(R.id.loading_ui_failure_layout)
    RelativeLayout failureLayout;
    @ViewInject(R.id.loading_ui_failure_button)
    Button failureButton;

    User user = null;
    /**
     * Starts true so the first request shows the full-screen overlay; the refresh and load-more
     * listeners set it to false, after which only the list's own spinners show.
     */
    protected Boolean showLoading = true;

    /**
     * 1-based page number sent with each request; page 1 means a refresh that replaces the list.
     */
    int page = 1;

    /**
     * Falls back to 0 when the intent has no "user_id" extra, and is overwritten by the fetched
     * user's id in initData.
     */
    int userId = 0;

    @Override
    public void onClick(View v) {
        // page_four_head_right opens the menu; its two buttons follow and block this member.
        switch (v.getId()) {
            case R.id.page_four_head_right:
                new BottomMenuPopup(this, new String[]{"Ikuti", "Blokir"}, this).showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btn_func_one:
                // The id is sent as a decimal string, e.g. userId 42 becomes "42".
                CommunityActions.sendReportRequest(userId + "", 1);
                break;
            case R.id.btn_func_two:
                CommunityActions.sendFeedbackRequest(userId + "", 1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstaanceState) {
        super.onCreate(savedInstaanceState);
        setContentView(R.layout.activity_account);
        ViewUtils.inject(this);
        // Registration comes before the fetch below so that the UserHolder reply can be delivered
        // to this activity.
        EventBus.getDefault().register(this);
        setupBackButton();
        userId = getIntent().getIntExtra("user_id", 0);
        // Nothing is returned here; the user arrives later through onEventMainThread(UserHolder)
        // with the code TYPE_TWO, which is what that handler filters on.
        SocialLoginService.fetchUserAndNotify(userId, UserHolder.TYPE_TWO);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so a destroyed activity no longer receives
        // UserHolder or CoterieHolder events.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(UserHolder holder) {
        // Events with another code or with no user are ignored, so the screen stays empty until a
        // matching reply arrives.
        if (holder.getCode() == UserHolder.TYPE_TWO && holder.getUser() != null) {
            user = holder.getUser();
            // Order matters: initData creates the adapter and layout manager that initView's
            // onNext hands results to.
            initData();
            initView();
            initListener();
        }
    }


    /** Ends the refresh or load-more that failed; a failed later page is asked for again next time. */
    private void finishLoading() {
        // Worked example: a load-more raised page from 2 to 3; if that request fails, page drops
        // back to 2 so the next load-more asks for 3 again. Page 1 needs no rollback.
        if (page == 1) {
            listAccount.refreshComplete();
        } else {
            listAccount.loadMoreComplete();
            page = page - 1;
        }
    }

    @Override
    protected void initView() {
        // loads a page of the user's hot posts
        if (!ApiClient.checkNetwork()) {
            finishLoading();
            return;
        }
        // The subscription is stored in the static ApiClient.refreshSubscription, which every
        // screen in this document also assigns, so the latest request replaces whatever was there.
        ApiClient.refreshSubscription = HawaApp.appHelper
                .sortCoteries(ApiParams.buildUserPostsParams(userId, 1, "HOT", page, false))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpData<HttpDatas<List<Coterie>>>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The overlay is shown only while showLoading is still true; later
                        // refreshes rely on the list's own header or footer spinner.
                        if (showLoading) {
                            progressLayout.setVisibility(View.VISIBLE);
                            failureLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (showLoading) {
                            progressLayout.setVisibility(View.GONE);
                            failureLayout.setVisibility(View.GONE);
                        }
                        // Unsubscribing here releases the subscriber once the request is done.
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (showLoading) {
                            progressLayout.setVisibility(View.GONE);
                            failureLayout.setVisibility(View.VISIBLE);
                        }
                        // A failed request also ends the list spinner and rolls back the page
                        // counter.
                        finishLoading();

                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }
                    }

                    @Override
                    public void onNext(HttpData<HttpDatas<List<Coterie>>> response) {
                        // A non-200 response is treated like an empty one: the server message is
                        // shown and the branch below falls through to finishLoading.
                        if (response.getCode() == 200)
                            fetchedCoteries = response.getData().getDatas();
                        else {
                            fetchedCoteries = null;
                            ToastUtils.showToast(response.getMessage());
                        }
                        if (fetchedCoteries != null) {

                            if (page == 1) {
                                // Page 1 builds a fresh list, so a pull-to-refresh drops every
                                // previously loaded item before adding the new page.
                                coteries = new ArrayList<Coterie>();
                                coteries.clear();
                                coteries.addAll(fetchedCoteries);
                                listAccount.refreshComplete();

                            } else {
                                // Later pages append to the list built by page 1; e.g. 10 loaded
                                // items plus a page of 10 gives 20 rows.
                                coteries.addAll(fetchedCoteries);
                                listAccount.loadMoreComplete();
                            }

                            // The adapter always receives the whole accumulated list, not just the
                            // new page.
                            adapter.updateItems(coteries);
                        } else {
                            finishLoading();
                        }
                        // Unlike onStart, these run regardless of showLoading, so any overlay or
                        // failure view is cleared once data has been handled.
                        progressLayout.setVisibility(View.GONE);
                        failureLayout.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected void initData() {
        if (user != null) {
            setTitleText(user.getUsernick());
            // Concatenating with "" turns each count into text; passing the int straight to
            // setText would be read as a string resource id.
            fansNumText.setText(user.getBeCollectNum() + "");
            attentionNumText.setText(user.getCollectNum() + "");
            sendNumText.setText(user.getPostNum() + "");
            ImageLoader.getInstance(this, ImageLoader.TYPE_THUMB).loadImageSized(avatarImage,
                    user.getUserImg(), R.drawable.default_round_head);
            // From here on, requests and menu actions use the id of the fetched user rather than
            // the intent extra.
            userId = user.getId();
        }


        // The adapter starts without items. Source 3 matches the source check in the
        // CoterieHolder handler.
        adapter = new CoterieAdapter(this, null, false);
        adapter.setSource(3);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listAccount.setLayoutManager(layoutManager);
        listAccount.setAdapter(adapter);
        listAccount.setRefreshProgressStyle(17);
        listAccount.setLoadingMoreProgressStyle(17);

    }

    @Override
    protected void initListener() {
        // The header's right button is routed to this activity's onClick, which opens the bottom
        // menu.
        findViewById(R.id.page_four_head_right).setOnClickListener(this);
        failureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry re-requests the current page with the current showLoading value.
                initView();
            }
        });
        listAccount.setLoadingListener(new XRecyclerView.LoadingListener() {
            // Refresh goes back to page 1 and onLoadMore() moves to the next page. Neither shows the
            // overlay.
            @Override
            public void onRefresh() {
                showLoading = false;
                page = 1;
                initView();
            }

            @Override
            public void onLoadMore() {
                showLoading = false;
                page = page + 1;
                initView();
            }
        });
    }

    /**
     * For counts VALUE_102 or VALUE_103 from source 3, this copies reply, read, collected state
     * and collect count into the item at CoterieHolder.position. That position and source are
     * static fields, not data carried by the event. A position of -1 means nothing is updated.
     */
    public void onEventMainThread(CoterieHolder holder) {

        if (holder.getCount() == CoterieHolder.VALUE_102 || holder.getCount() == CoterieHolder.VALUE_103) {
            if (CoterieHolder.source == 3) {
                final int x = CoterieHolder.position;
                if (x != -1) {
                    coteries.get(x).setReply(holder.getCoterie().getReply());
                    coteries.get(x).setRead(holder.getCoterie().getRead());
                    coteries.get(x).setIsCollected(holder.getCoterie().isCollected());
                    coteries.get(x).setCollectNum(holder.getCoterie().getCollectNum());
                    // The whole list is redrawn after the single item changes.
                    adapter.notifyDataSetChanged();
                }

            }
        }

    }

}
