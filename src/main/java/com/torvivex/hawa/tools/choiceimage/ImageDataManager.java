/*
 * A lazily created singleton. init must run before the first getImageBuckets call, because
 * buildBuckets queries through the resolver it stores. One build makes two MediaStore passes:
 * first a map from image id to thumbnail path, then every image newest first, grouped by album id.
 * The result is cached behind the loaded flag.
 */
package com.torvivex.hawa.tools.choiceimage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from MediaStore and groups them into albums (buckets).
 */
public class ImageDataManager {

    private static ImageDataManager instance;
    private ContentResolver resolver;
    /**
     * Keyed by BUCKET_ID. Insertion order is kept, so the album holding the newest image comes
     * first.
     */
    private Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
    private boolean loaded = false;

    public static ImageDataManager getInstance() {
        if (instance == null) {
            instance = new ImageDataManager();
        }
        return instance;
    }

    public void init(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * Albums in MediaStore order, newest first. The first call reads MediaStore; later calls
     * reuse that result unless refresh is true.
     */
    public List<ImageBucket> getImageBuckets(boolean refresh) {
        if (refresh || !loaded) {
            buildBuckets();
        }
        // Each call returns a new list, but the ImageBucket objects in it are shared between
        // calls.
        return new ArrayList<ImageBucket>(buckets.values());
    }

    private void buildBuckets() {
        // Cleared first so that a refresh does not add every image a second time.
        buckets.clear();
        Map<String, String> thumbnails = new HashMap<String, String>();
        Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is the image id and column 1 is the thumbnail file. If an id appears
                // twice, the later thumbnail wins.
                thumbnails.put(cursor.getString(0), cursor.getString(1));
            }
            cursor.close();
        }
        cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The first image seen for an album creates its bucket and supplies its display
                // name.
                ImageBucket bucket = buckets.get(cursor.getString(2));
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.name = cursor.getString(3);
                    bucket.images = new ArrayList<ImageItem>();
                    buckets.put(cursor.getString(2), bucket);
                }
                ImageItem item = new ImageItem();
                item.imageId = cursor.getString(0);
                item.imagePath = cursor.getString(1);
                // Stays null when the image has no thumbnail row.
                item.thumbnailPath = thumbnails.get(item.imageId);
                bucket.images.add(item);
                bucket.count++;
            }
            cursor.close();
        }
        // Set even when a query returned no cursor, so an empty result is reused until a refresh
        // is asked for.
        loaded = true;
    }
}
