/*
 * Shows one shop category in a pull-to-refresh list backed by ShopAdapter, loading picks and paged
 * products from the API. onCreateView injects views and calls initListener, which builds the
 * adapter, then initData to register listeners, then initView to send the first request. The page
 * field drives each request. Page 1 also fetches picks and replaces the products, while later
 * pages append. A failed product request moves page back one, so the next load-more asks for the
 * same page. showLoading starts true for the full-screen spinner and failure panel; refresh and
 * load-more set it false, so their outcomes show only in the list's own indicators.
 */
package com.torvivex.hawa.ui.wheel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseFragment;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.entity.HttpDatas;
import com.torvivex.hawa.entity.ShopPick;
import com.torvivex.hawa.entity.ShopProduct;
import com.torvivex.hawa.service.ApiParams;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.view.LoadingLayout;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShopFragment extends BaseFragment {

    @ViewInject(R.id.recycler_shop) XRecyclerView recyclerView;
    @ViewInject(R.id.notice_progressbar) LoadingLayout loadingLayout;
    @ViewInject(R.id.loading_rellayout) RelativeLayout loadingRelLayout;
    @ViewInject(R.id.loading_ui_failure_layout) RelativeLayout failureLayout;
    @ViewInject(R.id.loading_ui_failure_button) Button retryButton;
    ShopAdapter adapter;
    String title;
    String shopId;
    /**
     * True only until the first refresh or load-more. After that, onStart, onCompleted and
     * finishLoading leave the full-screen loading and failure views untouched.
     */
    protected Boolean showLoading = true;
    /**
     * One-based page number. It is advanced before a load-more request and moved back when that
     * request fails.
     */
    int page = 1;
    /**
     * Kept so a pull-to-refresh can cancel a product request that is still running.
     */
    private Subscription productsSubscription;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // Without arguments the title is empty and the shop id is "0".
        title = b != null ? b.getString("text") : "";
        shopId = b != null ? b.getString("id") : "0";
    }

    @Override protected void initView() {
        // When offline, finishLoading ends the list indicators and, for a later page, moves page
        // back, so no request is sent.
        if (!ApiClient.checkNetwork()) {
            finishLoading();
            return;
        }
        if (page == 1) {
            // Picks are fetched only with page 1, and their errors are ignored.
            // ApiClient.refreshSubscription is reassigned to the product request right after, so
            // it ends up holding that one.
            ApiClient.refreshSubscription = HawaApp.appHelper.listShopSubjects(ApiParams.buildDefaultParams())
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Subscriber<HttpData<List<ShopPick>>>() {
                  @Override public void onCompleted() {
                  }

                  @Override public void onError(Throwable e) {
                  }

                  @Override public void onNext(HttpData<List<ShopPick>> listHttpData) {
                      // A non-200 response leaves the current picks unchanged.
                      if (listHttpData.getCode() == 200) {
                          List<ShopPick> picks = listHttpData.getData();
                          adapter.setPicks(picks);
                      }
                  }
              });
        }
        ApiClient.refreshSubscription = productsSubscription = HawaApp.appHelper.listShopCategoryProducts(ApiParams.buildPageIdParams(page, shopId))
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber<HttpData<HttpDatas<List<ShopProduct>>>>() {
            // Runs before the request is sent and, on a first load, shows the spinner and hides
            // any earlier failure panel.
            @Override public void onStart() {
                super.onStart();
                if (showLoading) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    failureLayout.setVisibility(View.GONE);
                }
            }

            @Override public void onCompleted() {
                if (showLoading) {
                    loadingLayout.setVisibility(View.GONE);
                    failureLayout.setVisibility(View.GONE);
                }
                // Releases the subscription once the stream ends, so productsSubscription reports
                // unsubscribed afterwards.
                if (!isUnsubscribed()) unsubscribe();
            }
            // Any transport error goes through finishLoading, which shows the failure panel (first
            // load only) and moves a later page back.
            @Override public void onError(Throwable e) {
                finishLoading();
                if (!isUnsubscribed()) unsubscribe();
            }
            @Override public void onNext(HttpData<HttpDatas<List<ShopProduct>>> listHttpData) {
                if (listHttpData.getCode() == 200) {
                    List<ShopProduct> products = listHttpData.getData().getDatas();
                    // Page 1 replaces the grid and later pages append. For example, page 3 with 20
                    // items adds them after the existing rows.
                    if (page == 1) {
                        adapter.setProducts(products);
                    } else {
                        adapter.addProducts(products);
                    }
                    if (page == 1) {
                        recyclerView.refreshComplete();
                        // A successful first page turns load-more back on, because an earlier
                        // empty page may have switched it off.
                        recyclerView.setLoadingMoreEnabled(true);
                    } else {
                        // An empty or null later page means the end of the list, so load-more is
                        // disabled instead of completed.
                        if (products != null && products.size() > 0)
                            recyclerView.loadMoreComplete();
                        else
                            recyclerView.setLoadingMoreEnabled(false);
                    }
                } else {
                    // A non-200 code first goes through the login-expiry handler, then the server
                    // message is shown.
                    HawaApp.handleLoginExpired(HawaApp.instance, listHttpData.getCode());
                    ToastUtils.showToast(listHttpData.getMessage());
                }
                if (loadingRelLayout != null)
                    loadingRelLayout.setVisibility(View.GONE);
                // Runs whatever the code, so the list always leaves its refresh or load-more state
                // even on a non-200 reply.
                if (page == 1) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
                // Rolls back a failed later page. If page 3 returns 500, page becomes 2 and the
                // next load-more asks for 3 again.
                if (listHttpData.getCode() != 200 && page > 1) page--;
            }
        });
    }


    /**
     * Shared by the offline and error paths. It shows the failure panel only while showLoading is
     * set, and moves a later page back so a retry repeats it.
     */
    private void finishLoading() {
        if (showLoading) {
            if (loadingLayout != null)
                loadingLayout.setVisibility(View.GONE);
            if (failureLayout != null)
                failureLayout.setVisibility(View.VISIBLE);
        }
        if (page == 1)
            recyclerView.refreshComplete();
        else {
            recyclerView.loadMoreComplete();
            page--;
        }
    }

    @Override protected void initListener() {
        adapter = new ShopAdapter(getContext(), null);
        LinearLayoutManager ll = new LinearLayoutManager(getActivity());
        ll.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(ll);
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshProgressStyle(17);
        recyclerView.setLoadingMoreProgressStyle(17);

        // Listeners are registered before the first request, so the retry button and pull gestures
        // work as soon as loading starts.
        initData();
        initView();
    }

    @Override protected void initData() {
        // Retry resends the request for the current page value, including picks when that is page
        // 1.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                initView();
            }
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override public void onRefresh() {
                showLoading = false;
                // Cancels a running product request, which may be a load-more, and clears the
                // load-more indicator before restarting from page 1.
                if (productsSubscription != null && !productsSubscription.isUnsubscribed()) {
                    productsSubscription.unsubscribe();
                    recyclerView.loadMoreComplete();
                }
                page = 1;
                initView();
            }

            @Override public void onLoadMore() {
                showLoading = false;
                // The page is advanced before the request. Both failure paths move it back.
                page++;
                initView();
            }
        });
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Injection has to come before initListener, which uses recyclerView and retryButton.
        View v = inflater.inflate(R.layout.fragment_shop, null);
        ViewUtils.inject(this, v);
        initListener();
        return v;
    }
}
