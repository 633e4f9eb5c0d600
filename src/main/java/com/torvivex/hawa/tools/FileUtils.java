package com.torvivex.hawa.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

	/**
	 * 清空内部缓存
	 * 
	 * @param context
	 */
	public static void clearInternalCache(Context context) {
		File file = context.getCacheDir();
		clearDirectory(file);
	}

	/**
	 * 清空外部缓存
	 * 
	 * @param context
	 */
	@SuppressLint("InlinedApi")
	public static void clearExternalCache(Context context) {
		/** Gets SDCard state and checks its availability. */
		String state = Environment.getExternalStorageState();
		// External cache is cleared only when storage is mounted; otherwise the call does nothing.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File extCacheDir = context.getExternalCacheDir();
			clearDirectory(extCacheDir);
		}
	}

	/**
	 * 清空数据库
	 * 
	 * @param context
	 */
	public static void clearDatabases(Context context) {
		// The path is built by hand from the package name under /data/data.
		File file = new File("/data/data/" + context.getPackageName() + "/databases");
		clearDirectory(file);
	}

	/**
	 * 清空SharePreferences
	 * 
	 * @param context
	 */
	public static void clearSharedPrefs(Context context) {
		File file = new File("/data/data/" + context.getPackageName() + "/shared_prefs");
		clearDirectory(file);
	}

	/**
	 * 清空files目录下的所有文件
	 * 
	 * @param context
	 */
	public static void clearFilesDir(Context context) {
		File file = context.getFilesDir();
		clearDirectory(file);
	}

	/**
	 * 按数据库名清空数据库
	 * 
	 * @param context
	 * @param database_name
	 */
	public static void removeDatabase(Context context, String database_name) {
		context.deleteDatabase(database_name);
	}

	/**
	 * 按文件路径清空文件夹
	 * 
	 * @param filePath
	 */
	public static void clearPath(String filePath) {
		File file = new File(filePath);
		clearDirectory(file);
	}

	/**
	 * 清空缓存、数据库、SharePreferences 及 files 目录
	 * 
	 * @param context
	 * @param filePaths
	 */
	public static void clearAll(Context context, String... filePaths) {
		// Clears internal and external caches, databases, shared preferences, the files
		// directory and any given paths, in that order.
		clearInternalCache(context);
		clearExternalCache(context);
		clearDatabases(context);
		clearSharedPrefs(context);
		clearFilesDir(context);
		if (filePaths != null) {
			for (String filePath : filePaths) {
				clearPath(filePath);
			}
		}
	}

	/**
	 * 清空指定文件夹
	 * 
	 * @param file
	 */
	private static void clearDirectory(File file) {
		if (file != null && file.exists() && file.isDirectory()) {
			// Subfolders are emptied first, since File.delete removes a directory only when it is
			// empty.
			for (File item : file.listFiles()) {
				if (item.isDirectory()) {
					clearDirectory(item);
				}
				item.delete();
			}
		}
	}
}
