/*
 * Turns a server reply describing one activity into an ActivityInfo and passes it, together with
 * the raw reply text, to an ActivityCallback. parseActivity copies the fixed fields and then
 * derives a display state from the type and received flags. It is static, so an already-parsed
 * JsonObject can be handed to it without a request.
 */
package com.talvavia.snake.module.api.response;

import android.text.TextUtils;

import com.google.gson.JsonObject;

public class ActivityHandler extends BaseHandler {

    private ActivityCallback callback;

    public ActivityHandler(ActivityCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleSuccess(JsonObject jsonObject) {
        parseActivity(jsonObject, callback);
    }

    /**
     * A null jsonObject leaves the callback uncalled. A missing "data", "activity" or field
     * throws. When this runs from BaseHandler.onSuccess, that exception is turned into a "data
     * exception" failure.
     */
    public static void parseActivity(JsonObject jsonObject, ActivityCallback callback) {
        JsonObject data = null;
        if (jsonObject != null) {
            data = jsonObject.getAsJsonObject("data");

            JsonObject activity = data.getAsJsonObject("activity");

            ActivityInfo info = new ActivityInfo();
            info.id = activity.get("id").getAsInt();
            info.title = activity.get("title").getAsString();
            info.buttonText = activity.get("btn_text").getAsString();
            info.imgUrl = activity.get("imgurl").getAsString();
            info.coin = activity.get("coin").getAsInt();
            info.url = activity.get("url").getAsString();

            int type = activity.get("type").getAsInt();     // 类型不为空，1，web活动；2，跳到活动页面
            int isReceive = activity.get("is_receive").getAsInt();  //是否领取，1 为已经领取 0，为没领取

            // The checks run in order, and the type 2 check comes last so it wins. Example: type
            // 1, is_receive 0 gives 2. Type 2 with url "x" gives 4. Type 2 with an empty url stays
            // 1.
            info.state = 1;     //4为跳转页面，1为显示 可以领取, 3为不可以领取已经领取，2为可以领取没领取
            if (type == 1 && isReceive == 0) {
                info.state = 2;
            } else if (type == 1 && isReceive == 1) {
                info.state = 3;
            }

            if (type == 2 && !android.text.TextUtils.isEmpty(info.url)) {
                info.state = 4;
            }
            if (callback != null) {
                callback.onSuccess(jsonObject.toString(), info);
            }
        }
    }

    @Override
    public void handleFailure(String message, JsonObject jsonObject) {
        if (callback != null) {
            callback.onFailure(message);
        }
    }

    public interface ActivityCallback {
        void onSuccess(String result, ActivityInfo activityInfo);

        void onFailure(String result);
    }

    public static class ActivityInfo {
        public int id;
        public String title;
        public String buttonText;
        public String imgUrl;
        public int coin;
        public String url;
        public int state;
    }
}
