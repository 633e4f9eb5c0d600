package com.torvivex.hawa.tools.choiceimage;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.torvivex.hawa.tools.BitmapUtils;

/**
 * Prepares picked images for display and upload.
 */
public class ImageCompressor {

    /** Longest side of an uploaded image, in pixels. */
    private static final int MAX_SIDE = 1280;

    /**
     * Turns the bitmap upright according to the EXIF orientation of the file it came from.
     */
    public static Bitmap correctOrientation(Bitmap bitmap, String path) {
        int degree = CropImageActivity.readExifRotation(path);
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Upright, and scaled down so the longest side is at most MAX_SIDE.
     */
    public static Bitmap compress(Bitmap bitmap, String path) {
        bitmap = correctOrientation(bitmap, path);
        if (Math.max(bitmap.getWidth(), bitmap.getHeight()) > MAX_SIDE) {
            bitmap = BitmapUtils.scaleBitmap(bitmap, MAX_SIDE);
        }
        return bitmap;
    }
}
