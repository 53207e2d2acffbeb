/*
 * Reads offline-game tuning from the config data: two top-level relive values and an optional prop
 * configuration. The top-level values fall back to constructor defaults when their keys are
 * missing. Gson maps the prop block, and then its region list is rebuilt by flattening the nested
 * "prop_born_region_array" into one list of floats. propConfig stays null when
 * "offline_game_config" is absent.
 */
package com.talvavia.snake.config;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.helper.utility.Logger;

import java.util.ArrayList;
import java.util.List;

public class OfflineGameConfig {
    public int relive_length_limit;
    public int relive_need_diamond;
    public PropConfig propConfig;

    public OfflineGameConfig() {
        // Used when the server omits "relive_length_limit" or "relive_need_diamond".
        relive_length_limit = 50;
        relive_need_diamond = 10;
    }

    public static OfflineGameConfig parseOfflineGameConfig(Gson gson, JsonObject data) {
        OfflineGameConfig config = new OfflineGameConfig();

        if (data.has("relive_length_limit")) {
            config.relive_length_limit = data.get("relive_length_limit").getAsInt();
        }
        if (data.has("relive_need_diamond")) {
            config.relive_need_diamond = data.get("relive_need_diamond").getAsInt();
        }

        if (data.has("offline_game_config")) {
            JsonObject offline_game_config = data.get("offline_game_config").getAsJsonObject();
            // Gson builds PropConfig through its no-argument constructor, so prop fields missing
            // from the JSON keep the defaults set there.
            PropConfig propConfig = gson.fromJson(offline_game_config, PropConfig.class);

            // The nested array is flattened row by row, e.g. [[0.1, 0.2], [0.5, 0.6]] becomes
            // [0.1, 0.2, 0.5, 0.6], so the grouping into rows is not kept. Every element of the
            // outer array must itself be an array, or getAsJsonArray throws.
            if (offline_game_config.has("prop_born_region_array")) {
                JsonArray region_array = offline_game_config.get("prop_born_region_array").getAsJsonArray();
                ArrayList<Float> regionList = new ArrayList<>();
                for (JsonElement item : region_array) {
                    JsonArray region = item.getAsJsonArray();
                    for (JsonElement num : region) {
                        regionList.add(num.getAsFloat());
                    }
                }
                // Without "prop_born_region_array", region_array keeps what Gson left there: the
                // constructor's empty list, unless the JSON has a key named exactly
                // "region_array".
                propConfig.region_array = regionList;
            }
            config.propConfig = propConfig;
        }

        Logger.logVerbose(config.toString());
        return config;
    }

    @Override
    public String toString() {
        return "OfflineGameConfig{" +
                "relive_length_limit=" + relive_length_limit +
                ", relive_need_diamond=" + relive_need_diamond +
                "}" + propConfig;
    }

    public static class PropConfig {
        public int prop_first_born_turn;
        public int prop_born_space;
        public int prop_shield_turn_count;
        public int prop_magnet_turn_count;
        public int prop_max_protect_turn;
        public double prop_magnet_increase_collision_rate;
        public int prop_refresh_count;
        public List<Float> region_array;

        public PropConfig() {
            prop_first_born_turn = 30;
            prop_born_space = 75;
            prop_shield_turn_count = 5;
            prop_magnet_turn_count = 10;
            prop_max_protect_turn = 3;
            prop_magnet_increase_collision_rate = 3.5;
            prop_refresh_count = 10;
            region_array = new ArrayList<>();
        }

        @Override
        public String toString() {
            return "PropConfig{" +
                    "prop_first_born_turn=" + prop_first_born_turn +
                    ", prop_born_space=" + prop_born_space +
                    ", prop_shield_turn_count=" + prop_shield_turn_count +
                    ", prop_magnet_turn_count=" + prop_magnet_turn_count +
                    ", prop_max_protect_turn=" + prop_max_protect_turn +
                    ", prop_magnet_increase_collision_rate=" + prop_magnet_increase_collision_rate +
                    ", prop_refresh_count=" + prop_refresh_count +
                    ", region_array=" + region_array +
                    '}';
        }
    }
}
