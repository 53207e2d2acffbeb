/*
 * Reads the remaining count from a success response's data.remain_count and hands it to the
 * listener. Failures forward only the message.
 */
package com.talvavia.snake.module.e.b.callback;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.api.response.BaseHandler;

public class CountCallback extends BaseHandler {

    public interface CountListener {
        void onRemainCount(int count);

        void onError(String s);
    }

    private CountListener listener;

    public CountCallback(CountListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleSuccess(JsonObject responseDict) {
        // The count is parsed before the null-listener check, so a response without data or
        // remain_count throws here even when no listener is set.
        JsonObject data = responseDict.getAsJsonObject("data");
        int count = data.get("remain_count").getAsInt();
        if (listener != null) {
            listener.onRemainCount(count);
        }
    }

    @Override
    public void handleFailure(String msg, JsonObject responseDict) {
        if (listener != null) {
            listener.onError(msg);
        }
    }
}
