/*
 * User profile requests: updating the nickname, gender, age or avatar, reading the current user's
 * or another user's info, and checking the evaluation state. The four update methods each build a
 * one-entry map and send it through updateUserInfo, so all profile changes go to a single
 * endpoint. getUserInfo reuses LoginHandler and reports through the login callback type.
 * getTargetUserInfo uses UserInfoHandler.
 */
package com.talvavia.snake.module.net.api;

import com.talvavia.snake.module.login.LoginHandler;
import com.talvavia.snake.module.login.UserLoginCallback;
import com.talvavia.snake.module.net.SkHttpClient;
import com.talvavia.snake.module.net.UrlConfig;
import com.talvavia.snake.module.net.handler.CommentStateHandler;
import com.talvavia.snake.module.net.handler.UpdateUserInfoHandler;
import com.talvavia.snake.module.net.handler.user.UserInfoCallback;
import com.talvavia.snake.module.net.handler.user.UserInfoHandler;

import java.util.HashMap;

/**
 *
 * @ClassName: UserApi
 * @Description: 用户相关请求
 */
public class UserApi {

    public static void updateNick(String nickname,
                                            UpdateUserInfoHandler.UpdateUserInfoCallback callback) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("nickname", nickname);
        // Each named update sends exactly one field. To update several fields in one request, a
        // caller can build the map and call updateUserInfo directly.
        updateUserInfo(param, callback);
    }

    public static void updatGender(int gender,
                                            UpdateUserInfoHandler.UpdateUserInfoCallback callback) {
        HashMap<String, String> param = new HashMap<String, String>();
        // gender is converted to decimal text here, while age is already a String and is sent
        // unchanged.
        param.put("gender", gender + "");
        updateUserInfo(param, callback);
    }

    public static void updatAge(String age,
                                          UpdateUserInfoHandler.UpdateUserInfoCallback callback) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("age", age);
        updateUserInfo(param, callback);
    }

    public static void updateAvatar(String url,
                                              UpdateUserInfoHandler.UpdateUserInfoCallback callback) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("avatar", url);
        updateUserInfo(param, callback);
    }

    /**
     * Every profile update passes through here. The map is posted as given, so any key the caller
     * adds reaches the endpoint.
     */
    public static void updateUserInfo(HashMap<String, String> param,
                                                 UpdateUserInfoHandler.UpdateUserInfoCallback callback) {
        SkHttpClient.post(UrlConfig.USER_API_UPDATE_USER_INFO, param, new
                UpdateUserInfoHandler(callback));
    }

    /**
     * 获取用户信息
     *
     * @param callback
     */
    public static void getUserInfo(UserLoginCallback callback) {
        HashMap<String, String> param = new HashMap<String, String>();
        // Uses LoginHandler rather than a user-info handler, so the result arrives through
        // UserLoginCallback, just like a login response.
        SkHttpClient.post(UrlConfig.USER_API_GET_USER_INFO, param, new LoginHandler(callback));
    }


    /**
     * 获取评价状态
     *
     * @param callback
     */
    public static void getGoodEvaluate(CommentStateHandler.CommentStateCallback callback) {
        HashMap<String, String> param = new HashMap<String, String>();
        // Posts an empty map; the evaluation state comes back through CommentStateHandler.
        SkHttpClient.post(UrlConfig.GOOD_EVALUATE, param, new
                CommentStateHandler(callback));
    }

    /**
     * 获取任意用户信息
     *
     * @param uid
     * @param callback
     */
    public static void getTargetUserInfo(String uid, UserInfoCallback callback) {
        HashMap<String, String> param = new HashMap<String, String>();
        // The target user is identified only by uid. Unlike getUserInfo, the response goes to
        // UserInfoHandler and its UserInfoCallback.
        param.put("uid", uid);
        SkHttpClient.post(UrlConfig.USER_API_GET_TARGET_USER_INFO, param, new
                UserInfoHandler
                (callback));
    }

}
