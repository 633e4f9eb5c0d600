/*
 * Shows a paged, pull-to-refresh list of tips for one category, reusing a shared per-category
 * cache while it is fresh. onCreateView injects the views and calls initListener, which builds the
 * adapter, runs onLazyLoad and then wires the retry and list listeners in initData. After a 500 ms
 * delay, onLazyLoad either restores the list, page and adapter from CacheHolder or calls initView.
 * initView requests the current page and writes the whole list, the time and the page back to the
 * cache under categoryId. The page and showLoading fields are shared by all of these: refresh and
 * load-more change page before calling initView, and the failure path rolls it back.
 */
package com.torvivex.hawa.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseFragment;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.entity.HttpDatas;
import com.torvivex.hawa.entity.Tips;
import com.torvivex.hawa.event.CoterieHolder;
import com.torvivex.hawa.event.TipsHolder;
import com.torvivex.hawa.service.ApiParams;
import com.torvivex.hawa.service.HawaAdService;
import com.torvivex.hawa.tools.CacheHolder;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.ui.wheel.TipsRecyclerAdapter;
import com.torvivex.hawa.view.EmptyViewFactory;
import com.torvivex.hawa.view.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CategoryTipsListFragment extends BaseFragment {

    @ViewInject(R.id.list_tips)
    XRecyclerView tipsList;
    /**
     * Created in initListener with no items; every later change to the list reaches the screen
     * through updateItems(tips).
     */
    TipsRecyclerAdapter adapter;
    Activity activity5;
    /**
     * The working list behind the adapter. It stays null until initView or the cache path in
     * onLazyLoad creates it, is cleared and refilled for page 1, and is appended to for later
     * pages.
     */
    List<Tips> tips = null;
    @ViewInject(R.id.notice_progressbar)
    LoadingLayout noticeLoading;
    @ViewInject(R.id.loading_rellayout)
    RelativeLayout loadingLayout;
    @ViewInject(R.id.loading_ui_failure_layout)
    RelativeLayout failureLayout;
    @ViewInject(R.id.loading_ui_failure_button)
    Button retryButton;

    /**
     * Starts true. The first pull-to-refresh or load-more sets it to false, and nothing in this
     * class sets it back. After that, the progress and failure layouts are no longer shown or
     * hidden by requests.
     */
    protected Boolean showLoading = true;

    /**
     * Runs when there is no network and when the request fails. When showLoading is set, it shows
     * the failure layout. It always ends with refreshComplete() for page 1 and loadMoreComplete() otherwise, the same as the
     * end of onNext.
     */
    private void finishLoading() {
        if (showLoading) {
            if (noticeLoading != null) {
                noticeLoading.setVisibility(View.GONE);
            }
            if (failureLayout != null) {
                failureLayout.setVisibility(View.VISIBLE);
            }
        }
        // On page 1 only the refresh header is closed. Otherwise the page that onLoadMore added is
        // taken back so the same page is asked for next time. Example: loading page 3 fails, page
        // drops to 2, and the next onLoadMore requests 3 again.
        if (page == 1) {
            tipsList.refreshComplete();
        } else {
            page = page - 1;
            tipsList.loadMoreComplete();
        }
    }

    public static int pageCounter;
    String keyword;
    /**
     * The key for all three CacheHolder maps and the category sent with each request. It comes
     * from the "id" argument and is "0" when there are no arguments.
     */
    String categoryId;
    private int scrollState;
    private boolean viewInitialized;
    /**
     * The 1-based page to request. It is reset to 1 by initListener and onRefresh and may be
     * replaced by the cached page in onLazyLoad.
     */
    int page = 1;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so TipsHolder events stop reaching this
        // fragment once it is destroyed.
        com.ypy.eventbus.EventBus.getDefault().unregister(this);
        EmptyViewFactory.release();
        Log.e("view", "onDestroy: ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EmptyViewFactory.releaseView();
        Log.e("view", "onDestroyView: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("view", "onResume: ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String text;
        String id;
        // Without arguments, keyword is "" and categoryId is "0". A bundle lacking either key
        // gives null for that value instead.
        final Bundle args = getArguments();
        text = args != null ? args.getString("text") : "";
        id = args != null ? args.getString("id") : "0";
        keyword = text;
        categoryId = id;
        com.ypy.eventbus.EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        Log.e("view", "onCreate: ");
    }

    /**
     * Changes one entry, the one at index TipsHolder.NONE_VALUE, when its id equals
     * TipsHolder.RESERVED_VALUE, according to getCount(). VALUE_1010 lowers the comment count,
     * VALUE_4 raises it, VALUE_8 raises the like count and VALUE_801 lowers it. Any other count
     * changes nothing but still refreshes the adapter. tips only becomes non-null after
     * initListener has made the adapter, so the tips null check also covers the adapter.
     */
    public void onEventMainThread(TipsHolder tipsHolder) {
        if (tips != null && TipsHolder.NONE_VALUE >= 0 && TipsHolder.VALUE_ONE == 1 && tips.size() > TipsHolder.NONE_VALUE) {
            Tips tip = tips.get(TipsHolder.NONE_VALUE);
            if (tip != null && tip.getId().equals(TipsHolder.RESERVED_VALUE)) {
                if(tipsHolder.getCount()==CoterieHolder.VALUE_1010){
                    tips.get(TipsHolder.NONE_VALUE).setComment(tip.getComment() - 1);
                }else if(tipsHolder.getCount()==CoterieHolder.VALUE_4){
                    tips.get(TipsHolder.NONE_VALUE).setComment(tip.getComment() + 1);
                }else if(tipsHolder.getCount()==CoterieHolder.VALUE_8){
                    tips.get(TipsHolder.NONE_VALUE).setLikeNum(tip.getLikeNum() + 1);
                }else if(tipsHolder.getCount()==CoterieHolder.VALUE_801){
                    tips.get(TipsHolder.NONE_VALUE).setLikeNum(tip.getLikeNum() - 1);
                }
                adapter.updateItems(tips);
            }
        }
    }

    /**
     * Sends the request for the current page. Each call overwrites the static
     * ApiClient.refreshSubscription. Without network no request is sent.
     */
    @Override
    protected void initView() {
        // Created on first use so the first request, or a request with no network, has a list to
        // clear, append to or keep.
        if (tips == null) {
            tips = new ArrayList<>();
        }
        // With no network nothing is sent, and page is rolled back exactly as after a failed
        // request.
        if (!ApiClient.checkNetwork()) {
            finishLoading();
            return;
        }
        // The request carries the category id, a fixed 1, the "TIMELINE_DESC" string and the
        // current page. The call runs on the io scheduler and each callback below runs on the main
        // thread.
        ApiClient.refreshSubscription = HawaApp.appHelper.listTips(ApiParams.buildCategoryListParams(categoryId, 1,
                "TIMELINE_DESC", page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpData<HttpDatas<List<Tips>>>>() {
                    @Override
                    public void onCompleted() {
                        // The progress and failure layouts are hidden only while showLoading is
                        // still true. After the first refresh or load-more they are left alone.
                        if (showLoading) {
                            if (noticeLoading != null) {
                                noticeLoading.setVisibility(View.GONE);
                            }
                            if (failureLayout != null) {
                                failureLayout.setVisibility(View.GONE);
                            }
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
                    public void onNext(HttpData<HttpDatas<List<Tips>>> tipsHttpData) {
                        // Only code 200 changes the list. Any other code goes to the login-expiry
                        // handler and shows the server message, yet the cache and adapter below
                        // are still written with the unchanged list.
                        if (tipsHttpData.getCode() == 200) {
                            List<Tips> data_temp = tipsHttpData.getData().getDatas();
                            // Page 1 replaces the list: ads are inserted into the fresh page
                            // before the old items are cleared. Later pages are appended without
                            // ads.
                            if (page == 1) {
                                data_temp = HawaAdService.getInstance().insertTipsAd(data_temp);
                                tips.clear();
                            }
                            tips.addAll(data_temp);
                            Log.e("jdoe", "onNext1: "+tips.size() );
                        } else {
                            HawaApp.handleLoginExpired(getActivity(), tipsHttpData.getCode());
                            ToastUtils.showToast(tipsHttpData.getMessage());
                        }
                        if (loadingLayout != null) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                        // The cache gets a copy, so later clear() and addAll() calls on tips leave
                        // it unchanged. The time and page stored with it let onLazyLoad judge
                        // freshness and resume paging.
                        HashMap<String, List<Tips>> tipsMap = CacheHolder.getTipsCache();
                        HashMap<String, Long> tipsTimeMap = CacheHolder.getTipsTimeCache();
                        List<Tips> temp = new ArrayList<>();
                        temp.addAll(tips);
                        tipsMap.put(categoryId, temp);
                        tipsTimeMap.put(categoryId, System.currentTimeMillis());
                        CacheHolder.getTipsPageCache().put(categoryId, page);
                        adapter.updateItems(tips);
                        Log.e("jdoe", "onNext2: "+tips.size() );
                        // Without an injected tipsList this returns after the adapter is updated
                        // and skips closing the refresh header or load-more footer.
                        if (tipsList == null) {
                            return;
                        }

                        if (page == 1) {
                            tipsList.refreshComplete();
                        } else {
                            tipsList.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs during subscribe(), before the request goes out, so the
                        // progress appears at once for the first load.
                        if (showLoading) {
                            if (noticeLoading != null) {
                                noticeLoading.setVisibility(View.VISIBLE);
                            }
                            if (failureLayout != null) {
                                failureLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    @Override
    protected void initListener() {
        // Each new view starts from page 1; onLazyLoad may then replace this with the cached page.
        page = 1;
        adapter = new TipsRecyclerAdapter(getActivity(), null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tipsList.setLayoutManager(layoutManager);
        tipsList.setAdapter(adapter);
        tipsList.setRefreshProgressStyle(17);
        tipsList.setLoadingMoreProgressStyle(17);
        // Must be set before onLazyLoad, which does nothing until both this and lazyLoaded from
        // BaseFragment are true.
        viewInitialized = true;
        Log.e("TipsList", "lazyLoad:initView ");
        onLazyLoad();
        // initData needs the injected retryButton and tipsList. Its listeners are in place before
        // the delayed load in onLazyLoad runs.
        initData();
    }

    @Override
    protected void onLazyLoad() {
        if (viewInitialized && lazyLoaded) {
            if (handler == null) {
                handler = new Handler();
            }
            // The cache check and any request run 500 ms later on the main thread, so this call
            // returns at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reuse the cached list while it is still fresh, otherwise reload
                    Long lastTime = CacheHolder.getTipsTimeCache().get(categoryId);
                    // Fresh means the stored time is strictly between 0 and CacheHolder.CACHE_TTL
                    // milliseconds ago, so a time in the future counts as stale. A missing or
                    // empty cached list also falls through to initView.
                    if(lastTime!=null && System.currentTimeMillis()-lastTime<CacheHolder.CACHE_TTL && System.currentTimeMillis()-lastTime>0){
                        List<Tips> tipss = CacheHolder.getTipsCache().get(categoryId);
                        if(tipss!=null && tipss.size()>0){
                            if(tips==null){
                                tips=new ArrayList<>();
                            }
                            tips.clear();
                            // Copies rather than aliases, so the next clear() on tips does not
                            // empty the cache. Loading more goes on from the last cached page.
                            tips.addAll(tipss);
                            page = CacheHolder.getTipsPageCache().get(categoryId);
                            adapter.updateItems(tips);
                            // The cache path hides only loadingLayout; noticeLoading and
                            // failureLayout keep whatever state they had.
                            loadingLayout.setVisibility(View.GONE);
                            return;
                        }
                    }
                    initView();
                }
            }, 500);
        }
    }

    @Override
    protected void initData() {
        // Retry always shows the progress, whatever showLoading is, and requests the current page
        // again. page needs no change here because a failed load-more has already rolled it back.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noticeLoading != null) {
                    noticeLoading.setVisibility(View.VISIBLE);
                }
                if (failureLayout != null) {
                    failureLayout.setVisibility(View.GONE);
                }
                initView();
            }
        });

        tipsList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // From here on, a failed request no longer shows the failure layout and retry
                // button, because showLoading stays false.
                showLoading = false;
                page = 1;
                initView();
            }

            @Override
            public void onLoadMore() {
                // page is increased before the request and set back by finishLoading if it fails.
                showLoading = false;
                page = page + 1;
                initView();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity5 = activity;
        super.onAttach(activity);
        Log.e("view", "onAttach: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are injected before initListener, which uses tipsList straight away and then
        // starts the lazy load.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_tips_list,
                null);
        ViewUtils.inject(this, view);
        initListener();
        Log.e("view", "onCreateView: ");
        return view;
    }
}
