/*
 * Sends profile edits, user-info fetches and a coin-reward claim to the server through
 * ApiClient.request, pairing each URL with the response handler that parses its reply. The four
 * update methods each put one field into a string map and pass it to postUserInfo, which posts to
 * UPDATE_USER_INFO. The ProfileUpdateHandler, CoinRewardHandler or LoginResponseCallback then
 * reports back to the caller's listener.
 */
package com.talvavia.snake.module.api.endpoint;

import com.talvavia.snake.module.api.ApiClient;
import com.talvavia.snake.module.api.ApiUrls;
import com.talvavia.snake.module.api.response.CoinRewardHandler;
import com.talvavia.snake.module.api.response.ProfileUpdateHandler;
import com.talvavia.snake.module.login.LoginListener;
import com.talvavia.snake.module.login.LoginResponseCallback;

import java.util.HashMap;

public class UserInfoApi {

    /**
     * Each update method sends only its own field, so one call changes one profile field. To send
     * several fields together, build the map yourself and call postUserInfo.
     */
    public static void updateNickname(String nickname, ProfileUpdateHandler.ProfileUpdateCallback callback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("nickname", nickname);

        postUserInfo(paramMap, callback);
    }

    public static void updateGender(int gender, ProfileUpdateHandler.ProfileUpdateCallback callback) {
        HashMap<String, String> paramMap = new HashMap<>();
        // Appending an empty string turns the int into its decimal text, e.g. 1 becomes "1",
        // because the parameter map holds only strings.
        paramMap.put("gender", gender + "");

        postUserInfo(paramMap, callback);
    }

    public static void updateAge(String age, ProfileUpdateHandler.ProfileUpdateCallback callback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("age", age);

        postUserInfo(paramMap, callback);
    }

    public static void updateAvatar(String avatarPath, ProfileUpdateHandler.ProfileUpdateCallback callback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("avatar", avatarPath);

        postUserInfo(paramMap, callback);
    }


    /**
     * The caller's callback is wrapped in a new ProfileUpdateHandler per request, so each request
     * reports to its own listener.
     */
    public static void postUserInfo(HashMap<String, String> params, ProfileUpdateHandler.ProfileUpdateCallback callback) {
        ApiClient.request(ApiUrls.UPDATE_USER_INFO, params, new ProfileUpdateHandler(callback));
    }

    public static void requestUserInfo(LoginListener callback) {
        HashMap<String, String> paramMap = new HashMap<>();
        ApiClient.request(ApiUrls.USER_INFO, paramMap, new LoginResponseCallback(callback));
    }

    /**
     * This sends the same empty-parameter USER_INFO request with a LoginResponseCallback as
     * requestUserInfo.
     */
    public static void refreshUserInfo(LoginListener callback) {
        HashMap<String, String> paramMap = new HashMap<>();
        ApiClient.request(ApiUrls.USER_INFO, paramMap, new LoginResponseCallback(callback));
    }

    public static void requestCoinReward(CoinRewardHandler.CoinRewardCallback callback) {
        HashMap<String, String> paramMap = new HashMap<>();
        ApiClient.request(ApiUrls.COIN_REWARD, paramMap, new CoinRewardHandler(callback));
    }


}
