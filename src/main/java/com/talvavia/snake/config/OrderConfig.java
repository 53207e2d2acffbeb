/*
 * Reads the order settings from the config data: a service contact string and the diamond goods
 * list, each entry mapped by Gson to AppleInfo. Both keys are optional at top level; when they are
 * absent, service_contact stays null and the list stays empty.
 */
package com.talvavia.snake.config;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.entity.AppleInfo;
import com.talvavia.snake.helper.utility.Logger;

import java.util.ArrayList;

public class OrderConfig {
    public String service_contact;
    public ArrayList<AppleInfo> appleInfos;

    public OrderConfig() {
        appleInfos = new ArrayList<>();
    }

    public static OrderConfig parseOrderConfig(Gson gson, JsonObject data) {
        OrderConfig config = new OrderConfig();

        if (data.has("order_config")) {
            // Once "order_config" exists, it must contain "service_contact", or the call on the
            // missing element throws.
            config.service_contact = data.getAsJsonObject("order_config").get("service_contact").getAsString();
        }

        if (data.has("diamond_goods_list")) {
            JsonArray goodsList = data.getAsJsonArray("diamond_goods_list");
            for (JsonElement item : goodsList) {
                AppleInfo appleInfo = gson.fromJson(item, AppleInfo.class);
                config.appleInfos.add(appleInfo);
            }
        }

        Logger.logVerbose("service_contact:" + config.service_contact + "\t size:" + config.appleInfos.size());
        return config;
    }
}
