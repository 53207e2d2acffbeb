/*
 * Handles a remove request without reading the response body. Success runs through
 * BaseCallback.dispatchSuccess into the overridden onSuccess, and failures come through
 * BaseCallback.handleFailure into onError. Each is forwarded only to a non-null listener.
 */
package com.talvavia.snake.module.e.b.friend;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;

public class RemoveCallback extends BaseCallback {

    public interface RemoveListener extends BaseListener {
    }

    private RemoveListener listener;

    public RemoveCallback(RemoveListener listener) {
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
