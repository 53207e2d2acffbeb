/*
 * Reads a token and a domain from a reply and reports them to a TokenCallback.
 */
package com.talvavia.snake.module.api.response;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;

public class TokenHandler extends BaseHandler {
    private String tag = TokenHandler.class.getSimpleName();
    private TokenCallback callback;

    public TokenHandler(TokenCallback callback) {
        this.callback = callback;
    }

    public interface TokenCallback {
        void onSuccess(String tokenId, String domain);

        void onFailure(String failureInfo);
    }

    @Override
    public void handleSuccess(JsonObject response) {
        // This requires a "code" key. A reply without one reaches here from BaseHandler and
        // throws, which is reported as "data exception".
        if (response.get("code").getAsInt() == 200) {
            JsonObject dataJson = response.get("data").getAsJsonObject();
            String tokenId = dataJson.get("token").getAsString();
            String domain = dataJson.get("domain").getAsString();
            callback.onSuccess(tokenId, domain);
        } else {
            // This branch needs "message", or it throws in the same way.
            callback.onFailure(response.get("message").getAsString());
        }
    }

    @Override
    public void handleFailure(String result, @Nullable JsonObject response) {
        callback.onFailure(result);
    }
}
