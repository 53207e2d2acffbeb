/*
 * Shared base for friend handlers. It routes onFail to performFailure and offers two success
 * paths: parsingToList builds a UserInfo list from an array under "data" and calls
 * performSuccess(List), and parsingNoData calls the no-argument performSuccess. Subclasses
 * override the hooks they use.
 */
package com.talvavia.snake.module.net.handler.friend;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.module.login.UserInfo;
import com.talvavia.snake.module.net.handler.BaseHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFriendHandler extends BaseHandler {

    /**
     * Callback shape for replies that carry a list of users; failures give only a message.
     */
    protected interface BaseCallbackSuccessWithFriends {

        void onSuccess(@NonNull List<UserInfo> friends);

        void onFailure(@NonNull String message);

    }

    protected interface BaseCallbackSuccessWithoutFriends {

        void onSuccess();

        void onFailure(@NonNull String message);

    }

    @Override
    public void onFail(String msg, @Nullable JsonObject jsonObject) {
        performFailure(msg);
    }

    /**
     * These hooks are empty defaults, so a subclass overrides only the success form it produces,
     * and a hook left alone does nothing.
     */
    public void performSuccess() { }

    public void performSuccess(@NonNull List<UserInfo> friends) { }

    public void performFailure(@NonNull String message) { }

    protected void parsingToList(@NonNull JsonObject jsonObject) {
        List<UserInfo> friends = new ArrayList<>();
        Gson gson = new Gson();
        // Reads data.<infoKeyName()> as an array. For example,
        // {"data":{"user_info":[{...},{...}]}} gives a two-element list, and an empty array still
        // reports success with an empty list.
        JsonArray infoArray = jsonObject.get("data").getAsJsonObject().get(infoKeyName()).getAsJsonArray();
        for (JsonElement el : infoArray) {
            friends.add(gson.fromJson(el, new TypeToken<UserInfo>() {
            }.getType()));
        }
        performSuccess(friends);
    }

    /**
     * The body is not inspected; calling this method alone counts as success.
     */
    protected void parsingNoData(@NonNull JsonObject jsonObject) {
        performSuccess();
    }

    /**
     * Subclasses can override this to read the list from another key under "data".
     */
    protected String infoKeyName() {
        return "user_info";
    }
}
