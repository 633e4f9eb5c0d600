/*
 * String constants: a base URL for the Facebook Graph API and relative folder paths, all under one
 * shared top folder, for pictures, temp files, video, audio and stickers.
 */
package com.torvivex.hawa.tools;

public class PathConstants {
	/**
	 * Ends with a slash so an id or path can be appended directly.
	 */
	public static final String facebookGraphUrl = "https://graph.facebook.com/";
	public static final String pictureTmpPath = "yogrt/picture/tmp";
	public static final String pictureFilterPath = "yogrt/picture/filter";
	public static final String pictureThumbPath = "yogrt/picture/thumb";


	public static final String tempPath = "yogrt/temp";
	/**
	 * Nested inside tempPath, as yogrtVideoPath is inside yogrtPath.
	 */
	public static final String tempCropPath = "yogrt/temp/crop";
	
	public static final String yogrtPath = "yogrt/yogrt";
	public static final String yogrtVideoPath = "yogrt/yogrt/video";
	public static final String videoPath = "yogrt/video";
	public static final String audioPath = "yogrt/audio";

	public static final String stickerPath = "yogrt/sticker";
	public static final String sticker1Path = "yogrt/sticker1";

}
