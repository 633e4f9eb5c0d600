package com.torvivex.hawa.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.torvivex.hawa.tools.choiceimage.ImageSelection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static Drawable toDrawable(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Decodes at half width and height.
     */
    public static Bitmap decodeFileHalf(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        return BitmapFactory.decodeFile(path, options);
    }

    public static byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return bos.toByteArray();
    }

    /**
     * Stores the image through BitmapSaver and queues its file for upload in
     * ImageSelection.selectedThumbPaths.
     */
    public static void saveToCacheDir(Bitmap bitmap, String name) throws IOException {
        ImageSelection.selectedThumbPaths.add(BitmapSaver.save(bitmap, name));
    }
}
