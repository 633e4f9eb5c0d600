/*
 * Receives Firebase Cloud Messaging pushes and splits them by payload. A data payload is forwarded
 * as a broadcast to BroadcastManager, and a notification payload is shown here as a simple
 * notification. A message carrying both is handled both ways.
 */
package com.torvivex.hawa.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.torvivex.hawa.R;
import com.torvivex.hawa.ui.MainTabActivity;

import java.util.Map;

public class MessagingService extends FirebaseMessagingService {
    /**
     * Posts under the fixed id 0, so each new notification-payload push replaces the previous one.
     * The FLAG_ONE_SHOT PendingIntent can be sent once, and CLEAR_TOP drops activities above an
     * existing MainTabActivity.
     */
    private void showNotification(String mesaage) {
        Intent i = new Intent(this, MainTabActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUrl = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder nb = new NotificationCompat.Builder(this).
                setSmallIcon(R.drawable.app_icon)
                .setContentTitle("Test Message")
                .setContentText(mesaage)
                .setAutoCancel(true)
                .setSound(defaultSoundUrl)
                .setContentIntent(pendingIntent);

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(0, nb.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String from = message.getFrom();
        Map data = message.getData();

        Log.d("Messaging", "From: " + from);
        if(data.size() > 0){
            Log.d("Messaging", "Message data payload: " + data);
            // A data push (message, postType, postId) goes on to BroadcastManager, which notifies.
            Intent push = new Intent(this, BroadcastManager.class);
            // FCM data values are Strings, so each entry becomes a string extra under the same
            // key, which is how "message" reaches BroadcastManager.onReceive.
            for (Object key : data.keySet()) push.putExtra((String) key, (String) data.get(key));
            sendBroadcast(push);
        }
        if(message.getNotification() != null){
            Log.d("Messaging", "Message Notification Body: " + message.getNotification().getBody());
            showNotification(message.getNotification().getBody());
        }
    }
}
