/*
 * Turns a successful login response into a saved user and notifies the listener. handleSuccess
 * reads the data object, builds a UserInfo from user_info with Gson and fills in session fields
 * from data. It then saves the user through UserStore, resets the skin cache and stores any owned
 * skin ids before calling onLoginSuccess. Failures pass the error text to onLoginFailed.
 */
package com.talvavia.snake.module.login;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.module.api.response.BaseHandler;
import com.talvavia.snake.module.manager.SkinCache;
import com.talvavia.snake.module.manager.StoreRefresher;

import java.util.ArrayList;

/**
 * 登录之后的统一处理
 */
public class LoginResponseCallback extends BaseHandler {
    LoginListener listener;

    public LoginResponseCallback(LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleSuccess(JsonObject json) {
        JsonObject data = json.get("data").getAsJsonObject();
        // Without user_info nothing is saved and the listener gets a null user.
        if (!data.has("user_info")) {
            if (listener != null) {
                listener.onLoginSuccess(null);
            }
            return;
        }

        JsonObject user_info = data.get("user_info").getAsJsonObject();
        Gson gson = new Gson();
        UserInfo userInfo = gson.fromJson(user_info, UserInfo.class);
        // A missing comment_state defaults to 1, the same default UserStore uses when reading it.
        if (data.has("comment_state")) {
            userInfo.comment_state = data.get("comment_state").getAsInt();
        } else {
            userInfo.comment_state = 1;
        }

        // These keys are read without a has check, so the response must carry login_type, sid,
        // diamond and both remaining ad counts.
        int login_type = data.get("login_type").getAsInt();
        String sid = data.get("sid").getAsString();
        int diamond = data.get("diamond").getAsInt();

        userInfo.login_type = login_type;
        userInfo.sid = sid;
        userInfo.diamond = diamond;
        userInfo.remainAdRelive = data.get("remain_ad_relive").getAsInt();
        userInfo.remainAdDiamond = data.get("remain_ad_diamond").getAsInt();

        UserStore.saveUser(userInfo);
        // Runs after saveUser, so the login type checked here is the one just stored.
        if (UserStore.isDefaultLogin()) {
            UserStore.setVisitorNick(userInfo.nickname);
        }
        // The refresh runs before the skin ids below are set, so this response's ids are applied
        // after the reset.
        StoreRefresher.refresh();

        if (data.has("skin")) {
            JsonArray skinArray = data.get("skin").getAsJsonArray();
            ArrayList<Integer> skinHaveList = new ArrayList<Integer>();
            for (JsonElement jsonElement : skinArray) {
                skinHaveList.add(jsonElement.getAsInt());
            }
            SkinCache.getInstance().setSkinIds(skinHaveList);
        }
        if (listener != null) {
            listener.onLoginSuccess(userInfo);
        }
    }


    @Override
    public void handleFailure(String data, @Nullable JsonObject json) {
        if (listener != null) {
            listener.onLoginFailed(data);
        }
    }
}
