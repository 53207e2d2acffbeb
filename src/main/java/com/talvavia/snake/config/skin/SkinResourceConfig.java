/*
 * Reads a skin's image resources from a Gson JsonObject. Keys that are absent leave the defaults,
 * and empty URL strings are dropped. Static head, tail and body URLs are always parsed. The
 * dynamic frame URLs, periods and frame rules are parsed only when use_dynamic_skin is 1.
 * getNeedLoadImageCount uses the same switch to count the images a skin needs: wreck URLs, one
 * food image, and either the static or the dynamic set.
 */
package com.talvavia.snake.config.skin;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class SkinResourceConfig {

    /**
     * 是否采用动画皮肤
     */
    public int use_dynamic_skin = 0;
    /**
     * 食物的网络图片
     */
    public String snake_food_img_url;
    /**
     * 残骸的网络图片
     */
    public ArrayList<String> snake_wreck_img_urls = new ArrayList<>();

    /**
     * 静态皮肤资源配置
     */
    public StaticResource staticResource = new StaticResource();
    /**
     * 动态皮肤资源配置
     */
    public DynamicResource dynamicResource = new DynamicResource();

    /**
     * 蛇头的位置偏移
     */
    public float snake_head_anchor_y_pos;

    public SkinResourceConfig() {
    }

    /**
     * Only the value 1 counts as dynamic. Any other number means static.
     */
    public boolean isDynamicSkin() {
        return this.use_dynamic_skin == 1;
    }

    /**
     * The food image is always counted as 1, even when snake_food_img_url is missing. For example,
     * 2 wreck URLs and a static skin with 3 body URLs give 2 + 1 + (1 + 1 + 3) = 8.
     */
    public int getNeedLoadImageCount() {
        return this.snake_wreck_img_urls.size() + 1 +
                (isDynamicSkin() ? this.dynamicResource.getNeedLoadImageCount() : this.staticResource.getNeedLoadImageCount());
    }

    public static SkinResourceConfig parseFromJson(JsonObject strSkillJs) {
        SkinResourceConfig info = new SkinResourceConfig();
        // This is read before the resource parts, because it decides at the end whether
        // dynamicResource is parsed at all.
        if (strSkillJs.has("use_dynamic_skin")) {
            info.use_dynamic_skin = strSkillJs.get("use_dynamic_skin").getAsInt();
        }

        if (strSkillJs.has("snake_head_anchor_y_pos")) {
            info.snake_head_anchor_y_pos = strSkillJs.get("snake_head_anchor_y_pos").getAsFloat();
        }


        if (strSkillJs.has("snake_food_img_url")) {
            info.snake_food_img_url = strSkillJs.get("snake_food_img_url").getAsString();
        }

        // When the key is absent, the initial empty list is kept, so callers never see null here.
        if (strSkillJs.has("snake_wreck_img_urls")) {
            JsonArray urlsArray = strSkillJs.get("snake_wreck_img_urls").getAsJsonArray();
            ArrayList<String> urlsList = new ArrayList<>();
            for (JsonElement jsonElement : urlsArray) {
                String url = jsonElement.getAsString();
                // Empty strings are skipped. This keeps the list size, which SkinInfo uses as the
                // wreck type count, equal to the number of real URLs.
                if (!TextUtils.isEmpty(url)) {
                    urlsList.add(url);
                }
            }
            info.snake_wreck_img_urls = urlsList;
        }

        info.staticResource.parseFromJson(strSkillJs);
        // For a static skin, dynamicResource keeps null lists and arrays. getNeedLoadImageCount
        // reads it only when the skin is dynamic.
        if (info.isDynamicSkin()) {
            info.dynamicResource.parseFromJson(strSkillJs);
        }
        return info;
    }

    /**
     * This is a non-static inner class, so each instance belongs to the SkinResourceConfig that
     * created it.
     */
    public class StaticResource {

        public String snake_head_img_url;
        public String snake_tail_img_url;
        public ArrayList<String> snake_body_img_urls;

        public StaticResource() {
            snake_body_img_urls = new ArrayList<>();
        }

        public void parseFromJson(JsonObject strSkillJs) {
            if (strSkillJs.has("snake_head_img_url")) {
                this.snake_head_img_url = strSkillJs.get("snake_head_img_url").getAsString();
            }

            if (strSkillJs.has("snake_tail_img_url")) {
                this.snake_tail_img_url = strSkillJs.get("snake_tail_img_url").getAsString();
            }

            // The list is cleared first, so parsing again does not add to earlier URLs. Head and
            // tail keep their old values when their keys are absent.
            snake_body_img_urls.clear();
            if (strSkillJs.has("snake_body_img_urls")) {
                JsonArray bodyUrlsArray = strSkillJs.get("snake_body_img_urls").getAsJsonArray();
                for (JsonElement jsonElement : bodyUrlsArray) {
                    String url = jsonElement.getAsString();
                    if (!TextUtils.isEmpty(url)) {
                        snake_body_img_urls.add(url);
                    }
                }
            }
        }

        public int getNeedLoadImageCount() {
            // Head and tail always count as one image each, whether or not their URLs were
            // present.
            int count = 1 + 1 + snake_body_img_urls.size();
            return count;
        }
    }

    public class DynamicResource {
        public int[] dynamic_head_turn_time;
        public int[] dynamic_head_turn_time_speedup;
        public int[] dynamic_tail_turn_time;
        public int[] dynamic_tail_turn_time_speedup;
        public int[] dynamic_body_rules_turn_time;
        public int[] dynamic_body_rules_speedup_turn_time;

        public ArrayList<String> dynamic_head_img_urls;
        public ArrayList<String> dynamic_tail_img_urls;
        public ArrayList<String> dynamic_body_img_urls;

        public int[][] dynamic_head_rules;
        public int[][] dynamic_head_rules_speedup;
        public int[][] dynamic_tail_rules;
        public int[][] dynamic_tail_rules_speedup;
        public int[][] dynamic_body_rules;
        public int[][] dynamic_body_rules_speedup;


        /**
         * A missing key or an empty array gives [0]. A single number gives a one-element array.
         * For example, 120 gives [120], and [100, 200] is copied as is.
         */
        private int[] parsePeriods(JsonObject jObject, String key) {
            int[] periods;
            if (!jObject.has(key)) {
                periods = new int[1]; // 表示不变化
            } else {
                if (!jObject.get(key).isJsonArray()) {
                    periods = new int[]{jObject.get(key).getAsInt()};
                } else {
                    JsonArray periodsArray = jObject.get(key).getAsJsonArray();
                    int size = periodsArray.size();
                    if (size > 0) {
                        periods = new int[size];
                        for (int i = 0; i < periods.length; i++) {
                            periods[i] = periodsArray.get(i).getAsInt();
                        }
                    } else {
                        periods = new int[1];
                    }
                }
            }
            return periods;
        }

        private int[][] parseRules(JsonObject jObject, String key) {
            // 解析某个部件的播放规则
            int[][] rules;
            // A missing key, a non-array value or an empty array all give [[0]]. A flat array such
            // as [0, 1, 2] gives [[0], [1], [2]]. A nested array such as [[0, 1], [2]] keeps its
            // ragged rows.
            if (!jObject.has(key)) {
                rules = new int[1][1]; // 表示不变化
            } else {
                if (!jObject.get(key).isJsonArray()) {
                    rules = new int[1][1]; // 表示不变化
                } else {
                    JsonArray dynamicRulesArray = jObject.get(key).getAsJsonArray();
                    int ruleSize = dynamicRulesArray.size();
                    if (ruleSize > 0) {
                        // Only the first element decides whether the array is treated as flat or
                        // nested. Every later element is read as if it had the same shape.
                        if (!dynamicRulesArray.get(0).isJsonArray()) {
                            rules = new int[dynamicRulesArray.size()][1];
                            for (int i = 0; i < rules.length; i++) {
                                rules[i][0] = dynamicRulesArray.get(i).getAsInt();
                            }
                        } else {

                            rules = new int[ruleSize][]; // 某个体型的播放规则
                            for (int i = 0; i < rules.length; i++) {
                                JsonArray ruleArray = dynamicRulesArray.get(i).getAsJsonArray();
                                rules[i] = new int[ruleArray.size()];

                                for (int j = 0; j < rules[i].length; j++) {
                                    rules[i][j] = ruleArray.get(j).getAsInt();
                                }
                            }
                        }
                    } else {
                        // 只能保底创建一个数组
                        rules = new int[1][1];
                    }
                }
            }
            return rules;
        }

        /**
         * A missing key or a non-array value gives a new empty list, never null. Empty strings
         * inside the array are skipped.
         */
        private ArrayList<String> parseUrls(JsonObject jObject, String key) {
            // 解析某个部件的动画图片集
            if (!jObject.has(key)) {
                return new ArrayList<>();
            }
            if (!jObject.get(key).isJsonArray()) {
                return new ArrayList<>();
            }
            JsonArray dynamicUrlArray = jObject.get(key).getAsJsonArray();
            ArrayList<String> dynamicUrlsList = new ArrayList<String>();
            for (JsonElement jsonElement : dynamicUrlArray) { // 需要加载的所有动画文件
                String url = jsonElement.getAsString();
                if (!TextUtils.isEmpty(url)) {
                    dynamicUrlsList.add(url);
                }
            }
            return dynamicUrlsList;
        }


        /**
         * Every field is assigned on each call, so values that are absent in the JSON fall back to
         * the defaults of the parse helpers. Earlier values are not kept.
         */
        public void parseFromJson(JsonObject strSkillJs) {

            // 头、尾和体节点的播放周期
            dynamic_head_turn_time = parsePeriods(strSkillJs, "dynamic_head_turn_time");
            dynamic_head_turn_time_speedup = parsePeriods(strSkillJs, "dynamic_head_turn_time_speedup");

            dynamic_tail_turn_time = parsePeriods(strSkillJs, "dynamic_tail_turn_time");
            dynamic_tail_turn_time_speedup = parsePeriods(strSkillJs, "dynamic_tail_turn_time_speedup");

            dynamic_body_rules_turn_time = parsePeriods(strSkillJs, "dynamic_body_rules_turn_time");
            dynamic_body_rules_speedup_turn_time = parsePeriods(strSkillJs, "dynamic_body_rules_speedup_turn_time");

            // 以下定义的都是某个部件的所有帧图片集合
            this.dynamic_head_img_urls = parseUrls(strSkillJs, "dynamic_head_img_urls");
            this.dynamic_tail_img_urls = parseUrls(strSkillJs, "dynamic_tail_img_urls");
            this.dynamic_body_img_urls = parseUrls(strSkillJs, "dynamic_body_img_urls");

            // 以下定义，某个帧播放的资源索引
            dynamic_head_rules = parseRules(strSkillJs, "dynamic_head_rules");
            dynamic_head_rules_speedup = parseRules(strSkillJs, "dynamic_head_rules_speedup");

            dynamic_tail_rules = parseRules(strSkillJs, "dynamic_tail_rules");
            dynamic_tail_rules_speedup = parseRules(strSkillJs, "dynamic_tail_rules_speedup");

            dynamic_body_rules = parseRules(strSkillJs, "dynamic_body_rules");
            dynamic_body_rules_speedup = parseRules(strSkillJs, "dynamic_body_rules_speedup");
        }


        public int getNeedLoadImageCount() {
            // Counts every frame URL for head, tail and body. The caller must run parseFromJson
            // first, or these lists are null.
            int count = this.dynamic_head_img_urls.size() + this.dynamic_tail_img_urls.size() + this.dynamic_body_img_urls.size();
            return count;
        }
    }
}
