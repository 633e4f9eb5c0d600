/*
 * Holds image-selection state in static fields that other screens read and reassign directly, plus
 * two bitmap helpers. loadSampledBitmap decodes a file in two passes: it first reads only the
 * size, then decodes at a power-of-two sample size so neither side exceeds 800 pixels. saveBitmap
 * writes a bitmap as JPEG into the welcome image directory and then recycles it.
 */
package com.torvivex.hawa.tools.choiceimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.torvivex.hawa.ui.WelcomeActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageSelection {
	public static boolean enabled=true;
    /**
     * Other screens replace these list references wholesale (see ViewPagerPhotoActivity), so a
     * reference cached elsewhere can go stale.
     */
    public static List<Bitmap> selectedBitmaps = new ArrayList<Bitmap>();
    public static List<String> selectedPaths = new ArrayList<String>();
    public static List<String> selectedThumbPaths = new ArrayList<String>();
    public static int index=0;
    
    public static Bitmap loadSampledBitmap(String uriString) throws IOException {
    	final int IMAGE_MAX_SIZE = 800; // max image dimension
    	Log.e("Bimp", "revitionImageSize: path==" + uriString);
    	int i = 0;
    	Bitmap bitmap = null;
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	{
    		// First pass: inJustDecodeBounds fills outWidth and outHeight without allocating
    		// pixels. The stream is consumed by this pass, so the second pass opens the file
    		// again.
    		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(uriString)));
    		options.inJustDecodeBounds = true;
    		BitmapFactory.decodeStream(in, null, options);
    		in.close();
    		
    		// Finds the smallest shift that brings both sides to 800 or less. For 3000x2000: at
    		// i=1 the width is 1500, still too large; at i=2 the sides are 750x500, so i=2 and the
    		// sample size is 4.
    		while ((options.outWidth >> i) > IMAGE_MAX_SIZE
    				|| (options.outHeight >> i) > IMAGE_MAX_SIZE)
    			i++;
    	}
    	
    	{
    		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(uriString)));
    		// The decoder treats inSampleSize in powers of two, so 2^i keeps the computed scale
    		// exact.
    		options.inSampleSize = (int) Math.pow(2d, (double) i);
    		options.inJustDecodeBounds = false;
    		bitmap = BitmapFactory.decodeStream(in, null, options);
    		// The decoded bitmap is passed with its path to ImageCompressor.correctOrientation,
    		// and that result is returned.
    		bitmap = ImageCompressor.correctOrientation(bitmap,uriString);
    		in.close();
    	}
    	return bitmap;
    }
    
    
	/**
	 * On success the bitmap is recycled, so the caller must not use it afterwards. If writing
	 * fails, the exception is only printed and the bitmap is not recycled.
	 */
	public static void saveBitmap(Bitmap createBitmap) {
		Log.d("hawa", "WelcomeImage: save bitmap");
		File dir = new File(WelcomeActivity.welcomePath);
		if (!dir.exists()) {
			// mkdir creates only the last level of the path.
			dir.mkdir();
		}

		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(dir
							+ WelcomeActivity.welcomeImageName));
			try {
				// Quality 80 on the 0 to 100 JPEG scale.
				createBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
			} finally {
				bos.close();
			}
			createBitmap.recycle();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
