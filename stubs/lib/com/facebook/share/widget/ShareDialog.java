// Stand-in for the Facebook SDK's ShareDialog: shows the share through FacebookActivity (which posts nothing and cancels) and reports its result to the registered callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) { this.activity = activity; }

    public static boolean canShow(Class<?> contentType) { return contentType == ShareLinkContent.class; }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("com.facebook.post_id")));
                else callback.onCancel();
                return true;
            }
        });
    }

    public void show(ShareLinkContent content) {
        // Only the URL is passed on; the title and description of the content are dropped here.
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class)
                .putExtra(FacebookActivity.EXTRA_ACTION, "share")
                .putExtra("com.facebook.share.url", content.getContentUrl() == null ? null : content.getContentUrl().toString()),
                CallbackManagerImpl.SHARE_REQUEST_CODE);
    }
}
