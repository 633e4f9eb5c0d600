/*
 * Handles JPush broadcasts, gated by the tips preference: when tips is off, push is stopped and no
 * action is handled. When it is on, every action is logged, and the two that do more are handled
 * as follows. Custom messages go to processMessage, which parses the extras into PushMessageBean,
 * drops them by post type according to the user's settings, then posts a foreground or background
 * notification depending on whether the app is in the background. Opening a notification sends the
 * user to MainTabActivity if logged in and to LoginActivity otherwise.
 */
package com.torvivex.hawa.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.PushMessageBean;
import com.torvivex.hawa.service.BroadcastManager;
import com.torvivex.hawa.service.SocialLoginService;
import com.torvivex.hawa.ui.LoginActivity;
import com.torvivex.hawa.ui.MainTabActivity;

import java.util.Iterator;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {

        // With tips off, stopPush runs on every broadcast, and the check below then skips all
        // handling.
        if (!HawaApp.userPrefs.getTips())
            JPushInterface.stopPush(context);//屏蔽极光推送

        if (HawaApp.userPrefs.getTips()) {
            Bundle bundle = intent.getExtras();
            Log.d(TAG, "===========[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                Log.d(TAG, "===========[MyReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "===========[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                // Only custom messages become notifications here; JPush's own notification
                // broadcasts are only logged.
                processMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "===========[MyReceiver] 接收到推送下来的通知");
                // Bundle.getInt returns 0 when the key is missing.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.d(TAG, "===========[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.d(TAG, "===========[MyReceiver] 用户点击打开了通知");
                // The login state picks the target: a signed-in user gets MainTabActivity with the
                // whole JPush bundle, while LoginActivity gets only the "login" marker.
                boolean isLogin = SocialLoginService.isLoggedIn(HawaApp.userPrefs);//是否登录
                if (isLogin) {
                    Log.d(TAG, "=======111====登录");
                    //打开自定义的Activity
                    Intent i = new Intent(context, MainTabActivity.class);
                    i.putExtras(bundle);
                    // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                    // activity; CLEAR_TOP removes the activities above an existing MainTabActivity
                    // instead of stacking another one.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } else {
                    Log.d(TAG, "=======222====未登录");
                    Intent intent1 = new Intent(context, LoginActivity.class);
                    intent1.putExtra("login", "setActivity");
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.d(TAG, "===========[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // false is used when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w(TAG, "===========[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.d(TAG, "===========[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        }
    }

    // 打印所有的 intent extra 数据
    private static String bundleToString(Bundle bundle) {
        // Builds a log string with one line per extra, reading each key with the getter for its
        // known type: the notification id as an int, the connection state as a boolean, and
        // everything else as a string.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA adds nothing and moves on to the next key. Otherwise the JSON is
                // split into one line per top-level field, so {"a":1,"b":"x"} gives "[a - 1]" and
                // "[b - x]".
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Log.i(TAG, "===========This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A malformed EXTRA is only logged: lines already appended stay, and the loop
                    // continues with the next key.
                    Log.e(TAG, "===========Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + "===========, value:" + bundle.getString(key));
            }
        }
        return sb.toString();

    }

    /**
     * 处理推送的消息
     */
    private void processMessage(Context context, Bundle bundle) {
        // 获取消息内容
        String content = bundle.getString("cn.jpush.android.MESSAGE");
        // Without extras there is no post type to filter on, so the message is dropped even if it
        // has text.
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        Log.e(TAG, String.valueOf(content));
        Log.e(TAG, String.valueOf(extras));
        if (TextUtils.isEmpty(extras)) {
            return;
        }
        try {
            PushMessageBean msg = null;
            // fastjson maps the extras JSON onto PushMessageBean; any exception here goes to the
            // catch below and drops the message.
            msg = JSON.parseObject(extras, PushMessageBean.class);
            if (null == msg) {
                return;
            }
            // Post type "1" needs the tips setting and "2" needs the forum-comments setting; any
            // other type passes unfiltered.
            if ("1".equals(msg.getPostType()) && !HawaApp.userPrefs.getTips()) {
                return;
            }
            if ("2".equals(msg.getPostType()) && !HawaApp.userPrefs.getFrumcomments()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }


        // Both paths hand the raw extras to MainTabActivity under "jpush_extras". Only the
        // background path builds a back stack, and the two use different accent colours.
        if (BroadcastManager.isAppInBackground(context)) {
            showBackgroundNotification(context, content, extras);
        } else {
            showForegroundNotification(context, content, extras);
        }
    }

    /**
     * 显示前台通知
     */
    public void showForegroundNotification(Context context, String content, String extras) {
        Log.e(TAG, "前台通知");
        int drawableId = getNotificationIcon();
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.putExtra("jpush_extras", extras);

        // A time-based request code gives each notification its own PendingIntent, so each one
        // keeps its own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);;

        // setDefaults(-1) turns on every default (sound, vibration, lights), since -1 has all
        // DEFAULT_ bits set; autoCancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setDefaults(-1).setSmallIcon(drawableId)
                .setTicker(content).setContentTitle(context.getString(R.string.app_name)).setContentText(content)
                .setWhen(System.currentTimeMillis()).setColor(ContextCompat.getColor(context, R.color.login_phone_color))
                .setAutoCancel(true).setContentIntent(pendingIntent);

        // notifyId is 1 to 99, and it is added to the current epoch seconds cast to int; for
        // example, 5000 seconds plus 42 gives 5042. The id therefore changes every second, though
        // two notifications in the same second collide if they draw the same random part.
        int notifyId = new Random().nextInt(99) + 1;
        int sixDigits = (int) (System.currentTimeMillis() / 1000) + notifyId;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(sixDigits, builder.build());
    }


    /**
     * 显示后台通知
     */
    public void showBackgroundNotification(Context context, String content, String extras) {
        Log.e(TAG, "后台通知");
        int icon = getNotificationIcon();
        String appName = context.getString(R.string.app_name);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setDefaults(-1).setSmallIcon(icon).setTicker
                (content).setContentTitle(appName).setContentText(content).setWhen(System.currentTimeMillis())
                .setColor(ContextCompat.getColor(context, R.color.pink_primary)).setAutoCancel(true);
        Intent notificationIntent = new Intent(context, MainTabActivity.class);
        notificationIntent.putExtra("jpush_extras", extras);


        // Any parent activities declared for MainTabActivity are placed beneath it, so Back from
        // the opened screen goes through them.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(notificationIntent);
        // Same request code scheme and flag as the foreground path: each background
        // notification keeps its own extras.
        PendingIntent contentIntent = stackBuilder.getPendingIntent((int) System.currentTimeMillis(),
                PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(contentIntent);

        // Same id scheme as the foreground path: epoch seconds plus a random 1 to 99.
        int notifyId = new Random().nextInt(99) + 1;
        int sixDigits = (int) (System.currentTimeMillis() / 1000) + notifyId;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(sixDigits, builder.build());
    }

    /**
     * 获取通知图标
     */
    private int getNotificationIcon() {
        // Android 5.0 and later get logome_active, and earlier versions get app_icon_push; these
        // are different drawables from the ones Alarmreceiver picks with the same check.
        boolean isLollipopLater = Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
        int drawableName = 0;
        if (isLollipopLater) {
            drawableName = R.drawable.logome_active;
        } else {
            drawableName = R.drawable.app_icon_push;
        }
        return drawableName;
    }
}
