/*
 * Static helpers used across the app: network checks through ConnectivityManager, filling a
 * GridView of image URLs whose taps open a pager browser, Base64 round-tripping of text shown in
 * TextViews, clipboard copy with a toast, and sending the user to login. The methods keep no state
 * and do not depend on one another, except that setDecodedText builds on decodeBase64, which
 * reverses what encodeBase64 produces.
 */
package com.torvivex.hawa.tools;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.torvivex.hawa.R;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.tools.choiceimage.ImageGridAdapter2;
import com.torvivex.hawa.tools.choiceimage.ViewPagerBrowseActivity;
import com.torvivex.hawa.ui.LoginActivity;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

public class AppUtils {

    /**
     * Returns true when context is null. Otherwise only an active network that reports available
     * gives true.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isAvailable();
        }
        return true;
    }

    /**
     * True only when there is an active network and its type is Wi-Fi; no active network gives
     * false. Unlike isNetworkAvailable, a null context is not handled and throws.
     */
    private static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void setupImageGrid(final Context context, final String[] images, GridView grid, boolean clickable) {
        grid.setVisibility(View.VISIBLE);
        List<String> list = Arrays.asList(images);
        ImageGridAdapter2 adapter = new ImageGridAdapter2(context, list);
        ViewGroup.LayoutParams params = grid.getLayoutParams();
        // Row count is images.length / 2 rounded up, for two images per row: 5 images give n = 2
        // and mod true, so 3 rows times grid_height. An empty array gives height 0.
        boolean mod = images.length % 2 != 0;
        int n = images.length / 2;
        params.height = (mod ? n + 1 : n) * context.getResources().getDimensionPixelSize(R.dimen.grid_height);
        grid.setLayoutParams(params);
        grid.setAdapter(adapter);
        if (clickable) {
            // The tapped position and the whole array go to the browser, so it can open at that
            // image and page through the rest.
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, ViewPagerBrowseActivity.class);
                    intent.putExtra("imgs", images);
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            });
        }
    }

    public static String encodeBase64(String content) {
        if (TextUtils.isEmpty(content)) return "";
        // Bytes come from the platform default charset, which is UTF-8 on Android and so matches
        // decodeBase64. DEFAULT flags wrap long output and end it with a newline.
        return Base64.encodeToString(content.getBytes(), Base64.DEFAULT);
    }

    public static String decodeBase64(String encodedContent) {
        if (TextUtils.isEmpty(encodedContent)) return "";
        // Base64.decode throws IllegalArgumentException on malformed input; that is not caught
        // here and reaches the caller.
        byte[] decoded = Base64.decode(encodedContent, Base64.DEFAULT);
        String decodedString;
        try {
            decodedString = new String(decoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return encodedContent;
        }
        return decodedString;
    }

    public static void setDecodedText(TextView textView, String text) {
        // Makes clickable link spans in the text respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        try {
            String content = decodeBase64(text);
            if (TextUtils.isEmpty(content)) {
                // A single space is set instead of empty text, both here and for empty raw text in
                // the fallback below.
                textView.setText(" ");
            } else {
                textView.setText(content);
            }
        } catch (Exception e) {
            // Reached when the text is not valid Base64; the raw text is then shown unchanged, so
            // "hello!" fails to decode and is displayed as is.
            e.printStackTrace();
            if (TextUtils.isEmpty(text)) {
                textView.setText(" ");
            } else {
                textView.setText(text);
            }
        }
    }

    @TargetApi(11)
    public static void copyToClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Leading and trailing whitespace is trimmed before copying; a null text throws before
        // anything is copied.
        clipboard.setText(text.trim());
        ToastUtils.showToast(HawaApp.instance.getString(R.string.copy_message));
    }

    public static void redirectToLogin(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
        // Finishing the caller keeps it off the back stack, so Back from login does not return to
        // it.
        context.finish();
    }
}
