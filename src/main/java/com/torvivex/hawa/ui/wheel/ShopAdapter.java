/*
 * Builds a shop screen as an outer list with exactly two rows. Row 0 is a horizontal strip of
 * picks and row 1 is a two-column grid of products, each a nested RecyclerView. The section holder
 * wires each nested view to one of two inner adapters, created once, which read the lists owned by
 * this class. Data enters through setPicks, setProducts and addProducts, which change those lists
 * and notify the inner adapter directly, so the outer rows are never rebound. A product tap opens
 * its link in WebActivity, and a pick tap opens PickProductActivity with the pick id.
 */
package com.torvivex.hawa.ui.wheel;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseRecyclerAdapter;
import com.torvivex.hawa.entity.ShopPick;
import com.torvivex.hawa.entity.ShopProduct;
import com.torvivex.hawa.tools.ImageLoader;
import com.torvivex.hawa.ui.PickProductActivity;
import com.torvivex.hawa.ui.WebActivity;
import com.torvivex.hawa.utils.DeviceUtils;
import com.torvivex.hawa.view.CustomImageView;

import java.util.ArrayList;
import java.util.List;

public class ShopAdapter extends BaseRecyclerAdapter {

    private final int typeLinear = 0;
    private final int typeGrid = 1;
    /**
     * Backing lists for the inner adapters. They are mutated in place, so the adapters always see
     * the current contents.
     */
    private List<ShopProduct> products = new ArrayList<>();
    private List<ShopPick> picks = new ArrayList<>();
    /**
     * Created once per ShopAdapter, so any section holder built for a view type attaches the same
     * adapter instance.
     */
    private PickAdapter pickAdapter = new PickAdapter();
    private ProductAdapter productAdapter = new ProductAdapter();


    public ShopAdapter(Context context, List<? extends Object> dataList) {
        super(context, dataList);
    }

    /**
     * The outer rows are fixed, so list changes go through the pick and product setters instead of
     * this method.
     */
    @Override public void updateItems(List<?> newList) {
    }

    /**
     * Appends and announces only the new range. For example, 10 existing plus 5 new gives
     * notifyItemRangeInserted(10, 5). A null or empty list changes nothing and sends no
     * notification.
     */
    public void addProducts(List<ShopProduct> newlist) {
        if (newlist != null && newlist.size() > 0) {
            int start = products.size();
            int count = newlist.size();
            products.addAll(newlist);
            productAdapter.notifyItemRangeInserted(start, count);
        }
    }

    /**
     * Replaces all picks. A null or empty list leaves the strip empty, and a full refresh is sent
     * either way.
     */
    public void setPicks(List<ShopPick> newlist) {
        picks.clear();
        if (newlist != null && newlist.size() > 0)
            picks.addAll(newlist);
        pickAdapter.notifyDataSetChanged();
    }


    /**
     * Replaces the product grid, used for the first page. A null or empty list clears the grid.
     */
    public void setProducts(List<ShopProduct> newlist) {
        products.clear();
        if (newlist != null && newlist.size() > 0)
            products.addAll(newlist);
        productAdapter.notifyDataSetChanged();
    }

    /**
     * Position 0 is the pick strip and any other position is the grid. With a count of 2, that
     * means position 1.
     */
    @Override public int getItemViewType(int position) {
        if (position == 0)
            return typeLinear;
        else
            return typeGrid;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated root is cast to RecyclerView by the holder, so shop_main_holder's root must
        // be a RecyclerView.
        View shopSectionView = LayoutInflater.from(context).inflate(R.layout.shop_main_holder, null, false);
        return new ShopSectionHolder(shopSectionView, viewType);
    }

