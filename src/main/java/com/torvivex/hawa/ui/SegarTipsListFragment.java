/*
 * Shows a pull-to-refresh list of tips loaded page by page from listSegarTips. Ads are merged into
 * the first page, and the list, its load time and page number are cached in CacheHolder under the
 * key "-1". initView sets up the list and calls lazyLoad. Once the view exists and the fragment is
 * visible, lazyLoad waits 500 ms and then either restores a cached list younger than CACHE_TTL or
 * calls initData. Refreshing resets page to 1, loading more increments it, and the retry button
 * requests the current page again. TipsHolder events adjust the comment or like count of one list
 * item.
 */
package com.torvivex.hawa.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseFragment;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.entity.Tips;
import com.torvivex.hawa.event.CoterieHolder;
import com.torvivex.hawa.event.TipsHolder;
import com.torvivex.hawa.service.ApiParams;
import com.torvivex.hawa.service.HawaAdService;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.CacheHolder;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.ui.wheel.TipsRecyclerAdapter;
import com.torvivex.hawa.view.EmptyViewFactory;
import com.torvivex.hawa.view.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SegarTipsListFragment extends BaseFragment {
    TipsRecyclerAdapter tipsAdapter;

    @ViewInject(R.id.list_tips)
    XRecyclerView tipsList;
    @ViewInject(R.id.notice_progressbar)
    LoadingLayout progressLayout;
    @ViewInject(R.id.loading_rellayout)
    RelativeLayout loadingLayout;
    @ViewInject(R.id.loading_ui_failure_layout)
    RelativeLayout failureLayout;
    @ViewInject(R.id.loading_ui_failure_button)
    Button retryButton;

    String title;
    String categoryId;
    /**
     * Backing list shared with the adapter. It is created lazily in initData or when restoring
     * from the cache, and it is cleared and refilled rather than replaced.
     */
    List<Tips> tips = null;

    /**
     * Stays true until the first refresh or load-more. After that, the full-screen progress and
     * failure views are no longer touched, and only the list's own indicators show progress.
     */
    protected Boolean showLoading = true;

    /**
     * One-based page number. Page 1 replaces the list, and any higher page is appended to it.
     */
    int page = 1;

    public static int maxCount = 0;

    private int retryCount;
    Activity activity;
    private boolean isViewCreated;
    private Subscription tipsSubscription;

    /**
     * Runs when there is no network or the request fails. With showLoading, it shows the failure
     * layout that holds the retry button. It then stops the refresh indicator on page 1, or the
     * load-more indicator on later pages.
     */
    private void finishLoading() {
        if (showLoading) {
            if (progressLayout != null)
                progressLayout.setVisibility(View.GONE);
            if (failureLayout != null)
                failureLayout.setVisibility(View.VISIBLE);
        }

        if (page == 1) {
            tipsList.refreshComplete();
        } else {
            tipsList.loadMoreComplete();
        }
    }

    /**
     * 1.设置contenview
     * 2.xUtils 框架的绑定
     * 3.加载数据
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View tipsView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_tips_list, null);
        // Injection must come before registering and initView, because both use the injected
        // views.
        ViewUtils.inject(this, tipsView);
        // This registration is paired with the unregister in onDestroyView().
        EventBus.getDefault().register(this);
        initView();

        return tipsView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EmptyViewFactory.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Cancels an in-flight request so that its callbacks no longer run against the destroyed
        // view.
        if (tipsSubscription != null && !tipsSubscription.isUnsubscribed()) {
            tipsSubscription.unsubscribe();
        }
        EmptyViewFactory.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read before super.onCreate. Without a bundle, the title is "" and the
        // category id is "0".
        Bundle bundle = getArguments();
        title = bundle != null ? bundle.getString("text") : "";
        categoryId = bundle != null ? bundle.getString("id") : "0";
        super.onCreate(savedInstanceState);
    }

    /**
     * 收到的点赞、评论事件处理
     */
    public void onEventMainThread(TipsHolder tipsHolder) {
        // Adjusts the comment or like count of the item at index TipsHolder.NONE_VALUE, only when
        // that item's id equals TipsHolder.RESERVED_VALUE. Other event types leave the counts alone,
        // but the adapter is still refreshed.
        if (tips != null && TipsHolder.NONE_VALUE >= 0 && TipsHolder.VALUE_ONE == 1 && tips.size() > TipsHolder.NONE_VALUE) {
            Tips ad = tips.get(TipsHolder.NONE_VALUE);
            if (ad != null && ad.getId().equals(TipsHolder.RESERVED_VALUE)) {
                // Event count 1010 decreases the comment count, 4 increases it, 8 increases the
                // like count and 801 decreases it. Any other count leaves the item unchanged.
                if (tipsHolder.getCount() == CoterieHolder.VALUE_1010) {
                    tips.get(TipsHolder.NONE_VALUE).setComment(ad.getComment() - 1);
                } else if (tipsHolder.getCount() == CoterieHolder.VALUE_4) {
                    tips.get(TipsHolder.NONE_VALUE).setComment(ad.getComment() + 1);
                } else if (tipsHolder.getCount() == CoterieHolder.VALUE_8) {
                    tips.get(TipsHolder.NONE_VALUE).setLikeNum(ad.getLikeNum() + 1);
                } else if (tipsHolder.getCount() == CoterieHolder.VALUE_801) {
                    tips.get(TipsHolder.NONE_VALUE).setLikeNum(ad.getLikeNum() - 1);
                }
                // The adapter is refreshed only inside the id match, so an event for a
                // non-matching item changes nothing on screen.
                tipsAdapter.updateItems(tips);
            }
        }
    }

    /**
     * 数据请求
     */
    @Override
    protected void initData() {
        // Ensures onNext always has a list to clear or append to.
        if (tips == null) {
            tips = new ArrayList<Tips>();
        }

        // Without a network, no request is made. The same path as a failed request shows the
        // failure layout and stops the indicators.
        if (!ApiClient.checkNetwork()) {
            finishLoading();
            return;
        }
        // The subscription is also kept in tipsSubscription so that onDestroyView can cancel it.
        ApiClient.refreshSubscription = tipsSubscription = HawaApp.appHelper.listSegarTips(ApiParams.buildPageParams(page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpData<List<Tips>>>() {
                    @Override
                    public void onNext(HttpData<List<Tips>> data) {
                        if (data.getCode() == 200) {
                            List<Tips> tsList = data.getData();
                            // Only the first page goes through insertTipsAd. Its ad-merged result
                            // replaces the list contents, while later pages are appended as
                            // received.
                            if (page == 1) {
                                List<Tips> adNews = HawaAdService.getInstance().insertTipsAd(tsList);
                                tips.clear();
                                tsList = adNews;
                            }
                            tips.addAll(tsList);
                        } else {
                            // On a non-200 code the list is left unchanged, but the code below
                            // still rewrites the cache and its timestamp with the current list.
                            HawaApp.handleLoginExpired(HawaApp.instance, data.getCode());
                            ToastUtils.showToast(data.getMessage());
                        }

                        if (loadingLayout != null) {
                            loadingLayout.setVisibility(View.GONE);
                        }

                        HashMap tipsCache = CacheHolder.getTipsCache();
                        HashMap<String, Long> tipsTimeCache = CacheHolder.getTipsTimeCache();

                        // cache a copy of the current list
                        List<Tips> tipsForSave = new ArrayList<>();
                        tipsForSave.addAll(tips);
                        tipsCache.put("-1", tipsForSave);
                        tipsTimeCache.put("-1", System.currentTimeMillis());
                        // The page is cached too, so a restore continues loading more from the
                        // same page.
                        CacheHolder.getTipsPageCache().put("-1", page);
                        tipsAdapter.updateItems(tips);

                        if (page == 1) {
                            tipsList.refreshComplete();
                        } else {
                            tipsList.loadMoreComplete();
                        }

                    }

                    @Override
                    public void onCompleted() {
                        // On completion, both the progress and failure layouts are hidden, but
                        // only while full-screen loading is still in use.
                        if (showLoading) {
                            progressLayout.setVisibility(View.GONE);
                            failureLayout.setVisibility(View.GONE);
                        }

                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        finishLoading();
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (showLoading) {
                            progressLayout.setVisibility(View.VISIBLE);
                            failureLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    protected void initView() {
        page = 1;
        tipsAdapter = new TipsRecyclerAdapter(getActivity(), null);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        tipsList.setLayoutManager(manager);
        tipsList.setAdapter(tipsAdapter);
        tipsList.setRefreshProgressStyle(17);
        tipsList.setLoadingMoreProgressStyle(17);
        // Load-more is disabled here, so only pull-to-refresh triggers the loading listener unless
        // it is enabled again.
        tipsList.setLoadingMoreEnabled(false);
        // Set before lazyLoad so that its check passes when the fragment is already visible.
        isViewCreated = true;
        lazyLoad();
        initListener();
    }

    @Override
    protected void lazyLoad() {
        // Loads only once the view exists and the fragment is visible to the user, so a hidden
        // page in a pager does not start a request.
        if (isViewCreated && getUserVisibleHint()) {

            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Long lastTime = CacheHolder.getTipsTimeCache().get("-1");
                    // The cache counts as stale when there is no timestamp, when it is at least
                    // CACHE_TTL old, or when it is not in the past, for example if the clock was
                    // moved back.
                    if (lastTime == null || System.currentTimeMillis() - lastTime >= CacheHolder.CACHE_TTL || System.currentTimeMillis() - lastTime <= 0) {
                        initData();
                    } else {
                        // A cached entry that is missing or empty also falls back to a network
                        // load.
                        List<Tips> tipses = (List<Tips>) CacheHolder.getTipsCache().get("-1");
                        if (tipses != null && tipses.size() > 0) {
                            if (SegarTipsListFragment.this.tips == null) {
                                SegarTipsListFragment.this.tips = new ArrayList<>();
                            }
                            SegarTipsListFragment.this.tips.clear();
                            SegarTipsListFragment.this.tips.addAll(tipses);
                            // Restores the page number the list had when cached, so the next
                            // load-more continues from there.
                            page = CacheHolder.getTipsPageCache().get("-1");
                            tipsAdapter.updateItems(SegarTipsListFragment.this.tips);
                            loadingLayout.setVisibility(View.GONE);
                        } else {
                            initData();
                        }
                    }
                }
            }, 500);

        }

    }

    @Override
    protected void initListener() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });


        tipsList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh stops using the full-screen loader and reloads from page 1,
                // which replaces the list.
                showLoading = false;
                page = 1;
                initData();
            }

            @Override
            public void onLoadMore() {
                showLoading = false;
                // The page is incremented before the request. After a failure it stays
                // incremented, so the retry button asks for that same page.
                page++;
                initData();
            }
        });
    }

}
