/*
 * Posts and clears status-bar notifications whose tap opens the message list screen.
 */
package com.obsavik.epaper.modules.msg.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.obsavik.epaper.R;

public class NotificationUtil {
    @SuppressWarnings("deprecation")
    public static void sendCustomizedClockNotification(Context context, String ticker, String contentTitle, String bkurl, long messageId) {

        // The title is the app name and the text is the ticker, which falls back to a default
        // greeting when null or empty.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        String contentText = context.getResources().getString(R.string.app_name);
        if (ticker == null || ticker.equals("")) {
            ticker = "亲，您收到一条新消息哦";
        }
        Intent intent = new Intent(context, MyMessageActivity.class);
        // Tapping the notification opens MyMessageActivity.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
        builder.setContentIntent(pIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder.setAutoCancel(true)
                .setSmallIcon(R.drawable.xixixiangshang_ic_launcher)
                .setContentTitle(contentText)
                .setContentText(ticker)
                .build();
        Notification notif = builder.build();
        notif.sound = Uri.parse("content://settings/system/notification_sound");
        // Durations in milliseconds alternating off and on: no delay, vibrate 100, pause 200,
        // vibrate 300.
        notif.vibrate = new long[]{0, 100, 200, 300};
        notif.audioStreamType = Notification.STREAM_DEFAULT;
        notif.icon = R.drawable.xixixiangshang_ic_launcher;
        notif.tickerText = ticker;
        notif.flags = Notification.FLAG_AUTO_CANCEL;
        // The message id, narrowed to int, is the notification id; posting again with the same id
        // replaces the earlier notification, and passing that id to cleanNotification removes it.
        manager.notify((int) messageId, notif);
    }


    /**
     * 清除notification
     */
    public static void cleanNotification(int id, Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }
}
