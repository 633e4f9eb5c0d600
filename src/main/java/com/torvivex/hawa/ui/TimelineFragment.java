/*
 * Shows a paged list of Coterie items for the userId taken from the fragment arguments, fetched
 * through HawaApp.appHelper.sortCoteries on an io thread and handled on the main thread.
 * onCreateView injects the views and calls initListener, which creates the adapter over
 * displayedCoteries, sends the first page request through initView and then attaches the retry and
 * endless-scroll listeners in initData. A page 1 response replaces displayedCoteries, and later
 * pages are appended to it. page counts the pages requested, and firstLoad decides whether the
 * full-screen loading and failure layouts are toggled. onResume reloads page 1 at a larger page
 * size, and EventBus events either restart from page 1 or patch a single shown item.
 */
package com.torvivex.hawa.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.torvivex.hawa.event.CoterieHolder;
import com.torvivex.hawa.service.ApiParams;
import com.torvivex.hawa.service.SocialLoginService;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.ui.wheel.TimelineAdapter;
import com.torvivex.hawa.view.DividerItemDecoration;
import com.torvivex.hawa.view.EndlessScrollListener;
import com.torvivex.hawa.view.LoadingLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TimelineFragment extends BaseFragment {

    @ViewInject(R.id.list_tips)
    RecyclerView recyclerView;
    TimelineAdapter adapter;
    /**
     * Holds only the most recent response page; each 200 response replaces it after clearing the
     * previous list.
     */
    List<Coterie> coteries;

    /**
     * The list handed to the adapter: a page 1 response swaps in a new list, and later pages are
     * appended to the current one.
     */
    List<Coterie> displayedCoteries;
    RecyclerView.LayoutManager layoutManager;
    /**
     * While true, request start, failure and completion toggle the full-screen loading and failure
     * layouts; in this file it turns false only in onLoadMore, so page 1 reloads before any scroll
     * still show them.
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
    /**
     * Set from the arguments in onCreate; accountId is read under the key "accout_id", and request
     * params are built only when it is 0.
     */
    String text;
    int accountId;
    /**
     * 1-based number of the last requested page; onLoadMore raises it before initView, and early
     * returns or errors lower it again, never below 1.
     */
    int page=1;
    int userId=0;
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is set in initListener from onCreateView, which runs before onResume, so this
        // also fires on first display next to the page 1 request from initView. The page size
        // covers what is shown, with a floor of 15: 8 items reload 15, and 40 items reload 40.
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
        // Handlers below follow the onEventMainThread naming, which this EventBus delivers on the
        // main thread.
        EventBus.getDefault().register(this);
        Bundle args = getArguments();
        text = args != null ? args.getString("text") : "";
        accountId=args != null ? args.getInt("accout_id",0) : 0;
        userId=args != null ? args.getInt("userid",0) : 0;
        super.onCreate(savedInstanceState);
    }

    /**
     * Reloads page 1 at the given size and rebuilds displayedCoteries from the result instead of
     * appending; page, firstLoad and the scroll listener state stay as they are.
     */
    protected void loadCoteries(int pageSize) {
        Map<String, String> params = null;
        if (SocialLoginService.isLoggedIn(HawaApp.userPrefs)) {
            if(accountId==0){
                params = ApiParams.buildUserPostsPagedParams(userId, 1, "TIMELINE_DESC",1, true,pageSize);}

        } else {
            ToastUtils.showToast(HawaApp.instance.getResources().getString(R.string.login_error));
            return;
        }
        // Without a network this method returns without showing anything itself.
        if (!ApiClient.checkNetwork()) {
            return;
        }
        // The subscription is stored in the static ApiClient.refreshSubscription, replacing
        // whatever was kept there before.
        ApiClient.refreshSubscription = HawaApp.appHelper.sortCoteries(params)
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
                            HawaApp.handleLoginExpired(activity, res.getCode());
                            if (res.getCode() == 200) {
                                if(coteries!=null){
                                    coteries.clear();
                                }
                                coteries = res.getData().getDatas();
                            } else {
                                ToastUtils.showToast(res.getMessage());
                            }

                        if (coteries != null) {
                            // A new list is built each time, so the response list and the shown
                            // list are separate objects, and clearing coteries on the next
                            // response does not empty what the adapter holds.
                            displayedCoteries = new ArrayList<Coterie>();
                            displayedCoteries.clear();

                            displayedCoteries.addAll(coteries);
                            adapter.updateItems(displayedCoteries);
                            adapter.notifyDataSetChanged();
                        }


                    }

                });

    }
    public void onEventMainThread(CoterieHolder coteriesEvent) {
       if(coteriesEvent.getCount()==CoterieHolder.TYPE_REFRESH||coteriesEvent.getCount()==CoterieHolder.TYPE_RELOAD){
            // Refresh and reload restart from page 1 with a reset scroll listener; firstLoad is
            // left alone, so the full-screen loading layout shows only if no scroll load has
            // happened yet.
            page=1;
            scrollListener.resetState();
            initView();
        }else if(coteriesEvent.getCount() == CoterieHolder.TYPE_REPLY_CHANGED
                ||coteriesEvent.getCount() == CoterieHolder.TYPE_COLLECT_CHANGED
              ) {
           // The event's type is read from getCount(). The item's position and id come from static
           // CoterieHolder fields, the new values come from the event's coterie, and only
           // sourceType 2 is applied.
           if (CoterieHolder.sourceType == 2&&CoterieHolder.changedPosition!=-1) {
               displayedCoteries.get(CoterieHolder.changedPosition).setReply( coteriesEvent.getCoterie().getReply());
               displayedCoteries.get(CoterieHolder.changedPosition).setRead( coteriesEvent.getCoterie().getRead());
               displayedCoteries.get(CoterieHolder.changedPosition).setIsCollected(coteriesEvent.getCoterie().getIsCollected());
               displayedCoteries.get(CoterieHolder.changedPosition).setCollectNum(coteriesEvent.getCoterie().getCollectNum());
               adapter.notifyDataSetChanged();
           }
        }
        else if (coteriesEvent.getCount() == CoterieHolder.TYPE_LIKE) {
            if (CoterieHolder.sourceType == 2) {
                if (CoterieHolder.likePosition != -1) {
                    Coterie coterie = displayedCoteries.get(CoterieHolder.likePosition);
                    // The id comparison confirms that the stored position still holds the liked
                    // item; if the list changed since then, nothing is updated.
                    if (coterie != null && coterie.getId().equals(CoterieHolder.likeCoterieId)) {
                        // The count is adjusted locally instead of refetched: a like count of 4
                        // becomes 5 here, and an unlike brings it back to 4.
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
     * Requests the page held in page. Both early returns and onError undo a raised page, so page
     * keeps naming the last page that loaded.
     */
    @Override
    protected void initView() {
        // Loads the current page of the timeline
        Map<String, String> params = null;
        if (SocialLoginService.isLoggedIn(HawaApp.userPrefs)) {
            if(accountId==0){
                params = ApiParams.buildUserPostsParams(userId, 1, "TIMELINE_DESC",page, true);}

        } else {
            ToastUtils.showToast(HawaApp.instance.getResources().getString(R.string.login_error));
            // Example: page 3 requested after a scroll falls back to 2 here.
            if(page>1) page--;
            return;
        }
        if (!ApiClient.checkNetwork()) {
            if(page>1) page--;
            return;
        }
        ApiClient.refreshSubscription = HawaApp.appHelper.sortCoteries(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpData<HttpDatas<List<Coterie>>>>() {
                    @Override
                    public void onCompleted() {
                        // Because firstLoad gates the full-screen layouts, loads started by
                        // scrolling leave the visible list in place.
                        if(firstLoad){
                            loadingLayout.setVisibility(View.GONE);
                            failureLayout.setVisibility(View.GONE);
                        }
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        if(page>1) page--;
                        // Only while firstLoad is true does a failure cover the list with the
                        // failure layout, whose retry button calls initView for the same page.
                        if(firstLoad){
                        loadingLayout.setVisibility(View.GONE);
                        failureLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }


                    }

                    @Override
                    public void onNext(HttpData<HttpDatas<List<Coterie>>> res) {
                        HawaApp.handleLoginExpired(activity, res.getCode());
                        if (res.getCode() == 200) {
                            if(coteries!=null){
                                coteries.clear();
                            }
                            coteries = res.getData().getDatas();
                        } else {
                            ToastUtils.showToast(res.getMessage());
                        }

                        // Appending requires a 200 code, so a failed response adds nothing even
                        // though coteries may still hold the previous page.
                        if (res.getCode() == 200 && coteries != null) {
                            // Page 1 starts a new list, so a refresh drops items that earlier
                            // scrolls loaded.
                            if (page==1){
                                displayedCoteries = new ArrayList<Coterie>();
                                displayedCoteries.clear();
                            }

                            displayedCoteries.addAll(coteries);
                            adapter.updateItems(displayedCoteries);
                            adapter.notifyDataSetChanged();
                        }
                        // The empty view appears only for an empty or missing first page; in this
                        // file it is hidden only by onStart and onError while firstLoad is true.
                        if(page==1&&coteries!=null&&coteries.size()==0){
                            emptyView.setVisibility(View.VISIBLE);
                        }else if(page==1&&coteries==null){
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    // Both layouts are hidden after every response, whatever its code and whatever
                    // firstLoad is.
                    loadingLayout.setVisibility(View.GONE);
                        failureLayout.setVisibility(View.GONE);

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Runs on the subscribing thread before the request goes out, which is the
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are injected before initListener, because it uses recyclerView and starts a
        // request whose callbacks touch the injected layouts.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        ViewUtils.inject(this, view);

        initListener();
        return view;
    }

    /**
     * activity is assigned before initView because the response handlers pass it to
     * handleLoginExpired. The adapter exists before the first response arrives, and listeners are
     * attached only after the request is sent, so scrollListener is null until initData runs.
     */
    @Override
    protected void initListener() {
        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity().getApplicationContext()));
        recyclerView.setLayoutManager(layoutManager);
        displayedCoteries = new ArrayList<Coterie>();
        activity=getActivity();
        adapter = new TimelineAdapter(getActivity(),displayedCoteries);
        recyclerView.setAdapter(adapter);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retries the current page; firstLoad is unchanged, so the loading layout appears
                // again only if it is still true.
                initView();
            }
        });
        recyclerView.addOnItemTouchListener(new TimelineAdapter.ItemTouchListener(getActivity().getApplicationContext(), recyclerView, new TimelineAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        }));
        // The listener's own page argument is ignored and the fragment's counter is raised
        // instead; firstLoad turns false so later loads stop toggling the full-screen layouts.
        scrollListener = new EndlessScrollListener((LinearLayoutManager)layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                firstLoad=false;
                TimelineFragment.this.page++;
                initView();
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
