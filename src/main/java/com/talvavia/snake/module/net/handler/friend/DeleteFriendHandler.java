package com.talvavia.snake.module.net.handler.friend;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;

public class DeleteFriendHandler extends BaseFriendHandler {

    public interface Callback extends BaseCallbackSuccessWithoutFriends { }

    /**
     * May be null; the result is then dropped.
     */
    private Callback callback;

    public DeleteFriendHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject jsonObject) {
        // The body is never inspected; reaching onOk means success.
        parsingNoData(jsonObject);
    }

    @Override
    public void performSuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void performFailure(@NonNull String message) {
        if (callback != null) {
            callback.onFailure(message);
        }
    }
}
