/*
 * Parses a coin-reward reply into the remaining and the awarded coin counts and gives them to a
 * CoinRewardCallback. Errors go through BaseHandler to onFailure.
 */
package com.talvavia.snake.module.api.response;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;

public class CoinRewardHandler extends BaseHandler {

    CoinRewardCallback callback;

    public CoinRewardHandler(CoinRewardCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleSuccess(JsonObject response) {
        parseCoinReward(response, callback);
    }

    /**
     * Both fields must be present and numeric, or the exception becomes a "data exception"
     * failure. The callback must not be null.
     */
    public static void parseCoinReward(JsonObject response, CoinRewardCallback callback) {
        JsonObject data;
        int remainCoin;
        int rewardCoin;
        data = response.get("data").getAsJsonObject();

        remainCoin = data.get("remain_coin").getAsInt();
        rewardCoin = data.get("reward_coin").getAsInt();

        callback.onSuccess(remainCoin, rewardCoin);

    }

    @Override
    public void handleFailure(String result, @Nullable JsonObject response) {
        callback.onFailure(result);
    }


    public interface CoinRewardCallback {
        void onSuccess(int remainCoin, int rewardCoin);

        void onFailure(String result);
    }

}
