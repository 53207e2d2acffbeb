/*
 * Handles the reply to a rank upload by reading the player's rank as text and passing it to a
 * RankUploadCallback. A non-200 code is reported with the localized upload-failed string.
 */
package com.talvavia.snake.module.api.response;

import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.base.SkApplication;
import com.talvavia.snakeoff.R;

public class RankUploadHandler extends BaseHandler {

    private RankUploadCallback callback;

    public RankUploadHandler(RankUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleSuccess(JsonObject jsonObject) {
        // This requires a "code" key. BaseHandler also calls handleSuccess for replies without
        // one, and for those the call throws and becomes "data exception".
        int code = jsonObject.get("code").getAsInt();
        if(code==200){

            String rank="";

            Gson gson=new Gson();
            JsonObject data = jsonObject.get("data").getAsJsonObject();

            // Reading with getAsString accepts a numeric rank too, e.g. 12 becomes "12".
            rank = data.get("rank").getAsString();

            Log.e("444----",rank);
            callback.onSuccess(rank);
        }else {
            callback.onFailure(SkApplication.getInstance().getString(R.string.Upload_Failed));
        }

    }


    @Override
    public void handleFailure(String msg, @Nullable JsonObject response) {
        callback.onFailure(msg);
    }

    public static interface RankUploadCallback {
        void onSuccess(String rank);

        void onFailure(String result);
    }


}
