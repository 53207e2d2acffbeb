/*
 * Parses a rank response into a friend score list and an optional reward, then hands both to a
 * RankListener together with the raw body. parseRankData is public and static and takes the
 * listener as a parameter. handleSuccess just delegates to it with this handler's listener.
 */
package com.talvavia.snake.module.api.response.rank;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.entity.RankFriendInfo;
import com.talvavia.snake.entity.RankRewardInfo;
import com.talvavia.snake.module.api.response.BaseHandler;

import java.util.ArrayList;
import java.util.List;

public class RankHandler extends BaseHandler {
    private RankListener listener;

    public interface RankListener {
        /**
         * rankList is never null, myReward is null when data has no reward, and jsonObject is the
         * whole response body.
         */
        void onRankLoaded(List<RankFriendInfo> rankList, @Nullable RankRewardInfo myReward, @Nullable JsonObject jsonObject);
        void onFailed(String errorMsg);
    }

    public RankHandler(RankListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleSuccess(JsonObject json) {
        parseRankData(json, this.listener);
    }

    public static void parseRankData(JsonObject json, RankListener listener) {
        // A null body returns without calling the listener at all, so neither onRankLoaded nor
        // onFailed fires.
        if (json == null) {
            return;
        }

        // When the body is present, data must be present too, or the Gson accessors throw.
        JsonObject data = json.get("data").getAsJsonObject();

        Gson gson = new Gson();

        List<RankFriendInfo> infoList = null;
        // A missing score_list leaves infoList null, and the copy below turns that into an empty
        // list.
        if (data.has("score_list")) {
            JsonArray array = data.get("score_list").getAsJsonArray();
            infoList = gson.fromJson(array, new TypeToken<List<RankFriendInfo>>(){}.getType());
        }

        RankRewardInfo rewardInfo = null;
        if (data.has("reward")) {
            JsonObject obj = data.get("reward").getAsJsonObject();
            rewardInfo = gson.fromJson(obj, RankRewardInfo.class);
        }

        // Always a fresh ArrayList, so the listener gets an empty list rather than null when no
        // scores came back.
        List<RankFriendInfo> rankList = new ArrayList<>();
        if (infoList != null) {
            rankList.addAll(infoList);
        }

        listener.onRankLoaded(rankList, rewardInfo, json);
    }

    @Override
    public void handleFailure(String errorMsg, @Nullable JsonObject json) {
        listener.onFailed(errorMsg);
    }
}
