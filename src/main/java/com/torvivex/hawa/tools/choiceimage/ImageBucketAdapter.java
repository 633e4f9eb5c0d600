/*
 * Turns a list of image buckets into list rows, each showing the bucket's name, its stored count
 * and a thumbnail of its first image. Each adapter creates its own BitmapCache to load thumbnails.
 * Before a load starts, the row's ImageView is tagged with the first image's path. The shared
 * callback sets the bitmap only when its first extra parameter equals the view's current tag.
 */
package com.torvivex.hawa.tools.choiceimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivex.hawa.R;

import java.util.List;

public class ImageBucketAdapter extends BaseAdapter {

    final String tag = ImageBucketAdapter.class.getSimpleName();
    Activity activity;
    List<ImageBucket> buckets;
    BitmapCache bitmapCache;
    /**
     * Shared by all rows; it checks the tag because a recycled row may have been given another
     * bucket after its load began.
     */
    BitmapCache.BitmapCallback imageCallback = new BitmapCache.BitmapCallback() {
        @Override
        public void onBitmapLoaded(ImageView view, Bitmap bitmap, Object... params) {

            if (view == null || bitmap == null) {
                Log.e(tag, "callback, bmp null");
                return;
            }

            String url = (String) params[0];

            // If the tag no longer matches, the row now belongs to another bucket, so the bitmap
            // is logged and dropped.
            if (url != null && url.equals(view.getTag())) {
                ((ImageView) view).setImageBitmap(bitmap);
            } else {
                Log.e(tag, "callback, bmp not match");
            }
        }
    };

    public ImageBucketAdapter(Activity activity, List<ImageBucket> buckets
    ) {
        this.activity = activity;
        this.buckets = buckets;
        this.bitmapCache = new BitmapCache();
    }

    @Override
    public int getCount() {
        // A null bucket list gives an empty list, not a crash.
        return buckets != null ? buckets.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BucketViewHolder holder;
        // Views are inflated only once and their children cached in a holder on the view's tag;
        // recycled views skip the lookups.
        if (convertView == null) {
            holder = new BucketViewHolder();

            convertView = View.inflate(activity, R.layout.item_image_bucket, null);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.image);
            holder.selectedMark = (ImageView) convertView.findViewById(R.id.isselected);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.countText = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        } else {
            holder = (BucketViewHolder) convertView.getTag();
        }

        ImageBucket bucket = buckets.get(position);
        holder.countText.setText("" + bucket.count);
        holder.nameText.setText(bucket.name);
        // Bucket rows never show the selection mark.
        holder.selectedMark.setVisibility(View.GONE);
        List<ImageItem> imageItems = bucket.images;
        if (null != imageItems && imageItems.size() > 0) {
            String url = bucket.images.get(0).thumbnailPath;
            String imagePath = bucket.images.get(0).imagePath;
            // The tag must be set before loading so the callback can compare against it.
            holder.thumbnail.setTag(imagePath);
            bitmapCache.loadImage(holder.thumbnail, url, imagePath, imageCallback);
        } else {
            // Clears an empty bucket's thumbnail so a recycled row doesn't keep the previous
            // bucket's picture.
            holder.thumbnail.setImageBitmap(null);
        }
        return convertView;
    }

    class BucketViewHolder {
        private ImageView thumbnail;
        private ImageView selectedMark;
        private TextView nameText;
        private TextView countText;
    }

}
