/*
 * One shared instance, created when the class is first used, holds the app's external storage
 * folders. It fixes three paths under the external storage directory and creates those folders. It
 * also creates temp files in the temp folder, falling back to the app cache directory, and deletes
 * files there whose names start with the temp prefix.
 */
package com.torvivex.hawa.logging;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class StorageManager {
    public String rootPath;
    public String tempPath;
    public String logPath;

    private final String rootFolderName = "/Hawa";
    private final String tempFolderName = "/Hawa/temp";
    private final String logFolderName = "/Hawa/log";
    private final String tempPrefix = "temp";
    private final String tempSuffix = ".tmp";

    /**
     * The instance is created eagerly, so the constructor and its mkdirs calls run during class
     * initialization, on whichever thread first touches the class.
     */
    private static StorageManager instance = new StorageManager();

    public static StorageManager getInstance() {
        return instance;
    }

    private StorageManager() {
        rootPath = Environment.getExternalStorageDirectory().toString() + rootFolderName;
        tempPath = Environment.getExternalStorageDirectory().toString() + tempFolderName;
        logPath = Environment.getExternalStorageDirectory().toString() + logFolderName;

        File rootDir = new File(rootPath);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }

        File tempDir = new File(tempPath);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        File logDir = new File(logPath);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }

    }

    public File createTempFile(Context context) {
        return createTempFile(context, tempSuffix);
    }

    public File createTempFile(Context context, String suffix) {
        File tempFile = null;
        File dir = new File(tempPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            // File.createTempFile puts a generated part between prefix and suffix, giving names
            // like "temp" followed by digits and ".tmp".
            tempFile = File.createTempFile(tempPrefix, suffix, dir);
        } catch (IOException e) {
            e.printStackTrace();
            // in case external storage is unavailable
            File cache = new File(context.getCacheDir(), tempPath);
            if (!cache.exists()) {
                cache.mkdirs();
            }

            try {
                tempFile = File.createTempFile(tempPrefix, suffix, cache);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return tempFile;
    }

    public void deleteTempFiles() {
        File dir = new File(tempPath);
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                File file = new File(dir, children[i]);
                String filePath = file.getAbsolutePath();
                // Takes the text after the last slash, so ".../Hawa/temp/temp12345.tmp" gives
                // "temp12345.tmp". Only names starting with "temp" are deleted, and delete results
                // are ignored.
                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);

                if (fileName.startsWith(tempPrefix)) {
                    file.delete();
                }

            }
        }
    }
}
