/*
 * Maps data.friend_info of a success response into a UserInfo with Gson and passes it to the
 * listener. A failure forwards only the message.
 */
package com.talvavia.snake.module.e.b.friend;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.module.api.response.BaseHandler;

/**
 * <pre>
 * explain: 获取好友信息回调
 * </pre>
 */

public class FriendInfoCallback extends BaseHandler {

    public interface FriendInfoListener {
        void onFriendInfo(UserInfo userInfo);

        void onError(String s);
    }

    private FriendInfoListener listener;

    public FriendInfoCallback(FriendInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleSuccess(JsonObject responseDict) {
        // There is no try block, so a missing data field throws out of handleSuccess. A missing
        // friend_info gives a null element, which Gson turns into a null UserInfo for the
        // listener.
        JsonObject data = responseDict.get("data").getAsJsonObject();
        JsonElement element = data.get("friend_info");
        Gson gson = new Gson();
        // The anonymous TypeToken resolves to the same Type as UserInfo.class.
        UserInfo userInfo = gson.fromJson(element, new TypeToken<UserInfo>() {
        }.getType());
        if (listener != null) {
            listener.onFriendInfo(userInfo);
        }

    }

    @Override
    public void handleFailure(String msg, @Nullable JsonObject responseDict) {
        if (listener != null) {
            listener.onError(msg);
        }
    }
}
