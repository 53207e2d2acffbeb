/*
 * Keeps the push id and channel in SnakePrefs under fixed keys, and asks the server to update user
 * info. init records PUSH_CHANNEL_GG, which getPushChannel also returns when nothing is stored.
 * updatePushId returns early when no user is logged in. Otherwise it posts the request to the main
 * thread and only logs whether it succeeded or failed.
 */
package com.talvavia.snake.helper.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.net.api.UserApi;
import com.talvavia.snake.module.net.handler.UpdateUserInfoHandler;

/**
 * 保存推送ID与推送渠道，并向服务器上传推送ID
 */
public class PushServiceUtil {

    public static final int PUSH_CHANNEL_GG = 2;

    public static void init(Context context) {
        setPushChannel(PUSH_CHANNEL_GG);
    }

    public static void updatePushId() {
        Log.i("999", "---->PushServiceUtil tryUpdatePushId push id");
        // The login check runs on the calling thread, before anything is posted.
        if (!UserStore.isLoggedIn()) {
            Log.i("999", "----->PushServiceUtil tryUpdatePushId not login, return");
            return;
        }
        // Posting to the main looper lets this be called from any thread while the request always
        // starts on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // null is passed as the first argument, and neither callback retries or stores
                // anything.
                UserApi.updateUserInfo(null, new UpdateUserInfoHandler.UpdateUserInfoCallback() {
                    @Override
                    public void onSuccess() {
                        Log.i("999", "------>PushServiceUtil upload id onSuccess");
                    }

                    @Override
                    public void onFail(String errMsg) {
                        Log.i("999", "------>PushServiceUtil upload id onFail");
                    }
                });
            }
        });
    }

    public static void setPushId(String id) {
        // Overwrites any earlier id under the same key. Nothing here uploads it; that happens only
        // through updatePushId.
        SnakePrefs.getInstance().putString("push_id", id);
    }

    public static String getPushId() {
        return SnakePrefs.getInstance().getString("push_id", "");
    }

    public static void setPushChannel(int channel) {
        SnakePrefs.getInstance().putInt("push_channel", channel);
    }

    public static int getPushChannel() {
        return SnakePrefs.getInstance().getInt("push_channel", PUSH_CHANNEL_GG);
    }
}
