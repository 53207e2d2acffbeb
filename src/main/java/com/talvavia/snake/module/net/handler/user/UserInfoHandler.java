/*
 * Parses the "data" object of a user-info response into UserInfo with Gson and reports it through
 * UserInfoCallback. Failures forward only the ret string.
 */
package com.talvavia.snake.module.net.handler.user;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.module.login.UserInfo;
import com.talvavia.snake.module.net.handler.BaseHandler;

public class UserInfoHandler extends BaseHandler {
    /**
     * With a null callback both paths stay silent, though onOk still parses the response.
     */
    UserInfoCallback callback;

    public UserInfoHandler(UserInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject data) {
        JsonObject resData = data.get("data").getAsJsonObject();
        Gson gson = new Gson();
        UserInfo userInfo = gson.fromJson(resData, UserInfo.class);
        if (callback != null){
            callback.onSuccess(userInfo);
        }
    }

    @Override
    public void onFail(String ret, JsonObject data) {
        if (callback != null){
            callback.onFail(ret);
        }
    }
}
