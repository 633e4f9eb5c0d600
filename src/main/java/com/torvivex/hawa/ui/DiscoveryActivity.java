/*
 * Shows discovery categories in a two-column grid whose first item spans the full row. initData
 * builds the adapter, grid layout and spacing once in onCreate, while initView reloads the
 * categories on every onResume and swaps the whole list into the adapter. Tapping any item after
 * the first opens DiscoveryDetailActivity with that category's id and name. onStop halts the
 * auto-cycling image slider if the first attached row holds one.
 */
package com.torvivex.hawa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.daimajia.slider.library.SliderLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseActivity;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.Discovery;
import com.torvivex.hawa.entity.DiscoveryCategory;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.service.ApiParams;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.ui.wheel.DiscoveryAdapter2;
import com.torvivex.hawa.view.GridSpacingItemDecoration;
import com.torvivex.hawa.view.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DiscoveryActivity extends BaseActivity {
    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;
    @ViewInject(R.id.notice_progressbar)
    LoadingLayout progressLayout;
    @ViewInject(R.id.loading_ui_failure_layout)
    RelativeLayout failureLayout;
    @ViewInject(R.id.loading_ui_failure_button)
    Button failureButton;

    private DiscoveryAdapter2 adapter;
    /**
     * Starts empty and is replaced wholesale by each successful response; the click handler reads
     * it with grid positions as indices.
     */
    List<DiscoveryCategory<List<Discovery>>> categories = new ArrayList<DiscoveryCategory<List<Discovery>>>();

    public void loadCategories() {
        // Without network the method returns quietly, leaving the overlay and failure views as
        // they are.
        if (!ApiClient.checkNetwork())
            return;
        ApiClient.refreshSubscription = HawaApp.appHelper
                .getDiscoveryCategories(ApiParams.buildCommonParams()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpData<List<DiscoveryCategory<List<Discovery>>>>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Every load shows the overlay, including the one run on each resume.
                        progressLayout.setVisibility(View.VISIBLE);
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
                        // A failed request swaps the overlay for the failure layout.
                        failureLayout.setVisibility(View.VISIBLE);
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }
                    }

                    @Override
                    public void onNext(HttpData<List<DiscoveryCategory<List<Discovery>>>>  response) {
                        // Any other code is ignored: no message is shown and the previous
                        // categories stay on screen.
                        if (response.getCode() == 200) {
                            List<DiscoveryCategory<List<Discovery>>> fetchedCategories = response
                                    .getData();
                            // The field and the adapter now share the same list reference.
                            categories = fetchedCategories;
                            adapter.setCategories(categories);
                        }

                    }

                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery);
        ViewUtils.inject(this);
        // initView is left to onResume, which runs right after onCreate, so the first load happens
        // there.
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so categories are fetched again each time it becomes
        // visible.
        initView();

    }

    @Override
    public void onStop() {
        // getChildAt(0) is the first row currently attached, which is adapter item 0 only while
        // the grid is scrolled to the top; if that row has no image_slider, nothing is stopped.
        if (recyclerView != null && recyclerView.getChildAt(0) != null) {
            SliderLayout sliderLayout = (SliderLayout) recyclerView.getChildAt(
                    0).findViewById(R.id.image_slider);

            if (sliderLayout != null) {

                sliderLayout.stopAutoCycle();
            }
        }

        super.onStop();
    }

    @Override
    protected void initView() {
        loadCategories();
    }

    @Override
    protected void initData() {
        adapter = new DiscoveryAdapter2(this, categories);
        GridLayoutManager mLayoutManager = new GridLayoutManager(
                getApplicationContext(), 2);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the first item spans the whole row
                if (position == 0) {
                    // Worked example with 5 items: item 0 fills a row alone, then items 1 and 2
                    // share a row, then 3 and 4.
                    return 2;
                }
                return 1;
            }
        });
        int spanCount = 2;
        // The gap between cells comes from a dimension resource, and the decoration is given the
        // same span count of 2 as the layout manager.
        int spacing = getResources().getDimensionPixelSize(R.dimen.left_12);
        boolean includeEdge = true;
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount,
                spacing, includeEdge,1));
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        recyclerView.addOnItemTouchListener(new DiscoveryAdapter2.RecyclerItemTouchListener(this, recyclerView,
                new DiscoveryAdapter2.OnRecyclerItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {

                        // Position 0 is the full-width first item and ignores taps; other
                        // positions index categories directly, so grid item 3 opens
                        // categories.get(3).
                        if (position > 0) {
                            int category_id = categories.get(position)
                                    .getId();
                            String category_name = categories.get(position)
                                    .getName();
                            Intent intent = new Intent(DiscoveryActivity.this,
                                    DiscoveryDetailActivity.class);
                            // These keys are the ones DiscoveryDetailActivity.initData reads back.
                            intent.putExtra("category_id", category_id);
                            intent.putExtra("category_name", category_name);
                            startActivity(intent);
                        }
                    }

                    // Long presses are accepted but do nothing.
                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                }));
    }

}
