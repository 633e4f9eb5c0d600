/*
 * Shows the user's reply and like notices from a local store that is refreshed from the server.
 * Each request asks for what arrived since the stored last time. On success, the new notices are
 * saved to MsgeDao, the user's last time is updated, and the list is reloaded from the whole store
 * rather than from the reply. The page number is not sent; it only decides whether the list is
 * reloaded and how the pull indicators end. Creating the fragment clears the user's notif flag,
 * and each reply pushes the unread count to a NotificationActivity host.
 */
package com.torvivex.hawa.ui;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseFragment;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.MsgeDao;
import com.torvivex.hawa.entity.Coterie;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.entity.HttpDatas;
import com.torvivex.hawa.entity.Msge;
import com.torvivex.hawa.service.ApiParams;
import com.torvivex.hawa.service.SocialLoginService;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.LifecycleTransformer;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.ui.wheel.MsgeAdapter;
import com.torvivex.hawa.view.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NotificationListFragment extends BaseFragment {

    @ViewInject(R.id.list_tips)
    XRecyclerView listView;
    MsgeAdapter adapter;

    /**
     * The list handed to the adapter, replaced whenever a reload happens.
     */
    List<Msge> allMessages;
    /**
     * The latest read of the whole store; cleared at the start of each successful reply.
     */
    List<Msge> newMessages;
    String title;
    int accountId;
    @ViewInject(R.id.notice_progressbar)
    LoadingLayout loadingLayout;
    @ViewInject(R.id.loading_ui_failure_layout)
    RelativeLayout failureLayout;
    @ViewInject(R.id.loading_ui_failure_button)
    Button retryButton;
    @ViewInject(R.id.empty_container)
    View emptyView;
    /**
     * Holds the loading, failure and empty views, and is shown over the list whenever one of them
     * is in use.
     */
    @ViewInject(R.id.loading_rellayout)
    RelativeLayout loadingContainer;
    protected Boolean showLoading = true;

    int page = 1;
    int userId = 0;

    @Override
    public void onDestroy() {
        // Marks every shown notice read before super.onDestroy().
        if (adapter != null) {
            adapter.markAllRead();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listView != null) {
            listView.destroy();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Bundle args = getArguments();
        title = args != null ? args.getString("text") : "";
        accountId = args != null ? args.getInt("accout_id", 0) : 0;
        userId = args != null ? args.getInt("userid", 0) : 0;
        super.onCreate(savedInstanceState);
        // Clears the user's notif flag as soon as this screen is created, before any notice is
        // loaded.
        HawaApp.user.setNotif(false);
    }

    @Override
    protected void initView() {
        if (!SocialLoginService.isLoggedIn(HawaApp.user)) {
            ToastUtils.showToast(HawaApp.context.getResources().getString(R.string.login_error));
            return;
        }
        if (!ApiClient.checkNetwork()) {
            // Offline: the list is hidden and the failure view is shown inside the loading
            // container. No request is sent, and page is left unchanged.
            listView.setVisibility(View.GONE);
            loadingContainer.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            failureLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            return;
        }
        // Bound to this fragment through LifecycleTransformer; fetched on the io scheduler, delivered on the main thread.
        ApiClient.refreshSubscription = HawaApp.api.getLastAccountMessage(ApiParams.buildLastTimeParams()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(new LifecycleTransformer<HttpData<HttpDatas>>().bind(this))
                .subscribe(new Subscriber<HttpData<HttpDatas>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The list is made visible on every request, because the offline branch
                        // and onError can both hide it.
                        listView.setVisibility(View.VISIBLE);
                        if (showLoading) {
                            loadingContainer.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.VISIBLE);
                            failureLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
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
                            listView.setVisibility(View.GONE);
                            loadingLayout.setVisibility(View.GONE);
                            failureLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                        // A failed load-more takes page back by one, so the next gesture repeats
                        // it: page 3 failing leaves page at 2.
                        if (page == 1) {
                            listView.refreshComplete();
                        } else {
                            page = page - 1;
                            listView.loadMoreComplete();
                        }
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }

                    }

                    @Override
                    public void onNext(HttpData<HttpDatas> data) {
                        // Login expiry is checked from the code first. On 200, the reply's
                        // lastTime is stored on the user and its notices are saved before the
                        // store is read back, so the reload includes them.
                        HawaApp.handleLoginExpired(activity, data.getCode());
                        if (data.getCode() == 200) {
                            List<Coterie> replys = data.getData().getReplys();
                            List<Coterie> likes = data.getData().getLikes();
                            Long lastTime = data.getData().getLastTime();
                            Log.e("tubing", "onNext: " + lastTime);
                            HawaApp.user.setLastTime(lastTime);
                            MsgeDao.getInstance().saveAll4(convertToMessages(replys, likes));
                            if (newMessages != null) {
                                newMessages.clear();
                            }
                            // Page 1 always reloads the whole stored set. A later page reloads
                            // only if the response held notices. Otherwise newMessages stays
                            // cleared, so the shown list is kept.
                            try {
                            	if (page == 1) {
                                    newMessages = MsgeDao.getInstance().getAll();
                                } else if (convertToMessages(replys, likes).size() > 0) { //判断下划定时新增回复提示数量大于0
                                    newMessages = MsgeDao.getInstance().getAll();
                                }
                            } catch (DbException e2) {
                                e2.printStackTrace();
                            }
                        } else {
                            // On any other code the server message is shown, and newMessages keeps
                            // its previous value, so the list below is rebuilt from the last store
                            // read.
                            ToastUtils.showToast(data.getMessage());
                        }

                        if (newMessages != null) {
                            // newMessages holds the whole stored set, so it replaces the shown list.
                            if (page == 1 || newMessages.size() > 0) {
                                allMessages = new ArrayList<Msge>();
                                allMessages.clear();
                            }
                            allMessages.addAll(newMessages);

                            adapter.updateItems(allMessages);
                        }
                        // The empty view appears only on page 1 with no notices, whether
                        // allMessages is empty or was never set. In every other case the container
                        // is hidden and the list shows.
                        if (page == 1 && allMessages != null && allMessages.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            loadingContainer.setVisibility(View.VISIBLE);
                        } else if (page == 1 && allMessages == null) {
                            emptyView.setVisibility(View.VISIBLE);
                            loadingContainer.setVisibility(View.VISIBLE);
                        } else {
                            loadingContainer.setVisibility(View.GONE);
                        }

                        if (page == 1) {
                            listView.refreshComplete();
                        } else {
                            listView.loadMoreComplete();
                        }

                        // The unread count is read from the store after the save. It is pushed
                        // only when the host activity is a NotificationActivity.
                        int pagesize = MsgeDao.getInstance().countUnread();
                        if (getActivity() != null && getActivity() instanceof NotificationActivity) {
                            ((NotificationActivity) getActivity()).setNotifyCount(pagesize);
                        }
                    }
                });

    }

    @Override
    protected void initListener() {
        activity = getActivity();
        // Starts with no items; the first successful reply fills it.
        adapter = new MsgeAdapter(getActivity(), null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        listView.setLayoutManager(linearLayoutManager);
        listView.setAdapter(adapter);
        listView.setRefreshProgressStyle(17);// 设置下拉刷新动画
        listView.setLoadingMoreProgressStyle(17);
        ViewCompat.setNestedScrollingEnabled(listView, true);
        // The first request runs before initData attaches the retry and pull listeners.
        initView();

        initData();
    }

    @Override
    protected void initData() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initView();
            }
        });
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // A pull resets to page 1, which always reloads the whole store. A load-more only
                // advances page, which changes how the reply is shown but not what is requested.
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

        // Inflated without a parent. Injection must come before initListener, which needs the
        // injected views.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_tips_list, null);
        ViewUtils.inject(this, rootView);
        initListener();

        return rootView;
    }

    /**
     * Replies become type 1, keyed by targetId, and keep the anonymous flag. Likes become type 2,
     * keyed by targetId (the liked post, as MsgService keys them) and anonymous 0. All rows get the same false flag. Null
     * or empty lists add nothing, and the result may be empty. Every notice needs userInfo, or a
     * NullPointerException is thrown.
     */
    private ArrayList<Msge> convertToMessages(List<Coterie> replys, List<Coterie> likes) {
        ArrayList<Msge> msges = new ArrayList<>();
        // Replies are added before likes, so the saved batch keeps that order.
        if (replys != null && replys.size() > 0) {
            for (Coterie coterie : replys) {
                msges.add(new Msge(coterie.getTargetId(), 1, coterie.getUserInfo().getUsernick(), coterie.getUserInfo().getUserImg(),
                        coterie.getUserid(), coterie.getCreatedTime(), false, coterie.getId(), coterie.getIsAnonymous()));
            }
        }
        if (likes != null && likes.size() > 0) {
            for (Coterie coterie : likes) {
                msges.add(new Msge(coterie.getTargetId(), 2, coterie.getUserInfo().getUsernick(), coterie.getUserInfo().getUserImg(),
                        coterie.getUserid(), coterie.getCreatedTime(), false, coterie.getId(), 0));
            }
        }
        return msges;
    }
}
