/*
 * Turns alarm broadcasts into reminder notifications and recovers background work after system
 * events. onReceive dispatches on the action string: the three reminder actions each post a
 * notification that opens MainTabActivity, while boot, connectivity-change and user-present
 * broadcasts restart MsgService, clear the stored reminder dates and reschedule the reminders.
 * startMsgService and stopMsgService share isMsgServiceRunning, and starting always stops a
 * running instance first.
 */
package com.torvivex.hawa.receiver;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.torvivex.hawa.R;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.tools.AppUtils;
import com.torvivex.hawa.tools.LogUtils;
import com.torvivex.hawa.tools.NotificationHelper;
import com.torvivex.hawa.tools.ReminderScheduler;
import com.torvivex.hawa.ui.MainTabActivity;

public class Alarmreceiver extends BroadcastReceiver {
    private static int DEFAULT_VALUE = -1;

    public Alarmreceiver() {
    }

    /**
     * Finds MsgService by matching its fully qualified class name against every running service;
     * Integer.MAX_VALUE is passed as the limit so that no entry is cut off.
     */
    public static Boolean isMsgServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service :
                manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.torvivex.hawa.service.MsgService".equals(service.service.
                    getClassName()))
                return true;
        }
        return false;
    }

    /**
     * 启动后台服务
     */
    public static void startMsgService(Context context) {

        LogUtils.logError("startUpService");
        // Stopping first makes a call while the service runs restart it. The stop also happens
        // when no network is available, so the service stays down while offline.
        stopMsgService(context);
        if (AppUtils.isNetworkAvailable(HawaApp.instance)) {
            Intent service = new Intent();
            // Setting the package as well as the action limits the intent to this app's own
            // service; Android 5.0 and later reject implicit service intents.
            service.setAction("com.torvivex.hawa.service.MsgService");
            service.setPackage(context.getPackageName());
            context.startService(service);
            LogUtils.logError("startService");
        }
    }

    /**
     * 关闭后台服务
     */
    public static void stopMsgService(Context context) {
        if (isMsgServiceRunning(context)) {
            Intent service = new Intent();
            service.setAction("com.torvivex.hawa.service.MsgService");
            service.setPackage(context.getPackageName());
            context.stopService(service);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationHelper noti = new NotificationHelper(context);
        Intent intentM = new Intent(context, MainTabActivity.class);
        Log.e("yogrt", "onReceive: intent.getAction()==" + intent.getAction());
        boolean isLollipopLater = Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;

        // Android 5.0 and later get app_icon, and older versions get icon_notification_old.
        int drawablename = 0;
        if (isLollipopLater) {
            drawablename = R.drawable.app_icon;
        } else {
            drawablename = R.drawable.icon_notification_old;
        }

        // Each reminder has its own notification id (100, 101, 102) and PendingIntent request code
        // (0, 1, 2), so all three can show at once without overwriting each other's intent.
        // FLAG_CANCEL_CURRENT replaces the pending intent each time the same reminder fires.
        if (intent.getAction().equals("Drink_water")) {
            noti.showNotification(drawablename, HawaApp.instance.getString(
                    R.string.app_name), HawaApp.instance.getString(
                    R.string.app_name), HawaApp.instance.getString(
                    R.string.drink_water), 100, PendingIntent.
                    getActivity(context, 0, intentM, PendingIntent.FLAG_CANCEL_CURRENT), context);
        } else if (intent.getAction().equals("Periodremind")) {
            noti.showNotification(drawablename, HawaApp.instance.getString(
                    R.string.app_name), HawaApp.instance.getString(
                    R.string.app_name), HawaApp.instance.getString(
                    R.string.periodremind_notification), 101, PendingIntent.
                    getActivity(context, 1, intentM,
                            PendingIntent.FLAG_CANCEL_CURRENT), context);
        } else if (intent.getAction().equals("Periodfertilization")) {
            // The fertility reminder uses its own intent carrying ACTION_START_CALENDER, which
            // sets its launch apart from the plain MainTabActivity intent the other two reminders
            // use.
            Intent cintentM = new Intent(context, MainTabActivity.class);
            cintentM.setAction(MainTabActivity.ACTION_START_CALENDER);
            noti.showNotification(drawablename,
                    HawaApp.instance.getString(R.string.app_name), HawaApp.instance.getString(
                            R.string.app_name), HawaApp.instance.getString(
                            R.string.periodfertilization_notification), 102,
                    PendingIntent.getActivity(context, 2, cintentM,
                            PendingIntent.FLAG_CANCEL_CURRENT), context);
        } else if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED") ||
                intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE") ||
                intent.getAction().equals("android.intent.action.USER_PRESENT")) {
            // All three system broadcasts run the same recovery: restart the message service,
            // reset the stored dates, then reschedule.
            startMsgService(context);
            // Alarms do not survive a reboot: forget the dates they were set for, so all are set again.
            HawaApp.userPrefs.setLastPNotify(null);
            HawaApp.userPrefs.setLastEasyPNotify(null);
            // This call must come after the two resets; if it ran before them, the scheduler would
            // still read the old dates.
            ReminderScheduler.scheduleReminders(context);
        } else if (intent.getAction().equals("android.intent.action.TIME_TICK")) {
        }
    }
}
