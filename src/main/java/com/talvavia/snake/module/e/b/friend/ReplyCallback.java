/*
 * Handles a reply request without reading the response body. dispatchSuccess in BaseCallback calls
 * the overridden onSuccess, and handleFailure in BaseCallback calls onError. Both reach the
 * listener only when one was given.
 */
package com.talvavia.snake.module.e.b.friend;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;

public class ReplyCallback extends BaseCallback {

    public interface ReplyListener extends BaseListener {
    }

    private ReplyListener listener;

    public ReplyCallback(ReplyListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleSuccess(JsonObject responseDict) {
        dispatchSuccess(responseDict);
    }

    @Override
    public void onSuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void onError(@NonNull String s) {
        if (listener != null) {
            listener.onError(s);
        }
    }
}
