/*
 * Assembles the whole app configuration from one server response by passing its "data" object to
 * each section parser in turn and storing the results. The parsers that map JSON to objects share
 * one Gson instance. When the response has no "data" key, every section field stays null.
 */
package com.talvavia.snake.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.entity.ConfigInfo;
import com.talvavia.snake.entity.UpdateInfo;
import com.talvavia.snake.helper.utility.Logger;

public class Config {

    public UpdateInfo updateInfo;
    public ConfigInfo configInfo;
    public ApiExpireConfig apiExpireConfig;

    public OrderConfig orderConfig;
    public AdConfig adConfig;
    public OfflineGameConfig offlineGameConfig;
    public StoreConfig storeConfig;

    /**
     * 解析config数据，取出对应部分
     * 如果新增config配置，在这里添加对应的model
     *
     * @param jsonObject 包含"data" key的json数据
     */
    public static Config parseConfig(JsonObject jsonObject) {
        Config config = new Config();
        if (jsonObject.has("data")) {
            Gson gson = new Gson();

            JsonObject data = jsonObject.get("data").getAsJsonObject();
            config.updateInfo = parseUpdateInfo(data);
            // ConfigInfo is mapped from the whole data object, not a sub-object, so any top-level
            // keys matching its field names override its default values.
            config.configInfo = parseConfigInfo(gson, data);
            config.apiExpireConfig = ApiExpireConfig.parseApiExpireConfig(data);
            config.orderConfig = OrderConfig.parseOrderConfig(gson, data);
            config.adConfig = AdConfig.parseAdConfig(gson, data);
            config.offlineGameConfig = OfflineGameConfig.parseOfflineGameConfig(gson, data);
            config.storeConfig = StoreConfig.parseStoreConfig(gson,data);
        }
        return config;
    }

    private static ConfigInfo parseConfigInfo(Gson gson, JsonObject data) {
        return gson.fromJson(data, ConfigInfo.class); // 自动映射适配
    }

    private static UpdateInfo parseUpdateInfo(JsonObject data) {
        // Each field is set only when its key is present; otherwise the constructor defaults
        // remain.
        UpdateInfo info = new UpdateInfo();
        if (data.has("latest_version")) {
            info.latest_version = data.get("latest_version").getAsInt();
        }
        if (data.has("update_description")) {
            info.update_description = data.get("update_description").getAsString();
        }
        if (data.has("force_update")) {
            // Any nonzero "force_update" means forced; e.g. 2 gives true and 0 gives false.
            info.update_forced = data.get("force_update").getAsInt()!=0;
        }
        Logger.logVerbose(info.toString());
        return info;
    }

}
