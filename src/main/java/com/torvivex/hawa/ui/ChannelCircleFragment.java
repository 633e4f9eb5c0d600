/*
 * Shows one channel's posts in a list with pull-to-refresh and load-more, filled either from a
 * shared in-memory cache or from the network. Setup runs in lifecycle order: onAttach keeps the
 * host activity, onCreate reads the channel arguments and registers with the event bus, and
 * onCreateView injects the views and runs initListener. initListener builds the adapter, tries
 * onLazyLoad and then wires the listeners through initData. loadCoteries is the one network path
 * here; its callbacks fill coterieList, store a copy with a timestamp and page number in
 * CacheHolder under the channel id, and pass the list to the adapter. Bus events later patch
 * single items or reload page 1.
 */
package com.torvivex.hawa.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.torvivex.hawa.event.UserHolder;
import com.torvivex.hawa.service.ApiParams;
import com.torvivex.hawa.service.HawaAdService;
import com.torvivex.hawa.service.SocialLoginService;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.CacheHolder;
import com.torvivex.hawa.tools.SharePreferenceUtil;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.ui.wheel.CoterieAdapter;
import com.torvivex.hawa.view.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChannelCircleFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Title from the "text" argument; it goes to the post screen as "title_text" and into the log
     * tags.
     */
    String channelTitle;

	/**
	 * Id from the "id" argument. It is a request parameter, the key for all three CacheHolder maps
	 * and the "channel_id" extra for the post screen.
	 */
	String channelId;
	
	CoterieAdapter adapter;

    @ViewInject(R.id.list_circle)
    XRecyclerView listView;

    SharePreferenceUtil prefs;

    @ViewInject(R.id.notice_progressbar)
    LoadingLayout progressLayout;

    @ViewInject(R.id.loading_rellayout)
    RelativeLayout loadingLayout;

    @ViewInject(R.id.loading_ui_failure_layout)
    RelativeLayout failureLayout;

    @ViewInject(R.id.loading_ui_failure_button)
    Button retryButton;
	
	/**
	 * Set at the end of initListener. onLazyLoad does nothing until it is true, so the delayed
	 * load never runs before the adapter exists.
	 */
	private boolean viewInitialized;
	/**
	 * Created in onCreate and re-created in onLazyLoad if it is missing; it posts the delayed
	 * cache-or-network load.
	 */
	private Handler handler2;

    @ViewInject(R.id.circle_send_lin)
    ImageView sendButton;
	
	/**
	 * Host activity saved in onAttach; onClick builds and starts the post intent from it.
	 */
	Activity activity2;

    /**
     * Starts true, so the first load shows and hides the full-screen progress and failure
     * overlays. Pull-to-refresh and load-more set it to false, and no code here sets it back, so
     * after the first gesture only the list's own indicators show progress.
     */
    protected Boolean isRefresh = true;

    /**
     * One-based page for the next request: 1 replaces the list, and higher values append to it.
     * onLoadMore raises it before the request, and finishLoading lowers it again on failure.
     */
    int page = 1;

    /**
     * Sort order sent with every request. It is null until initListener sets it, and every reload
     * path reuses it.
     */
    String order = null;

    /**
     * Null until the first successful page-1 load or cache restore. The bus handler ignores all
     * events while it is null.
     */
    List<Coterie> coterieList = null;
	
	private int reserved = 0;

    /**
     * Ends a load that failed or was skipped for lack of network. While isRefresh is still true it
     * replaces the progress overlay with the failure overlay, which holds the retry button.
     */
    private void finishLoading() {
        if (this.isRefresh) {
            // 隐藏加载进度
            if (this.progressLayout != null)
                this.progressLayout.setVisibility(View.GONE);

            // 出现加载失败
            if (this.failureLayout != null)
                this.failureLayout.setVisibility(View.VISIBLE);
        }

		// 停止刷新
		if (this.page == 1) {
			this.listView.refreshComplete();
		} else {
			this.listView.loadMoreComplete();
			// Undoing the increment from onLoadMore keeps the next try on the same page. Example:
			// a failed load of page 2 leaves page at 1, so the next load-more asks for page 2
			// again.
			this.page--;
		}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate. Without it the bus would keep this fragment as a
        // subscriber after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

	@Override
	public void onResume() {
        Log.e("tubing"+channelTitle,"onResume: "+System.currentTimeMillis());
		super.onResume();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        // The defaults apply only when there are no arguments at all. A bundle that lacks a key
        // gives null from getString.
        Bundle bundle = getArguments();
        channelTitle = bundle != null ? bundle.getString("text") : "";
        channelId = bundle != null ? bundle.getString("id") : "0";

        // Registration happens before any view exists; the handlers stay safe because they return
        // early while coterieList is null.
        EventBus.getDefault().register(this);
		
		handler2 = new Handler();
		prefs = new SharePreferenceUtil(HawaApp.instance, "saveUser");
        Log.e("tubing"+channelTitle,"onCreate: "+System.currentTimeMillis());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        int resourceId = view.getId();
		
		// Only the send button is handled. Posting needs a logged-in user; otherwise a localized
		// error toast is shown and nothing is started.
		if (resourceId == R.id.circle_send_lin) {
			if (!SocialLoginService.isLoggedIn(HawaApp.userPrefs)) {
				// not logged in
				String str = HawaApp.instance.getResources().getString(R.string.login_error);
				ToastUtils.showToast(str);
				return;
			}
			Intent intent = new Intent(activity2,Coterie_Send_Activity.class);
			intent.putExtra("channel_id", channelId);
			intent.putExtra("title_text", channelTitle);
			activity2.startActivity(intent);
			
			HawaApp.logEvent(R.string.analytics_create_post, "commubity screen", "click");
			
			Log.e("Channel ID", channelId + " " + channelTitle);
		}
    }
	
	public void onEventMainThread(CoterieHolder coterieHolder) {
		// Before the first list arrives there is nothing to patch, and reload events are dropped
		// as well; the first load comes from onLazyLoad.
		if (coterieList == null) {
			return;
		}
        // Reload and refresh events refetch page 1 with the current order. Every other type
        // patches one item in place, and only when CoterieHolder.source is 1.
        if (coterieHolder.getCount() != CoterieHolder.TYPE_RELOAD && coterieHolder.getCount() != CoterieHolder.TYPE_REFRESH) {
            // Sync and update events copy reply, read, collected flag and collect count from the
            // event's post into the item at the shared position. This happens only if both have
            // the same id, so a stale position cannot overwrite a different post.
            if (coterieHolder.getCount() != CoterieHolder.TYPE_SYNC) {
                if (coterieHolder.getCount() != CoterieHolder.TYPE_UPDATE) {
                    if (coterieHolder.getCount() != CoterieHolder.TYPE_LIKE) {
                        // Like and unlike events check the item at CoterieHolder.position against
                        // the static CoterieHolder.coterieId, not against a post carried in the
                        // event. Example: an unlike at position 3 on an item with 5 likes sets its
                        // count to 4 and clears its liked flag.
                        if (coterieHolder.getCount() == CoterieHolder.TYPE_UNLIKE && CoterieHolder.source == 1) {
                            // cancel like update
                            if (CoterieHolder.position != -1) {
                                Coterie item = coterieList.get(CoterieHolder.position);
                                if (item != null && item.getId().equals(CoterieHolder.coterieId)) {
                                    coterieList.get(CoterieHolder.position).setLikeNum(item.getLikeNum() - 1);
                                    coterieList.get(CoterieHolder.position).setLiked(false);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else if (CoterieHolder.source == 1) {
                        // like update
                        if (CoterieHolder.position != -1) {
                            Coterie item = coterieList.get(CoterieHolder.position);
                            if (item != null && item.getId().equals(CoterieHolder.coterieId)) {
                                // Example: a like count of 5 becomes 6, and the item is marked as
                                // liked.
                                coterieList.get(CoterieHolder.position).setLikeNum(item.getLikeNum() + 1);
                                coterieList.get(CoterieHolder.position).setLiked(true);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else if (CoterieHolder.source == 1) {
                    // copy counters from the updated post
                    if (CoterieHolder.position != -1) {
                        if (coterieHolder.getCoterie() != null && coterieHolder.getCoterie().getId().equals(coterieList.get(CoterieHolder.position).getId())) {
                            coterieList.get(CoterieHolder.position).setReply(coterieHolder.getCoterie().getReply());
                            coterieList.get(CoterieHolder.position).setRead(coterieHolder.getCoterie().getRead());
                            coterieList.get(CoterieHolder.position).setIsCollected(coterieHolder.getCoterie().isCollected());
                            coterieList.get(CoterieHolder.position).setCollectNum(coterieHolder.getCoterie().getCollectNum());
                            // An in-place edit appears on screen only after the adapter is told to
                            // redraw.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (CoterieHolder.source == 1) {
                // copy counters from the updated post
                if (CoterieHolder.position != -1) {
                    if (coterieHolder.getCoterie() != null && coterieHolder.getCoterie().getId().equals(coterieList.get(CoterieHolder.position).getId())) {
						coterieList.get(CoterieHolder.position).setReply(coterieHolder.getCoterie().getReply());
						coterieList.get(CoterieHolder.position).setRead(coterieHolder.getCoterie().getRead());
						coterieList.get(CoterieHolder.position).setIsCollected(coterieHolder.getCoterie().isCollected());
						coterieList.get(CoterieHolder.position).setCollectNum(coterieHolder.getCoterie().getCollectNum());
						adapter.notifyDataSetChanged();
					}
                }
            }
        } else {
            // reload the list
            page = 1;
            loadCoteries(order);
        }
    }

    @Override
    protected void initView() {

    }
	
	@Override
    protected void initListener() {
		// Channel "8" gets no send button, so a post cannot be started from that channel's list.
		if ("8".equals(channelId)) {
			this.sendButton.setVisibility(View.GONE);
		}

        // The adapter starts with no items. Data reaches it only through updateItems, either from
        // the cache restore or from a successful response.
        adapter = new CoterieAdapter(this.getActivity(),null,false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.listView.setLayoutManager(linearLayoutManager);

        this.listView.setAdapter(adapter);
		
		//下拉刷新风格
		this.listView.setRefreshProgressStyle(17);
		//上拉加载风格
		this.listView.setLoadingMoreProgressStyle(17);

        // Set before onLazyLoad so that the first request carries a sort order.
        this.order = "TIMELINE_DESC";
		
		// Must come after the adapter and list setup, because the delayed load fills the adapter.
		this.viewInitialized = true;
        Log.e("tubing"+channelTitle,"lazyLoad1: "+System.currentTimeMillis());
		// lazyLoaded is inherited from BaseFragment. While it is false this call does nothing.
		this.onLazyLoad();
        initData();
    }
	
	@Override
	protected void onLazyLoad() {
		// Both flags must be set. Each call that passes posts a fresh load to run 500 ms later.
		if (viewInitialized && lazyLoaded) {
            if(handler2==null){
                handler2 = new Handler();
            }
			handler2.postDelayed(new Runnable(){
				
				@Override
				public void run() {
					// cache check and refill
					Long coterie_query_time = CacheHolder.getCoterieTimeCache().get(channelId);
					// A cache hit needs an entry younger than CACHE_TTL whose age is above zero. A
					// timestamp from this same millisecond or from the future gives an age of zero
					// or less and goes to the network. Example: an entry stored 10 seconds ago,
					// with a longer TTL, is restored without a request.
					if (coterie_query_time != null && System.currentTimeMillis() - coterie_query_time < CacheHolder.CACHE_TTL && System.currentTimeMillis() - coterie_query_time > 0) {
						List<Coterie> cached = (List<Coterie>) CacheHolder.getCoterieCache().get(channelId);
						if (cached != null && cached.size() > 0) {
							if (ChannelCircleFragment.this.coterieList == null) {
								ChannelCircleFragment.this.coterieList = new ArrayList<Coterie>();
							}
							ChannelCircleFragment.this.coterieList.clear();
							ChannelCircleFragment.this.coterieList.addAll(cached);
							// Restoring the page saved with the list lets load-more continue after
							// the last cached page instead of asking for page 2 again.
							ChannelCircleFragment.this.page = CacheHolder.getCoteriePageCache().get(channelId);
							ChannelCircleFragment.this.adapter.updateItems(ChannelCircleFragment.this.coterieList);
							// The whole-screen loading layout is hidden here because the network
							// callbacks that normally hide it do not run.
							loadingLayout.setVisibility(View.GONE);
							return;
						}
					}
					// An empty, missing or expired cache falls through to a normal fetch of the
					// current page with the current order.
					ChannelCircleFragment.this.loadCoteries(ChannelCircleFragment.this.order);
				}
			},500);
		}
	}

    @Override
    protected void initData() {
        // Retry reloads the current page and order; it does not reset page.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重新加载
				ChannelCircleFragment.this.loadCoteries(ChannelCircleFragment.this.order);
            }
        });

        this.sendButton.setOnClickListener(this);

		this.listView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {

                // Clearing isRefresh keeps the full-screen overlays out of loads the user starts
                // with a gesture; the list header shows progress instead.
                ChannelCircleFragment.this.isRefresh = false;
                // Page 1 makes onNext replace the list with fresh results and a new ad insertion.
                ChannelCircleFragment.this.page = 1;

                // 重新加载
                ChannelCircleFragment.this.loadCoteries(ChannelCircleFragment.this.order);
			}

			@Override
			public void onLoadMore() {

                ChannelCircleFragment.this.isRefresh = false;
                // Raised before the request; finishLoading lowers it again if the request fails or
                // there is no network.
                ChannelCircleFragment.this.page++;

                // 重新加载
                ChannelCircleFragment.this.loadCoteries(ChannelCircleFragment.this.order);
			}
		});
    }

    @Override
    public void onAttach(Activity activity) {
        activity2 = activity;
        super.onAttach(activity);
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater,
        ViewGroup container, Bundle savedInstanceState
    ) {
        Log.e("tubing"+channelTitle,"onCreateView: "+System.currentTimeMillis());
        // Inflated with no parent, so the container does not take part in applying the root's
        // layout parameters.
        View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.activity_circle_list, null);
        Log.e("tubing"+channelTitle,"onCreateView1: "+System.currentTimeMillis());
        // Fills every @ViewInject field from the inflated view. initListener reads listView and
        // sendButton, so it must run after this line.
        ViewUtils.inject(this, view);
		initListener();

        return view;
    }

	// load coterie list
    private void loadCoteries(String order) {
		// Without network the request is skipped and the UI goes straight to the failed state; on
		// load-more this also steps page back.
		if (!ApiClient.checkNetwork()) {
            finishLoading();

			return;
		}

		// The request runs on the io scheduler and its callbacks on the main thread, so they may
		// touch views. The subscription replaces whatever the static ApiClient.refreshSubscription
		// held before.
		ApiClient.refreshSubscription=HawaApp.appHelper.listCoteries(ApiParams.buildCategoryParams(this.channelId, 1, order, this.page))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<HttpData<HttpDatas<List<Coterie>>>>() {
					@Override
					public void onCompleted() {
						// After a successful stream ends, the overlays are hidden, but only while
						// isRefresh is still true.
						if (ChannelCircleFragment.this.isRefresh) {
							// 隐藏加载进度
							if (ChannelCircleFragment.this.progressLayout != null)
								ChannelCircleFragment.this.progressLayout.setVisibility(View.GONE);
							// 隐藏加载失败
							if (ChannelCircleFragment.this.failureLayout != null)
								ChannelCircleFragment.this.failureLayout.setVisibility(View.GONE);
						}

						if (!this.isUnsubscribed()) {
							this.unsubscribe();
						}
					}

					@Override
					public void onError(Throwable e) {
						// Network and parsing errors end in the same state as the no-network case,
						// including the step back on load-more.
						ChannelCircleFragment.this.finishLoading();

						if (!this.isUnsubscribed()) {
							this.unsubscribe();
						}
					}

					@Override
					public void onNext(HttpData<HttpDatas<List<Coterie>>> response) {
                        // Only code 200 counts as success. Any other code goes to the login-expiry
                        // check, then a toast of the server message, then finishLoading.
                        if (response.getCode() == 200) {
                            List<Coterie> currentCoterieList = response.getData().getDatas();

                            if (ChannelCircleFragment.this.page == 1) {
               					// Ads are inserted only into page 1; later pages are appended as
               					// received.
               					List<Coterie> coterieList = HawaAdService.getInstance().insertCoterieAd(currentCoterieList);

                                ChannelCircleFragment.this.coterieList = new ArrayList<Coterie>();
                                ChannelCircleFragment.this.coterieList.clear();
                                ChannelCircleFragment.this.coterieList.addAll(coterieList);
                                if(ChannelCircleFragment.this.listView!=null){
                                    ChannelCircleFragment.this.listView.refreshComplete();
                                }
                            } else {
                                // Appends to the list built by an earlier page-1 load or cache
                                // restore.
                                ChannelCircleFragment.this.coterieList.addAll(currentCoterieList);
                                if(ChannelCircleFragment.this.listView!=null){
                                    ChannelCircleFragment.this.listView.loadMoreComplete();
                                }
                            }

                            // update cache
                            HashMap cache = CacheHolder.getCoterieCache();
                            HashMap<String, Long> timeCache = CacheHolder.getCoterieTimeCache();
                            // The cache gets its own list, so later adds or clears on coterieList
                            // do not change it. The Coterie objects are shared, though, so patches
                            // made in place by events also appear in the cached entry.
                            List<Coterie> copy = new ArrayList<Coterie>();
                            copy.addAll(ChannelCircleFragment.this.coterieList);
                            cache.put(channelId, copy);
                            timeCache.put(channelId, System.currentTimeMillis());
                            // List, time and page are written together under one channel id, and
                            // onLazyLoad reads all three back.
                            CacheHolder.getCoteriePageCache().put(channelId, page);

                            ChannelCircleFragment.this.adapter.updateItems(ChannelCircleFragment.this.coterieList);
                        } else {
                            HawaApp.handleLoginExpired(ChannelCircleFragment.this.getActivity(), response.getCode());
                            ToastUtils.showToast(response.getMessage());
                            ChannelCircleFragment.this.finishLoading();
                        }
						// Hidden after every response, whatever its code.
						if(loadingLayout!=null){
							loadingLayout.setVisibility(View.GONE);
						}
					}

					@Override
					public void onStart() {
						super.onStart();

						// onStart runs before the request is sent. While isRefresh is true it
						// shows progress and hides any earlier failure overlay.
						if (ChannelCircleFragment.this.isRefresh) {
							// 显示加载进度
							if (ChannelCircleFragment.this.progressLayout != null)
								ChannelCircleFragment.this.progressLayout.setVisibility(View.VISIBLE);

							// 隐藏加载失败
							if (ChannelCircleFragment.this.failureLayout != null)
								ChannelCircleFragment.this.failureLayout.setVisibility(View.GONE);
						}
					}
				});

	}

    public void onEventMainThread(UserHolder userHolder) {
        int code = userHolder.getCode();
        // Only TYPE_RELOAD is acted on; other codes are ignored.
        if (code == UserHolder.TYPE_RELOAD) {
            // User reload events refetch page 1 with the current order.
            page = 1;
            loadCoteries(order);
        }
    }
}
