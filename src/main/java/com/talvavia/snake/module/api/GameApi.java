/*
 * Thin wrappers that turn game result, rank, config, skin, share, token, profile and activity
 * calls into ApiClient.request posts. Each method builds a small parameter map, picks a URL from
 * ApiUrls and passes either the caller's handler or a handler wrapped around the caller's
 * callback. ApiClient then adds the common fields and the signature, so none of them are set here.
 */
package com.talvavia.snake.module.api;

import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.helper.loader.ConfigFetcher;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.api.response.ActivityHandler;
import com.talvavia.snake.module.api.response.EmptyResponseHandler;
import com.talvavia.snake.module.api.response.EndlessRankHandler;
import com.talvavia.snake.module.api.response.GameStateHandler;
import com.talvavia.snake.module.api.response.RankUploadHandler;
import com.talvavia.snake.module.api.response.ScoreRankHandler;
import com.talvavia.snake.module.api.response.SkinListHandler;
import com.talvavia.snake.module.api.response.TextResponseHandler;
import com.talvavia.snake.module.api.response.TokenHandler;
import com.talvavia.snake.module.api.response.UserShareHandler;

import java.util.HashMap;

public class GameApi {
    public static void submitGameResult(int kill, int length, int gameMode, final RankUploadHandler callback) {
        // The nickname is read from the stored user record at call time and sent as name.
        String name = UserStore.loadUser().nickname;
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("kill", kill + "");
        params.put("length", length + "");
        // Any mode other than 2 is sent as 1; for example, 3 becomes 1.
        params.put("game_mode", (gameMode == 2 ? 2 : 1) + "");
        ApiClient.request(ApiUrls.UPLOAD_GAME_RESULT, params, callback);
    }

    /**
     * Posts to the SCORE_RANK URL with only the common fields and hands the reply to the given
     * ScoreRankHandler.
     */
    public static void fetchConfig(ScoreRankHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        ApiClient.request(ApiUrls.SCORE_RANK, params, handler);
    }

    /**
     * Posts to ENDLESS_RANK and wraps the callback in an EndlessRankHandler.
     */
    public static void fetchNotices(EndlessRankHandler.EndlessRankCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        EndlessRankHandler handler = new EndlessRankHandler(callback);
        ApiClient.request(ApiUrls.ENDLESS_RANK, params, handler);
    }

    /**
     * 拉取android🤖配置
     *
     */
    public static void fetchAndroidConfig(ConfigFetcher.ConfigListener listener) {
        Log.i("999", "------>getConfigAndroid start");
        HashMap<String, String> params = new HashMap<>();
        // ConfigFetcher acts as the response handler and reports to the listener.
        ConfigFetcher callback = new ConfigFetcher(listener);
        ApiClient.request(ApiUrls.ANDROID_CONFIG, params, callback);
    }

    public static void fetchSkinList(final SkinListHandler.SkinListCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        ApiClient.request(ApiUrls.SKIN_LIST, params, new SkinListHandler(callback));
    }

    public static void shareRoom(String friendUid, final UserShareHandler.UserShareCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // share_code is left out when the uid is null or empty.
        if (!TextUtils.isEmpty(friendUid)) {
            params.put("share_code", friendUid);
        }
        ApiClient.request(ApiUrls.USER_SHARE, params, new UserShareHandler(callback));
    }

    public static void buySkin(int skinId, final EmptyResponseHandler.EmptyResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // useSkin sends the same skin_id field, but to USE_SKIN.
        params.put("skin_id", skinId + "");
        ApiClient.request(ApiUrls.BUY_SKIN, params, new EmptyResponseHandler(callback));
    }

    public static void useSkin(int skinId, final EmptyResponseHandler.EmptyResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("skin_id", skinId + "");
        ApiClient.request(ApiUrls.USE_SKIN, params, new EmptyResponseHandler(callback));
    }

    public static void fetchBucket(final String appId, final String appKey, final String bucket, final TokenHandler.TokenCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bucket", bucket);
        ApiClient.request(ApiUrls.TOKEN, params, new TokenHandler(callback));
    }

    /**
     * Posts to USER_INFO and parses the reply with an ActivityHandler.
     */
    public static void fetchUserInfo(final ActivityHandler.ActivityCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        ApiClient.request(ApiUrls.USER_INFO, params, new ActivityHandler(callback));
    }

    public static void fetchActivity(final int actId, final TextResponseHandler.TextCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // act_id is sent as the decimal text of actId.
        params.put("act_id", String.valueOf(actId));
        ApiClient.request(ApiUrls.ACTIVITY, params, new TextResponseHandler(callback));
    }

    /**
     * Sends the new nickname to UPDATE_NICKNAME and parses the reply with a GameStateHandler.
     */
    public static void updateNickname(String nickName, final GameStateHandler.GameStateCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("nickname", nickName);
        ApiClient.request(ApiUrls.UPDATE_NICKNAME, params, new GameStateHandler(callback));
    }
}
