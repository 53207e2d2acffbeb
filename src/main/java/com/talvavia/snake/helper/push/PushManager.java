/*
 * Stores the push id and push channel in SnakePrefs, and uploads user info to the server when a
 * user is logged in. The upload is posted to the main thread, and its outcome is only logged.
 */
package com.talvavia.snake.helper.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.module.api.endpoint.UserInfoApi;
import com.talvavia.snake.module.api.response.ProfileUpdateHandler;
import com.talvavia.snake.module.login.UserStore;

public class PushManager {

    public static void initPush(Context context) {
        // Always stores channel 2; the context is not used.
        savePushChannel(2);
    }

    public static void tryUpdatePushId() {
        Log.i("999", "---->PushServiceUtil tryUpdatePushId push id");
        if (!UserStore.isLoggedIn()) {
            Log.i("999", "----->PushServiceUtil tryUpdatePushId not login, return");
            return;
        }

        // Posting to the main looper runs the request on the UI thread, whichever thread calls
        // this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UserInfoApi.postUserInfo(null, new ProfileUpdateHandler.ProfileUpdateCallback() {
                    @Override
                    public void onSuccess() {
                        Log.i("999", "------>PushServiceUtil upload id onSuccess");
                    }

                    @Override
                    public void onFailure(String message) {
                        Log.i("999", "------>PushServiceUtil upload id onFail");
                    }
                });

            }
        });

    }

    public static void savePushId(String pushId) {
        SnakePrefs.getInstance().putString("push_id", pushId);
    }

    public static String getPushId() {
        // Returns an empty string when no id has been saved.
        return SnakePrefs.getInstance().getString("push_id", "");
    }

    public static void savePushChannel(int channel) {
        SnakePrefs.getInstance().putInt("push_channel", channel);
    }

    public static int getPushChannel() {
        // Defaults to 2, the same value initPush stores, so callers see 2 even before initPush
        // runs.
        return SnakePrefs.getInstance().getInt("push_channel", 2);
    }


}
