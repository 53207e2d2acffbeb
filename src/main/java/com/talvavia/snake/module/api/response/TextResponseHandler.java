/*
 * Delivers a text message from a reply's data object to a TextCallback. If the server sends empty
 * text, the app's localized success string is used instead.
 */
package com.talvavia.snake.module.api.response;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.talvavia.snake.base.SkApplication;
import com.talvavia.snakeoff.R;

public class TextResponseHandler extends BaseHandler {

    private TextCallback callback;

    public TextResponseHandler(TextCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleSuccess(JsonObject jsonObject) {
        String responseText = jsonObject.getAsJsonObject("data").get("text").getAsString();
        // An empty string is replaced, so the callback always receives non-empty text. A missing
        // "text" key throws before this check and becomes "data exception".
        if (TextUtils.isEmpty(responseText)) {
            responseText = SkApplication.getInstance().getResources().getString(R.string.Received_successful);
        }
        if (callback != null) {
            callback.onSuccess(responseText);
        }
    }

    @Override
    public void handleFailure(String message, @Nullable JsonObject jsonObject) {
        if (callback != null) {
            callback.onFailure(message);
        }
    }

    public interface TextCallback {
        void onSuccess(@NonNull String text);

        void onFailure(@NonNull String result);
    }
}
