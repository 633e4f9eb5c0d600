// Stand-in for the Facebook SDK's ShareApi: posting through the Graph API needs Facebook's servers, so every share reports an error.
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;

public final class ShareApi {
    public static void share(ShareLinkContent content, FacebookCallback<Sharer.Result> callback) {
        if (callback != null) callback.onError(new FacebookException("Sharing through the Graph API is not available"));
    }
}
