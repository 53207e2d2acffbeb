/*
 * Score and ranking requests: the friend ranking, one user's score details, and claiming a reward
 * for a game mode. Each request is posted through SkHttpClient with its own handler wrapping the
 * caller's callback.
 */
package com.talvavia.snake.module.net.api;

import com.talvavia.snake.module.net.SkHttpClient;
import com.talvavia.snake.module.net.UrlConfig;
import com.talvavia.snake.module.net.handler.score_api.FriendRankHandler;
import com.talvavia.snake.module.net.handler.score_api.GetRewardHandler;
import com.talvavia.snake.module.net.handler.score_api.UserScoreInfoHandler;

import java.util.HashMap;

public class ScoreApi {
    public static void getRank(FriendRankHandler.Callback callback) {
        // Takes no parameters and passes null instead of a map.
        SkHttpClient.post(UrlConfig.SCORE_API_GET_RANK, null, new FriendRankHandler(callback));
    }

    public static void getUserScoreInfo(String target_uid, UserScoreInfoHandler.Callback callback){
        HashMap<String, String> map = new HashMap<String, String>();
        // Concatenating with "" turns a null uid into the text "null" rather than a null map
        // value.
        map.put("target_uid", "" + target_uid);

        SkHttpClient.post(UrlConfig.SCORE_API_GET_USER_SCORE_INFO, map, new UserScoreInfoHandler(callback));
    }

    public static void getReward(int game_mode, GetRewardHandler.Callback callback){
        HashMap<String, String> map = new HashMap<String, String>();
        // game_mode is sent as decimal text, e.g. 2 becomes "2".
        map.put("game_mode", game_mode + "");
        SkHttpClient.post(UrlConfig.SCORE_API_GET_REWARD, map, new GetRewardHandler(callback));
    }
}
