/*
 * Reads a game state code and a coin count from a reply's data object and reports them to a
 * GameStateCallback. A null callback is allowed.
 */
package com.talvavia.snake.module.api.response;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;

public class GameStateHandler extends BaseHandler {

    private GameStateCallback callback;

    public GameStateHandler(GameStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleSuccess(JsonObject jsonObject) {
        JsonObject jsonData = jsonObject.get("data").getAsJsonObject();

        int state = jsonData.get("state").getAsInt();
        int coinNum = jsonData.get("coin").getAsInt();

        if (callback != null) {
            // Note the argument order: the coin count comes before the state, the reverse of how
            // they are read.
            callback.onSuccess(coinNum, state);
        }
    }

    @Override
    public void handleFailure(String result, @Nullable JsonObject jsonObject) {
        if (callback != null) {
            callback.onFailure(result);
        }
    }

    public interface GameStateCallback {
        void onSuccess(int coinNum, int state);

        void onFailure(String result);
    }
}
