/*
 * Shows a paged list of Coterie items fetched through HawaApp.appHelper.listCollected for the
 * userId from the fragment arguments, loading more pages as the user scrolls. onCreateView injects
 * the views and calls initListener, which creates the adapter over displayedCoteries, requests the
 * first page through initView and attaches the retry and endless-scroll listeners in initData.
 * Responses are handled on the main thread: page 1 replaces the shown list and later pages are
 * appended, while firstLoad decides whether the full-screen loading and failure layouts are used.
 * onResume reloads page 1 at a larger size, and three EventBus handlers either refresh the list or
 * patch one item's like, reply, read and collect state.
 */
package com.torvivex.hawa.ui;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.torvivex.hawa.event.CoterieHolder;
import com.torvivex.hawa.event.TipsHolder;
import com.torvivex.hawa.service.ApiParams;
import com.torvivex.hawa.service.SocialLoginService;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.LifecycleTransformer;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.ui.wheel.TipAndCoterieAdapter;
import com.torvivex.hawa.view.DividerItemDecoration;
import com.torvivex.hawa.view.EndlessScrollListener;
import com.torvivex.hawa.view.LoadingLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserCoterieListFragment extends BaseFragment {


    @ViewInject(R.id.list_tips)
    RecyclerView recyclerView;
    TipAndCoterieAdapter adapter;
    /**
     * Last response page; a successful response with count 0 leaves it as the cleared previous
     * list, or null if no list has arrived yet.
     */
    List<Coterie> coteries;

    /**
     * The list the adapter is given; page 1 responses swap in a new list, and later pages are
     * appended to the current one.
     */
    List<Coterie> displayedCoteries;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Stays true until a request from initView completes or onLoadMore runs; a failure leaves it
     * true, so retry keeps using the full-screen layouts.
     */
    protected Boolean firstLoad = true;
    @ViewInject(R.id.notice_progressbar)
    LoadingLayout loadingLayout;
    @ViewInject(R.id.loading_ui_failure_layout)
    RelativeLayout failureLayout;
    @ViewInject(R.id.loading_ui_failure_button)
    Button retryButton;
    @ViewInject(R.id.empty_container)
    View emptyView;
    private EndlessScrollListener scrollListener;
    String text;
    int accountId;
   /**
    * 1-based number of the last requested page; raised by onLoadMore, reset by CODE_REFRESH and
    * lowered again when a later page fails.
    */
   int page=1;
    int userId=0;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop arriving once the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is created from onCreateView, which runs before onResume, so this reload also
        // fires on first display. The size has a floor of 15: 8 shown items reload 15, and 30
        // reload 30.
        if(adapter!=null){
            if (adapter.getItemCount()<=15){
                loadCoteries(15);
            }else{
                loadCoteries(adapter.getItemCount());
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Missing arguments give an empty text and zero ids; registration follows so handlers are
        // active from creation on.
        Bundle args = getArguments();
        text = args != null ? args.getString("text") : "";
        accountId=args != null ? args.getInt("accout_id",0) : 0;
        userId=args != null ? args.getInt("userid",0) : 0;
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Reloads page 1 at the given size and rebuilds displayedCoteries from it without touching
     * page, firstLoad or the scroll listener; nothing on screen changes while coteries is null.
     */
    protected void loadCoteries(int pageSize) {
        Map<String, String> params = null;
        if (SocialLoginService.isLoggedIn(HawaApp.userPrefs)) {
            // Unlike initView, this always asks for page 1 and passes the page size explicitly,
            // and it builds params whatever accountId is.
            params = ApiParams.buildAccountPageSizeParams(userId, 1,  pageSize);

        } else {
            ToastUtils.showToast(HawaApp.instance.getResources().getString(R.string.login_error));
            return;
        }
        if (!ApiClient.checkNetwork()) {
            return;
        }
        // The subscription is kept in the static ApiClient.refreshSubscription, replacing any
        // earlier one stored there.
        ApiClient.refreshSubscription = HawaApp.appHelper.listCollected(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpData<HttpDatas<List<Coterie>>>>() {
                    @Override
                    public void onCompleted() {
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }


                    }

                    @Override
                    public void onNext(HttpData<HttpDatas<List<Coterie>>> res) {
                        // isSuccess and the 200 code are checked separately; when isSuccess is
                        // false the old page is cleared without a message.
                        if (res.isSuccess()) {
                            HawaApp.handleLoginExpired(activity, res.getCode());
                            if (res.getCode() == 200) {
                                if(coteries!=null){
                                    coteries.clear();
                                }
                                // A count of 0 keeps coteries as the list just cleared. Example:
                                // if 12 items were shown and the server now reports 0, that list
                                // becomes size 0, the shown list is rebuilt empty and the empty
                                // view appears.
                                if(res.getData().getCount()==0){
                                }else{
                                    coteries = res.getData().getDatas();
                                }

                            } else {
                                ToastUtils.showToast(res.getMessage());
                            }

                        } else {
                            if(coteries!=null){
                                coteries.clear();
                            }
                        }

                        if (coteries != null) {
                            displayedCoteries = new ArrayList<Coterie>();
                            displayedCoteries.clear();

                            displayedCoteries.addAll(coteries);
                            adapter.setCoteries(displayedCoteries);
                            adapter.notifyDataSetChanged();
                            // The empty view follows the rebuilt list, because this reload always
                            // replaces everything shown.
                            if (displayedCoteries.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                            }

                            if (displayedCoteries.size() == 0) {

                                emptyView.setVisibility(View.VISIBLE);


                            }
                        }


                    }

                });

    }
    /**
     * Only CODE_REFRESH is handled: it restarts at page 1 with a reset scroll listener. firstLoad
     * is usually false by then, so the reload happens without the full-screen loading layout.
     */
    public void onEventMainThread(CodeHolder codeHolder){
        if(codeHolder.getCode()==CodeHolder.CODE_REFRESH){
            page=1;
            scrollListener.resetState();
            initView();
        }
    }
    /**
     * Requests the page held in page, with the stream composed through a LifecycleTransformer
     * bound to this fragment; unlike loadCoteries, the subscription is not stored in
     * ApiClient.refreshSubscription.
     */
    @Override
    protected void initView() {
        // Loads the current page of the user's coteries
        Map<String, String> params = null;
        if (SocialLoginService.isLoggedIn(HawaApp.userPrefs)) {
            // The early returns below leave page as it is, so a scroll-triggered call that stops
            // here keeps the raised number.
            params = ApiParams.buildAccountPageParams(userId, page);
        } else {
            ToastUtils.showToast(HawaApp.instance.getResources().getString(R.string.login_error));
            return;
        }
        if (!ApiClient.checkNetwork()) {
            return;
        }
        HawaApp.appHelper.listCollected(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new LifecycleTransformer<HttpData<HttpDatas<List<Coterie>>>>().bind(this))
                .subscribe(new Subscriber<HttpData<HttpDatas<List<Coterie>>>>() {
                    @Override
                    public void onCompleted() {
                        // Completing the first request ends firstLoad, so later reloads and
                        // failures no longer use the full-screen layouts.
                        if(firstLoad){
                            loadingLayout.setVisibility(View.GONE);
                            failureLayout.setVisibility(View.GONE);
                           firstLoad=false;
                        }
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        // firstLoad stays true after a failure, so pressing retry shows the
                        // loading layout again. A failed later page is asked for again on the
                        // next scroll.
                        if(firstLoad){
                            loadingLayout.setVisibility(View.GONE);
                            failureLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            }else if(page>1){
                                // Example: a failed request for page 4 sets page back to 3, and
                                // resetting the listener lets the next onLoadMore raise it to 4
                                // again.
                                page--;
                                scrollListener.resetState();
                            }
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }


                    }

                    @Override
                    public void onNext(HttpData<HttpDatas<List<Coterie>>> res) {
                        if (res.isSuccess()) {
                            HawaApp.handleLoginExpired(activity, res.getCode());
                            if (res.getCode() == 200) {
                                if(coteries!=null){
                                    coteries.clear();
                                }
                                // For a later page a count of 0 leaves coteries empty or null, so
                                // nothing is appended; on page 1 an empty but non-null coteries
                                // still resets displayedCoteries.
                                if(res.getData().getCount()==0){
                                }else{
                                    coteries = res.getData().getDatas();
                                }

                            } else {
                                // A non-200 code under a success flag also clears the old page, so
                                // that page cannot be appended a second time.
                                if(coteries!=null){
                                    coteries.clear();
                                }
                                ToastUtils.showToast(res.getMessage());
                            }

                        } else {
                            if(coteries!=null){
                                coteries.clear();
                            }
                        }

                        if (coteries != null) {
                            // Page 1 starts a new list, so a refresh drops items that earlier
                            // scrolls loaded.
                            if (page==1){
                                displayedCoteries = new ArrayList<Coterie>();
                                displayedCoteries.clear();
                            }

                            displayedCoteries.addAll(coteries);
                            adapter.setCoteries(displayedCoteries);
                            adapter.notifyDataSetChanged();

                        }
                        // On page 1 an empty result shows the empty view; any non-empty shown list
                        // hides it, including after a later page is appended.
                        if(page==1&&displayedCoteries!=null&&displayedCoteries.size()==0){
                            emptyView.setVisibility(View.VISIBLE);
                        }else if(page==1&&displayedCoteries==null){
                            emptyView.setVisibility(View.VISIBLE);
                        }else if(displayedCoteries!=null&&displayedCoteries.size()>0){
                            emptyView.setVisibility(View.GONE);
                        }
                        // Both layouts are hidden after every response, regardless of firstLoad.
                        loadingLayout.setVisibility(View.GONE);
                        failureLayout.setVisibility(View.GONE);

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Runs before the request goes out, on the calling thread, which is the
                        // main thread for every caller in this file.
                        if(firstLoad){
                        loadingLayout.setVisibility(View.VISIBLE);
                        failureLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    protected void initListener() {
        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity().getApplicationContext()));
        recyclerView.setLayoutManager(layoutManager);
        displayedCoteries = new ArrayList<Coterie>();
        activity=getActivity();
        adapter = new TipAndCoterieAdapter(getActivity(),displayedCoteries);
        recyclerView.setAdapter(adapter);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retries the current page; while firstLoad is still true, the loading layout
                // replaces the failure layout again.
                initView();
            }
        });

        scrollListener = new EndlessScrollListener((LinearLayoutManager)layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The listener's page argument is ignored and the fragment's own counter is
                // raised; firstLoad turns false so scroll loads leave the list visible.
                firstLoad=false;
                UserCoterieListFragment.this.page++;
                initView();
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Views are injected before initListener, which needs recyclerView and the layouts used by
        // the request callbacks.
        ViewUtils.inject(this, view);

        initListener();
        return view;
    }

    // Updates the like state of the coterie at the stored position
    public void onEventMainThread(TipsHolder coteriesEvent) {
        // The event type comes from the TipsHolder, but the constants it is compared with, the
        // position, the id and sourceType all come from CoterieHolder.
        if (coteriesEvent.getCount() == CoterieHolder.TYPE_LIKE) {
            if (CoterieHolder.sourceType == 2) {
                if (CoterieHolder.likePosition != -1) {
                    Coterie coterie = displayedCoteries.get(CoterieHolder.likePosition);
                    // The id comparison confirms that the stored position still holds the liked
                    // item; otherwise nothing changes.
                    if (coterie != null && coterie.getId().equals(CoterieHolder.likeCoterieId)) {
                        // The count is adjusted locally by one: a like count of 4 becomes 5 here,
                        // and the unlike branch brings it back to 4.
                        displayedCoteries.get(CoterieHolder.likePosition).setLikeNum(coterie.getLikeNum() + 1);
                        displayedCoteries.get(CoterieHolder.likePosition).setLiked(true);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }else if(coteriesEvent.getCount() == CoterieHolder.TYPE_UNLIKE){
            if (CoterieHolder.sourceType == 2) {
                if (CoterieHolder.likePosition != -1) {
                    Coterie coterie = displayedCoteries.get(CoterieHolder.likePosition);
                    if (coterie != null && coterie.getId().equals(CoterieHolder.likeCoterieId)) {
                        displayedCoteries.get(CoterieHolder.likePosition).setLikeNum(coterie.getLikeNum() - 1);
                        displayedCoteries.get(CoterieHolder.likePosition).setLiked(false);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }


    }

    /**
     * Handles the same like and unlike cases as the TipsHolder handler, and also copies field
     * updates for reply, collect, read and detail changes.
     */
    public void onEventMainThread(CoterieHolder coteriesEvent) {
        if (coteriesEvent.getCount() == CoterieHolder.TYPE_REPLY_CHANGED
                ||coteriesEvent.getCount() == CoterieHolder.TYPE_COLLECT_CHANGED
                || coteriesEvent.getCount() == CoterieHolder.TYPE_READ_CHANGED
                || coteriesEvent.getCount() == CoterieHolder.TYPE_DETAIL_CHANGED) {
            // The size check skips updates while nothing is shown; changedPosition is otherwise
            // taken as a valid index, since get throws for one past the end.
            if (CoterieHolder.sourceType == 2&&CoterieHolder.changedPosition!=-1&&displayedCoteries.size() != 0) {
                displayedCoteries.get(CoterieHolder.changedPosition).setReply(coteriesEvent.getCoterie().getReply());
                displayedCoteries.get(CoterieHolder.changedPosition).setRead(coteriesEvent.getCoterie().getRead());
                displayedCoteries.get(CoterieHolder.changedPosition).setIsCollected(coteriesEvent.getCoterie().getIsCollected());
                displayedCoteries.get(CoterieHolder.changedPosition).setCollectNum(coteriesEvent.getCoterie().getCollectNum());
                adapter.notifyDataSetChanged();
                // An item was just updated, so the list is not empty and the empty view is hidden.
                emptyView.setVisibility(View.GONE);
            }
        } else if (coteriesEvent.getCount() == CoterieHolder.TYPE_LIKE) {
            if (CoterieHolder.sourceType == 2) {
                if (CoterieHolder.likePosition != -1) {
                    Coterie coterie = displayedCoteries.get(CoterieHolder.likePosition);
                    // Same id comparison as for TipsHolder likes; a position that now holds
                    // another item is left alone.
                    if (coterie != null && coterie.getId().equals(CoterieHolder.likeCoterieId)) {
                        displayedCoteries.get(CoterieHolder.likePosition).setLikeNum(coterie.getLikeNum() + 1);
                        displayedCoteries.get(CoterieHolder.likePosition).setLiked(true);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }else if(coteriesEvent.getCount() == CoterieHolder.TYPE_UNLIKE){
            if (CoterieHolder.sourceType == 2) {
                if (CoterieHolder.likePosition != -1) {
                    Coterie coterie = displayedCoteries.get(CoterieHolder.likePosition);
                    if (coterie != null && coterie.getId().equals(CoterieHolder.likeCoterieId)) {
                        // An unlike lowers the local count by one, so a count of 5 becomes 4
                        // without refetching.
                        displayedCoteries.get(CoterieHolder.likePosition).setLikeNum(coterie.getLikeNum() - 1);
                        displayedCoteries.get(CoterieHolder.likePosition).setLiked(false);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
