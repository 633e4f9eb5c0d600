/*
 * Shows the images picked so far, all held in static ImageSelection state, as a grid followed by
 * one add-image cell. loadBitmaps decodes, on a background thread, each selected path from
 * ImageSelection.index onward. It appends each bitmap to selectedBitmaps and saves a copy with
 * BitmapSaver under the file name without its extension. It sends the handler a message with what
 * 1 after each image and once more at the end. Because index advances only on success,
 * selectedBitmaps holds one bitmap per path before index.
 */
package com.torvivex.hawa.tools.choiceimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvivex.hawa.R;
import com.torvivex.hawa.tools.BitmapSaver;
import com.torvivex.hawa.tools.FileUtils;
import com.torvivex.hawa.tools.ToastUtils;

import java.io.IOException;

public class ImageGridAdapter extends BaseAdapter {


    /**
     * Starts at -1, meaning nothing is selected; this class only stores it.
     */
    private int selectedPosition = -1;
    private Context context;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean uploadEnabled;
    private LayoutInflater layoutInflater;
    private Handler handler;

    public ImageGridAdapter(Context context, Handler handler) {
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.handler = handler;

    }

    public boolean isUploadEnabled() {
        return uploadEnabled;
    }

    public void loadBitmaps() {
        Thread loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Decode every selected path not yet loaded; unreadable images are dropped from the selection.
                // One loader at a time: a second one started meanwhile would load the same path again.
                synchronized (ImageSelection.class) {
                // A failed path is removed without advancing index, so the next path shifts into
                // the same slot. For example, with paths [a, b, c], index 1 and b unreadable: the
                // list becomes [a, c], index stays 1, and c loads next.
                while (ImageSelection.index != ImageSelection.selectedPaths.size()) {
                    try {
                        String path = ImageSelection.selectedPaths.get(ImageSelection.index);
                        Bitmap bitmap = ImageSelection.loadSampledBitmap(path);
                        ImageSelection.selectedBitmaps.add(bitmap);
                        String name = FileUtils.getFileNameFromPath(path);
                        // Strips from the last dot onward. "photo.jpg" becomes "photo", "a.b.jpg"
                        // becomes "a.b", and "photo" stays as is.
                        BitmapSaver.save(bitmap, (name.lastIndexOf(".") >= 0 ? name.substring(0, name.lastIndexOf(".")) : name) + "");
                        // Advancing only after the add keeps selectedBitmaps aligned with
                        // selectedPaths.
                        ImageSelection.index++;
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    } catch (IOException e) {
                        String s = ImageSelection.selectedPaths.get(ImageSelection.index);
                        ImageSelection.selectedPaths.remove(ImageSelection.index);
                        ToastUtils.showToastOnMain("Tampaknya ada sesuatu yang salah dengan gambar ini. path:" + s);
                        e.printStackTrace();
                    }
                }
                }
                // Sent even when no path needed loading, and only after the lock is released.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        });

        loadThread.start();
    }

    public void refresh() {
        loadBitmaps();
    }

    // One extra cell for the add-image button
    public int getCount() {
        return ImageSelection.selectedBitmaps.size() + 1;
    }

    public Object getItem(int item) {
        return null;
    }

    public long getItemId(int id) {
        return 0;
    }

    public View getView(int index, View convertView, ViewGroup parent) {
        ImageGridViewHolder holder = null;
        if (null == convertView) {
            convertView = layoutInflater.inflate(R.layout.release_gridview_item, parent, false);

            holder = new ImageGridViewHolder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.item_grida_image);

            convertView.setTag(holder);
        } else
            holder = (ImageGridViewHolder) convertView.getTag();

        // The cell just past the last bitmap is the add-image cell.
        if (index == ImageSelection.selectedBitmaps.size()) {
            // The icon is decoded again on every bind of this cell.
            holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.upload_icon_register));
            // Reads as index == 4 || (index == 0 && size == 0), so the add cell is hidden when
            // four images are shown or none are. With two images, the add cell sits at index 2 and
            // stays visible.
            if (index == 4 || index == 0 && ImageSelection.selectedBitmaps.size() == 0) {
                holder.imageView.setVisibility(View.GONE);
            } else {
                holder.imageView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.imageView.setImageBitmap(ImageSelection.selectedBitmaps.get(index));
            // Visibility is reset because a recycled view may have been hidden as an add cell.
            holder.imageView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setUploadEnabled(boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
    }

    public class ImageGridViewHolder {
        public ImageView imageView;
    }


}
