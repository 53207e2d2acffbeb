package com.talvavia.snake.module.api.response;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;

/**
 * Reports only whether a request succeeded, ignoring the reply body. BaseHandler's routing decides
 * which of the two callback methods runs.
 */
public class EmptyResponseHandler extends BaseHandler {


    EmptyResponseCallback callback;

    public EmptyResponseHandler(EmptyResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleSuccess(JsonObject response) {
        // A null callback is allowed, so the request can be fired without a listener.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void handleFailure(String result, @Nullable JsonObject response) {
        if (callback != null) {
            callback.onFailure(result);
        }
    }

    public interface EmptyResponseCallback {
        void onSuccess();

        void onFailure(String result);
    }

}
