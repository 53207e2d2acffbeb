/*
 * Stores a JSON string in a LogFileUtil user file under the key each subclass returns from
 * getStorageKey, and reads it back as a JsonObject.
 */
package com.talvavia.snake.base;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.helper.utility.LogFileUtil;

/**
 * describe : 基于json文件的缓存工具类
 */
public abstract class JsonPrefStore {

    public abstract String getStorageKey();

    /**
     * 存json文件
     */
    public void save(String contentJson) {
        LogFileUtil.writeUserFile(getStorageKey(), contentJson);
    }

    /**
     * 读json文件
     */
    public JsonObject load() {
        // Stays null when the read text is empty, when parsing fails, or when the top level is not
        // an object; for "[1]", getAsJsonObject throws and the catch returns null.
        JsonObject result = null;
        try {
            String json = LogFileUtil.readUserFile(getStorageKey());
            if (!TextUtils.isEmpty(json)) {
                JsonParser parser = new JsonParser();
                result = parser.parse(json).getAsJsonObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
