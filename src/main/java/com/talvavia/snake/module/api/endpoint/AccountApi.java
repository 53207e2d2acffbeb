/*
 * Account calls for guest login, third-party login, binding and logout, plus a friend-list lookup,
 * each posting through ApiClient.request. The four login-related calls share
 * LoginResponseCallback, so one listener type serves them all. The friend lookup answers through
 * NoticeResponseCallback instead.
 */
package com.talvavia.snake.module.api.endpoint;

import com.talvavia.snake.module.login.LoginListener;
import com.talvavia.snake.module.login.LoginResponseCallback;
import com.talvavia.snake.module.login.NoticeResponseCallback;
import com.talvavia.snake.module.api.ApiClient;
import com.talvavia.snake.module.api.ApiUrls;

import java.util.HashMap;

/**
 * 账号相关接口
 *
 */
public class AccountApi {
    /**
     * 加载游客信息
     *
     * @param listener 登录监听
     */
    public static void loginGuest(LoginListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // Sends no fields of its own, only the common fields that ApiClient adds.
        ApiClient.request(ApiUrls.GUEST_LOGIN, params, new LoginResponseCallback(listener));
    }

    /**
     * 第三方绑定游客
     *
     * @param inherit  是否继承游戏记录
     * @param listener 第三方绑定结果回调
     */
    public static void bindAccount(int inherit, LoginListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // inherit is sent as decimal text, and ApiClient adds uid and sid when a user is logged
        // in.
        params.put("inherit", inherit + "");
        ApiClient.request(ApiUrls.BIND_ACCOUNT, params, new LoginResponseCallback(listener));
    }

    /**
     * 登出
     *
     * @param listener 登出回调
     */
    public static void logout(LoginListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // Like guest login, this sends no fields of its own; uid and sid come from ApiClient when
        // they are present.
        ApiClient.request(ApiUrls.LOGOUT, params, new LoginResponseCallback(listener));
    }

    /**
     * 第三方登录
     *
     * @param otherOpenId 游客openid
     * @param nickName    昵称
     * @param token       token
     * @param avatarUrl   头像
     * @param listener    第三方登录结果回调
     */

    public static void loginThirdParty(String otherOpenId, String nickName, String token, String avatarUrl, LoginListener listener) {
        // All four values go into the signed map as given.
        HashMap<String, String> params = new HashMap<>();
        params.put("other_openid", otherOpenId);
        params.put("nickname", nickName);
        params.put("avatar", avatarUrl);
        params.put("token", token);
        ApiClient.request(ApiUrls.THIRD_PARTY_LOGIN, params, new LoginResponseCallback(listener));
    }

    public static void fetchFacebookFriends(String fbFriendList, NoticeResponseCallback.NoticeListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // The whole friend list is sent as one string under fb_friend_list.
        params.put("fb_friend_list", fbFriendList);
        ApiClient.request(ApiUrls.FACEBOOK_FRIENDS, params, new NoticeResponseCallback(listener));
    }
}
