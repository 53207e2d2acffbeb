/*
 * Maps the "data" object of a score-info response onto UserScoreInfo with Gson and passes it, with
 * the whole response, to the callback. parse is static, so it can be reused outside this handler.
 */
package com.talvavia.snake.module.net.handler.score_api;

import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.module.net.entity.UserScoreInfo;
import com.talvavia.snake.module.net.handler.BaseHandler;

public class UserScoreInfoHandler extends BaseHandler {

    private Callback callback;

    public UserScoreInfoHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject data) {
        parse(data, callback);
    }

    public static void parse(JsonObject data, Callback callback) {
        JsonObject resData = data.get("data").getAsJsonObject();
        Log.e("3333---", resData.toString());
        Gson gson = new Gson();
        UserScoreInfo userScoreInfo = gson.fromJson(resData, UserScoreInfo.class);
        // The raw response goes along with the parsed object, so fields that UserScoreInfo does
        // not map stay reachable.
        callback.onSuccess(userScoreInfo, data);
    }

    @Override
    public void onFail(String ret, @Nullable JsonObject data) {
        callback.onFail(ret);
    }

    public interface Callback {
        void onSuccess(@Nullable UserScoreInfo userScoreInfo, JsonObject data);

        void onFail(String ret);
    }
}
