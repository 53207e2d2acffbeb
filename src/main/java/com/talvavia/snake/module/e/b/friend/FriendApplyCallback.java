/*
 * Turns a friend-apply response into a list of UserInfo objects. handleSuccess takes the data
 * object and passes it to parseFriendApplies, which Gson-maps each friend_apply_list element in
 * array order and hands the list to the listener. Failures forward only the message.
 */
package com.talvavia.snake.module.e.b.friend;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.module.api.response.BaseHandler;

import java.util.ArrayList;

/**
 * <pre>
 * explain: 获取好友申请回调
 *  {
 *    "data": {
 *      "friend_apply_list": [
 *        **userInfo对象**
 *        ***
 *      ]
 *    }
 *  }
 * </pre>
 */

public class FriendApplyCallback extends BaseHandler {

    public interface FriendApplyListener {
        void onFriendApplies(ArrayList<UserInfo> applyList);

        void onError(String s);
    }

    private FriendApplyListener listener;

    public FriendApplyCallback(FriendApplyListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleSuccess(JsonObject responseDict) {
        // Any exception while parsing, such as a missing data or friend_apply_list field, is
        // printed and swallowed, so the listener then gets neither callback.
        try {
            JsonObject data = responseDict.get("data").getAsJsonObject();
            parseFriendApplies(data, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it needs no callback instance. Null data produces no callback, and an empty array
     * yields an empty list.
     */
    public static void parseFriendApplies(JsonObject data, FriendApplyListener listener) {
        if (data != null) {
            JsonArray applyList = data.get("friend_apply_list").getAsJsonArray();
            ArrayList<UserInfo> list = new ArrayList<>();
            Gson gson = new Gson();
            for (JsonElement o : applyList) {
                UserInfo item = gson.fromJson(o, UserInfo.class);
                list.add(item);
            }
            listener.onFriendApplies(list);
        }
    }

    @Override
    public void handleFailure(String msg, @Nullable JsonObject responseDict) {
        if (listener != null) {
            listener.onError(msg);
        }
    }
}
