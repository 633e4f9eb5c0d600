/*
 * Shows one fixed list of posts, fetched page by page from listHangatCoteries, with
 * pull-to-refresh and a shared in-memory cache stored under the constant key "-1" instead of the
 * channel id. initView does the network load. onLazyLoad, the retry button, the refresh and
 * load-more listeners and both bus handlers all call it. Its callbacks rebuild coterieList, store
 * a copy and a timestamp in CacheHolder and pass the list to the adapter. Setup follows the
 * lifecycle: arguments and bus registration in onCreate, then view injection and initListener in
 * onCreateView, then a delayed cache-or-network load from onLazyLoad.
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

public class CircleFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Title from the "text" argument; only the post screen receives it, as "title_text".
     */
    String channelTitle;

	/**
	 * From the "id" argument, or "-1" when there are no arguments. Only the post screen uses it;
	 * neither the request nor the cache key depends on it.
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
	 * load always finds the adapter.
	 */
	private boolean viewInitialized;

    @ViewInject(R.id.circle_send_lin)
    ImageView sendButton;
	
	/**
	 * Host activity saved in onAttach; onClick starts the post screen from it.
	 */
	Activity activity3;

    /**
     * Starts true, so only the first load shows and hides the full-screen progress and failure
     * overlays. Refresh and load-more set it to false, and nothing here sets it back.
     */
    protected Boolean isRefresh = true;

    /**
     * Page sent with each request: 1 replaces the list, and higher values append to it. Nothing
     * here lowers it after a failure, and it is not stored in the cache.
     */
    int page = 1;

    /**
     * Set here and again in initListener; the request built in initView does not send it.
     */
    String order = "TIMELINE_DESC";

    /**
     * Null until the first successful page-1 load or cache restore. The bus handler for posts
     * ignores events until then.
     */
    List<Coterie> coterieList = null;
	
	private int reserved = 0;

    /**
     * Ends a failed or skipped load. While isRefresh is true it shows the failure overlay with its
     * retry button, then stops whichever list indicator matches the current page. page is left
     * unchanged.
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
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        channelTitle = bundle != null ? bundle.getString("text") : "";
        // The defaults apply only when there are no arguments; a bundle that lacks "id" gives
        // null.
        channelId = bundle != null ? bundle.getString("id") : "-1";

        Log.e("tubing", "onCreate: channel_id" + channelId);

        EventBus.getDefault().register(this);
		
		prefs = new SharePreferenceUtil(HawaApp.instance, "saveUser");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        int resourceId = view.getId();
		
		if (resourceId == R.id.circle_send_lin) {
			// Posting needs a logged-in user; otherwise a localized error toast is shown and no
			// screen is started.
			if (!SocialLoginService.isLoggedIn(HawaApp.userPrefs)) {
				// not logged in
				String str = HawaApp.instance.getResources().getString(R.string.login_error);
				ToastUtils.showToast(str);
				return;
			}
			// The post screen receives this fragment's id and title as "channel_id" and
			// "title_text".
			Intent intent = new Intent(activity3,Coterie_Send_Activity.class);
			intent.putExtra("channel_id", channelId);
			intent.putExtra("title_text", channelTitle);
			activity3.startActivity(intent);
			
			HawaApp.logEvent(R.string.analytics_create_post, "commubity screen", "click");
			
			Log.e("Channel ID", channelId + " " + channelTitle);
		}
    }
	
	public void onEventMainThread(CoterieHolder coterieHolder) {
		// Nothing to patch before the first list exists, and reload events are dropped as well.
		if (this.coterieList == null) {
			return;
		}
        if (coterieHolder.getCount() != CoterieHolder.TYPE_RELOAD && coterieHolder.getCount() != CoterieHolder.TYPE_REFRESH) {
            if (coterieHolder.getCount() != CoterieHolder.TYPE_SYNC) {
                if (coterieHolder.getCount() != CoterieHolder.TYPE_UPDATE) {
                    if (coterieHolder.getCount() != CoterieHolder.TYPE_LIKE) {
                        if (coterieHolder.getCount() == CoterieHolder.TYPE_UNLIKE && CoterieHolder.source == 1) {
                            // cancel like update
                            if (CoterieHolder.position != -1) {
                                Coterie item = coterieList.get(CoterieHolder.position);
                                if (item != null && item.getId().equals(CoterieHolder.coterieId)) {
                                    // Unlike lowers the count but never below zero: 1 becomes 0,
                                    // and 0 stays 0. Like and unlike check the item at the static
                                    // CoterieHolder.position against the static
                                    // CoterieHolder.coterieId.
                                    coterieList.get(CoterieHolder.position).setLikeNum(item.getLikeNum() - 1 >= 0 ? item.getLikeNum() - 1 : 0);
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
                        // Update and sync events also copy the like count, along with reply, read,
                        // collected flag and collect count, so the item matches the event's post.
                        // The id check keeps a stale position from overwriting a different post.
                        if (coterieHolder.getCoterie() != null && coterieHolder.getCoterie().getId().equals(coterieList.get(CoterieHolder.position).getId())) {
                            coterieList.get(CoterieHolder.position).setReply(coterieHolder.getCoterie().getReply());
                            coterieList.get(CoterieHolder.position).setRead(coterieHolder.getCoterie().getRead());
                            coterieList.get(CoterieHolder.position).setIsCollected(coterieHolder.getCoterie().isCollected());
                            coterieList.get(CoterieHolder.position).setCollectNum(coterieHolder.getCoterie().getCollectNum());
                            coterieList.get(CoterieHolder.position).setLikeNum(coterieHolder.getCoterie().getLikeNum());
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
						coterieList.get(CoterieHolder.position).setLikeNum(coterieHolder.getCoterie().getLikeNum());
						adapter.notifyDataSetChanged();
					}
					}
                }
        } else {
            // reload the list
            initView();
        }
    }

    @Override
    protected void initView() {
        // Without network the request is skipped and finishLoading shows the failed state.
        if (!ApiClient.checkNetwork()){
            finishLoading();

            return;
        }

        // The page is the only request parameter. The request runs on the io scheduler and its
        // callbacks on the main thread. The subscription replaces whatever the static
        // ApiClient.refreshSubscription held.
        ApiClient.refreshSubscription = HawaApp.appHelper.listHangatCoteries(ApiParams.buildPageParams(this.page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpData<List<Coterie>>>() {
                    @Override
                    public void onCompleted() {
                        // After a successful stream ends, the overlays are hidden only while
                        // isRefresh is still true.
                        if (CircleFragment.this.isRefresh) {
                            CircleFragment.this.progressLayout.setVisibility(View.GONE);
                            CircleFragment.this.failureLayout.setVisibility(View.GONE);
                        }

                        if (!this.isUnsubscribed()) {
                            this.unsubscribe();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors end the same way as the no-network case.
                        CircleFragment.this.finishLoading();

                        if (!this.isUnsubscribed()) {
                            this.unsubscribe();
                        }
                    }

                    @Override
                    public void onNext(HttpData<List<Coterie>> response) {
                        // Only code 200 counts as success. Other codes go through the login-expiry
                        // check and a toast of the server message, then only stop the
                        // pull-to-refresh header; the failure overlay is not shown.
                        if (response.getCode() == 200) {
                            List<Coterie> currentCoterieList = response.getData();

                            if (CircleFragment.this.page == 1) {
                            	// Ads are inserted only into page 1; later pages are appended as
                            	// received.
                            	List<Coterie> coterieList = HawaAdService.getInstance().insertCoterieAd(currentCoterieList);

                                CircleFragment.this.coterieList = new ArrayList<Coterie>();
                                CircleFragment.this.coterieList.clear();
                                CircleFragment.this.coterieList.addAll(coterieList);

                                CircleFragment.this.listView.refreshComplete();
                            } else {
                                // Appends to the list built by an earlier page-1 load or cache
                                // restore.
                                CircleFragment.this.coterieList.addAll(currentCoterieList);

                                CircleFragment.this.listView.loadMoreComplete();
                            }
							
							// update cache 
							HashMap cache = CacheHolder.getCoterieCache();
							HashMap<String, Long> timeCache = CacheHolder.getCoterieTimeCache();
							// clone list
							List<Coterie> copy = new ArrayList<Coterie>();
							// The copy keeps the cache's list separate from later adds and clears
							// on coterieList. The Coterie objects are shared, so patches made in
							// place by events also appear in the cached entry.
							copy.addAll(CircleFragment.this.coterieList);
							// Stored under "-1", the same key onLazyLoad reads, whatever channelId
							// holds; no page is stored with it.
							cache.put("-1", copy);
							timeCache.put("-1", System.currentTimeMillis());

							CircleFragment.this.adapter.updateItems(CircleFragment.this.coterieList);
                        } else {
							HawaApp.handleLoginExpired(CircleFragment.this.getActivity(), response.getCode());
							ToastUtils.showToast(response.getMessage());
							CircleFragment.this.listView.refreshComplete();
                        }
						// Hidden after every response, whatever its code.
						if(loadingLayout!=null){
							loadingLayout.setVisibility(View.GONE);
						}
                    }

                    @Override
                    public void onStart() {
                        super.onStart();

                        if (CircleFragment.this.isRefresh) {
                            // Stops any animation running on the progress view before it is shown
                            // again.
                            CircleFragment.this.progressLayout.clearAnimation();
                            CircleFragment.this.progressLayout.setVisibility(View.VISIBLE);
                            CircleFragment.this.failureLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    protected void initListener() {
		adapter = new CoterieAdapter(this.getActivity(),null,false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.listView.setLayoutManager(linearLayoutManager);

        this.listView.setAdapter(adapter);

		//下拉刷新风格
		this.listView.setRefreshProgressStyle(17);
		//上拉加载风格
		this.listView.setLoadingMoreProgressStyle(17);
		//上拉加载功能不可用
        this.listView.setLoadingMoreEnabled(false);

        // Reset to the same value as the field initializer before the first load.
        this.order = "TIMELINE_DESC";
		
		// Must come after the adapter and list setup, because the delayed load fills the adapter.
		// lazyLoaded is inherited from BaseFragment, and the next call does nothing while it is
		// false.
		this.viewInitialized = true;
		this.onLazyLoad();
        initData();
    }

    @Override
	protected void onLazyLoad() {
		if (viewInitialized && lazyLoaded) {
		    // handler is inherited from BaseFragment and is created here if it does not yet exist.
		    if(handler==null){
                handler = new Handler();
            }
			// Each call that passes both flag checks posts a fresh load to run 500 ms later.
			handler.postDelayed(new Runnable(){
				
				@Override
				public void run() {
					// cache check and refill
					Long coterie_query_time = CacheHolder.getCoterieTimeCache().get("-1");
					// A cache hit needs an entry younger than CACHE_TTL whose age is above zero.
					// An age of zero or less, from a future timestamp or the same millisecond,
					// goes to the network.
					if (coterie_query_time != null && System.currentTimeMillis() - coterie_query_time < CacheHolder.CACHE_TTL && System.currentTimeMillis() - coterie_query_time > 0) {
						List<Coterie> cached = (List<Coterie>) CacheHolder.getCoterieCache().get("-1");
						if (cached != null && cached.size() > 0) {
							if (CircleFragment.this.coterieList == null) {
								CircleFragment.this.coterieList = new ArrayList<Coterie>();
							}
							CircleFragment.this.coterieList.clear();
							CircleFragment.this.coterieList.addAll(cached);
							// Only the list is restored; page keeps its current value because the
							// cache holds no page for this key.
							CircleFragment.this.adapter.updateItems(CircleFragment.this.coterieList);
							// Hidden here because the network callbacks that normally hide it do
							// not run.
							loadingLayout.setVisibility(View.GONE);
							return;
						}
					}
					// An empty, missing or expired cache falls through to a fetch of the current
					// page.
					CircleFragment.this.initView();
				}
			},500);
		}
	}

    @Override
    protected void initData() {
        // Retry refetches the current page; it does not reset page.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重新加载
                CircleFragment.this.initView();
            }
        });

        this.sendButton.setOnClickListener(this);

        this.listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Clearing isRefresh keeps the full-screen overlays out of loads the user starts
                // with a gesture.
                CircleFragment.this.isRefresh = false;
                // Page 1 makes onNext replace the list and insert ads again.
                CircleFragment.this.page = 1;

                // 重新加载
                CircleFragment.this.initView();
            }

            @Override
            public void onLoadMore() {
                CircleFragment.this.isRefresh = false;
                // Raised before the request, so a successful response is appended to the list.
                CircleFragment.this.page++;

                // 重新加载
                CircleFragment.this.initView();
            }
        });


    }

	@Override
	public View onCreateView(LayoutInflater inflater,
		ViewGroup container, Bundle savedInstanceState
	) {
		// Inflated with no parent, so the container does not take part in applying the root's
		// layout parameters.
		View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.activity_circle_list, null);
		// Fills every @ViewInject field from the inflated view. initListener reads listView, so it
		// must run after this line.
		ViewUtils.inject(this, view);
		initListener();

		return view;
	}
	
	@Override
    public void onAttach(Activity activity) {
        // Kept for onClick, which starts the post screen from it.
        activity3 = activity;
        super.onAttach(activity);
    }

    public void onEventMainThread(UserHolder userHolder) {
        int code = userHolder.getCode();
        // TYPE_RELOAD calls initView directly, which refetches whatever page is current without
        // resetting it to 1; other codes are ignored.
        if (code == UserHolder.TYPE_RELOAD) {
            initView();
        }
    }
}
