/*
 * Shows another user's profile header and a paged list of that user's tips ordered "HOT". onCreate
 * registers with EventBus and requests the user whose id is in the "user_id" extra. A matching
 * UserHolder event fills the header, builds the adapter, fetches a page and wires the listeners.
 * Refresh resets page to 1 and load-more increments it. finishLoading steps page back when a fetch
 * fails, so the same page is asked for again.
 */
package com.torvivex.hawa.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseActivity;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.entity.HttpDatas;
import com.torvivex.hawa.entity.Tips;
import com.torvivex.hawa.entity.User;
import com.torvivex.hawa.event.CoterieHolder;
import com.torvivex.hawa.event.UserHolder;
import com.torvivex.hawa.service.ApiParams;
import com.torvivex.hawa.service.SocialLoginService;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.ui.wheel.TipsRecyclerAdapter;
import com.torvivex.hawa.view.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Tips_Account_Activity extends BaseActivity {
	@ViewInject(R.id.avatar_imag)
	ImageView avatarImage;
	@ViewInject(R.id.fans_num_text)
	TextView fansNumText;
	@ViewInject(R.id.send_num_text)
	TextView sendNumText;

	@ViewInject(R.id.list_account)
	XRecyclerView accountList;
	/**
	 * tipsList holds the last page received, while displayedTips accumulates every page shown so
	 * far.
	 */
	List<Tips> tipsList;
	List<Tips> displayedTips;

	@ViewInject(R.id.notice_progressbar)
	LoadingLayout loadingLayout;
	@ViewInject(R.id.loading_ui_failure_layout)
	RelativeLayout failureLayout;
	@ViewInject(R.id.loading_ui_failure_button)
	Button retryButton;
	private TipsRecyclerAdapter adapter;
	User user = null;
	/**
	 * Controls the full-screen loading and failure layouts. It is true only until the first
	 * refresh or load-more gesture.
	 */
	protected Boolean showLoading = true;
	int page =1;
	/**
	 * Starts from the intent extra, then initData replaces it with the fetched user's id.
	 */
	int userId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		ViewUtils.inject(this);
		// Needed for both onEventMainThread handlers and undone in onDestroy.
		com.ypy.eventbus.EventBus.getDefault().register(this);
		setupBackButton();
		userId = getIntent().getIntExtra("user_id", 0);
		findViewById(R.id.page_four_head_right).setVisibility(View.GONE);

		// The answer arrives through onEventMainThread(UserHolder) tagged TYPE_TWO.
		SocialLoginService.fetchUserAndNotify(userId, UserHolder.TYPE_TWO);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		com.ypy.eventbus.EventBus.getDefault().unregister(this);
	}

	/**
	 * initData must run before initView because the fetch's onNext uses the adapter that initData
	 * creates. Each matching event rebuilds the adapter and reattaches listeners.
	 */
	public void onEventMainThread(UserHolder userHolder){
		if (userHolder.getCode() == UserHolder.TYPE_TWO) {
			if (userHolder.getUser() != null) {
				user = userHolder.getUser();
				initData();
				initView();
				initListener();
			}
		}
	}

	/** Ends the refresh or load-more that failed; a failed later page is asked for again next time. */
	private void finishLoading() {
		if (page == 1){
			accountList.refreshComplete();
		} else {
			page--;
			accountList.loadMoreComplete();
		}
	}

	@Override
	protected void initView() {
		// When offline, the spinner is ended and no request is made.
		if (!ApiClient.checkNetwork()) {
			finishLoading();
			return;
		}
		// The subscription is kept in the shared static ApiClient.refreshSubscription.
		ApiClient.refreshSubscription = HawaApp.appHelper.listTips(ApiParams.buildUserOrderParams(userId + "", "HOT", page))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<HttpData<HttpDatas<List<Tips>>>>() {
					@Override
					public void onCompleted() {
						if(showLoading){
							Tips_Account_Activity.this.loadingLayout.setVisibility(View.GONE);
							Tips_Account_Activity.this.failureLayout.setVisibility(View.GONE);
						}
            if(!isUnsubscribed()){
              unsubscribe();
            }
					}

					@Override
					public void onError(Throwable e) {
						if(showLoading){
							Tips_Account_Activity.this.loadingLayout.setVisibility(View.GONE);
							// The failure layout, with its retry button, appears only on the first
							// load. Retry calls initView again with the same page.
							Tips_Account_Activity.this.failureLayout.setVisibility(View.VISIBLE);
						}
						finishLoading();

            if(!isUnsubscribed()){
              unsubscribe();
            }
					}

					@Override
					public void onNext(HttpData<HttpDatas<List<Tips>>> data) {
						// A code other than 200 empties the result, lets handleLoginExpired react
						// to the code and shows the server message.
						if(data.getCode() == 200){
							tipsList = data.getData().getDatas();
						} else {
							tipsList = null;
							HawaApp.handleLoginExpired(Tips_Account_Activity.this, data.getCode());
							ToastUtils.showToast(data.getMessage());
						}


						if (tipsList != null){
							// Page 1 replaces the shown list, and later pages append to it. For
							// example, 10 items on page 1 and 10 on page 2 give the adapter 20.
							if (page == 1){
								displayedTips = new ArrayList<Tips>();
								displayedTips.clear();
								displayedTips.addAll(tipsList);
                accountList.refreshComplete();
							} else {
								displayedTips.addAll(tipsList);
                accountList.loadMoreComplete();
							}
							adapter.updateItems(displayedTips);
						} else {
							// A missing list is handled like a failure, so page rolls back.
							finishLoading();
						}
						loadingLayout.setVisibility(View.GONE);
						failureLayout.setVisibility(View.GONE);
					}

					@Override
					public void onStart() {
						super.onStart();
						if (showLoading){
							loadingLayout.setVisibility(View.VISIBLE);
							failureLayout.setVisibility(View.GONE);
						}
					}
				});
	}

	@Override
	protected void initData() {
		if (user != null){
			setTitleText(user.getUsernick());
      ((TextView)findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.black));
			fansNumText.setText(user.getBeCollectNum() + "");
			sendNumText.setText(user.getPostNum() + "");
			HawaApp.imageLoaderConfig.displayImage(user.getUserImg(), avatarImage, HawaApp.bannerImageOptions);
			userId = user.getId();
		}

		// The adapter starts empty until the first page arrives.
		adapter = new TipsRecyclerAdapter(this, null);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(1);
		accountList.setLayoutManager(layoutManager);
		accountList.setAdapter(adapter);
    accountList.setRefreshProgressStyle(17);
    accountList.setLoadingMoreProgressStyle(17);
	}

	@Override
	protected void initListener() {
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initView();
			}
		});

    accountList.setLoadingListener(new XRecyclerView.LoadingListener(){

      @Override
      public void onRefresh() {
        // Gestures show their own spinner, so the full-screen loader is turned off.
        showLoading = false;
        page = 1;
        initView();
      }

      @Override
      public void onLoadMore() {
        showLoading = false;
        page ++;
        initView();
      }
    });

	}

	public void onEventMainThread(CoterieHolder coterieHolder){
		if (coterieHolder.getCount() != CoterieHolder.VALUE_102){
			if (coterieHolder.getCount() == CoterieHolder.VALUE_103){

			}
		}
	}
}
