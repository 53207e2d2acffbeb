/*
 * Deserializes the data object of a sign-in response into SignInfo with Gson and reports it, or
 * the failure message, to a SignInListener.
 */
package com.talvavia.snake.module.api.response.sign;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.entity.SignInfo;
import com.talvavia.snake.module.api.response.BaseHandler;

public class SignInHandler extends BaseHandler {
    /**
     * May be null; both callbacks check it, so a handler built with null still parses but reports
     * nothing.
     */
    private SignInListener listener;

    public SignInHandler(SignInListener listener) {
        this.listener = listener;
    }

    public interface SignInListener {
        void onSignInLoaded(SignInfo signInfo);
        void onFailed(String errorMsg);
    }

    @Override
    public void handleSuccess(JsonObject json) {
        // Parsing runs before the listener check, so a missing data object throws even when there
        // is no listener.
        JsonObject data = json.get("data").getAsJsonObject();

        Gson gson = new Gson();
        SignInfo signInfo = gson.fromJson(data, SignInfo.class);
        if (listener != null) {
            listener.onSignInLoaded(signInfo);
        }
    }

    @Override
    public void handleFailure(String errorMsg, JsonObject json) {
        if (listener != null) {
            listener.onFailed(errorMsg);
        }
    }
}
