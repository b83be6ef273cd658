/*
 * Static helpers that post one notification, cancel one by id, or cancel them all through
 * NotificationManager. showNotification builds a notification with the app logo, and tapping it
 * opens the given activity, or MainActivity when the class is null. Posting again with an id
 * already shown replaces that notification rather than adding a second one.
 */
package com.app.antmechanic.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.yn.framework.system.ContextManager;

public class NotificationUtil {

    public static String CHAT_ID = "";

    /**
     * Ids passed to showNotification and cancelNotification; reusing an id replaces or removes the
     * notification posted under it.
     */
    public static final int NOTIFICATION_MONEY = 1001;
    public static int NOTIFICATION_OTHER = 1002;

    public static final String NOTIFICATION_CHATID = "notification_chatid";
    public static final String NOTIFICATION_ID = "notification_id";

    private NotificationManager mNotificationManager;

    public static void showNotification(int id,String title,String content, Class cls) {
        NotificationManager manager = (NotificationManager) ContextManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap bitmap = BitmapFactory.decodeResource(ContextManager.getContext().getResources(), R.drawable.ant_s_logo);
        Class<?> clazz = cls;
        if (clazz == null) {
            clazz = MainActivity.class;
        }
        Intent intent = new Intent(ContextManager.getContext(), clazz);
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target activity forward
        // instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code is always 0, so with FLAG_UPDATE_CURRENT a later notification for the
        // same activity reuses and updates the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(ContextManager.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ContextManager.getContext())
                .setContentTitle(title)
                .setTicker(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setLights(0xff00, 500, 500)
                .setSmallIcon(R.drawable.ant_s_logo)
                .setLargeIcon(bitmap);
        Notification notification = builder.build();
        // The defaults are set on the built notification and combined with bitwise OR, so sound,
        // lights and vibration all apply.
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        manager.notify(id, notification);
    }

    public static void cancelNotification(int id) {
        NotificationManager manager = (NotificationManager) ContextManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    public static void cancelAllNotification() {
        NotificationManager manager = (NotificationManager) ContextManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }


}
