/*
 * Converts a leaderboard reply into four ScoreInfo lists, covering kills and length in normal and
 * challenge modes. It passes them as a ScoreRankData, with the raw reply text, to a
 * ScoreRankCallback. parseScoreRank is static, so a cached reply can be parsed again without a
 * request. Each list is built by mapping its JSON array element by element with Gson.
 */
package com.talvavia.snake.module.api.response;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.entity.ScoreInfo;

import java.util.ArrayList;

public class ScoreRankHandler extends BaseHandler {

    private ScoreRankCallback callback;

    public ScoreRankHandler(ScoreRankCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleSuccess(JsonObject jsonObject) {
        parseScoreRank(jsonObject, callback);
    }

    /**
     * All four array keys must be present. Any missing key throws, and from onSuccess that becomes
     * a "data exception" failure with no partial data. An empty array simply gives an empty list.
     */
    public static void parseScoreRank(JsonObject response, ScoreRankHandler.ScoreRankCallback callback) {
        JsonObject data = response.get("data").getAsJsonObject();

        JsonArray killTopAry = data.get("kill_top_list").getAsJsonArray();
        JsonArray lenTopAry = data.get("length_top_list").getAsJsonArray();
        JsonArray challengeKillTopArry = data.get("challenge_kill_top_list").getAsJsonArray();
        JsonArray challengeLenTopAry = data.get("challenge_length_top_list").getAsJsonArray();

        Gson gson = new Gson();
        ArrayList<ScoreInfo> killTopInfos = new ArrayList<>();
        ArrayList<ScoreInfo> lenTopInfos = new ArrayList<>();
        ArrayList<ScoreInfo> challengeKillTopInfos = new ArrayList<>();
        ArrayList<ScoreInfo> challengeLenTopInfos = new ArrayList<>();
        // Server order is kept, so the first element stays first. Example: a kill_top_list of
        // three entries gives killTop of size 3 in the same order.
        for (JsonElement killTop : killTopAry) {
            ScoreInfo top = gson.fromJson(killTop, ScoreInfo.class);

            killTopInfos.add(top);
        }

        for (JsonElement lenTop : lenTopAry) {
            ScoreInfo top = gson.fromJson(lenTop, ScoreInfo.class);

            lenTopInfos.add(top);
        }

        for (JsonElement challengeKillTop : challengeKillTopArry) {
            ScoreInfo top = gson.fromJson(challengeKillTop, ScoreInfo.class);

            challengeKillTopInfos.add(top);
        }

        for (JsonElement challengeLenTop : challengeLenTopAry) {
            ScoreInfo top = gson.fromJson(challengeLenTop, ScoreInfo.class);

            challengeLenTopInfos.add(top);
        }
        ScoreRankData rankData = new ScoreRankData();
        rankData.killTop = killTopInfos;
        rankData.lengthTop = lenTopInfos;
        rankData.challengeKillTop = challengeKillTopInfos;
        rankData.challengeLengthTop = challengeLenTopInfos;

        // The data object comes first and the raw text second, the reverse of the order used by
        // several sibling callbacks.
        callback.onSuccess(rankData, response.toString());
    }

    @Override
    public void handleFailure(String result, @Nullable JsonObject response) {
        callback.onFailure(result);
    }

    public interface ScoreRankCallback {
        void onSuccess(ScoreRankData rankData, String result);

        void onFailure(String result);
    }

    /**
     * The initial empty lists are replaced by parseScoreRank. They only keep the fields non-null
     * when an instance is built elsewhere.
     */
    public static class ScoreRankData {
        public ArrayList<ScoreInfo> killTop = new ArrayList<>();
        public ArrayList<ScoreInfo> lengthTop = new ArrayList<>();
        public ArrayList<ScoreInfo> challengeKillTop = new ArrayList<>();
        public ArrayList<ScoreInfo> challengeLengthTop = new ArrayList<>();
    }
}
