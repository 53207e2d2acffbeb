/*
 * Converts the data object of a sign-in state response into SignInStateInfo with Gson and passes
 * it to a SignInStateListener; a failure forwards only the message.
 */
package com.talvavia.snake.module.api.response.sign;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.entity.SignInStateInfo;
import com.talvavia.snake.module.api.response.BaseHandler;

public class SignInStateHandler extends BaseHandler {
    /**
     * Null is tolerated, since both outcomes are guarded, and the result is then parsed and
     * dropped.
     */
    private SignInStateListener listener;

    public SignInStateHandler(SignInStateListener listener) {
        this.listener = listener;
    }

    public interface SignInStateListener {
        void onSignInStateLoaded(SignInStateInfo signInStateInfo);
        void onFailed(String errorMsg);
    }

    @Override
    public void handleSuccess(JsonObject json) {
        // A body without a data object throws here, before the listener is checked.
        JsonObject data = json.get("data").getAsJsonObject();

        Gson gson = new Gson();
        SignInStateInfo signInfo = gson.fromJson(data, SignInStateInfo.class);
        if (listener != null) {
            listener.onSignInStateLoaded(signInfo);
        }
    }

    @Override
    public void handleFailure(String errorMsg, JsonObject json) {
        if (listener != null) {
            listener.onFailed(errorMsg);
        }
    }
}
