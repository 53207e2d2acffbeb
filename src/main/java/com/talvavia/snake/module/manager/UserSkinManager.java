/*
 * Keeps the skin ids the logged-in user owns and turns them into SkinConfig entries from
 * ConfigManager. The constructor loads the list from the per-user cache file. getServerSkin
 * replaces the list with the server reply once per instance and writes the raw JSON back to that
 * file. buySkin appends an id after a successful purchase. clear drops the singleton, so the next
 * getInstance reads the file of whichever uid is logged in then.
 */
package com.talvavia.snake.module.manager;

import com.talvavia.snake.base.BaseManager;
import com.talvavia.snake.helper.config.SkinConfig;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.net.HttpUtil;
import com.talvavia.snake.module.net.handler.CommonHandler;
import com.talvavia.snake.module.net.handler.SkinHandler;

import java.util.ArrayList;

/**
 * 用户皮肤管理器
 */
public class UserSkinManager extends BaseManager {

    private static UserSkinManager instance;

    /**
     * Owned skin ids in the order received; getUserSkinInfos keeps this order.
     */
    private ArrayList<Integer> mSkinIds = new ArrayList<>();

    /**
     * Set after the first successful server fetch; from then on getServerSkin answers from memory.
     * It stays false after a failure, so the next call retries.
     */
    private boolean mIsUpdate = false;

    private UserSkinManager() {
        initLocalData();
    }

    public static UserSkinManager getInstance() {
        if (instance == null) {
            instance = new UserSkinManager();
        }
        return instance;
    }

    /**
     * Copies into the existing list instead of keeping the caller's list, so later changes by the
     * caller don't show here.
     */
    public void setSkinIds(ArrayList<Integer> skinIds) {
        mSkinIds.clear();
        mSkinIds.addAll(skinIds);
    }

    /**
     * Skips ids already present, unlike buySkin, which adds without checking.
     */
    public void addSkinId(int id) {
        if (!mSkinIds.contains(id)) {
            mSkinIds.add(id);
        }
    }

    public void getServerSkin(final UserSkinCallback callback) {
        if (mIsUpdate) {
            if (callback != null) {
                callback.onGetUserSkins(getUserSkinInfos());
            }
        } else {
            HttpUtil.getSkinInfo(new SkinHandler.SkinCallback() {
                @Override
                public void onSuccess(String json, ArrayList<Integer> skinIds) {
                    // The raw reply is written so that initLocalData on the next instance starts
                    // from it.
                    save2File(json);
                    mSkinIds.clear();
                    mSkinIds.addAll(skinIds);
                    mIsUpdate = true;
                    if (callback != null) {
                        callback.onGetUserSkins(getUserSkinInfos());
                    }
                }

                @Override
                public void onFail(String msg) {
                    if (callback != null) {
                        callback.onFail(msg);
                    }
                }
            });
        }
    }

    public void buySkin(final SkinConfig skinConfig, final CommonHandler.CommonCallback callback) {
        HttpUtil.buySkin(skinConfig.skin_id, new CommonHandler.CommonCallback() {
            @Override
            public void onSuccess() {
                // Only memory changes; the cache file keeps the last server JSON, and once
                // mIsUpdate is set this instance won't fetch again.
                mSkinIds.add(skinConfig.skin_id);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }
            }
        });
    }

    /**
     * Looks up each owned id in the full config list and drops ids with no config. Example: ids
     * [3, 9] with a config only for 3 gives one entry.
     */
    public ArrayList<SkinConfig> getUserSkinInfos() {
        ArrayList<SkinConfig> infos = new ArrayList<>();
        ArrayList<SkinConfig> allSkins = ConfigManager.getInstance().getAllSkins();
        for (int skinId : mSkinIds) {
            for (SkinConfig config : allSkins) {
                if (config.skin_id == skinId) {
                    infos.add(config);
                    break;
                }
            }
        }
        return infos;
    }

    public boolean isSystemAvatar(String url){
        ArrayList<SkinConfig> allSkins = ConfigManager.getInstance().getAllSkins();
        for (SkinConfig config:allSkins){
            // Exact equals on each skin's headimgurl, so case and query strings must match.
            if (config.headimgurl.equals(url)){
                return true;
            }
        }
        return false;
    }

    @Override
    public String getCacheFilePath() {
        // The path is built from the uid at call time, so each account gets its own file, and a
        // changed login needs clear so a new instance reads the right file.
        return "user" + LoginHelper.getUid() + "/skin.a";
    }

    @Override
    public void initLocalData() {
        // On a parse failure the list keeps its contents, which is empty when this runs from the
        // constructor.
        SkinHandler.parseSkinInfo(getLocalJson(), new SkinHandler.SkinCallback() {
            @Override
            public void onSuccess(String json, ArrayList<Integer> skinIds) {
                mSkinIds.clear();
                mSkinIds.addAll(skinIds);
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    public interface UserSkinCallback {

        void onGetUserSkins(ArrayList<SkinConfig> infos);

        void onFail(String msg);
    }

    static public void clear() {
        instance = null;
    }
}
