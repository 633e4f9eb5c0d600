/*
 * Shares text or links to Facebook and Twitter from an Activity. The Facebook methods build a
 * ShareDialog, register a callback on a CallbackManager, and show a link share only when the
 * dialog reports it can. The Twitter methods either hand plain text to the Twitter app through
 * ACTION_SEND or open a tweet-intent URL, pinned to a Twitter app when one resolves it. encodeUrl
 * escapes the values placed into that URL.
 */
package com.torvivex.hawa.tools;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.torvivex.hawa.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 有关社交网络的工具类
 */

public class SocialShareUtil {

    /**
     * Wraps the caller's listener so each outcome is logged and then forwarded when listener is
     * not null. The Facebook SDK delivers these outcomes through the CallbackManager, so they
     * arrive only when the Activity passes its onActivityResult to that same manager.
     */
    public static void shareToFacebook(Activity context, CallbackManager callbackManager, String text, String title, String contentUrl, String imageUrl, final FacebookCallback<Sharer.Result> listener) {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        ShareDialog shareDialog = new ShareDialog(context);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
                Log.i("shareToFacebook", "onCancel: ");
                if (listener != null)
                    listener.onCancel();
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                Log.i("shareToFacebook", "onSuccess: ");
                if (listener != null)
                    listener.onSuccess(result);
            }

            @Override
            public void onError(FacebookException error) {
                Log.i("shareToFacebook", "onError: ");
                if (listener != null)
                    listener.onError(error);
            }
        });
        // When the dialog cannot show link content, the method returns without showing anything,
        // and neither the wrapper nor listener is called.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentDescription(text)
                    .setContentTitle(title)
                    .setContentUrl(Uri.parse(contentUrl))
                    .build();
            shareDialog.show(content);
        }
    }

    public static void shareToTwitter(String message, Activity context) {
        openTwitterTweetUrl(context, message);
    }

    /**
     * Initializes the Facebook SDK if needed, then shares the same way as shareToFacebook, but
     * with a fresh CallbackManager and a callback that only logs the post id on success. Cancel
     * and error outcomes are ignored.
     */
    public static void shareToFacebookAndCount(Activity context, String post, String title, String url) {
        if (!FacebookSdk.isInitialized())
            FacebookSdk.sdkInitialize(context.getApplicationContext());

        JsonUtils.createEmptyJson(context, "FACEBOOK_SHARE_COUNT");

        CallbackManager callbackManager = CallbackManager.Factory.create();

        ShareDialog shareDialog = new ShareDialog(context);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess(Sharer.Result result) {
                LogUtils.logError(result.getPostId() + " feckbook success");
            }

            @Override
            public void onError(FacebookException error) {

            }
        });
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentDescription(post)
                    .setContentTitle(title)
                    .setContentUrl(Uri.parse(url))
                    .build();
            shareDialog.show(content);
        }
    }


    /**
     * Targets the Twitter app package directly. When that app is not installed, a toast is shown
     * and nothing is shared.
     */
    public static void shareTextViaTwitterApp(String textToShare, Activity context) {

        if (isTwitterInstalled(context)) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, textToShare);
            share.setPackage("com.twitter.android");
            context.startActivity(share);
        } else {
            ToastUtils.showToast(context.getString(R.string.share_twitter_error));
        }
    }

    //Check if twitter app installed or not.
    public static boolean isTwitterInstalled(Activity context) {
        // Scans every installed package for the Twitter package name and returns false when none
        // matches.
        List<PackageInfo> packList = context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
        for (int i = 0; i < packList.size(); i++) {
            PackageInfo packInfo = packList.get(i);
            if (packInfo.packageName.equals("com.twitter.android"))
                return true;
        }
        return false;
    }
    //Open the tweet dialog in twitter mobile app (if installed).
    public static void openTwitterTweetUrl(Activity context, String message) {
        // Both %s slots are filled with encodeUrl output, so a message like "hi there" ends up in
        // the query as text=hi+there.
        final String authority = "https://twitter.com/intent/tweet?text=%s&url=%s";
        final String text = String.format(authority, encodeUrl(message), encodeUrl(""));
        final Intent tweetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));

        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> lract = pm.queryIntentActivities(tweetIntent, 0);

        // Pins the intent to a package whose name starts with com.twitter. If several match, the
        // last one in the list wins. If none match, the intent stays implicit, so any handler,
        // such as a browser, can open the URL.
        for (final ResolveInfo info : lract) {
            final String packageName = info.activityInfo.packageName;
            if (packageName.toLowerCase().startsWith("com.twitter")) {
                tweetIntent.setPackage(packageName);
            }
        }

        final Map<String, String> extraParams = new HashMap<>();
        extraParams.put("type", "twitter");

        // Throws ActivityNotFoundException when no activity can handle the intent.
        context.startActivity(tweetIntent);
    }

    /**
     * URLEncoder applies form encoding: spaces become + and reserved characters such as & become
     * %26, so the text cannot split the query. UTF-8 is always supported, so the catch only
     * rewraps the checked exception.
     */
    public static String encodeUrl(String url) {
        String result;
        try {
            result = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("URLEncoder.encode() failed for " + url);
        }
        return result;
    }


}
