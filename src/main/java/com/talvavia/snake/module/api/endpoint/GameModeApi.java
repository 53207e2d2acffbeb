/*
 * Game mode and target user calls that post through ApiClient.request. One lists the modes, one
 * fetches another user's data and one fetches a mode's detail, each answering through a rank
 * handler.
 */
package com.talvavia.snake.module.api.endpoint;

import com.talvavia.snake.module.api.ApiClient;
import com.talvavia.snake.module.api.ApiUrls;
import com.talvavia.snake.module.api.response.rank.RankCoinHandler;
import com.talvavia.snake.module.api.response.rank.RankHandler;
import com.talvavia.snake.module.api.response.rank.UserScoreHandler;

import java.util.HashMap;

public class GameModeApi {
    /**
     * @param listener 拉取数据回调
     */
    public static void fetchGameModes(RankHandler.RankListener listener) {
        // Passes null params, which ApiClient replaces with an empty map.
        ApiClient.request(ApiUrls.GAME_MODES, null, new RankHandler(listener));
    }

    /**
     * 获取目标用户的资料
     *
     * @param targetUid 目标用户的uid
     * @param listener  结果回调
     */
    public static void fetchTargetInfo(String targetUid, UserScoreHandler.UserScoreListener listener) {
        HashMap<String, String> map = new HashMap<>();
        // Prefixing with an empty string sends a null uid as the text null.
        map.put("target_uid", "" + targetUid);
        ApiClient.request(ApiUrls.TARGET_INFO, map, new UserScoreHandler(listener));
    }

    /**
     * @param gameMode 游戏模式
     * @param listener 拉取数据回调
     */
    public static void fetchModeDetail(int gameMode, RankCoinHandler.RankCoinListener listener) {
        HashMap<String, String> map = new HashMap<>();
        // game_mode is sent as the decimal text of the mode.
        map.put("game_mode", "" + gameMode);
        ApiClient.request(ApiUrls.MODE_DETAIL, map, new RankCoinHandler(listener));
    }
}
