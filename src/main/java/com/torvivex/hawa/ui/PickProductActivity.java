/*
 * Shows the products of one category, identified by the int extra "id", in a two-column grid
 * loaded from the shop API. onCreate reads the id, and initData builds the list, adapter and
 * spacing before initView starts the request, so the subscriber's onNext can append to products
 * and refresh the adapter. The subscriber callbacks switch the loading and failure layouts, and
 * the retry button runs initView again. Tapping a card opens WebActivity with that product's link.
 */
package com.torvivex.hawa.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseActivity;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.HttpData;
import com.torvivex.hawa.entity.ShopProduct;
import com.torvivex.hawa.service.ApiParams;
import com.torvivex.hawa.tools.ApiClient;
import com.torvivex.hawa.tools.ImageLoader;
import com.torvivex.hawa.tools.ToastUtils;
import com.torvivex.hawa.view.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PickProductActivity extends BaseActivity {

    @ViewInject(R.id.recycler)
    RecyclerView recyclerView;
    @ViewInject(R.id.notice_progressbar)
    LoadingLayout loadingLayout;
    @ViewInject(R.id.loading_rellayout)
    RelativeLayout loadingContainer;
    @ViewInject(R.id.loading_ui_failure_layout)
    RelativeLayout failureLayout;
    @ViewInject(R.id.loading_ui_failure_button)
    Button retryButton;
    @ViewInject(R.id.back)
    ImageView backButton;
    /**
     * Backing list for ProductAdapter; onNext appends to it and then calls notifyDataSetChanged.
     */
    private List<ShopProduct> products;
    private ProductAdapter adapter;
    private int categoryId;

    /**
     * Gates every loading and failure visibility change in showFailure, onStart and onCompleted.
     */
    protected Boolean showLoading = true;

    int page = 1;

    /**
     * Null-checked because this can run from the no-network branch or from onError.
     */
    private void showFailure() {
        if (showLoading) {
            if (loadingLayout != null) loadingLayout.setVisibility(View.GONE);
            if (failureLayout != null) failureLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the activity is launched without the extra; start() always supplies
        // it.
        categoryId = getIntent().getIntExtra("id", 0);
        setContentView(R.layout.activity_pick_product);
        ViewUtils.inject(this);
        setTitleById(R.string.pick_product_title);
        // initData must run before initView, because the request callbacks write into products and
        // adapter, which initData creates.
        initData();
        initListener();
        initView();
    }

    @Override
    protected void initView() {

        // With no network, the failure layout is shown without sending a request; retry runs this
        // check again.
        if (!ApiClient.checkNetwork()) {
            showFailure();
        } else {
            // Work runs on the io scheduler and callbacks on the main thread, so onNext and the
            // others may touch views. The subscription is kept in ApiClient.refreshSubscription.
            ApiClient.refreshSubscription = HawaApp.apiService.listShopSubjectProducts(ApiParams.buildIdSignParams(categoryId)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HttpData<List<ShopProduct>>>() {
                        @Override
                        public void onCompleted() {
                            if (showLoading) {
                                loadingLayout.setVisibility(View.GONE);
                                failureLayout.setVisibility(View.GONE);
                            }
                            // Unsubscribes after the terminal callback, when still subscribed;
                            // onError does the same.
                            if (!isUnsubscribed()) unsubscribe();
                        }

                        @Override
                        public void onError(Throwable e) {
                            showFailure();
                            if (!isUnsubscribed()) unsubscribe();
                        }

                        @Override
                        public void onNext(HttpData<List<ShopProduct>> data) {

                            // Only code 200 adds products. Any other code goes to
                            // handleLoginExpired and shows the server message as a toast.
                            if (data.getCode() == 200) {
                                List<ShopProduct> shopProducts = data.getData();
                                if (shopProducts != null) {
                                    products.addAll(shopProducts);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                HawaApp.handleLoginExpired(HawaApp.instance, data.getCode());
                                ToastUtils.showToast(data.getMessage());
                            }
                            // The outer loading container is hidden in both the success and the
                            // error-code case.
                            if (loadingContainer != null)
                                loadingContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onStart() {
                            // Runs before the request emits. It shows the spinner and hides any
                            // earlier failure, so a retry clears the previous error view.
                            super.onStart();
                            if (showLoading) {
                                loadingLayout.setVisibility(View.VISIBLE);
                                failureLayout.setVisibility(View.GONE);
                            }
                        }
                    });
        }


    }

    @Override
    protected void initData() {
        // Two columns, each spaced by SpacingItemDecoration below.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.padding_8dp)));
        products = new ArrayList<>();
        adapter = new ProductAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        // Retry calls initView again, which repeats the network check and the request.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initView();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickProductActivity.this.finish();
            }
        });
    }

    /**
     * Launch helper that puts the category under "id", the key onCreate reads.
     */
    public static void start(Context context, int id) {
        Intent starter = new Intent(context, PickProductActivity.class);
        starter.putExtra("id", id);
        context.startActivity(starter);
    }

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            outRect.top = 0;
        }
    }

    private class ProductViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.txt_name)
        TextView nameText;
        @ViewInject(R.id.txt_old_price)
        TextView oldPriceText;
        @ViewInject(R.id.image)
        ImageView imageView;
        @ViewInject(R.id.txt_detail)
        TextView detailText;
        @ViewInject(R.id.txt_price)
        TextView priceText;
        private int productId;
        private String productLink;

        public ProductViewHolder(View root) {
            super(root);
            ViewUtils.inject(this, root);
            // setFlags replaces all existing paint flags, so ANTI_ALIAS_FLAG is set together with
            // the strike-through to keep smoothed text.
            oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // Reads productLink when clicked rather than when created, so a recycled holder opens
            // the product it is bound to now.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.start(v.getContext(), productLink);

                }
            });

        }
    }

    private class ProductAdapter extends RecyclerView.Adapter<ProductViewHolder> {
        @Override
        public int getItemCount() {
            return products.size();
        }

        @Override
        public void onBindViewHolder(ProductViewHolder holder, int position) {

            ShopProduct product = products.get(position);
            holder.productId = product.getId();
            holder.productLink = product.getLink();
            String imgUrl = product.getImage();
            // With no image URL, the pending Glide request is cleared and the drawable nulled, so
            // a recycled holder shows no leftover image and no late load lands on it.
            if (!TextUtils.isEmpty(imgUrl))
                ImageLoader.getInstance(PickProductActivity.this, ImageLoader.TYPE_THUMB).loadWithPlaceholder(holder.imageView, imgUrl, 0);
            else {
                com.bumptech.glide.Glide.clear(holder.imageView);
                holder.imageView.setImageDrawable(null);
            }

            holder.detailText.setText(product.getDescription());
            holder.nameText.setText(product.getTitle());
            holder.priceText.setText(product.getAfter_price());
            holder.oldPriceText.setText(product.getOriginal_price());

        }

        @Override
        public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated without a parent, and each new holder injects its own views.
            return new ProductViewHolder(LayoutInflater.from(PickProductActivity.this).inflate(R.layout.item_shop_product, null, false));
        }
    }
}
