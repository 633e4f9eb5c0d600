// Stand-in for the Facebook SDK's FacebookActivity: a login completes at once with this install's token (a UUID kept in SharedPreferences) and the asked permissions; a share is not posted anywhere and ends as cancelled.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class FacebookActivity extends Activity {
    public static final String EXTRA_ACTION = "com.facebook.action";
    public static final String EXTRA_PERMISSIONS = "com.facebook.permissions";
    public static final String EXTRA_TOKEN = "com.facebook.token";
    public static final String ACTION_LOGIN = "login";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        if (ACTION_LOGIN.equals(request.getStringExtra(EXTRA_ACTION))) {
            SharedPreferences prefs = getSharedPreferences("com.facebook.stand_in", MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString("token", token).apply();
            }
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, token)
                    .putStringArrayListExtra(EXTRA_PERMISSIONS, request.getStringArrayListExtra(EXTRA_PERMISSIONS)));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
