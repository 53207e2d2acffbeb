/*
 * Parses a push JSON carrying title, content, an optional uri and foreground_show, then posts a
 * notification under a fixed id after cancelling the one already under that id. When
 * foreground_show is false, it posts only if PacketUtil.isAppTop() returns false. Tapping the
 * notification opens LoadingActivity. Any parse or posting error is printed and swallowed, so a
 * payload missing title, content or foreground_show shows nothing.
 */
package com.talvavia.snake.helper.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talvavia.snake.activity.LoadingActivity;
import com.talvavia.snake.helper.other.PacketUtil;
import com.talvavia.snakeoff.R;

import org.json.JSONObject;

/**
 * 发送push,数据格式类似：
 * "push":{
 * "title":"你好",
 * "content":"你的人品增长了",
 * "foreground_show":true
 * "uri":""
 * }
 * foreground_show: 在app在前台时，是否展示push，如果为false，则前台不显示。
 */
public class NotificationUtil {
    /**
     * This id is used for both notify and cancel, so each new push replaces the last.
     */
    public static int NOTIFICATION_FLAG = 19950108;

    public static String TAG = Notification.class.getSimpleName();
    private static final String HOME = "intent:#Intent;launchFlags=0x4000000;component=com.talvavia.wespy/.base.WespyTabsActivity;B.is_from_push=true;end";

    private static int msgTag = 0;

    public static void show(Context context, String pushInfo) {
        try {
            JSONObject usrMsg = new JSONObject(pushInfo);
            String title = usrMsg.getString("title");
            String content = usrMsg.getString("content");
            String uri;
            // isNull is true both when the key is absent and when it holds JSON null. Either case
            // falls back to HOME.
            if (usrMsg.isNull("uri")) {
                uri = HOME;
            } else {
                uri = usrMsg.getString("uri");
            }
            // Throws when the key is missing, which sends control to the catch block so no
            // notification appears.
            boolean foregroundShow = usrMsg.getBoolean("foreground_show");
            if (foregroundShow) {
                cancelNotification(context);
                showNotification(context, title, content, uri);
            } else if (!PacketUtil.isAppTop()){
                cancelNotification(context);
                showNotification(context, title, content, uri);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showNotification(Context context, String title, String content, String url) throws Exception {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(context.NOTIFICATION_SERVICE);

        // 新建Notification
        Intent intent = new Intent(context, LoadingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Notification notification;

        // Request code 0 and flags 0 are passed for every notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        notification = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(content)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .getNotification();
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Assigning instead of OR-ing leaves sound as the only default applied.
        notification.defaults = Notification.DEFAULT_SOUND;

        notificationManager.notify(NOTIFICATION_FLAG, notification);
    }

    public static void cancelNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_FLAG);
    }
}
