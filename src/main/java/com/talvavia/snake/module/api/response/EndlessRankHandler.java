/*
 * Extracts the top player's nickname and score for endless mode and for challenge mode from a
 * ranking reply and passes all four to an EndlessRankCallback.
 */
package com.talvavia.snake.module.api.response;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;

public class EndlessRankHandler extends BaseHandler {

    EndlessRankCallback callback;

    public EndlessRankHandler(EndlessRankCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleSuccess(JsonObject response) {
        JsonObject data = response.get("data").getAsJsonObject();

        // These defaults are what the callback receives when a mode has no leader, e.g. a JSON
        // null "endless_top_info" gives "" and 0.
        String firstEndlessName="";
        int firstEndlessScore = 0;
        String firstChallengeName="";
        int firstChallengeScore = 0;
        // The key must exist with a JSON null value. If it is absent, get returns null and this
        // throws, which BaseHandler reports as "data exception".
        if (!data.get("endless_top_info").isJsonNull()) {
            JsonObject endlessTopInfo = data.get("endless_top_info").getAsJsonObject();
            firstEndlessName = endlessTopInfo.get("nickname").getAsString();
            firstEndlessScore = endlessTopInfo.get("score").getAsInt();
        }


        if (!data.get("challenge_top_info").isJsonNull()) {
            JsonObject challengeTopInfo = data.get("challenge_top_info").getAsJsonObject();
            firstChallengeName = challengeTopInfo.get("nickname").getAsString();
            firstChallengeScore = challengeTopInfo.get("score").getAsInt();
        }

        // The callback must not be null here or in handleFailure.
        callback.onSuccess(firstEndlessName,firstEndlessScore,firstChallengeName,firstChallengeScore);

    }

    @Override
    public void handleFailure(String result, @Nullable JsonObject response) {
        callback.onFailure(result);
    }

    public interface EndlessRankCallback {
        void onSuccess(String firstEndlessName,int firstEndlessScore,String firstChallengeName,int firstChallengeScore);

        void onFailure(String result);
    }

}
