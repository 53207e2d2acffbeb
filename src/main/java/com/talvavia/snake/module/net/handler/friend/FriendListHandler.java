/*
 * Parses a friend-list reply into UserInfo objects plus a version number and passes both to
 * FriendInfoCallback. parseFriendInfo is static, so any "data" object and callback can be fed to
 * it, not only from onOk. In onOk, a parsing exception is printed and caught, so a malformed body
 * calls neither onSuccess nor onFailure.
 */
package com.talvavia.snake.module.net.handler.friend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.module.login.UserInfo;
import com.talvavia.snake.module.net.handler.BaseHandler;

import java.util.ArrayList;

public class FriendListHandler extends BaseHandler {

    private FriendInfoCallback friendInfoCallback;

    public FriendListHandler(FriendInfoCallback friendInfoCallback) {
        this.friendInfoCallback = friendInfoCallback;
    }

    public interface FriendInfoCallback {
        void onSuccess(ArrayList<UserInfo> friends, int friendListVersion);

        void onFailure(String msg);
    }

    @Override
    public void onOk(JsonObject jsonObject) {
        try {
            // getAsJsonObject("data") gives null when the key is absent, and parseFriendInfo then
            // returns without calling anything.
            parseFriendInfo(jsonObject.getAsJsonObject("data"), friendInfoCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs "friend_version_code" and "friend_list" in data. For example,
     * {"friend_version_code":3,"friend_list":[{...}]} calls onSuccess with one user and version 3.
     * The callback must be non-null whenever data is non-null.
     */
    public static void parseFriendInfo(JsonObject data, FriendInfoCallback callback) throws Exception {
        if (data != null) {
            int friendListVersion = data.get("friend_version_code").getAsInt();
            JsonArray friend_list = data.get("friend_list").getAsJsonArray();

            ArrayList<UserInfo> friends = new ArrayList<>();
            Gson gson = new Gson();
            for (JsonElement element : friend_list) {
                UserInfo userInfo = gson.fromJson(element, UserInfo.class);
                friends.add(userInfo);
            }

            callback.onSuccess(friends, friendListVersion);
        }
    }

    @Override
    public void onFail(String msg, JsonObject jsonObject) {
        // Only this path checks for a null callback.
        if (friendInfoCallback != null) {
            friendInfoCallback.onFailure(msg);
        }
    }
}
