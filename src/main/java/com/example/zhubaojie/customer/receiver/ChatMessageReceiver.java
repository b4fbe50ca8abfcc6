/*
 * Turns each received broadcast into one notification under a fixed id, so a newer message
 * replaces the earlier notice rather than stacking. Tapping it opens ActivityReceiveMessage in a
 * new task and auto-cancel removes the notice.
 */
package com.example.zhubaojie.customer.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.example.zhubaojie.customer.R;
import com.example.zhubaojie.customer.ui.activity.ActivityReceiveMessage;

/**
 * 新客服消息广播：发出通知（id 1000，MainActivity 退出或清除时取消），点开进入消息列表
 */
public class ChatMessageReceiver extends BroadcastReceiver {
    private static final int NOTIFY_ID = 1000;
    private static final String CHANNEL_ID = "chat_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = new Intent(context, ActivityReceiveMessage.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT reuses the PendingIntent for request code NOTIFY_ID and refreshes
        // its intent; FLAG_IMMUTABLE is added only from API 23, where it exists.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pending = PendingIntent.getActivity(context, NOTIFY_ID, open, flags);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 a notification needs a channel; creating a channel that already exists
            // with the same values does nothing, so repeating it per broadcast is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "客服消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            // Without channels, sound, vibration and lights come from DEFAULT_ALL.
            builder = new Notification.Builder(context).setDefaults(Notification.DEFAULT_ALL);
        }
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("您有新的消息")
                .setTicker("您有新的消息")
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pending);
        manager.notify(NOTIFY_ID, builder.build());
    }
}
