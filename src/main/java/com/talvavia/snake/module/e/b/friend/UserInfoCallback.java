/*
 * Maps data.user_info of a success response into a UserInfo with Gson for the listener. Unlike the
 * other callbacks here, its error callback also receives the raw response object, which may be
 * null.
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
 * explain: 获取用户信息回调
 * </pre>
 */

public class UserInfoCallback extends BaseHandler {

    public interface UserInfoListener {
        void onUserInfo(UserInfo userInfo);

        void onError(String msg, JsonObject responseDict);
    }

    private UserInfoListener listener;

    public UserInfoCallback(UserInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleSuccess(JsonObject responseDict) {
        // There is no exception handling, so a missing data field throws out of handleSuccess. A
        // missing user_info yields a null UserInfo.
        JsonObject data = responseDict.get("data").getAsJsonObject();
        JsonElement element = data.get("user_info");
        Gson gson = new Gson();
        UserInfo userInfo = gson.fromJson(element, new TypeToken<UserInfo>() {
        }.getType());
        if (listener != null) {
            listener.onUserInfo(userInfo);
        }
    }

    @Override
    public void handleFailure(String msg, @Nullable JsonObject responseDict) {
        if (listener != null) {
            // The response object is passed on unchanged and may be null, as its annotation
            // allows.
            listener.onError(msg, responseDict);
        }
    }
}
