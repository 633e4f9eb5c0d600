// Stand-in for Play services' sign-in Storage: the account signed in on this install, in SharedPreferences.
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Storage {
    private final SharedPreferences prefs;

    private Storage(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    public static Storage getInstance(Context context) { return new Storage(context); }

    public GoogleSignInAccount getSavedDefaultGoogleSignInAccount() {
        if (!prefs.getBoolean("signedIn", false)) return null;
        return new GoogleSignInAccount(prefs.getString("id", null), prefs.getString("email", null), prefs.getString("idToken", null));
    }

    public void saveDefaultGoogleSignInAccount(GoogleSignInAccount account) {
        prefs.edit().putString("id", account.getId()).putString("email", account.getEmail())
                .putString("idToken", account.getIdToken()).putBoolean("signedIn", true).apply();
    }

    /** Signs out; the install keeps its account for the next sign-in. */
    public void clearDefaultGoogleSignInAccount() { prefs.edit().putBoolean("signedIn", false).apply(); }

    /** This install's account: made once (random id and token) and kept. */
    GoogleSignInAccount installAccount() {
        String id = prefs.getString("id", null);
        if (id == null) {
            id = java.util.UUID.randomUUID().toString();
            prefs.edit().putString("id", id).putString("email", "user-" + id.substring(0, 8) + "@example.com")
                    .putString("idToken", java.util.UUID.randomUUID().toString()).apply();
        }
        return new GoogleSignInAccount(id, prefs.getString("email", null), prefs.getString("idToken", null));
    }
}
