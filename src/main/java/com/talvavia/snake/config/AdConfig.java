/*
 * Builds the ad settings from the server config: the goods offered for watching an ad and two
 * on/off state values. parseAdConfig starts from the constructor defaults and overwrites them only
 * when "show_ad_config" is present, then logs the result through toString.
 */
package com.talvavia.snake.config;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.entity.AppleInfo;
import com.talvavia.snake.helper.utility.Logger;

import java.util.ArrayList;

public class AdConfig {
    public ArrayList<AppleInfo> freeAdAppleInfo; // 看广告领苹果的配置
    public int ad_relive_state; // 广告续命是否开启标识
    public int ad_diamond_state; // 免费领钻石是否开启标识
    public AdConfig() {
        freeAdAppleInfo = new ArrayList<>();
        // Both state values default to 2, and they keep that value when the server sends no
        // "show_ad_config" block.
        ad_relive_state = 2;
        ad_diamond_state = 2;
    }

    public static AdConfig parseAdConfig(Gson gson, JsonObject data) {
        AdConfig config = new AdConfig();
        if (data.has("show_ad_config")) {
            // Once "show_ad_config" exists, "goods_list", "ad_relive_state" and "ad_diamond_state"
            // are read with no presence check, so a missing key inside it throws rather than
            // falling back to the defaults.
            JsonArray goodsList = data.getAsJsonObject("show_ad_config").getAsJsonArray("goods_list");
            for (JsonElement item : goodsList) {
                AppleInfo appleInfo = gson.fromJson(item, AppleInfo.class);
                config.freeAdAppleInfo.add(appleInfo);
            }
            config.ad_relive_state = data.getAsJsonObject("show_ad_config").get("ad_relive_state").getAsInt();
            config.ad_diamond_state = data.getAsJsonObject("show_ad_config").get("ad_diamond_state").getAsInt();
        }
        Logger.logVerbose(config.toString());
        return config;
    }

    @Override
    public String toString() {
        return "AdConfig{" +
                "freeAdAppleInfo=" + freeAdAppleInfo +
                ", ad_relive_state=" + ad_relive_state +
                ", ad_diamond_state=" + ad_diamond_state +
                '}';
    }
}
