/*
 * Adapts a list of image URLs to a grid: each cell is an ImageView cropped to fill the width and
 * cut to the configured height, loaded through the thumbnail loader.
 */
package com.torvivex.hawa.tools.choiceimage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvivex.hawa.R;
import com.torvivex.hawa.tools.ImageLoader;

import java.util.List;

/**
 * Grid of remote images (a post's pictures), each cell R.dimen.grid_height tall.
 */
public class ImageGridAdapter2 extends BaseAdapter {

    private Context context;
    /**
     * The list is held by reference, so later changes show up after notifyDataSetChanged.
     */
    private List<String> urls;

    public ImageGridAdapter2(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only ImageViews are ever created here, so a recycled cell can be cast directly.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The grid is an AbsListView, so its own LayoutParams type is used.
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.grid_height)));
        }
        // The image is requested on every bind, including recycled cells, so the cell shows the
        // placeholder until the new URL loads.
        ImageLoader.getInstance(context, ImageLoader.TYPE_THUMB).loadWithPlaceholder(imageView, urls.get(position), R.drawable.default_image);
        return imageView;
    }
}
