/*
 * Shows one page of image items as a selectable grid, loading thumbnails through its own
 * BitmapCache. The callback applies a bitmap only if the view's tag still matches. Tapping a
 * thumbnail toggles its selection, updates the mark and label background, adjusts selectedCount,
 * records or drops the path in selectedPaths, and reports the new count to an optional listener.
 * The static ImageSelection.selectedPaths size plus selectedCount is capped at 4. At the cap a tap
 * can only deselect; tapping an unselected image then sends the handler a message with what 0.
 */
package com.torvivex.hawa.tools.choiceimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivex.hawa.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageSelectAdapter extends BaseAdapter {

    final String tag = ImageSelectAdapter.class.getSimpleName();
    Activity activity;
    List<ImageItem> items; // 当前需要显示的图片列表
    BitmapCache bitmapCache;
    /**
     * Keyed by path with the path as value, so selecting the same path twice leaves one entry.
     */
    Map<String, String> selectedPaths = new HashMap<>();
    /**
     * Counts selections made in this adapter. It changes together with the map in onClick but is
     * not read from it.
     */
    private int selectedCount = 0;
    BitmapCache.BitmapCallback imageCallback = new BitmapCache.BitmapCallback() {
        @Override
        public void onBitmapLoaded(ImageView view, Bitmap bitmap, Object... params) {

            if (view == null || bitmap == null) {
                Log.e(tag, "callback, bmp null");
                return;
            }

            // The first extra parameter is compared with the view's tag; a mismatch means the row
            // was rebound.
            String url = (String) params[0];
            if (url != null && url.equals(view.getTag())) {
                ((ImageView) view).setImageBitmap(bitmap);
            } else {
                Log.e(tag, "callback, bmp not match");
            }

        }
    };

    public ImageSelectAdapter(Activity activity, List<ImageItem> list, Handler handler) {
        this.activity = activity;
        this.items = list;
        this.bitmapCache = new BitmapCache();
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnSelectionChangedListener {
        public void onSelectionChanged(int i);
    }

    /**
     * Optional; every notification checks it for null first.
     */
    private OnSelectionChangedListener listener = null;
    private Handler handler;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ImageItem imageItem;
        SelectItemViewHolder holder;
        if (convertView == null) {
            holder = new SelectItemViewHolder();
            convertView = View.inflate(this.activity, R.layout.image_grid_item, null);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.image);
            holder.selectedMark = (ImageView) convertView.findViewById(R.id.isselected);
            holder.label = (TextView) convertView.findViewById(R.id.item_image_grid_text);
            convertView.setTag(holder);
        } else {
            holder = (SelectItemViewHolder) convertView.getTag();
        }
        final SelectItemViewHolder finalHolder = holder;
        // Final because the click listener created below captures this item.
        imageItem = items.get(position);
        holder.thumbnail.setTag(imageItem.imagePath);
        bitmapCache.loadImage(holder.thumbnail, imageItem.thumbnailPath, imageItem.imagePath,
                imageCallback);
        // Appearance is rebuilt from isSelected on every bind, so recycled views match their item.
        if (imageItem.isSelected) {
            holder.selectedMark.setImageResource(R.drawable.data_select);
            holder.label.setBackgroundResource(R.drawable.bgd_relatly_line);
        } else {
            holder.selectedMark.setImageResource(0);
            holder.label.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        }
        // Each bind replaces the previous listener, so a recycled thumbnail acts on the item it
        // now shows.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String path = items.get(position).imagePath;
                // At most 4 images in total, counting those already chosen
                if (ImageSelection.selectedPaths.size() + selectedCount < 4) {
                    // Below the cap a tap toggles either way. For example, with 3 already chosen
                    // and none here, selecting brings the total to 4.
                    imageItem.isSelected = !imageItem.isSelected;
                    if (imageItem.isSelected) {
                        finalHolder.selectedMark.setImageResource(R.drawable.data_select);
                        finalHolder.label.setBackgroundResource(R.drawable.bgd_relatly_line);
                        selectedCount++;
                        if (listener != null) {
                            listener.onSelectionChanged(selectedCount);
                        }

                        selectedPaths.put(path, path);
                    } else if (!imageItem.isSelected) {
                        finalHolder.selectedMark.setImageResource(0);
                        finalHolder.label.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                        selectedCount--;
                        if (listener != null) {
                            listener.onSelectionChanged(selectedCount);
                        }
                        selectedPaths.remove(path);
                    }
                } else if (ImageSelection.selectedPaths.size() + selectedCount >= 4) {
                    if (imageItem.isSelected) {
                        imageItem.isSelected = !imageItem.isSelected;
                        finalHolder.selectedMark.setImageResource(0);
                        finalHolder.label.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                        selectedCount--;
                        if (listener != null) {
                            listener.onSelectionChanged(selectedCount);
                        }
                        selectedPaths.remove(path);
                    } else {
                        // Message.obtain sets the handler as target and what to 0, so sendToTarget
                        // delivers it to that handler.
                        Message warningMsg = Message.obtain(handler, 0);
                        warningMsg.sendToTarget();
                    }

                }


            }
        });

        return convertView;
    }

    public void setListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    class SelectItemViewHolder {
        private ImageView thumbnail;
        private ImageView selectedMark;
        private TextView label;
    }


}
