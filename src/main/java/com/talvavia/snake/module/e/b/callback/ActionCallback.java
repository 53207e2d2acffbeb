/*
 * Adapts a BaseHandler response to a two-method listener. A success only triggers onSuccess and
 * never reads the JSON body. A failure passes on just the message and drops the response object.
 */
package com.talvavia.snake.module.e.b.callback;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.api.response.BaseHandler;

/**
 * <pre>
 * explain: 基本动作请求回调
 * </pre>
 */

public class ActionCallback extends BaseHandler {

    public interface ActionListener {
        void onSuccess();

        void onError(String s);
    }

    private ActionListener listener;

    public ActionCallback(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleSuccess(JsonObject responseDict) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void handleFailure(String msg, JsonObject responseDict) {
        if (listener != null) {
            listener.onError(msg);
        }
    }
}
