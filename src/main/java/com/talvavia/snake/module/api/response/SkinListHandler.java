/*
 * Turns a reply listing the skin ids a player owns into a list of integers and passes it, with the
 * raw reply text, to a SkinListCallback. The static parseSkinList can also be used on an
 * already-parsed reply.
 */
package com.talvavia.snake.module.api.response;

import android.support.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class SkinListHandler extends BaseHandler {

    SkinListCallback callback;

    public SkinListHandler(SkinListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleSuccess(JsonObject response) {
        parseSkinList(response, callback);
    }

    public static void parseSkinList(JsonObject response, SkinListCallback callback) {
        // A null response produces no callback at all, neither success nor failure.
        if (response != null) {
            JsonObject data;
            data = response.get("data").getAsJsonObject();

            JsonArray skinArray;
            skinArray = data.get("skin").getAsJsonArray();

            ArrayList<Integer> mySkins = new ArrayList<>();
            // Each element must be numeric, and order is kept, e.g. [3,7] gives [3, 7]. An empty
            // array gives an empty list.
            for (JsonElement skinElement : skinArray) {
                int skinId = skinElement.getAsInt();
                mySkins.add(skinId);
            }

            callback.onSuccess(response.toString(), mySkins);
        }
    }

    @Override
    public void handleFailure(String result, @Nullable JsonObject response) {
        // Unlike parseSkinList, this path has no null guard on the callback.
        callback.onFailure(result);
    }


    public interface SkinListCallback {
        void onSuccess(String result, ArrayList<Integer> mySkins);

        void onFailure(String result);
    }
}
