/*
 * Wraps the system NotificationManager for one Context. showNotification builds an auto-cancelling
 * notification from the given icon, texts and PendingIntent and posts it under a caller-chosen id;
 * the cancel methods remove one or all posted notifications.
 */
package com.torvivex.hawa.tools;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.torvivex.hawa.R;
import com.torvivex.hawa.base.HawaApp;

/**
 * 通知栏辅助类
 */
public class NotificationHelper {

	private Context context;
	private NotificationManager notificationManager;

    
    /**
     * The manager is fetched once here and reused by every method.
     */
    public NotificationHelper(Context context) {  
        this.context = context;  
        notificationManager = (NotificationManager)   
            context.getSystemService(Context.NOTIFICATION_SERVICE);  
    }  

    /**
     * 显示一个带事件的通知
     * @param iconId
     * @param tickerText
     * @param contentTitle
     * @param contentText
     * @param notificationId
     * @param pendingIntent
     */
    public void showNotification(
        int iconId,
        String tickerText, 
        String contentTitle,  
        String contentText,  
        int notificationId, 
        PendingIntent pendingIntent,
        Context context)
    {
    	// The builder uses the Context given to the constructor, while the accent color is
    	// resolved through HawaApp.instance. Posting again with the same notificationId replaces
    	// the earlier notification.
    	NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context)
										.setContentTitle(contentTitle).setContentText((CharSequence) contentText)
										.setContentIntent(pendingIntent).setSmallIcon(iconId)
								        .setWhen(System.currentTimeMillis())
								        .setAutoCancel(true).setColor(ContextCompat.
								        		getColor(HawaApp.instance, R.color.pink_primary))
								        .setTicker(tickerText).setDefaults(3);
    	
    	builder.setAutoCancel(true);
    	
    	notificationManager.notify(notificationId, builder.build());
    }
    
    /**
     * 移除通知
     * @param nofId
     */
    public void cancelNotification(int nofId) {
    	notificationManager.cancel(nofId);
    }
    
    /**
     * 移除所有notification
     */
    public void cancelAllNotifications() {
    	notificationManager.cancelAll();
    }
}
