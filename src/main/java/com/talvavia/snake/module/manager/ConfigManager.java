/*
 * Holds the app's fetched configuration and keeps a copy on disk. On first use the constructor
 * reads the cached file config.a and, if it parses, replaces the default Config. fetchConfig asks
 * GameApi for a fresh copy; on parse it saves the raw JSON, swaps the config, updates skins and
 * then tells the caller. Getters read from whichever Config is current.
 */
package com.talvavia.snake.module.manager;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.config.AdConfig;
import com.talvavia.snake.config.ApiExpireConfig;
import com.talvavia.snake.config.Config;
import com.talvavia.snake.config.OfflineGameConfig;
import com.talvavia.snake.config.OrderConfig;
import com.talvavia.snake.entity.SkinConfig;
import com.talvavia.snake.entity.UpdateInfo;
import com.talvavia.snake.helper.loader.ConfigFetcher;
import com.talvavia.snake.helper.utility.LogFileUtil;
import com.talvavia.snake.module.api.GameApi;
import com.talvavia.snake.module.game.entity.SkinManager;

import java.util.ArrayList;

/**
 * 管理系统配置信息
 */
public class ConfigManager {
    private static ConfigManager instance;

    /**
     * Stays a fresh Config when there is no usable cache and no fetch has completed.
     */
    private Config config = new Config();

    private ConfigManager() {
        loadCachedConfig();
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void fetchConfig(final ConfigFetcher.ConfigListener listener) {
        // Wraps the caller's listener so caching, the config swap and the skin update happen
        // before the caller is told; a null listener is allowed.
        ConfigFetcher.ConfigListener configListener = new ConfigFetcher.ConfigListener() {
            @Override
            public void onParsed(String json, Config config) {
                // 缓存到本地
                LogFileUtil.writeUserFile("config.a", json);
                // 处理config
                ConfigManager.this.config = config;
                // 更新皮肤
                SkinManager.getInstance().updateSkins(config.storeConfig.skinInfos);
                //回调
                if (listener != null) {
                    listener.onParsed(json, config);
                }
            }

            @Override
            public void onJson(String json) {
                // Raw JSON is only passed through; nothing is cached or swapped at this stage.
                if (listener != null) {
                    listener.onJson(json);
                }
            }
        };
        // The result comes back through configListener, which alone updates the cached file and
        // the config.
        GameApi.fetchAndroidConfig(configListener);
    }

    /**
     * 读取本地缓存的配置
     */
    private void loadCachedConfig() {
        try {
            String json = LogFileUtil.readUserFile("config.a");
            // An empty or missing file leaves the default config in place.
            if (!TextUtils.isEmpty(json)) {
                JsonObject object = new JsonParser().parse(json).getAsJsonObject();
                // The cached config only replaces the field; unlike fetchConfig it neither updates
                // skins nor rewrites the file.
                ConfigFetcher.dispatch(object, new ConfigFetcher.ConfigListener() {
                    @Override
                    public void onParsed(String json, Config config) {
                        ConfigManager.this.config = config;
                    }

                    @Override
                    public void onJson(String json) {
                    }
                });
            }
        } catch (Exception e) {
            // Any read or parse error is printed and swallowed, so construction continues with the
            // default config.
            e.printStackTrace();
        }
    }


    /**
     * Getters dereference nested parts of the current config and return them as stored.
     */
    public String getShareTitle() {
        return config.configInfo.share_title;
    }

    public String getShareText() {
        return config.configInfo.share_text;
    }

    public String getShareUrl() {
        return config.configInfo.share_url;
    }

    public String getShareCardCoverUrl() {
        return config.configInfo.share_card_cover_url;
    }

    public String getAppImgPreviewUrl() {
        return config.configInfo.app_img_preview_url;
    }

    public String getAppLinkUrl() {
        return config.configInfo.app_link_url;
    }

    public ArrayList<SkinConfig> getSkinInfos() {
        return config.storeConfig.skinInfos;
    }

    public ApiExpireConfig getApiExpireConfig() {
        return config.apiExpireConfig;
    }

    public UpdateInfo getUpdateInfo() {
        return config.updateInfo;
    }

    public OrderConfig getOrderConfig() {
        return config.orderConfig;
    }


    public OfflineGameConfig getOfflineGameConfig() {
        return config.offlineGameConfig;
    }


    public AdConfig getAdConfig() {
        return config.adConfig;
    }

}
