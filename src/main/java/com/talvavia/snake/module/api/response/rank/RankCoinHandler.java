/*
 * Reports the remaining coin count from a rank response to a RankCoinListener, but only when the
 * body's own code is 200.
 */
package com.talvavia.snake.module.api.response.rank;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.api.response.BaseHandler;

public class RankCoinHandler extends BaseHandler {
    private RankCoinListener listener;

    public RankCoinHandler(RankCoinListener listener) {
        this.listener = listener;
    }

    public interface RankCoinListener {
        void onCoinUpdated(int remainCoin);
        void onFailed(String strMsg);
    }

    @Override
    public void handleSuccess(JsonObject json) {
        int code = json.get("code").getAsInt();

        // Example: code 200 with data.remain_coin 50 gives onCoinUpdated(50), while code 500 gives
        // onFailed with the body's message, so non-200 bodies must include message.
        if (code == 200) {
            int remainCoin = json.get("data").getAsJsonObject().get("remain_coin").getAsInt();
            listener.onCoinUpdated(remainCoin);
        }
        else {
            listener.onFailed(json.get("message").getAsString());
        }
    }

    @Override
    public void handleFailure(String errorMsg, @Nullable JsonObject json) {
        listener.onFailed(errorMsg);
    }
}
