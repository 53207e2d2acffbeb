/*
 * Turns the server's config response into a ConfigInfo and hands it, with the raw JSON text, to a
 * ConfigCallback. Gson first fills the plain fields from the data object. Skins, per-interface
 * expiry times, update details and app links are then parsed by hand on top. Missing optional
 * parts keep the defaults set in ConfigInfo, while a missing data object or skins array throws out
 * of parseConfigInfo. Because parseConfigInfo is static, it can also be called on stored JSON
 * outside a network request.
 */
package com.talvavia.snake.helper.config;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.module.api.response.BaseHandler;

import java.util.ArrayList;

public class ConfigHandler extends BaseHandler {

    private ConfigCallback callback;

    public ConfigHandler(ConfigCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleSuccess(JsonObject obj) {
        Log.i("999", "------>getConfigAndroid onOk:" + obj.toString());

        parseConfigInfo(obj, callback);
    }

    public static void parseConfigInfo(JsonObject obj, ConfigCallback callback) {
        // The payload sits under data; if it is absent, get returns null, this line throws a
        // NullPointerException, and the callback is never called.
        JsonObject json = obj.get("data").getAsJsonObject();

        Gson gson=new Gson();
        // Gson fills the fields whose JSON keys match their names; skinInfos and expireInfo are
        // replaced further down.
        ConfigInfo info = gson.fromJson(json,ConfigInfo.class);

        //获取图片路径信息
        ArrayList<SkinConfig> skinInfoList = new ArrayList<>();
        JsonArray jsonArray_images = json.get("skins").getAsJsonArray();
        for (JsonElement jsonEle:jsonArray_images) {
            // Gson supplies each skin's scalar fields, while the two image-URL lists are rebuilt
            // by hand to drop empty strings, e.g. ["a.png", "", "b.png"] becomes two entries.
            SkinConfig skin = gson.fromJson(jsonEle,SkinConfig.class);

            //解析 snake_body_img_urls 字段
            JsonArray jsonArray_body_img = jsonEle.getAsJsonObject().get("snake_body_img_urls").getAsJsonArray();
            ArrayList<String> snake_body_img_urls = new ArrayList<>();
            for (JsonElement jsonEle_img:jsonArray_body_img) {
                String path = jsonEle_img.getAsString();
                if (!TextUtils.isEmpty(path))
                    snake_body_img_urls.add(path);
            }

            //解析snake_wreck_img_urls
            JsonArray jsonArray_wreck_img = jsonEle.getAsJsonObject().get("snake_wreck_img_urls").getAsJsonArray();
            ArrayList<String> snake_wreck_img_urls = new ArrayList<>();
            for (JsonElement jsonEle_img:jsonArray_wreck_img) {
                String path = jsonEle_img.getAsString();
                if (!TextUtils.isEmpty(path))
                    snake_wreck_img_urls.add(path);
            }

            //添加到列表中
            skin.snake_body_img_urls = snake_body_img_urls;
            skin.snake_wreck_img_urls = snake_wreck_img_urls;
            skinInfoList.add(skin);
        }
        // The hand-built list replaces whatever Gson put in skinInfos.
        info.skinInfos = skinInfoList;

        //解析expireInfo
        ConfigInfo.ExpireInfo info_expire = new ConfigInfo.ExpireInfo();
        // All expiry values share one try, so a missing group stops parsing there: groups read
        // before it keep the server values, and later ones keep their defaults, such as 60
        // seconds.
        try {
            JsonObject json_interface_expire = json.getAsJsonObject("interface_expire");

            JsonObject json_ExpireInfo = json_interface_expire.getAsJsonObject(ConfigInfo.ExpireInfo.FRIEND_API);
            info_expire.friend_api.get_friend_list = json_ExpireInfo.get("get_friend_list").getAsInt();

            json_ExpireInfo = json_interface_expire.getAsJsonObject(ConfigInfo.ExpireInfo.ACTIVITY_API);
            info_expire.activity_api.get_latest_activity = json_ExpireInfo.get("get_latest_activity").getAsInt();

            json_ExpireInfo = json_interface_expire.getAsJsonObject(ConfigInfo.ExpireInfo.INBOX_API);
            info_expire.inbox_api.get_mail_list = json_ExpireInfo.get("get_mail_list").getAsInt();

            json_ExpireInfo = json_interface_expire.getAsJsonObject(ConfigInfo.ExpireInfo.SHARE_API);
            info_expire.share_api.get_share_info = json_ExpireInfo.get("get_share_info").getAsInt();

            json_ExpireInfo = json_interface_expire.getAsJsonObject(ConfigInfo.ExpireInfo.TOP_LIST_V2);
            info_expire.top_list_v2.get_top_list = json_ExpireInfo.get("get_top_list").getAsInt();

            json_ExpireInfo = json_interface_expire.getAsJsonObject(ConfigInfo.ExpireInfo.SCORE_API);
            info_expire.score_api.get_rank = json_ExpireInfo.get("get_rank").getAsInt();
            info_expire.score_api.get_user_score_info = json_ExpireInfo.get("get_user_score_info").getAsInt();



        } catch (Exception e) {
            e.printStackTrace();
        }
        // Assigned even after a parse failure, so expireInfo always holds an object with defaults
        // for any value not read.
        info.expireInfo = info_expire;

        //获取版本更新信息
        try {
            // Each optional field has its own try: a missing key makes get return null, the
            // NullPointerException is swallowed, and the UpdateInfo default stays.
            info.updateInfo.latest_version = json.get("latest_version").getAsInt();
        } catch (NullPointerException e) {
        }
        try {
            info.updateInfo.update_description = json.get("update_description").getAsString();
        } catch (NullPointerException e) {
        }
        try {
            // force_update arrives as an integer; any non-zero value, such as 1 or 2, means a
            // forced update.
            info.updateInfo.update_forced = json.get("force_update").getAsInt() != 0;
        } catch (NullPointerException e) {
        }

        //应用预览图片与应用链接
        try {
            info.app_img_preview_url = json.get("app_img_preview_url").getAsString();
        } catch (NullPointerException e) {
        }
        try {
            info.app_link_url = json.get("app_link_url").getAsString();
        } catch (NullPointerException e) {
        }

        // The callback receives the whole response text, not only data, along with the parsed
        // info.
        callback.onSuccess(obj.toString(), info);
    }

    @Override
    public void handleFailure(String msg, @Nullable JsonObject obj) {
        // Only the message is passed on; the optional JSON body is dropped.
        callback.onFail(msg);
    }

    public interface ConfigCallback {
        void onSuccess(String jsonStr, ConfigInfo info);
        void onFail(String msg);
    }
}
