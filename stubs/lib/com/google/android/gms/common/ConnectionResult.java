// Stand-in for Play services' ConnectionResult: SIGN_IN_REQUIRED is resolved by the stand-in sign-in activity, which signs this install in.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SIGN_IN_REQUIRED = 4;
    private final int statusCode;

    public ConnectionResult(int statusCode) { this.statusCode = statusCode; }

    public int getErrorCode() { return statusCode; }

    /**
     * Only SIGN_IN_REQUIRED resolves here, whereas the library's result resolves whenever it
     * carries a PendingIntent, whatever its code.
     */
    public boolean hasResolution() { return statusCode == SIGN_IN_REQUIRED; }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (!hasResolution()) throw new IntentSender.SendIntentException("no resolution");
        activity.startActivityForResult(new Intent(activity, SignInHubActivity.class), requestCode);
    }
}
