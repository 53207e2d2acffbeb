package com.talvavia.snake.module.game.filter;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.helper.other.FileCacheUtil;
import com.talvavia.snake.module.api.endpoint.BanWordApi;
import com.talvavia.snake.module.api.response.BanWordHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 *  disc:  昵称敏感词过滤
 *
 *  note:  The word list comes from the server (BanWordApi.fetchBanWords) and is kept in the file
 *         cache FileCacheUtil.LOCAL_BAN_WORD_NAME as the server's reply, so the last list works
 *         offline. The request sends the cached version; the server answers with its current
 *         version and words. A name is refused when it contains any banned word, ignoring case.
 */
public class WordFilter {

    private static final String TAG = "WordFilter";

    private static volatile WordFilter instance;

    /** 当前敏感词表的版本, 0 表示本地还没有词表 */
    private volatile int version = 0;
    /** 小写的敏感词表, 整体替换, 不在原处修改 */
    private volatile List<String> words = Collections.emptyList();
    /** 正在请求服务器 */
    private boolean updating = false;

    public static WordFilter getInstance() {
        if (instance == null) {
            synchronized (WordFilter.class) {
                if (instance == null) {
                    instance = new WordFilter();
                }
            }
        }
        return instance;
    }

    private WordFilter() {
        loadCache();
    }

    /**
     * 昵称不含任何敏感词时返回 true
     */
    public boolean isAllowed(String nick) {
        if (nick == null) {
            return true;
        }
        if (version == 0) {
            // No list yet (first run, or the start-up request failed): ask again for the next check.
            update();
        }
        String text = nick.toLowerCase(Locale.ROOT);
        for (String word : words) {
            if (text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 向服务器请求比本地更新的词表, 成功后替换词表并写入缓存
     */
    public synchronized void update() {
        if (updating) {
            return;
        }
        updating = true;
        BanWordApi.fetchBanWords(version, new BanWordHandler.BanWordCallback() {
            @Override
            public void onSuccess(String result, int newVersion, ArrayList<String> filterWords) {
                // An empty list for the version already held means "no change": keep the list.
                if (newVersion != version || !filterWords.isEmpty()) {
                    apply(newVersion, filterWords);
                    FileCacheUtil.writeFile(FileCacheUtil.LOCAL_BAN_WORD_NAME, result);
                }
                finishUpdate();
            }

            @Override
            public void onFailure(String result) {
                Log.w(TAG, "ban words not updated: " + result);
                finishUpdate();
            }
        });
    }

    private synchronized void finishUpdate() {
        updating = false;
    }

    /**
     * 读取缓存的服务器回复 (与 BanWordHandler 解析的格式相同)
     */
    private void loadCache() {
        String cached = FileCacheUtil.readFile(FileCacheUtil.LOCAL_BAN_WORD_NAME);
        if (TextUtils.isEmpty(cached)) {
            return;
        }
        try {
            JsonObject response = new JsonParser().parse(cached).getAsJsonObject();
            BanWordHandler.parseBanWords(response, new BanWordHandler.BanWordCallback() {
                @Override
                public void onSuccess(String result, int cachedVersion, ArrayList<String> filterWords) {
                    apply(cachedVersion, filterWords);
                }

                @Override
                public void onFailure(String result) {
                }
            });
        } catch (RuntimeException e) {
            Log.w(TAG, "ban word cache unreadable", e);
        }
    }

    private void apply(int newVersion, List<String> filterWords) {
        ArrayList<String> lower = new ArrayList<>(filterWords.size());
        for (String word : filterWords) {
            String w = word.trim().toLowerCase(Locale.ROOT);
            if (!w.isEmpty()) {
                lower.add(w);
            }
        }
        words = Collections.unmodifiableList(lower);
        version = newVersion;
    }
}
