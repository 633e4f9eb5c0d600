/*
 * When Firebase refreshes the instance token, logs the event and starts
 * NotificationRegisterIntentService, which fetches the token itself and uploads it to the server.
 */
package com.torvivex.hawa.service;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class InstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e("Token", "Refreshed token received");
        sendTokenToServer(refreshedToken);
    }

    private void sendTokenToServer(String refreshedToken) {
        startService(new Intent(this, NotificationRegisterIntentService.class));
    }
}
