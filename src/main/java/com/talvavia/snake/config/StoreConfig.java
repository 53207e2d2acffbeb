/*
 * Builds the store's skin list from the "skins" array of the config data. Gson maps each entry to
 * SkinConfig, and then the two image URL lists are rebuilt by hand so that empty strings are
 * dropped. This parser requires "skins" and both URL arrays in every entry, and a missing one
 * throws out of the parser.
 */
package com.talvavia.snake.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.entity.SkinConfig;
import com.talvavia.snake.helper.utility.Logger;

import java.util.ArrayList;

public class StoreConfig {
    public ArrayList<SkinConfig> skinInfos;

    public StoreConfig() {
        skinInfos = new ArrayList<>();
    }

    public static StoreConfig parseStoreConfig(Gson gson, JsonObject data) {
        StoreConfig config = new StoreConfig();
        // No presence check here, unlike the other section parsers, so data without "skins" makes
        // this line throw.
        JsonArray skins = data.get("skins").getAsJsonArray();
        for (JsonElement item : skins) {

            SkinConfig info = gson.fromJson(item, SkinConfig.class);

            // snake_body_img_urls 自定义序列化
            JsonArray jArray = item.getAsJsonObject().get("snake_body_img_urls").getAsJsonArray();
            ArrayList<String> list = new ArrayList<>();
            for (JsonElement it : jArray) {
                String url = it.getAsString();
                // Empty URLs are skipped, e.g. ["a.png", "", "b.png"] yields two entries, which
                // also lowers the total from SkinConfig.getNeedLoadImageCount.
                if (!TextUtils.isEmpty(url)) {
                    list.add(url);
                }
            }

            // snake_wreck_img_urls 自定义序列化
            JsonArray jArray2 = item.getAsJsonObject().get("snake_wreck_img_urls").getAsJsonArray();
            ArrayList<String> list2 = new ArrayList<>();
            for (JsonElement it : jArray2) {
                String url = it.getAsString();
                if (!TextUtils.isEmpty(url)) {
                    list2.add(url);
                }
            }

            // The filtered lists replace whatever Gson mapped into these fields.
            info.snake_body_img_urls = list;
            info.snake_wreck_img_urls = list2;

            config.skinInfos.add(info);
        }
        Logger.logVerbose("skins size:" + config.skinInfos.size());
        return config;
    }
}
