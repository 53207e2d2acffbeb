/*
 * Leaderboard calls: one fetches the top list and the other the user's own rank. Each posts only
 * the common fields through ApiClient.request.
 */
package com.talvavia.snake.module.api.endpoint;

import com.talvavia.snake.module.api.ApiClient;
import com.talvavia.snake.module.api.ApiUrls;
import com.talvavia.snake.module.api.response.sign.SignInHandler;
import com.talvavia.snake.module.api.response.sign.SignInStateHandler;

import java.util.HashMap;

/**
 * 排行版相关接口
 *
 */
public class RankingApi {

    /**
     * 拉取排行榜top列表
     *
     * @param listener 拉取top排行榜数据回调
     */
    public static void fetchRankingTop(SignInStateHandler.SignInStateListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // Posts to RANKING_TOP and parses the reply with a SignInStateHandler.
        ApiClient.request(ApiUrls.RANKING_TOP, params, new SignInStateHandler(listener));
    }

    /**
     * 拉取自身排行榜
     *
     * @param listener 拉取自身排行榜的接口回调
     */
    public static void fetchRankingSelf(SignInHandler.SignInListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // Posts to RANKING_SELF and parses the reply with a SignInHandler.
        ApiClient.request(ApiUrls.RANKING_SELF, params, new SignInHandler(listener));
    }
}
