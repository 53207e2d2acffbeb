/*
 * Reads the single user under data.friend_info from a scan-to-add reply, maps it to UserInfo with
 * Gson and passes it to Callback.onSuccess. onFail forwards the message, and both paths skip a
 * null callback.
 */
package com.talvavia.snake.module.net.handler.friend;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.module.login.UserInfo;
import com.talvavia.snake.module.net.handler.BaseHandler;

public class ScanAddFriendHandler extends BaseHandler {

    public interface Callback {
        void onSuccess(UserInfo friendInfo);

        void onFailure(String msg);
    }

    private Callback callback;

    public ScanAddFriendHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject jsonObject) {
        JsonElement jsonElement = jsonObject.get("data").getAsJsonObject().get("friend_info");
        // If friend_info is absent or JSON null, Gson returns null, and onSuccess receives null
        // instead of a user.
        UserInfo friendInfo = new Gson().fromJson(jsonElement, new TypeToken<UserInfo>() {
        }.getType());
        if (callback != null) {
            callback.onSuccess(friendInfo);
        }
    }

    @Override
    public void onFail(String msg, @Nullable JsonObject jsonObject) {
        if (callback != null) {
            callback.onFailure(msg);
        }
    }
}
