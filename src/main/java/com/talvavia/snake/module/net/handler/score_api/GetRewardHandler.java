/*
 * Handles a reward claim whose body carries its own status. A "code" of 200 reports
 * data.remain_coin; any other code reports the body's "message" as a failure.
 */
package com.talvavia.snake.module.net.handler.score_api;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.net.handler.BaseHandler;

public class GetRewardHandler extends BaseHandler {
    private Callback callback;

    public GetRewardHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject data) {
        // Even on the onOk path, the body's code decides the outcome; for example, 400 calls
        // onFail with the message.
        int code = data.get("code").getAsInt();
        if (code != 200) {
            callback.onFail(data.get("message").getAsString());
        } else {
            int remain_coin = data.get("data").getAsJsonObject().get("remain_coin").getAsInt();
            callback.onSuccess(remain_coin);
        }
    }

    @Override
    public void onFail(String ret, @Nullable JsonObject data) {
        callback.onFail(ret);
    }

    public interface Callback {
        void onSuccess(int remain_coin);

        void onFail(String ret);
    }
}