    /**
     * Nothing to bind, because each section's content comes from the inner adapter attached when
     * the holder was created.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override public int getItemCount() {
        return 2;
    }

    private class ShopSectionHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;

        public ShopSectionHolder(View itemView, int viewType) {
            super(itemView);
            recyclerView = (RecyclerView) itemView;
            switch (viewType) {
                case typeLinear:
                    LinearLayoutManager ll = new LinearLayoutManager(context);
                    ll.setOrientation(LinearLayoutManager.HORIZONTAL);
                    recyclerView.setLayoutManager(ll);
                    recyclerView.setAdapter(pickAdapter);
                    break;
                case typeGrid:
                    GridLayoutManager gl = new GridLayoutManager(context, 2);
                    recyclerView.setLayoutManager(gl);
                    // The decoration is added in the constructor, so it is applied once per
                    // created grid holder rather than on each bind.
                    int spaceSize = context.getResources().getDimensionPixelOffset(R.dimen.padding_8dp);
                    ProductSpacingDecoration decoration = new ProductSpacingDecoration(spaceSize);
                    recyclerView.addItemDecoration(decoration);
                    recyclerView.setAdapter(productAdapter);
                    break;
            }
        }
    }

    /**
     * Gives every product cell spacing on the left, right and bottom, with none on top. Two
     * neighbouring columns therefore sit 2 × spacing apart.
     */
    public class ProductSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public ProductSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            outRect.top = 0;
        }
    }

    private class ProductAdapter extends RecyclerView.Adapter<ProductHolder> {

        @Override public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProductHolder(LayoutInflater.from(context).inflate(R.layout.item_shop_product, null, false));
        }

        @Override public void onBindViewHolder(ProductHolder holder, int position) {
            ShopProduct product = products.get(position);
            holder.productId = product.getId();
            holder.link = product.getLink();
            String url = product.getImage();
            // Without an image URL no load is started, and the image the holder showed before is
            // cleared.
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.getInstance(context, ImageLoader.TYPE_THUMB).loadWithPlaceholder(holder.imageView, url, 0);
            } else {
                com.bumptech.glide.Glide.clear(holder.imageView);
                holder.imageView.setImageDrawable(null);
            }
            holder.descView.setText(product.getDescription());
            holder.nameView.setText(product.getTitle());
            holder.priceView.setText(product.getAfter_price());
            // When the sale price equals the original, the struck-through old price is blanked
            // instead of repeating the same value.
            if (product.getAfter_price().equals(product.getOriginal_price())) {
                holder.oldPriceView.setText("");
            } else {
                holder.oldPriceView.setText(product.getOriginal_price());
            }
        }

        @Override public int getItemCount() {
            return products.size();
        }
    }

    private class ProductHolder extends RecyclerView.ViewHolder {

        private int productId;
        @ViewInject(R.id.image) ImageView imageView;
        @ViewInject(R.id.txt_detail) TextView descView;
        @ViewInject(R.id.txt_name) TextView nameView;
        @ViewInject(R.id.txt_price) TextView priceView;
        @ViewInject(R.id.txt_old_price) TextView oldPriceView;
        private String link;

        public ProductHolder(View itemView) {
            super(itemView);
            // The listener reads link when clicked, so it always opens the link from the latest
            // bind of this recycled holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    WebActivity.start(v.getContext(), link);
                }
            });
            // Injection must come before oldPriceView is touched on the next step, or the field is
            // still null.
            ViewUtils.inject(this, itemView);
            // setFlags replaces the paint's flags outright, leaving just strike-through and
            // anti-aliasing.
            oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }

    private class PickAdapter extends RecyclerView.Adapter<PickHolder> {

        @Override public PickHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PickHolder(LayoutInflater.from(context).inflate(R.layout.item_pick_holder, null, false));
        }

        @Override public void onBindViewHolder(PickHolder holder, int position) {
            ShopPick pick = picks.get(position);
            holder.pickId = pick.getId();
            String url = pick.getImage();
            // With an empty URL no load is started, and nothing else changes the image here.
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.getInstance(context, ImageLoader.TYPE_THUMB).loadWithPlaceholder(holder.pickImage, url, R.drawable.default_image);
            }
            holder.pickTitle.setText(pick.getTitle());
        }

        @Override public int getItemCount() {
            return picks.size();
        }
    }

    private class PickHolder extends RecyclerView.ViewHolder {

        private int pickId;
        @ViewInject(R.id.img_pick) CustomImageView pickImage;
        @ViewInject(R.id.txt_pick) TextView pickTitle;

        public PickHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
            int padding = context.getResources().getDimensionPixelOffset(R.dimen.padding_8dp);
            // Sizes each pick as a square so four fit the screen with three gaps. For example, a
            // 1080 px display with 24 px padding gives (1080 − 72) / 4 = 252 px.
            int width = (DeviceUtils.getDisplayWidth(context) - 3 * padding) / 4;
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(width, width);
            // The title gets the same square as the image, so it overlays the picture in the
            // RelativeLayout.
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(width, width);
            pickImage.setLayoutParams(imageParams);
            pickTitle.setLayoutParams(textParams);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // pickId is read at click time, so it reflects the most recent bind.
                    PickProductActivity.start(v.getContext(), pickId);
                }
            });
        }
    }
}
