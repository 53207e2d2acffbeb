/*
 * Base for managers that cache a server response as text in a file: each subclass names the file
 * and loads its own data, save2File stores the raw string, and getLocalJson reads it back.
 */
package com.talvavia.snake.base;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.helper.other.FileCacheUtil;

public abstract class BaseManager {

    public abstract void initLocalData();

    public abstract String getCacheFilePath();

    public void save2File(String response) {
        FileCacheUtil.writeFile(getCacheFilePath(), response);
    }

    public JsonObject getLocalJson() {
        JsonObject json = null;

        try {
            String response = FileCacheUtil.readFile(getCacheFilePath());
            if (!TextUtils.isEmpty(response)) {
                JsonParser parser = new JsonParser();
                json = parser.parse(response).getAsJsonObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when the file is empty or missing, or when its text is not a JSON object.
        return json;
    }
}
