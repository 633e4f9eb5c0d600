/*
 * Shows the paged list that HawaApp.appHelper.listCollected returns for userId, with pull-down
 * refresh and pull-up load-more. onCreate reads the arguments and registers on the EventBus.
 * onCreateView injects the views and calls initListener, which builds the adapter and starts the
 * first request through initView. The fields page and firstLoad are shared by every path: page
 * picks the page to request and whether results replace or extend allTips, and firstLoad picks
 * whether the full-screen loading/failure views or the pull-to-refresh header and footer show
 * progress. A CODE_REFRESH event, the retry button and both pull gestures all re-enter initView.
 */
package com.torvivex.hawa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseFragment;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.Coterie;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.entity.HttpDatas;
import com.torvivex.hawa.event.CodeHolder;
import com.torvivex.hawa.service.ApiParams;
import com.torvivex.hawa.service.SocialLoginService;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.ui.wheel.CollectionAdapter;
import com.torvivex.hawa.view.LoadingLayout;
import com.torvivex.hawa.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TipsListFragment extends BaseFragment {
    @ViewInject(R.id.list_tips)
    ListView tipsList;
    /**
     * Items from the latest page response. It is reassigned to the response list, and on failure
     * or an empty page it is cleared in place rather than replaced, so it may stay null until the
     * first non-empty page arrives.
     */
    List<Coterie> tips;
    /**
     * Items from all pages that the adapter shows. It is rebuilt as a new list when page 1 arrives
     * and extended for later pages.
     */
    List<Coterie> allTips;
    // 下拉刷新上拉加载控件
    @ViewInject(R.id.tips_pull_refresh)
    PullToRefreshView pullToRefresh;
    @ViewInject(R.id.notice_progressbar)
    LoadingLayout loadingLayout;
    @ViewInject(R.id.loading_ui_failure_layout)
    RelativeLayout failureLayout;
    @ViewInject(R.id.loading_ui_failure_button)
    Button retryButton;

    String title;
    int accountId;

    /**
     * Stays true until the first request completes. While true, progress and failure use
     * loadingLayout and failureLayout instead of the pull-to-refresh indicators. Both pull
     * gestures set it to false.
     */
    protected Boolean firstLoad = true; // 是否首次加载
    /**
     * One-based page passed to buildAccountPageParams. The footer pull increments it, and
     * endFailedRefresh steps it back when that load fails.
     */
    int page = 1;

    CollectionAdapter adapter;
    /**
     * Account whose list is requested, taken from the "userid" argument; it is 0 when there are no
     * arguments.
     */
    int userId = 0;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so CodeHolder events stop reaching a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Closes the pull indicator of a load that produced no data. A failed load-more also rolls
     * page back: a failed request for page 3 leaves page at 2, so the next footer pull asks for
     * page 3 again.
     */
    private void endFailedRefresh() {
        if (page > 1) {
            pullToRefresh.onFooterRefreshComplete();
            page--;
        } else {
            pullToRefresh.onHeaderRefreshComplete();
        }
    }

    /**
     * 最初化标题的方法
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments may be absent; each value then falls back to an empty title or zero.
        Bundle args = getArguments();
        title = args != null ? args.getString("text") : "";
        accountId = args != null ? args.getInt("accout_id", 0) : 0;
        userId = args != null ? args.getInt("userid", 0) : 0;
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Called on the main thread for posted CodeHolder events; only CODE_REFRESH acts. firstLoad is
     * not changed, so if no load has completed yet the full-screen spinner is used.
     */
    public void onEventMainThread(CodeHolder codeHolder) {
        // A refresh reloads from page 1.
        if (codeHolder.getCode() == CodeHolder.CODE_REFRESH) {
            page = 1;
            initView();
        }
    }

    /**
     * 加载布局的方法
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tips_collected, null);
        // Injection must come before initListener, because it fills tipsList, pullToRefresh and
        // the loading views that initListener and initView use.
        ViewUtils.inject(this, view);
        initListener();
        return view;
    }

    @Override
    protected void initView() {
        // With no login the request is skipped. After the first load this path comes from a pull
        // gesture, so its indicator is closed here, and a load-more page is rolled back, or it
        // would keep spinning.
        if (!SocialLoginService.isLoggedIn(HawaApp.userPrefs)) {
            ToastUtils.showToast(HawaApp.instance.getResources().getString(R.string.login_error));
            if (!firstLoad) {
                endFailedRefresh();
            }
            return;
        }
        if (!ApiClient.checkNetwork()) {
            if (!firstLoad) {
                endFailedRefresh();
            }
            return;
        }

        // The request runs on the io scheduler and results arrive on the main thread, where the
        // views are touched. The subscription is kept in ApiClient.refreshSubscription.
        ApiClient.refreshSubscription = HawaApp.appHelper.listCollected(ApiParams.buildAccountPageParams(userId, page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpData<HttpDatas<List<Coterie>>>>() {
                    @Override
                    public void onCompleted() { if (firstLoad) {
                            loadingLayout.setVisibility(View.GONE);
                            failureLayout.setVisibility(View.GONE);
                            firstLoad = false;
                        }
                        if (!isUnsubscribed()) {
                            unsubscribe();
                    }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // On the first load the failure layout with its retry button replaces the
                        // spinner; later failures only close the pull indicator.
                        if (firstLoad) {
                            loadingLayout.setVisibility(View.GONE);
                            failureLayout.setVisibility(View.VISIBLE);
                        } else {
                            endFailedRefresh();
                        }
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }
                    }

                    @Override
                    public void onNext(HttpData<HttpDatas<List<Coterie>>> httpDataHttpDatas) {
                        // Only a successful response with code 200 and a nonzero count puts new
                        // items in tips. Every other case leaves tips empty, or null if it was
                        // never set. Example: on page 1 with a count of 0, the ten items of the
                        // previous page are cleared, allTips becomes a new empty list and the
                        // adapter shows nothing; on page 2 the earlier pages stay.
                        if (httpDataHttpDatas.isSuccess()) {
                            HawaApp.handleLoginExpired(activity, httpDataHttpDatas.getCode());
                            if (httpDataHttpDatas.getCode() == 200) {
                                if (tips != null) {
                                    tips.clear();
                                }
                                if (httpDataHttpDatas.getData().getCount() != 0) {
                                    // tips becomes the response's own list, so the earlier clear
                                    // only emptied the previous page's list object, not allTips.
                                    tips = httpDataHttpDatas.getData().getDatas();
                                }
                            } else {
                                ToastUtils.showToast(httpDataHttpDatas.getMessage());
                                if (tips != null) {
                                    tips.clear();
                                }
                            }
                        } else {
                            if (tips != null) {
                                tips.clear();
                            }
                        }
                        if (tips != null) {
                            // Page 1 starts a new accumulation. For example, three pages of 10
                            // items leave 30 entries in allTips, and a header refresh drops back
                            // to the first 10.
                            if (page == 1) {
                                allTips = new ArrayList<>();
                                allTips.clear();
                            }
                            allTips.addAll(tips);
                            adapter.updateItems(allTips);
                        }
                        loadingLayout.setVisibility(View.GONE);
                        failureLayout.setVisibility(View.GONE);
                        // The indicator closed depends on page. Page 1, which includes the first
                        // load and CODE_REFRESH, closes the header; later pages close the footer.
                        if (page == 1) {
                            pullToRefresh.onHeaderRefreshComplete();
                        } else {
                            pullToRefresh.onFooterRefreshComplete();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs on subscribe, before the request is sent. The spinner shows
                        // only on the first load, because pull gestures have their own indicator.
                        if (firstLoad) {
                            loadingLayout.setVisibility(View.VISIBLE);
                            failureLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    protected void initListener() {
        // activity is set here because the subscriber in initView passes it to handleLoginExpired.
        activity = getActivity();
        // The adapter starts with no items; updateItems fills it when the first response arrives.
        adapter = new CollectionAdapter(getActivity(), null);
        tipsList.setAdapter(adapter);
        ViewCompat.setNestedScrollingEnabled(tipsList, true);
        // initView only subscribes, and its results are delivered to the main thread afterwards,
        // so the listeners that initData attaches next are set before any response is handled.
        initView();
        initData();
    }

    //初始化的主方法和listview的点击跳转到详情页
    @Override
    protected void initData() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry leaves firstLoad and page unchanged, so it reloads the same page and uses
                // the full-screen loading view again.
                initView();
            }
        });
        //跳转到其他界面
        tipsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = null;
                // The item's PType chooses the screen: "tip" and "coterie" open different detail
                // activities with different extras, and any other value does nothing.
                Coterie pro = (Coterie) parent.getItemAtPosition(position);
                if ("tip".equals(pro.getPType())) {
                    intent = new Intent(getActivity(), Tips_Detail_Activity_bea.class);
                    intent.putExtra("tips_id", pro.getId());
                    intent.putExtra("channel_id", pro.getPriority());
                    intent.putExtra("text", pro.getPeriodName());
                } else if ("coterie".equals(pro.getPType())) {
                    intent = new Intent(getActivity(), Coterie_Detail_Activity.class);
                    intent.putExtra("coterie_id", pro.getId());
                    intent.putExtra("channel_id", pro.getCategoryKey());
                    intent.putExtra("title_text", pro.getCategoryName());
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
        pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Clearing firstLoad sends progress and failures to the header indicator instead
                // of the full-screen views.
                firstLoad = false;
                page = 1;
                initView();
            }
        });
        pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                firstLoad = false;
                // page is advanced before the request is sent; endFailedRefresh undoes the step if
                // the load fails.
                page++;
                initView();
            }
        });

    }
}
