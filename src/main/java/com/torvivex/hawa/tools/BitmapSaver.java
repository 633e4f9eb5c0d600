package com.torvivex.hawa.tools;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the images picked for a post as "<name>.JPEG" files in the app's temp directory until the
 * post is sent.
 */
public class BitmapSaver {

    /**
     * Returns the path of the written file.
     */
    public static String save(Bitmap bitmap, String name) throws IOException {
        File file = new File(FileUtils.getTempDirectory(), name + ".JPEG");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    public static void deleteImage(String fileName) {
        FileUtils.deleteFileIfExists(new File(FileUtils.getTempDirectory(), fileName));
    }

    /**
     * Empties the temp directory.
     */
    public static void clear() {
        String dir = FileUtils.getTempDirectory();
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                FileUtils.deleteFileIfExists(file);
            }
        }
    }
}
