/*
 * Caches the global score top list and the endless-mode top record in memory. The top list is
 * seeded at construction from the user file "rank.a", refetched when older than the configured
 * expiry, and each fetched JSON is written back to that file. The endless record is fetched until
 * one is held, then reused and never saved.
 */
package com.talvavia.snake.module.manager;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.helper.utility.LogFileUtil;
import com.talvavia.snake.module.api.GameApi;
import com.talvavia.snake.module.api.response.EndlessRankHandler;
import com.talvavia.snake.module.api.response.ScoreRankHandler;

/**
 * desc 全球榜排行缓存(单例类型)
 */

public class TopListCache {
    private static TopListCache instance;

    private String endlessTopName;
    private String endlessTopAvatar;

    /**
     * Holds the expiry duration in milliseconds, set by fetchTopList from config; the time of the
     * last fetch is kept in lastFetchAt.
     */
    private long lastFetchTime = 0;
    /**
     * Starts as an empty result, and loadCache may replace it with the saved list.
     */
    private ScoreRankHandler.ScoreRankData topList = new ScoreRankHandler.ScoreRankData();

    private boolean topLoaded = false;
    private boolean endlessLoaded = false;

    /**
     * -1 marks that no endless record has been received yet.
     */
    private int endlessTopValue = -1;
    private int endlessTopCount = -1;
    /**
     * Starts at 0, so the elapsed time on the first call is the whole clock value and the list is
     * fetched.
     */
    private long lastFetchAt = 0;


    private TopListCache() {
        loadCache();
    }

    public static TopListCache getInstance() {
        if (instance == null) {
            instance = new TopListCache();
        }
        return instance;
    }

    public void fetchTopList(final ScoreRankHandler.ScoreRankCallback callback) {
        lastFetchTime = ConfigManager.getInstance().getApiExpireConfig().top_list_v2.get_top_list * 1000;
        // Example: get_top_list 600 gives 600000 ms; a fetch 300000 ms ago is served from memory
        // with null json.
        if (topList == null || System.currentTimeMillis() - lastFetchAt >= lastFetchTime) {
            GameApi.fetchConfig(new ScoreRankHandler(new ScoreRankHandler.ScoreRankCallback() {
                @Override
                public void onSuccess(ScoreRankHandler.ScoreRankData data, String json) {
                    // Written to the same file loadCache reads, so the next start restores this
                    // list.
                    LogFileUtil.writeUserFile("rank.a", json);
                    topList = data;
                    lastFetchAt = System.currentTimeMillis();
                    callback.onSuccess(data, json);
                }

                @Override
                public void onFailure(String error) {
                    callback.onFailure(error);
                }
            }));
        } else {
            callback.onSuccess(topList, null);
        }
    }

    public ScoreRankHandler.ScoreRankData getTopList() {
        return topList;
    }

    public void fetchEndlessRank(final EndlessRankHandler.EndlessRankCallback callback) {
        // Needs both a completed fetch and a value other than -1; a server reply with userMaxLen
        // -1 makes each call fetch again.
        if (endlessLoaded && endlessTopValue != -1) {
            callback.onSuccess(endlessTopName, endlessTopValue, endlessTopAvatar, endlessTopCount);
        } else {
            GameApi.fetchNotices(new EndlessRankHandler.EndlessRankCallback() {
                @Override
                public void onSuccess(String nickName, int userMaxLen, String headimgurl, int endlessTimes) {
                    endlessTopName = nickName;
                    endlessTopValue = userMaxLen;
                    endlessTopAvatar = headimgurl;
                    endlessTopCount = endlessTimes;
                    callback.onSuccess(nickName, userMaxLen, headimgurl, endlessTimes);
                    // Set after the callback returns, so a fetchEndlessRank call made from inside
                    // that callback still goes to the network.
                    endlessLoaded = true;
                }

                @Override
                public void onFailure(String error) {
                    callback.onFailure(error);
                }
            });
        }
    }

    private void loadCache() {
        // Any read or parse error is caught and ignored, leaving topList as the initial empty
        // result.
        try {
            String json = LogFileUtil.readUserFile("rank.a");
            // TextUtils.isEmpty also covers a null result, so a missing file skips parsing.
            if (!TextUtils.isEmpty(json)) {
                JsonParser parser = new JsonParser();
                JsonObject rankJsonObject = parser.parse(json).getAsJsonObject();
                ScoreRankHandler.parseScoreRank(rankJsonObject, new ScoreRankHandler.ScoreRankCallback() {
                    @Override
                    public void onSuccess(ScoreRankHandler.ScoreRankData data, String json) {
                        topList = data;
                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });
            }
        } catch (Exception e) {
        }
    }
}
