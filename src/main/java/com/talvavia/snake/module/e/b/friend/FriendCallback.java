/*
 * Handles a friend action without reading the response body. Success goes through
 * BaseCallback.dispatchSuccess to the overridden onSuccess, and failures reach onError via
 * BaseCallback.handleFailure. Both forward to the listener only when it is set.
 */
package com.talvavia.snake.module.e.b.friend;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;

public class FriendCallback extends BaseCallback {

    public interface FriendListener extends BaseListener {
    }

    private FriendListener listener;

    public FriendCallback(FriendListener listener) {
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
