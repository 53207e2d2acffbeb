/*
 * Two calls that post through ApiClient.request. One fetches the banned-word table from a known
 * version number, and the other fetches the server config.
 */
package com.talvavia.snake.module.api.endpoint;

import com.talvavia.snake.module.api.ApiClient;
import com.talvavia.snake.module.api.ApiUrls;
import com.talvavia.snake.module.api.response.BanWordHandler;
import com.talvavia.snake.module.api.response.ServerConfigHandler;

import java.util.HashMap;

/**
 * 敏感词过滤相关接口
 *
 */
public class BanWordApi {

    /**
     * 获取敏感词表
     *
     * @param modifyTime 上次敏感词表版本
     * @param callback   刷新敏感词列表回调
     */
    public static void fetchBanWords(int modifyTime, final BanWordHandler.BanWordCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The version is sent as decimal text under ban_word_version.
        params.put("ban_word_version", modifyTime + "");
        ApiClient.request(ApiUrls.BAN_WORDS, params, new BanWordHandler(callback));
    }

    /**
     * @param callBack 获取结果回调
     */
    public static void fetchBanWordList(final ServerConfigHandler.ServerConfigCallback callBack) {
        // Passes null params, which ApiClient replaces with an empty map before adding the common
        // fields.
        ApiClient.request(ApiUrls.SERVER_CONFIG, null, new ServerConfigHandler(callBack));
    }
}
