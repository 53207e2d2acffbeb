/*
 * Parses a friend-ranking response into a list of RankFriendInfo and an optional RankRewardInfo.
 * onOk delegates to the public static parseFriendRank, so the same parsing can be applied to any
 * response object with any Callback, not only from onOk.
 */
package com.talvavia.snake.module.net.handler.score_api;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.module.net.entity.RankFriendInfo;
import com.talvavia.snake.module.net.entity.RankRewardInfo;
import com.talvavia.snake.module.net.handler.BaseHandler;

import java.util.ArrayList;
import java.util.List;

public class FriendRankHandler extends BaseHandler {

    private Callback callback;

    public FriendRankHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject data) {
        parseFriendRank(data, callback);
    }

    /**
     * A null response means the callback is never called. A missing "score_list" gives an empty
     * list, never null, and a missing "reward" gives a null reward. The full response object is
     * handed through as the third argument.
     */
    public static void parseFriendRank(JsonObject data, Callback callback) {
        if (data != null) {
            JsonObject resData = data.get("data").getAsJsonObject();
            Gson gson = new Gson();
            List<RankFriendInfo> rankFriendInfos = new ArrayList<>();
            List<RankFriendInfo> scoreList = null;

            if (resData.has("score_list")) {
                scoreList = gson.fromJson(resData.get("score_list").getAsJsonArray(),
                        new TypeToken<List<RankFriendInfo>>() {
                        }.getType());
            }

            RankRewardInfo rewardInfo = null;
            if (resData.has("reward")) {
                rewardInfo = gson.fromJson(resData.get("reward").getAsJsonObject(),
                        RankRewardInfo.class);
            }

            if (scoreList != null) {
                rankFriendInfos.addAll(scoreList);
            }

            callback.onSuccess(rankFriendInfos, rewardInfo, data);
        }
    }

    @Override
    public void onFail(String ret, @Nullable JsonObject data) {
        // callback is used without a null check here and in parseFriendRank, so the handler needs
        // a non-null one.
        callback.onFail(ret);
    }

    public interface Callback {
        void onSuccess(List<RankFriendInfo> friendRankList, @Nullable RankRewardInfo
                rewardInfo, @Nullable JsonObject data);

        void onFail(String ret);
    }
}
