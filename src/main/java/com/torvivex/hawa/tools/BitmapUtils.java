/*
 * Helpers for the images a user picks: they decode files with subsampling, scale to a longest
 * side, encode as JPEG bytes or a Base64 string, and keep files in the temp directory or under an
 * external-storage folder. Decoding and scaling work in two steps. decodeSampledBitmap measures
 * the file and picks a sample size with calculateInSampleSize, and loadBitmapLimited caps the
 * longest side with getSafeSize before scaleBitmap resizes. saveToCacheDir shares state with
 * ImageSelection by adding the saved file's path to its selectedThumbPaths list.
 */
package com.torvivex.hawa.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.torvivex.hawa.tools.choiceimage.ImageSelection;

import java.io.ByteArrayOutputStream;
import java.io.File;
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
        // The decoder keeps every second pixel in each direction, so a 4000x3000 file decodes as
        // 2000x1500, a quarter of the memory.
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
        // When BitmapSaver.save throws, the exception leaves before the add, so the list only
        // holds files that were written.
        ImageSelection.selectedThumbPaths.add(BitmapSaver.save(bitmap, name));
    }

    public static String compressBitmapToBase64(String filePath) {
        Bitmap bitmap = decodeSampledBitmap(filePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 40 on the already subsampled bitmap keeps the string short; Base64.DEFAULT wraps
        // the output with line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    public static Bitmap scaleBitmap(Bitmap input, int targetSize) {
        int finalWidth, finalHeight;
        float imageAspect = (float)input.getWidth() / (float)input.getHeight();
        // A wide image fixes the width: 3000x2000 with target 1280 has aspect 1.5 and becomes
        // 1280x853. Square and tall images fix the height instead, so 2000x3000 becomes 853x1280.
        if (imageAspect > 1f) {
            finalWidth = targetSize;
            finalHeight = (int)(targetSize / imageAspect);
        } else {
            finalHeight = targetSize;
            finalWidth = (int)(targetSize * imageAspect);
        }

        return Bitmap.createScaledBitmap(input, finalWidth, finalHeight, true);
    }

    public static Bitmap loadBitmapLimited(String imagePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, new BitmapFactory.Options());

        int safeScaledSize = 2000;
        // This lowers the target to the image's own longest side when that side is under 2000, so
        // 1200x800 stays 1200x800 and is never enlarged, while 4000x3000 becomes 2000x1500.
        safeScaledSize = getSafeSize(bitmap, safeScaledSize);

        Bitmap scaledBitmap = scaleBitmap(bitmap, safeScaledSize);

        return scaledBitmap;
    }

    public static Bitmap decodeSampledBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and allocates
        // no pixels.
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath, options);
    }

    public static void deleteFile(final String targetFile) {
        File file = new File(targetFile);
        if (file.exists()) {
            file.delete();
        }
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example for a 3000x4000 file and a 480x800 request: 4000/800 gives 5 and 3000/480 rounds
        // to 6. The smaller ratio, 5, is kept, so neither side drops far below the request; the
        // decoder may round it down to a power of two.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }
        return inSampleSize;
    }

    public static int getSafeSize(Bitmap input, int safeSize) {
        int safeScaledSize = safeSize;
        if (input.getWidth() > input.getHeight()) {
            if (input.getWidth() <= safeScaledSize) safeScaledSize = input.getWidth();
        } else {
            if (input.getHeight() <= safeScaledSize) safeScaledSize = input.getHeight();
        }
        return safeScaledSize;
    }

    public static Bitmap createScaledBitmap(Bitmap input, int finalWidth, int finalHeight) {
        return Bitmap.createScaledBitmap(input, finalWidth, finalHeight, true);
    }

    public static void scanMediaFile(final Context context, String path) {
        // The broadcast asks the media scanner to index the file, so gallery apps list it.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        scanIntent.setData(Uri.fromFile(f));
        context.sendBroadcast(scanIntent);
    }

    public static File getAppDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory(), getAppFolderName());
        // The folder and any missing parents are made on the first call.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getAppFolderName() {
        String folderName = "yiqi";
        return folderName;
    }
}
