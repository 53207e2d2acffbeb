/*
 * Caches the latest notice in memory and reuses it until the expiry from the config's API settings
 * passes. fetchNotice either answers from the cache or fetches through GameApi, and only a
 * successful fetch refreshes the cache and its time.
 */
package com.talvavia.snake.module.manager;

import com.talvavia.snake.base.JsonPrefStore;
import com.talvavia.snake.module.api.GameApi;
import com.talvavia.snake.module.api.response.ActivityHandler;

public class NoticeManager extends JsonPrefStore {
    private static NoticeManager instance;

    // 缓存
    private ActivityHandler.ActivityInfo cachedNotice;
    private String noticeTag;
    private long cacheDuration = 0; // 缓存时间, 毫秒
    private long lastFetchTime = 0;

    private NoticeManager() {
    }

    public static NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }

    public void fetchNotice(final ActivityHandler.ActivityCallback callback) {
        // The expiry is given in seconds and stored in ms: 300 becomes 300000, so a call within
        // 300000 ms of the last fetch reuses the cache, and 0 means the cache is never used.
        cacheDuration = ConfigManager.getInstance().getApiExpireConfig().activity_api.get_latest_activity * 1000;

        long current = System.currentTimeMillis();
        // The callback is used without a null check, so it must be non-null.
        if (cachedNotice != null && (current - lastFetchTime < cacheDuration)) {
            callback.onSuccess(noticeTag, cachedNotice);
        } else {
            ActivityHandler.ActivityCallback callback1 = new ActivityHandler.ActivityCallback() {
                @Override
                public void onSuccess(String tag, ActivityHandler.ActivityInfo info) {
                    cachedNotice = info;
                    noticeTag = tag;
                    lastFetchTime = System.currentTimeMillis();
                    callback.onSuccess(tag, info);
                }

                @Override
                public void onFailure(String data) {
                    callback.onFailure(data);
                }
            };
            GameApi.fetchUserInfo(callback1);
        }
    }

    /**
     * Moves state 2 to 3 in the cached copy only; other states are left alone.
     */
    public void markNoticeRead() {
        if (cachedNotice != null && cachedNotice.state == 2) {
            cachedNotice.state = 3;
        }
    }

    @Override
    public String getStorageKey() {
        return "notice.a";
    }

    /**
     * Makes the cache look expired, so the next fetchNotice fetches again.
     */
    public void resetFetchTime() {
        lastFetchTime = 0;
    }
}
