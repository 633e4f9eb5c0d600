/*
 * Schedules and cancels a repeating alarm that starts the given service, with the interval read
 * from Prefs under the period key.
 */
package com.dorlelor.adsdk.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class AlarmScheduler {

	public static String getPeriodKey() {
		return "ps_service_period";
	}

	public static String getDefaultPeriod() {
		return "10800000";
	}

	public static String getLastTimeKey() {
		return "ps_service_lasttiem";
	}
	
	public static String getDelayTimeKey() {
		return "delayTime";
	}
	
	public static void startAlarm(Context context, Class<?> serviceClass) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, serviceClass);
		PendingIntent pi = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		// The first start comes 500 ms from now on the elapsed-realtime clock, which does not wake
		// the device; a stored period that is not a number makes parseLong throw.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 500,
                Long.parseLong(Prefs.getString(context, getPeriodKey(), getDefaultPeriod())), pi);
	}

	public static void cancelAlarm(Context context, Class<?> serviceClass) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, serviceClass);
		// Uses the same class and request code 0 as startAlarm, so this matches the PendingIntent
		// that was scheduled.
		PendingIntent pi = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pi);
	}
}
