/*
 * Maps the data object of a score response onto UserScoreInfo with Gson and passes it to a
 * UserScoreListener along with the whole body. parseUserScore is public and static, and the
 * instance success path delegates to it.
 */
package com.talvavia.snake.module.api.response.rank;

import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.entity.UserScoreInfo;
import com.talvavia.snake.module.api.response.BaseHandler;

public class UserScoreHandler extends BaseHandler {
    private UserScoreListener listener;

    public interface UserScoreListener {
        void onUserScoreLoaded(@Nullable UserScoreInfo info,JsonObject jsonObject);
        void onFailed(String errorMsg);
    }

    public UserScoreHandler(UserScoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleSuccess(JsonObject json) {
        parseUserScore(json, this.listener);
    }

    public static void parseUserScore(JsonObject json, UserScoreListener listener) {
        // There is no null check here, so a null body or a missing data object throws before the
        // listener is called.
        JsonObject data = json.get("data").getAsJsonObject();
        // Logs the raw data object at error level on every call.
        Log.e("3333---", data.toString());
        // A fresh Gson is made on each call; a data object with no matching fields still yields an
        // instance holding default values.
        listener.onUserScoreLoaded(new Gson().fromJson(data, UserScoreInfo.class),json);
    }

    @Override
    public void handleFailure(String errorMsg, @Nullable JsonObject json) {
        listener.onFailed(errorMsg);
    }
}
