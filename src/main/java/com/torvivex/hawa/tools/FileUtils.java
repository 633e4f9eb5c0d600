/*
 * Static helpers for the app's file handling: wiping storage areas (caches, databases, shared
 * preferences, the files directory, arbitrary paths), writing streams and byte arrays to files,
 * reading streams into memory, and locating or creating directories on external storage. The clear
 * methods all go through clearDirectory, which empties a directory recursively but keeps the
 * directory itself. getExternalStorageRoot returns null when storage is not mounted, and
 * getTempDirectory, getCacheDirectory and getTempPhotoFile pass that null on. Several methods
 * print and swallow I/O errors, while writeStreamToFile and the stream-copy helpers throw
 * IOException.
 */
package com.torvivex.hawa.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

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
		// The external cache is only cleared while storage is mounted; otherwise the call does
		// nothing.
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
		// The databases path is built by hand from the package name under /data/data and every
		// file in it is deleted. removeDatabase, by contrast, drops one named database through
		// Context.deleteDatabase.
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
		// A null varargs array is skipped. Each given path is emptied but not removed itself.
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
		// Null, a missing path or a plain file is ignored. Only the contents are deleted, and the
		// directory passed in stays in place.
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

	/**
	 * An instance is only needed for copyFile and ensureDirectory, which are not static.
	 */
	public FileUtils() {
	}


	/**
	 * 判断文件是否存在
	 * @param path 文件路径
	 * @param fileName 文件名称
	 * @return
	 */
	public static boolean fileExists(String path,String fileName){
		// path and fileName are joined with no separator, so path must end with '/', e.g.
		// "/sdcard/hawa/" + "a.jpg". The result is exists(), which is also true for a directory.
		File file = new File(path+fileName);
		file.isFile();
		return file.exists();
	}

	/**
	 * 删除一个文件
	 *
	 * @param file
	 */
	public static void deleteFileIfExists(File file) {
		// Only regular files are deleted; directories and missing paths are left alone, and the
		// delete result is ignored.
		if (file.isFile()) {
			file.delete();
		}
	}

	/**
	 * 获取文件大小
	 *
	 * @param f
	 * @return
	 */
	public static long getFileSize(File f) {
		// The size comes from available() on a freshly opened stream, so it is the byte count
		// readable from the start. It returns 0 when the file cannot be opened or read.
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		long size = 0;
		if (fis != null) {
			try {
				size = fis.available();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return size;
	}

	/**
	 * 复制文件
	 *
	 * @param sourceFile
	 * @param toFile
	 */
	public void copyFile(File sourceFile, File toFile) {
		FileInputStream ac = null;
		FileOutputStream fac = null;
		// toFile is created before the source is opened, so it can exist even when the copy fails.
		// Bytes are copied one per read and write. Errors are printed rather than thrown, so the
		// method returns normally whether or not the copy completed.
		try {
			toFile.createNewFile();
			ac = new FileInputStream(sourceFile);
			fac = new FileOutputStream(toFile);
			int len = -1;
			while ((len = ac.read()) != -1) {
				fac.write(len);
				fac.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (ac != null) {
				try {
					ac.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			if (fac != null) {
				try {
					fac.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	public static File getTempPhotoFile(){
		// Returns null when external storage is not mounted. Otherwise it returns a
		// not-yet-created file with a random UUID name ending in .jpg inside the temp directory,
		// which getTempDirectory creates if missing.
		if(getTempDirectory() != null){
			return new File(getTempDirectory() + File.separator + randomFileName(".jpg"));
		}
		return null;
	}

	/**
	 * 将一个输入流输出到一个文件
	 *
	 * @param inputStream
	 * @param target
	 * @return 是否存储成功
	 * @throws IOException
	 */
	public final static boolean writeStreamToFile(InputStream inputStream, File target) throws IOException{
		// A null stream or target returns false without touching either. Other I/O failures are
		// thrown, not turned into false.
		if(inputStream == null || target == null){
			return false;
		}
		// Missing parent directories are created first so the FileOutputStream can open the
		// target.
		if (!target.getParentFile().exists()) {
			target.getParentFile().mkdirs();
		}
		BufferedInputStream bis = new BufferedInputStream(inputStream);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(target);
			BufferedOutputStream bos = new BufferedOutputStream(fos);

			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = bis.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
				bos.flush();
			}

			// Closing the buffered stream writes out whatever is still buffered before the file
			// stream itself is closed in finally.
			bos.close();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} finally {
				// The caller's stream is closed here too, so it cannot be reused after this method
				// returns.
				bis.close();
				inputStream.close();
			}
		}
		return true;
	}

	/**
	 * 删除一个文件
	 *
	 * @param file
	 */
	public static void deleteFile(File file) {
		// Behaves the same as deleteFileIfExists.
		if (file.isFile()) {
			file.delete();
		}
	}

	/**
	 * 将字节写到文件
	 *
	 * @param bytes
	 * @param strDir
	 *            文件路径
	 */
	public static File saveBytes(byte[] bytes, String strDir) {
		BufferedOutputStream bos = null;
		File file = null;
		try {
			// Writes the bytes to the path and replaces any existing content. On failure the
			// exception is printed and the File is still returned, so a non-null result does not
			// mean the write succeeded.
			file = new File(strDir);
			if (!file.exists()) {
				file.createNewFile();
			}

			FileOutputStream fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(bytes);
			bos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * 确保目录存在，如不存在则重新创建
	 */
	public void ensureDirectory(File directory) {
		if (!directory.exists()) {
			directory.mkdirs();
		}
	}

	public static File getFileAt(String path,String fileName) throws IOException {
		// Builds the File from path + fileName without adding a separator, and returns it without
		// creating anything on disk.
		File file = new File(path+fileName);
		String sdState = Environment.getExternalStorageState();
		if (sdState.equals(Environment.MEDIA_MOUNTED)) {
		}
		return file;
	}
	/**
	 * 获取外部存储路径
	 *
	 * @param context
	 * @return
	 */
	public static String getExternalStoragePath(Context context) {
		String dir = null;
		String sdState = Environment.getExternalStorageState();
		// When storage is not mounted, this shows a short toast through SafeToast and returns
		// null, so callers must check for null.
		if (sdState.equals(Environment.MEDIA_MOUNTED)) {
			dir = Environment.getExternalStorageDirectory().toString();
		} else {
			dir = null;
			SafeToast.makeSafeToast(context, "SD不存在，请检查SD卡",
					Toast.LENGTH_SHORT).show();
		}
		return dir;
	}

	/**
	 * 返回APP所需的缓存目录
	 * @return 缓存目录
	 */
	public static String getTempDirectory() {
		String path = null;
		// Resolves to <root>/hawa/temp, the same path as PathConstants.TEMP_DIR, and creates it on
		// demand. Returns null when storage is unavailable.
		if(getExternalStorageRoot() != null){
			path = getExternalStorageRoot() + "/hawa" + "/temp";
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		return path;
	}

	/**
	 * 将输入流中的内容读取成byte[]
	 *
	 * @param is
	 * @return
	 */
	public static byte[] readStreamToBytes(InputStream is) throws IOException {
		byte[] bytes = null;
		// Returns null for a null stream. Otherwise the whole content is held in memory, and
		// copyStream closes the given stream.
		if (is != null) {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			copyStream(is, byteArrayOutputStream);
			bytes = byteArrayOutputStream.toByteArray();
		}
		return bytes;
	}

	/**
	 * 复制流中的内容到指定路径的文件中
	 * @param is
	 * @param savedPath
	 * @throws IOException
	 */
	public static void copyStreamToPath(InputStream is, String savedPath) throws IOException {
		if (is != null && savedPath != null) {
			// The target file is overwritten, and copyStream closes both streams.
			FileOutputStream fos = new FileOutputStream(savedPath);
			copyStream(is, fos);
		}
	}

	/**
	 * 生成随机文件名
	 *
	 * @return
	 */
	public static String randomFileName(String fileType) {
		final String suffix = fileType;
		// The suffix is appended verbatim, so the dot must be passed in. For example, ".jpg"
		// yields a 36-character UUID followed by .jpg.
		return UUID.randomUUID().toString() + suffix;
	}

	/**
	 * 复制流
	 *
	 * @param inputStream
	 * @param savedFile
	 * @throws IOException
	 * @result 内容拷贝到savedFile中。
	 */
	public static void copyStreamToFile(InputStream inputStream, File savedFile)
			throws IOException {
		if (inputStream != null && savedFile != null) {
			// Null arguments make this a no-op. Otherwise the file is overwritten and copyStream
			// closes both streams.
			FileOutputStream fileOutputStream = new FileOutputStream(savedFile);
			copyStream(inputStream, fileOutputStream);
		}
	}

	/**
	 * 将inputSteam拷贝到outputStream
	 *
	 * @param inputStream
	 * @param outputStream
	 * @throws IOException
	 */
	public static void copyStream(InputStream inputStream,
								   OutputStream outputStream) throws IOException {
		// If either side is null, the method returns without closing anything.
		if (inputStream == null || outputStream == null) {
			return;
		}
		BufferedInputStream bis = new BufferedInputStream(inputStream);
		byte[] buffer = new byte[1024];
		int len = -1;
		try {
			while ((len = bis.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
		} finally {
			// The output is closed even when reading or writing fails. The input streams are
			// closed only after a complete copy.
			outputStream.close();
		}
		bis.close();
		inputStream.close();
	}

	/**
	 * 获取缓存目录
	 *
	 * @param pictureQuality
	 * @return
	 */
	public static String getCacheDirectory(int pictureQuality) {
		String path = null;
		String root = getExternalStorageRoot();
		if(root != null){
			// Quality codes map to folders under <root>/hawa/cache: 1 low, 2 high, 0 avatar, 3
			// voice, and only the voice path ends with '/'. The folder is created if missing, and
			// null is returned when storage is not mounted.
			if(pictureQuality == 1){
				path = getExternalStorageRoot() + "/hawa/cache/low";
			}else if(pictureQuality == 2){
				path = getExternalStorageRoot() + "/hawa/cache/high";
			}else if(pictureQuality == 0){
				path = getExternalStorageRoot() + "/hawa/cache/avatar";
			}else if(pictureQuality == 3){
				path = getExternalStorageRoot() + "/hawa/cache/voice/";
			}
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		return path;
	}

	/**
	 * 返回存储设备的存储根目录
	 *
	 * @return
	 */
	public static String getExternalStorageRoot() {
		String path = null;
		String sdState = Environment.getExternalStorageState();
		if (sdState.equals(Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().toString();
		}
		return path;
	}
	/**
	 * 根据url地址获取文件名称
	 * @param filePath
	 * @return
	 */
	public static String getFileNameFromPath(String filePath){
		if(StringUtils.isEmpty(filePath)){
			return "";
		}
		// Returns everything after the last '/'. "a/b/c.jpg" gives "c.jpg"; with no '/',
		// lastIndexOf returns -1, so the whole string comes back; a trailing '/' gives an empty
		// string.
		return filePath.substring(filePath.lastIndexOf("/")+1,filePath.length());
	}

	/**
	 * Works like saveBytes but without createNewFile or flush: FileOutputStream creates the file
	 * and close() flushes the buffer.
	 */
	public static File saveBytesToFile(byte[] bytes, String strDir){
		BufferedOutputStream bos = null;
		File file = null;
		try {
			file = new File(strDir);
			FileOutputStream fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
}
