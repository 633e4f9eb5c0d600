/*
 * Static helpers for Android UI and file naming: they hide or show the soft keyboard for a view,
 * convert dp to pixels, build a cache file name from the MD5 hash of a URL plus that URL's
 * extension, and check whether any activity can handle an intent.
 */
package com.torvivex.hawa.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.security.MessageDigest;
import java.util.List;

public class CommonUtils
{
    public static boolean hideKeyboard(Context context, View inputView)
    {
        // A null context or view returns false without touching the input method service.
        if(context == null || inputView == null) return false;

        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null)
        {
            return imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }

        return false;
    }

    public static boolean showKeyboard(Context context, View inputView)
    {
        if(context == null || inputView == null) return false;

        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null)
        {
            return imm.showSoftInput(inputView, 0);
        }

        return false;
    }

    public static float dpToPx(Context context, float dp)
    {
        // The density factor scales dp to pixels; for example, 10 dp at density 2.0 gives 20.0 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    private static String getFileExtension(String filePath)
    {
        String fileExtension = null;
        int dot = filePath.lastIndexOf(".");
        int separator = filePath.lastIndexOf("/");
        if(dot < separator){
            fileExtension = "";
        }else if(dot != -1){
            fileExtension = filePath.substring(dot + 1);
        }
        return fileExtension;
    }

    public static String md5FileName(String url)
    {
        // A URL ending in "/" has no file part, so it yields no name.
        if(url == null || url.endsWith("/")) return null;

        String fileExtension = getFileExtension(url);
        StringBuilder fileName = null;
        try
        {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            fileName = new StringBuilder();
            for(int i = 0, len = bytes.length; i < len; i++)
            {
                // Masking to 0–255 stops negative bytes from being sign-extended, so each byte
                // becomes exactly two hex digits and the hash is always 32 characters.
                fileName.append(String.format("%02x", bytes[i] & 0x000000FF));
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // A null extension (no dot and no slash in the URL) gives no name. An empty extension
        // gives "<hash>." with a trailing dot.
        if(fileName == null || fileExtension == null) return null;

        return fileName.toString() + "." + fileExtension;
    }

    public static boolean isIntentAvailable(Context context, Intent intent)
    {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // True when at least one activity matches with MATCH_DEFAULT_ONLY. The context must not be
        // null.
        return list.size() > 0;
    }
}
