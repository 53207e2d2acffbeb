/*
 * Parses a friend list response. handleSuccess takes data and calls parseFriendList, which reads
 * friend_version_code, Gson-maps every friend_list element to UserInfo in array order, and reports
 * both to the listener. Failures forward only the message.
 */
package com.talvavia.snake.module.e.b.friend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.module.api.response.BaseHandler;

import java.util.ArrayList;

/**
 * <pre>
 * explain: 获取好友列表回调
 *   {
 *       "data": {
 *           "friend_version_code": 24,
 *           "friend_list": [
 *               {
 *                   ***UserInfo对象***
 *               },
 *               * * *
 *           ]
 *       }
 *   }
 * </pre>
 */

public class FriendListCallback extends BaseHandler {

    public interface FriendListListener {
        void onFriendList(ArrayList<UserInfo> friendList, int friendIndex);

        void onError(String s);
    }

    private FriendListListener listener;

    public FriendListCallback(FriendListListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleSuccess(JsonObject responseDict) {
        // Any exception during parsing is printed and swallowed, so neither listener method is
        // called.
        try {
            JsonObject jsonObject = responseDict.getAsJsonObject("data");
            parseFriendList(jsonObject, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static and usable without a callback instance. Null data produces no callback, and an empty
     * friend_list still reports an empty list together with the version code.
     */
    public static void parseFriendList(JsonObject data, FriendListListener listener) {
        if (data != null) {
            // The version code is read first, so a response missing it throws before the list is
            // touched. It reaches the listener as friendIndex.
            int friendIndex = data.get("friend_version_code").getAsInt();
            JsonArray friendList = data.get("friend_list").getAsJsonArray();
            ArrayList<UserInfo> list = new ArrayList<>();
            Gson gson = new Gson();
            for (JsonElement o : friendList) {
                UserInfo item = gson.fromJson(o, UserInfo.class);
                list.add(item);
            }
            listener.onFriendList(list, friendIndex);
        }
    }

    @Override
    public void handleFailure(String msg, JsonObject responseDict) {
        if (listener != null) {
            listener.onError(msg);
        }
    }
}
