/*
 * Shows one user's posts as a paged list that refreshes on pull and grows on load-more.
 * onCreateView injects the views and calls initListener, which sets up the adapter and runs
 * initView for the first request. initData then wires the retry button and the list gestures.
 * Every request goes through initView, whose Rx callbacks run on the main thread and replace or
 * extend displayCoteries according to page. CoterieHolder events from the event bus either restart
 * from page 1 or copy counters into one row.
 */
package com.torvivex.hawa.ui;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.torvivex.hawa.entity.Coterie;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.entity.HttpDatas;
import com.torvivex.hawa.event.CoterieHolder;
import com.torvivex.hawa.service.ApiParams;
import com.torvivex.hawa.service.SocialLoginService;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.ui.wheel.CoterieAdapter;
import com.torvivex.hawa.view.LoadingLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CoterieListFragment extends BaseFragment {

    @ViewInject(R.id.list_tips)
    XRecyclerView listView;
    CoterieAdapter adapter;

    /**
     * The latest page as returned by the server, or null after a non-200 reply.
     */
    List<Coterie> allCoteries;
    /**
     * Everything shown so far: recreated on page 1 and appended to on later pages.
     */
    List<Coterie> displayCoteries;
    String title;
    int accountId;
    @ViewInject(R.id.notice_progressbar)
    LoadingLayout loadingLayout;
    @ViewInject(R.id.loading_ui_failure_layout)
    RelativeLayout failureLayout;
    @ViewInject(R.id.loading_ui_failure_button)
    Button retryButton;
    /**
     * True only until the first pull or load-more, and never set back to true in this class. After
     * that, the request callbacks stop showing the loading and failure views, and the list's own
     * indicators are used.
     */
    protected Boolean showLoading = true;

    /**
     * Page number starting at 1 and sent with the request; finishLoading rolls it back when a
     * later page fails.
     */
    int page = 1;
    int userId = 0;
    /**
     * The current request, cancelled in onDestroyView so its callbacks stop once the view is gone.
     */
    private Subscription subscription;

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Ends whichever list indicator is running. For a later page it also takes page back by one,
     * so the next load-more asks for the same page again: a failed page 3 leaves page at 2, and
     * the next gesture requests 3 again.
     */
    private void finishLoading() {
        if (page == 1) {
            listView.refreshComplete();
        } else {
            page = page - 1;
            listView.loadMoreComplete();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers with the event bus before super.onCreate(...). onDestroy() makes the matching EventBus call.
        EventBus.getDefault().register(this);
        // Reads the argument keys text, accout_id and userid. Without arguments the title is empty
        // and both ids are 0.
        Bundle args = getArguments();
        title = args != null ? args.getString("text") : "";
        accountId = args != null ? args.getInt("accout_id", 0) : 0;
        userId = args != null ? args.getInt("userid", 0) : 0;
        super.onCreate(savedInstanceState);
    }

    // Reloads the list, or copies the changed counters back into the opened item
    public void onEventMainThread(CoterieHolder holder) {
        // Refresh and reload types re-run the request from page 1. The update types only
        // patch one row in place.
        if (holder.getCount() == CoterieHolder.TYPE_REFRESH || holder.getCount() == CoterieHolder.TYPE_RELOAD) {
            page = 1;
            initView();
        } else if (holder.getCount() == CoterieHolder.TYPE_UPDATE || holder.getCount() == CoterieHolder.TYPE_UPDATE_DETAIL) {
            // Only source 2 with a set position touches this list, and only when the row there
            // is the changed post, so a list not loaded yet or another list's position is left
            // alone.
            if (CoterieHolder.source == 2) {
                if (CoterieHolder.position != -1 && displayCoteries != null && CoterieHolder.position < displayCoteries.size()
                        && displayCoteries.get(CoterieHolder.position).getId().equals(holder.getCoterie().getId())) {
                    displayCoteries.get(CoterieHolder.position).setReply(holder.getCoterie().getReply());
                    displayCoteries.get(CoterieHolder.position).setRead(holder.getCoterie().getRead());
                    displayCoteries.get(CoterieHolder.position).setIsCollected(holder.getCoterie().isCollected());
                    displayCoteries.get(CoterieHolder.position).setCollectNum(holder.getCoterie().getCollectNum());
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

    @Override
    protected void initView() {
        // When the user is not logged in, a toast is shown and no request is made.
        if (!SocialLoginService.isLoggedIn(HawaApp.user)) {
            ToastUtils.showToast(HawaApp.context.getResources().getString(R.string.login_error));
            return;
        }
        // The parameters are built only when accountId is 0: userId, 1, TIMELINE_DESC ordering,
        // the current page and true. For any other accountId the map stays null.
        Map<String, String> map = null;
        if (accountId == 0) {
            map = ApiParams.buildUserPostsParams(userId, 1, "TIMELINE_DESC", page, Boolean.valueOf(true));
        }

        // Offline: no request is sent, and the list's refresh or load-more state is ended.
        if (!ApiClient.checkNetwork()) {
            finishLoading();
            return;
        }
        // The request runs on the io scheduler and its callbacks on the main thread. The handle is
        // kept both in the field and in ApiClient.refreshSubscription.
        ApiClient.refreshSubscription = subscription = HawaApp.api.sortCoteries(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpData<HttpDatas<List<Coterie>>>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (showLoading) {
                            loadingLayout.setVisibility(View.VISIBLE);
                            failureLayout.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onCompleted() {
                        if (showLoading) {
                            loadingLayout.setVisibility(View.GONE);
                            failureLayout.setVisibility(View.GONE);
                        }

                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }

                    }

                    @Override
                    public void onError(Throwable e1) {
                        if (showLoading) {
                            loadingLayout.setVisibility(View.GONE);
                            failureLayout.setVisibility(View.VISIBLE);
                        }
                        finishLoading();
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }

                    }

                    @Override
                    public void onNext(HttpData<HttpDatas<List<Coterie>>> data) {

                        // Login expiry is checked from the code first. A 200 reply replaces
                        // allCoteries with the page's items; any other code shows the server
                        // message and sets allCoteries to null.
                        HawaApp.handleLoginExpired(activity, data.getCode());
                        if (data.getCode() == 200) {
                            if (allCoteries != null) {
                                // Clearing the old page does not empty the list on screen, because
                                // addAll copied its elements into displayCoteries.
                                allCoteries.clear();
                            }
                            allCoteries = data.getData().getDatas();

                        } else {
                            ToastUtils.showToast(data.getMessage());
                            allCoteries = null;
                        }

                        if (allCoteries != null) {
                            // Page 1 starts a fresh list, so a refresh replaces what was shown;
                            // later pages append to it.
                            if (page == 1) {
                                displayCoteries = new ArrayList<Coterie>();
                                displayCoteries.clear();
                            }
                            displayCoteries.addAll(allCoteries);
                            adapter.updateItems(displayCoteries);

                        }
                        // These views are hidden here whatever showLoading is.
                        loadingLayout.setVisibility(View.GONE);
                        failureLayout.setVisibility(View.GONE);

                        // A failed reply ends the indicator through finishLoading, which also
                        // rolls back a later page; a success ends it directly and keeps page.
                        if (data.getCode() != 200) {
                            finishLoading();
                        } else if (page == 1) {
                            listView.refreshComplete();
                        } else {
                            listView.loadMoreComplete();
                        }

                    }
                });

    }

    @Override
    protected void initListener() {
        activity = getActivity();
        adapter = new CoterieAdapter(getActivity(), null, false);
        // Sets the same source value 2 that onEventMainThread checks before it patches a row.
        adapter.setSource(2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        listView.setLayoutManager(linearLayoutManager);
        listView.setAdapter(adapter);
        ViewCompat.setNestedScrollingEnabled(listView, true);
        // The first request is sent before initData attaches the retry and gesture listeners.
        initView();

        initData();
    }

    @Override
    protected void initData() {

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry resends the current page and leaves showLoading as it is.
                initView();
            }
        });

        listView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // A pull resets to page 1, and a load-more advances one page; both turn off the
                // full-screen loading views.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent. Injection must come before initListener, which uses the
        // injected list.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_tips_list, null);
        ViewUtils.inject(this, rootView);
        initListener();

        return rootView;
    }

}
