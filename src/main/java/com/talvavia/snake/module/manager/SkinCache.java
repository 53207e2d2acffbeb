/*
 * Keeps the current user's owned skin ids, restored in the constructor from JSON saved under a
 * per-user key. fetchSkins replaces them from the server once per instance, and later calls answer
 * from memory. Successful purchases add ids in memory, and getOwnedSkins maps ids to SkinConfig
 * entries from ConfigManager. reset drops the instance so the next getInstance reloads using the
 * uid current at that time.
 */
package com.talvavia.snake.module.manager;

import com.talvavia.snake.base.JsonPrefStore;
import com.talvavia.snake.entity.SkinConfig;
import com.talvavia.snake.module.api.GameApi;
import com.talvavia.snake.module.api.response.EmptyResponseHandler.EmptyResponseCallback;
import com.talvavia.snake.module.api.response.SkinListHandler;
import com.talvavia.snake.module.login.UserStore;

import java.util.ArrayList;

/**
 * Owned skin ids for the current user. The full list is saved only by fetchSkins; ids added by
 * buySkin or buySkinWithDiamond stay in memory.
 */
public class SkinCache extends JsonPrefStore {
    private static SkinCache sInstance;
    private ArrayList<Integer> skinIds = new ArrayList<>();
    /**
     * Set only by a successful fetchSkins; ids restored from disk do not count, so the first
     * fetchSkins of each instance goes to the server.
     */
    private boolean loaded = false;

    private SkinCache() {
        loadSkinIds();
    }

    public static SkinCache getInstance() {
        if (sInstance == null)
            sInstance = new SkinCache();
        return sInstance;
    }

    /**
     * Copies the given ids into the existing list; nothing is saved.
     */
    public void setSkinIds(ArrayList<Integer> skinIds) {
        this.skinIds.clear();
        this.skinIds.addAll(skinIds);
    }

    /**
     * Skips an id already in the list, so repeated calls add it once.
     */
    public void addSkinId(int skinId) {
        if (!skinIds.contains(skinId)) {
            skinIds.add(skinId);
        }
    }

    /**
     * callback may be null; a failed fetch leaves loaded false, so the next call tries the server
     * again.
     */
    public void fetchSkins(final SkinCallback callback) {
        if (loaded) {
            if (callback != null)
                callback.onSuccess(getOwnedSkins());
        } else {
            GameApi.fetchSkinList(new SkinListHandler.SkinListCallback() {
                @Override
                public void onSuccess(String json, ArrayList<Integer> ids) {
                    save(json);
                    skinIds.clear();
                    skinIds.addAll(ids);
                    loaded = true;
                    if (callback != null)
                        callback.onSuccess(getOwnedSkins());
                }

                @Override
                public void onFailure(String error) {
                    if (callback != null)
                        callback.onError(error);
                }
            });
        }
    }

    public void buySkin(final SkinConfig skin, final EmptyResponseCallback callback) {
        GameApi.buySkin(skin.skin_id, new EmptyResponseCallback() {
            @Override
            public void onSuccess() {
                // Appends with add rather than addSkinId, so no duplicate check is made on this
                // path.
                skinIds.add(skin.skin_id);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    public void buySkinWithDiamond(final SkinConfig skin, final EmptyResponseCallback callback) {
        // Goes through GameApi.useSkin; on success the id is added through addSkinId with its
        // duplicate check.
        GameApi.useSkin(skin.skin_id, new EmptyResponseCallback() {
            @Override
            public void onSuccess() {
                addSkinId(skin.skin_id);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * Output follows the order of skinIds, takes the first config with a matching id and drops ids
     * with no config. Example: ids [3, 7] with only skin 7 configured give a one-item list.
     */
    public ArrayList<SkinConfig> getOwnedSkins() {
        ArrayList<SkinConfig> res = new ArrayList<>();
        ArrayList<SkinConfig> allSkins = ConfigManager.getInstance().getSkinInfos();
        for (int skinId : skinIds) {
            for (SkinConfig skin : allSkins) {
                if (skin.skin_id == skinId) {
                    res.add(skin);
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Checks every configured skin, owned or not; each configured headimgurl must be non-null
     * since equals is called on it.
     */
    public boolean hasSkinWithImage(String imgUrl) {
        for (SkinConfig e : ConfigManager.getInstance().getSkinInfos()) {
            if (e.headimgurl.equals(imgUrl)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getStorageKey() {
        // The uid is read at call time, so the key follows whoever is signed in when load or save
        // runs.
        return "user" + UserStore.getUid() + "/skin.a";
    }

    public void loadSkinIds() {
        // A parse failure leaves the list as it was, empty on a new instance.
        SkinListHandler.parseSkinList(load(), new SkinListHandler.SkinListCallback() {
            @Override
            public void onSuccess(String json, ArrayList<Integer> ids) {
                skinIds.clear();
                skinIds.addAll(ids);
            }
            @Override
            public void onFailure(String error) {
            }
        });
    }

    public static void reset() {
        // The next getInstance builds a new cache, reloading from the current user's key and with
        // loaded false.
        sInstance = null;
    }

    public interface SkinCallback {

        void onSuccess(ArrayList<SkinConfig> skinConfigs);

        void onError(String error);
    }
}
