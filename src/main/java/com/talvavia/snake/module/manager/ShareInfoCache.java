/*
 * Holds the user's share info in memory, restored from JSON saved under a fixed key and refreshed
 * through GameApi.shareRoom when none is held or the configured expiry has passed. A successful
 * fetch saves the raw JSON for the next start and stamps lastFetchTime; clearShareCacheTime forces
 * the next call to fetch.
 */
package com.talvavia.snake.module.manager;

import com.talvavia.snake.base.JsonPrefStore;
import com.talvavia.snake.entity.UserShareInfo;
import com.talvavia.snake.module.api.GameApi;
import com.talvavia.snake.module.api.response.UserShareHandler;
import com.talvavia.snake.module.api.response.UserShareHandler.UserShareCallback;

public class ShareInfoCache extends JsonPrefStore{
    private static ShareInfoCache sInstance;

    private UserShareInfo shareInfo;
    private long shareInfoCacheDuration = 0;
    private long lastFetchTime = 0;


    private ShareInfoCache() {
        loadShareInfo();
    }

    public static ShareInfoCache getInstance() {
        if (sInstance == null) {
            sInstance = new ShareInfoCache();
        }
        return sInstance;
    }

    public UserShareInfo getShareInfo() {
        return shareInfo;
    }

    public void fetchShareInfo(final UserShareCallback callback) {
        // Config is in seconds; 60 becomes 60000 ms.
        shareInfoCacheDuration = ConfigManager.getInstance().getApiExpireConfig().share_api.get_share_info * 1000;
        long cacheTime = System.currentTimeMillis() - lastFetchTime;
        if (shareInfo == null || cacheTime >= shareInfoCacheDuration) {
            // Sends the current share_code, or an empty string when nothing is cached yet.
            GameApi.shareRoom(shareInfo !=null ? shareInfo.share_code : "", new UserShareCallback() {
                @Override
                public void onSuccess(String json, UserShareInfo info) {
                    save(json);
                    shareInfo = info;
                    lastFetchTime = System.currentTimeMillis();
                    callback.onSuccess(json, info);
                }

                @Override
                public void onFailure(String message) {
                    callback.onFailure(message);
                }
            });
        } else {
            // A cache hit passes null as the json argument.
            callback.onSuccess(null, shareInfo);
        }
    }

    public void clearShareCacheTime(){
        lastFetchTime = 0;
    }

    @Override
    public String getStorageKey() {
        // The key holds no uid, so the saved share info is the same for whichever user is signed
        // in.
        return "share_info.a";
    }

    public void loadShareInfo() {
        // A parse failure leaves shareInfo null, which makes the first fetchShareInfo go to the
        // server.
        UserShareHandler.parseUserShare(load(), new UserShareCallback() {
            @Override
            public void onSuccess(String json, UserShareInfo info) {
                shareInfo = info;
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }
}
