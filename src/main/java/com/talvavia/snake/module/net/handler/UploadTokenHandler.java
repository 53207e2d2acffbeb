/*
 * Gets an upload token and domain from a reply. When "code" is 200, it reads both from the "data"
 * object and reports them; otherwise it forwards the reply's "message" as a failure. onFail passes
 * its message straight on.
 */
package com.talvavia.snake.module.net.handler;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;

public class UploadTokenHandler extends BaseHandler {
    private String TAG = UploadTokenHandler.class.getSimpleName();

    public interface Callback {
        void onSuccess(String token, String domain);

        void onFail(String message);
    }

    private Callback callback;

    public UploadTokenHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject jsonObject) {
        // The code inside the body decides the outcome, so a reply that reaches onOk can still end
        // in onFail: for example, code 500 sends the "message" text to onFail.
        if (jsonObject.get("code").getAsInt() == 200) {
            JsonObject jsonObj = jsonObject.get("data").getAsJsonObject();
            callback.onSuccess(jsonObj.get("token").getAsString(), jsonObj.get("domain").getAsString());
        } else {
            callback.onFail(jsonObject.get("message").getAsString());
        }
    }

    @Override
    public void onFail(String msg, @Nullable JsonObject jsonObject) {
        callback.onFail(msg);
    }
}
