/*
 * Handles a task request without reading the response body. Success is routed via
 * BaseCallback.dispatchSuccess to onSuccess, and failure via BaseCallback.handleFailure to
 * onError. Each forwards to the listener if it is not null.
 */
package com.talvavia.snake.module.e.b.friend;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;

public class TaskCallback extends BaseCallback {

    public interface TaskListener extends BaseListener {
    }

    private TaskListener listener;

    public TaskCallback(TaskListener listener) {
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
