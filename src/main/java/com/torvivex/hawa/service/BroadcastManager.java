/*
 * Turns incoming push broadcasts into system notifications that open MainTabActivity on the pushed
 * post. onReceive acts only when the intent carries a "message" extra and the user's tips
 * preference is on. It then uses isAppInBackground to choose a builder. Outside the foreground,
 * showStackNotification wraps the target intent in a synthesized back stack. Otherwise
 * showNotification builds a plain PendingIntent, and a CountHolder event is posted on EventBus.
 * Both paths set the notif preference flag and post under a fresh, time-derived notification id.
 */
package com.torvivex.hawa.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.ypy.eventbus.EventBus;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.event.CountHolder;
import com.torvivex.hawa.ui.MainTabActivity;

import java.util.List;
import java.util.Random;

public class BroadcastManager extends BroadcastReceiver {
    /**
     * Holds the text of the push being handled; each show method overwrites it before building, so
     * it only means something during one call.
     */
    private String message;

    private int getNotificationIcon() {
        boolean useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return useWhiteIcon ? R.drawable.app_icon_push : R.drawable.app_icon_push;
    }

    /**
     * Expects an intent whose extras are non-null, which onReceive guarantees by checking for
     * "message"; postType and postId are copied through, and a missing one arrives as null.
     */
    public void showNotification(Context context, Intent intent) {
        message = intent.getExtras().getString("message");
        Intent resultIntent = new Intent(context, MainTabActivity.class);
        resultIntent.putExtra("Tips_Sosialita", "me");
        resultIntent.setAction(MainTabActivity.ACTION_START_POST);
        resultIntent.putExtra("postType", intent.getExtras().getString("postType"));
        resultIntent.putExtra("postId", intent.getExtras().getString("postId"));
        // A time-based request code gives each notification here its own PendingIntent, so
        // its extras are not replaced by a later push.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(getNotificationIcon())
                .setTicker(message)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setColor(ContextCompat.getColor(context, R.color.login_phone_color))
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Random r = new Random();
        // Seconds since the epoch plus a random 1..99 (nextInt(99) yields 0..98), so pushes
        // landing in the same second tend to get distinct ids and stack rather than replace each
        // other; at 5,000,123 ms the id is 5000 plus 1..99.
        int nextNotificationId = (int) (System.currentTimeMillis() / 1000) + r.nextInt(99) + 1;
        Notification notification = mBuilder.build();
        mNotificationManager.notify(nextNotificationId, notification);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without a "message" extra are ignored, which also keeps getExtras() non-null
        // for the show methods; with tips switched off nothing is shown and the notif flag is left
        // as it was.
        if (intent.hasExtra("message")) {
            String msg = intent.getExtras().getString("message");
            Log.e("marlo: ", intent.getExtras().getString("message"));

            if (HawaApp.userPrefs.getTips()) {
                if (isAppInBackground(context)) {
                    showStackNotification(context, intent);
                    HawaApp.userPrefs.setNotif(true);
                } else {
                    showNotification(context, intent);
                    HawaApp.userPrefs.setNotif(true);
                    // Only the foreground branch posts the count event, for whatever subscribers
                    // are currently registered on EventBus.
                    EventBus.getDefault().post(new CountHolder(CountHolder.LIMIT_999));
                }
            }
        }
    }

    /**
     * Used while the app is not in the foreground; unlike showNotification it adds no
     * "Tips_Sosialita" extra and uses the pink_primary accent colour.
     */
    public void showStackNotification(Context context, Intent intent) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        message = intent.getExtras().getString("message");
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context).setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(getNotificationIcon())
                        .setTicker(message)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(message)
                        .setColor(ContextCompat.getColor(context, R.color.pink_primary))
                        .setAutoCancel(true); // this is how Notification is delete
        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(context, MainTabActivity.class);
        resultIntent.setAction(MainTabActivity.ACTION_START_POST);
        resultIntent.putExtra("postType", intent.getExtras().getString("postType"));
        resultIntent.putExtra("postId", intent.getExtras().getString("postId"));

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Prepends the parent activities declared for MainTabActivity, so pressing Back from the
        // opened post walks up through them instead of leaving the app.
        stackBuilder.addNextIntentWithParentStack(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Random r = new Random();
        int nextNotificationId = (int) (System.currentTimeMillis() / 1000) + r.nextInt(99) + 1;
        Notification notification = mBuilder.build();
        mNotificationManager.notify(nextNotificationId, notification);
    }

    /**
     * Returns false only when some process of foreground importance lists this app's package; a
     * null or empty process list counts as background. The loop does not stop at the first match,
     * which leaves the result unchanged.
     */
    public static boolean isAppInBackground(Context context) {
        boolean inBackground = true;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses == null || runningProcesses.size() == 0) return true;
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String activeProcess : processInfo.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        inBackground = false;
                    }
                }
            }
        }

        return inBackground;
    }
}
