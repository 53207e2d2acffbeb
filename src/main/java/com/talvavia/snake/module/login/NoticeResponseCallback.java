/*
 * Adapts a response handler to NoticeListener: success calls onSuccess, failure passes the error
 * text to onFailure, and a null listener makes both do nothing.
 */
package com.talvavia.snake.module.login;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.api.response.BaseHandler;

public class NoticeResponseCallback extends BaseHandler {
    private NoticeListener listener;

    public interface NoticeListener {
        /**
         * Called with none of the response content.
         */
        void onSuccess();

        void onFailure(String message);
    }

    public NoticeResponseCallback(NoticeListener listener) {
        this.listener = listener;
    }


    @Override
    public void handleSuccess(JsonObject json) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void handleFailure(String data, @Nullable JsonObject json) {
        if (listener != null) {
            listener.onFailure(data);
        }
    }

}
