/*
 * Interprets the reply to a profile update posted by UserInfoApi. A JSON null "data" means
 * success, and any non-null data means the server rejected the change.
 */
package com.talvavia.snake.module.api.response;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.login.UserStore;

public class ProfileUpdateHandler extends BaseHandler {
    ProfileUpdateCallback callback;

    public ProfileUpdateHandler(ProfileUpdateCallback callback) {
        this.callback = callback;
    }


    @Override
    public void handleSuccess(JsonObject jsonObject) {

        // "data" must be present. An absent key makes get return null, and the call throws into
        // BaseHandler's "data exception" path.
        if (jsonObject.get("data").isJsonNull()) {
            // For a default login, the stored user's nickname is copied into the visitor nickname
            // so that both agree after a successful edit.
            if (UserStore.isDefaultLogin()) {
                UserStore.setVisitorNick(UserStore.loadUser().nickname);
            }
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            // On rejection the reply must carry "message", which becomes the failure text.
            String msg = jsonObject.get("message").getAsString();
            JsonObject data = jsonObject.get("data").getAsJsonObject();
            if (callback != null) {
                callback.onFailure(msg);
            }
        }
    }

    @Override
    public void handleFailure(String result, @Nullable JsonObject response) {
        if (callback != null) {
            callback.onFailure(result);
        }
    }

    public interface ProfileUpdateCallback {
        void onSuccess();

        void onFailure(String result);

    }

}
