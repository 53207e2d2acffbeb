/*
 * Parses a pending friend-application list into UserInfo objects and passes it to
 * FriendRequestCallback. parseApplyList is static, so it can be run on any "data" object. In onOk,
 * a parsing exception is printed and caught, so a bad body reports neither success nor failure.
 */
package com.talvavia.snake.module.net.handler.friend;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.module.login.UserInfo;
import com.talvavia.snake.module.net.handler.BaseHandler;

import java.util.ArrayList;

public class FriendRequestHandler extends BaseHandler {

    private FriendRequestCallback callback;

    public FriendRequestHandler(FriendRequestCallback friendRequestCallback) {
        this.callback = friendRequestCallback;
    }

    public interface FriendRequestCallback {
        void onSuccess(ArrayList<UserInfo> requestUsers);

        void onFailure(String msg);
    }

    @Override
    public void onOk(JsonObject jsonObject) {
        try {
            // get("data").getAsJsonObject() throws when "data" is missing or JSON null. The catch
            // below takes that exception, so parseApplyList's null check only matters for direct
            // static callers.
            parseApplyList(jsonObject.get("data").getAsJsonObject(), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each array element is bound to UserInfo by Gson. For example, {"friend_apply_list":[]}
     * reports an empty list, and a missing key throws to the caller.
     */
    public static void parseApplyList(JsonObject data, FriendRequestCallback callback) throws Exception {
        if (data != null) {
            JsonArray friend_apply_list = data.get("friend_apply_list").getAsJsonArray();

            ArrayList<UserInfo> requestUsers = new ArrayList<>();
            Gson gson = new Gson();
            for (JsonElement element : friend_apply_list) {
                UserInfo userInfo = gson.fromJson(element, UserInfo.class);
                requestUsers.add(userInfo);
            }

            callback.onSuccess(requestUsers);
        }
    }

    @Override
    public void onFail(String msg, @Nullable JsonObject jsonObject) {
        if (callback != null) {
            callback.onFailure(msg);
        }
    }
}
