/*
 * Base for the friend-action callbacks. A failure goes to the overridable onError hook, and
 * subclasses route success through dispatchSuccess to onSuccess. Both hooks stay empty until a
 * subclass overrides them.
 */
package com.talvavia.snake.module.e.b.friend;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.api.response.BaseHandler;

public abstract class BaseCallback extends BaseHandler {

    protected interface BaseListener {
        void onSuccess();

        void onError(@NonNull String s);
    }

    @Override
    public void handleFailure(String msg, @Nullable JsonObject responseDict) {
        onError(msg);
    }

    public void onSuccess() {
    }

    public void onError(@NonNull String s) {
    }

    protected void dispatchSuccess(@NonNull JsonObject responseDict) {
        onSuccess();
    }

}
