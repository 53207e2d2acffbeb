/*
 * Posts a notification with the given title and text that opens LoadingActivity when tapped. Each
 * call reuses the same id, so a new notification replaces the previous one.
 */
package com.talvavia.snake.helper.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talvavia.snake.activity.LoadingActivity;
import com.talvavia.snakeoff.R;

public class NotificationHelper {
    public static int notificationId = 19950108;
    public static String notificationTag = Notification.class.getSimpleName();
    private static int sequence = 0;

    public static void showNotification(Context context, String title, String content, String tag) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, LoadingActivity.class);
        // NEW_TASK lets this start from a non-activity context; CLEAR_TOP removes activities above
        // an existing LoadingActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(content)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .getNotification();
        // Auto cancel dismisses the notification on tap. defaults is assigned, not combined, so
        // only the default sound applies.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND;
        manager.notify(notificationId, notification);
    }
}
