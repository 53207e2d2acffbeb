/*
 * Turns a successful response into the remaining diamond count from data.remain_diamond and hands
 * it to the listener; a failure passes its message through unchanged.
 */
package com.talvavia.snake.module.api.response.diamond;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.api.response.BaseHandler;

public class DiamondHandler extends BaseHandler {
    DiamondListener listener;

    public interface DiamondListener {
        void onDiamondUpdated(int diamond);

        void onFailed(String errorMsg);
    }

    public DiamondHandler(DiamondListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleSuccess(JsonObject jsonData) {
        // The response code is not checked here, so every body routed to handleSuccess must carry
        // a data object with remain_diamond, or the Gson accessors throw.
        JsonObject json = jsonData.get("data").getAsJsonObject();

        int diamond = json.get("remain_diamond").getAsInt();
        listener.onDiamondUpdated(diamond);
    }

    @Override
    public void handleFailure(String errorMsg, JsonObject json) {
        listener.onFailed(errorMsg);
    }
}
