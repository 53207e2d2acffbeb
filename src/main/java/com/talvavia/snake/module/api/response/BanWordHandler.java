/*
 * Reads the server's banned-word list and its version number from a reply and gives both, plus the
 * raw reply text, to a BanWordCallback. parseBanWords is static and can be reused on an
 * already-parsed reply.
 */
package com.talvavia.snake.module.api.response;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class BanWordHandler extends BaseHandler {

    BanWordCallback callback;

    public BanWordHandler(BanWordCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleSuccess(JsonObject response) {
        parseBanWords(response, callback);
    }

    /**
     * Unlike some sibling handlers, this has no null check on response or callback. A missing
     * "data", "ban_word_version" or "words" key throws, which BaseHandler reports as "data
     * exception".
     */
    public static void parseBanWords(JsonObject response, BanWordCallback callback) {
        JsonObject data;
        JsonArray wordArray;
        ArrayList<String> filterWords;
        int version;
        data = response.get("data").getAsJsonObject();

        version = data.get("ban_word_version").getAsInt();

        filterWords = new ArrayList<>();

        wordArray = data.get("words").getAsJsonArray();
        int len = wordArray.size();
        for (int i = 0; i < len; i++) {
            String word = wordArray.get(i).getAsString();
            // Empty strings are dropped, so ["a","","b"] yields the list [a, b]. Word order is
            // otherwise kept.
            if (!TextUtils.isEmpty(word)) {
                filterWords.add(word);
            }
        }

        callback.onSuccess(response.toString(), version, filterWords);
    }

    @Override
    public void handleFailure(String result, @Nullable JsonObject response) {
        callback.onFailure(result);
    }

    public interface BanWordCallback {
        void onSuccess(String result, int version, ArrayList<String> filterWords);

        void onFailure(String result);
    }

}
