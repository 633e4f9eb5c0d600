/*
 * Lists the discoveries of one category, chosen by the id and name extras DiscoveryActivity passes
 * in. onCreate runs initData, initView and initListener in that order: initData reads the extras
 * and builds the adapter and layout manager, initView requests page 0, and initListener attaches
 * the tap handler and an EndlessScrollListener that requests each next page. Results land in the
 * shared discoveries list, which the adapter shows and the tap handler indexes to open a
 * discovery's link URL in another app.
 */
package com.torvivex.hawa.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseActivity;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.Discovery;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.entity.HttpDatas;
import com.torvivex.hawa.service.ApiParams;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.ui.wheel.DiscoveryAdapter;
import com.torvivex.hawa.view.DividerItemDecoration;
import com.torvivex.hawa.view.EndlessScrollListener;
import com.torvivex.hawa.view.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DiscoveryDetailActivity extends BaseActivity {

    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;
    @ViewInject(R.id.notice_progressbar)
    LoadingLayout progressLayout;
    @ViewInject(R.id.loading_ui_failure_layout)
    RelativeLayout failureLayout;
    @ViewInject(R.id.loading_ui_failure_button)
    Button failureButton;
    @ViewInject(R.id.community_category)
    TextView communityCategory;
    private DiscoveryAdapter adapter;
    LinearLayoutManager layoutManager;
    EndlessScrollListener scrollListener;
    /**
     * Only the first request shows the overlay; scroll-triggered loads set this to false.
     * onCompleted and onError hide the overlay regardless.
     */
    protected Boolean showLoading = true;
    List<Discovery> discoveries = new ArrayList<Discovery>();
    /**
     * 0-based page index; page 0 resets the list, every higher page appends.
     */
    int page = 0;
    /**
     * Fixed page size of 15 sent with every request.
     */
    int pageSize = 15;
    int categoryId = 0;
    String categoryName = "";

    public void loadDiscoveries() {
        if (!ApiClient.checkNetwork())
            return;
        ApiClient.refreshSubscription = HawaApp.appHelper
                .getDiscoveries(ApiParams.buildCategoryPageParams(
                        String.valueOf(categoryId), String.valueOf(page),
                        String.valueOf(pageSize))).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpData<HttpDatas<List<Discovery>>>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (showLoading) {
                            progressLayout.setVisibility(View.VISIBLE);
                        }
                        // The failure layout is hidden at the start of every load, even when the
                        // overlay is not shown.
                        failureLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCompleted() {
                        progressLayout.setVisibility(View.GONE);
                        failureLayout.setVisibility(View.GONE);
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressLayout.setVisibility(View.GONE);
                        failureLayout.setVisibility(View.VISIBLE);
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }
                    }

                    @Override
                    public void onNext(HttpData<HttpDatas<List<Discovery>>>  response) {
                        // Non-200 responses are dropped without a message, keeping the current
                        // list.
                        if (response.getCode() == 200) {
                            List<Discovery> fetchedDiscoveries = response
                                    .getData().getDatas();

                            // A null data list leaves the list and adapter untouched.
                            if ((fetchedDiscoveries != null)) {

                                 if (page == 0) {
                                    // Page 0 starts a new list so items from an earlier load are
                                    // gone.
                                    discoveries = new ArrayList<Discovery>();
                                     discoveries.clear();
                                }
                                // Later pages are appended to the list the click handler indexes into.
                                discoveries.addAll(fetchedDiscoveries);

                                 adapter.setDiscoveries(discoveries);
                                // Posting defers the scroll until the view has handled the adapter
                                // update.
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        recyclerView.scrollTo(0, 0);
                                    }
                                });
                            }
                        }

                    }

                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery_detail);
        ViewUtils.inject(this);
        // Order matters: initView needs categoryId from initData, and initListener needs the
        // layout manager initData creates.
        initData();
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        loadDiscoveries();

    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 and getString returns null when a key is missing from the extras.
        categoryId = bundle.getInt("category_id");
        categoryName = bundle.getString("category_name");
        setTitleText("Discovery");
        communityCategory.setVisibility(View.VISIBLE);
        communityCategory.setText(categoryName);
        communityCategory.setAllCaps(true);
        setupBackButton();
        adapter = new DiscoveryAdapter(this, discoveries,
                recyclerView);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(
                getApplicationContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void initListener() {
        recyclerView.addOnItemTouchListener(new DiscoveryAdapter.RecyclerItemClickListener(this,
                recyclerView, new DiscoveryAdapter.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The tapped position indexes discoveries directly, so it matches the adapter only
                // while both hold the same list.
                String url = discoveries.get(position).getDiscoveryLinkUrl();
                // This string is the value of Intent.ACTION_VIEW, so the system picks an app that
                // can open the parsed URL.
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(url));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // The listener is bound to this layout manager; on each load-more the activity advances
        // its own page counter rather than using the currentPage argument.
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage, int totalItemCount,
                                          RecyclerView view) {
                // load the next page
                showLoading = false;
                page += 1;
                initView();

            }
        };
        // Adds the scroll listener to RecyclerView
        recyclerView.addOnScrollListener(scrollListener);
    }
}
