// Stand-in for Play services' sign-in activity: signs this install's account in at once and returns it as the activity result.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class SignInHubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Storage storage = Storage.getInstance(this);
        GoogleSignInAccount account = storage.installAccount();
        storage.saveDefaultGoogleSignInAccount(account);
        setResult(RESULT_OK, new Intent().putExtra("googleSignInAccount.id", account.getId())
                .putExtra("googleSignInAccount.email", account.getEmail())
                .putExtra("googleSignInAccount.idToken", account.getIdToken()));
        finish();
    }

    /** The account in a result intent of this activity, or null. */
    public static GoogleSignInAccount accountFrom(Intent data) {
        if (data == null || data.getStringExtra("googleSignInAccount.id") == null) return null;
        return new GoogleSignInAccount(data.getStringExtra("googleSignInAccount.id"),
                data.getStringExtra("googleSignInAccount.email"), data.getStringExtra("googleSignInAccount.idToken"));
    }
}
