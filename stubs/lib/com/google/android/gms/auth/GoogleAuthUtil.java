// Stand-in for Play services' GoogleAuthUtil: the token of the account signed in on this install (see SignInHubActivity).
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.Storage;

import java.io.IOException;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    public static String getToken(Context context, Account account, String scope) throws IOException, GoogleAuthException {
        GoogleSignInAccount signedIn = Storage.getInstance(context).getSavedDefaultGoogleSignInAccount();
        if (signedIn == null || account == null || !signedIn.getEmail().equals(account.name)) throw new GoogleAuthException("BadUsername");
        return signedIn.getIdToken();
    }
}
