/*
 * Maps a reply's data object directly onto UserShareInfo with Gson and passes it, with the raw
 * reply text, to a UserShareCallback.
 */
package com.talvavia.snake.module.api.response;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.entity.UserShareInfo;

public class UserShareHandler extends BaseHandler {

    UserShareCallback callback;

    public UserShareHandler(UserShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleSuccess(JsonObject jsonObject) {
        parseUserShare(jsonObject, callback);
    }

    public static void parseUserShare(JsonObject response, UserShareCallback callback) {
        // A null response skips the callback entirely.
        if (response != null) {
            JsonObject data;
            data = response.get("data").getAsJsonObject();

            Gson gson = new Gson();
            // Gson fills only the fields whose JSON names match UserShareInfo. Unknown keys are
            // ignored and absent ones keep their defaults.
            UserShareInfo shareInfo = gson.fromJson(data, UserShareInfo.class);

            callback.onSuccess(response.toString(), shareInfo);
        }
    }

    @Override
    public void handleFailure(String result, @Nullable JsonObject response) {
        callback.onFailure(result);
    }

    public static interface UserShareCallback {
        void onSuccess(String result, UserShareInfo shareInfo);

        void onFailure(String result);
    }

}
