/*
 * Login and account requests: visitor login, binding, logout, longtuLogin, and uploading a
 * friend-id list. Visitor login, binding, logout and longtuLogin all use LoginHandler. The same
 * UserLoginCallback type therefore receives the result of each of them. The friend-list upload
 * uses UpdateFriendListHandler with its own callback.
 */
package com.talvavia.snake.module.net.api;

import com.talvavia.snake.module.login.LoginHandler;
import com.talvavia.snake.module.login.UpdateFriendListHandler;
import com.talvavia.snake.module.login.UserLoginCallback;
import com.talvavia.snake.module.net.SkHttpClient;
import com.talvavia.snake.module.net.UrlConfig;

import java.util.HashMap;

/**
 *
 * @ClassName: LoginApi
 * @Description: 登录相关的请求
 */
public class LoginApi {


    public static void doVisitorLogin(UserLoginCallback callback) {
        HashMap<String, String> param = new HashMap<String, String>();
        SkHttpClient.post(UrlConfig.LOGIN_API_VISITOR, param, new LoginHandler(callback));
    }

    public static void bindUser(int inherit, UserLoginCallback callback) {
        HashMap<String, String> param = new HashMap<String, String>();
        // inherit is sent as decimal text, e.g. 1 becomes "1".
        param.put("inherit", inherit + "");
        SkHttpClient.post(UrlConfig.LOGIN_API_BIND, param, new LoginHandler(callback));
    }


    public static void doLogout(UserLoginCallback callback) {
        HashMap<String, String> param = new HashMap<String, String>();
        // Logout reuses LoginHandler, so callers get its outcome through the same callback
        // interface as a login.
        SkHttpClient.post(UrlConfig.LOGIN_API_LOGOUT, param, new LoginHandler(callback));
    }


    /**
     * 龙途登录
     *
     * @param longtuUid
     * @param nickname
     * @param accessToken
     * @param avatar
     * @param callback
     */
    public static void longtuLogin(String longtuUid, String nickname, String accessToken, String avatar, UserLoginCallback callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The server keys differ from the Java parameter names: longtuUid is sent as other_openid,
        // and accessToken is sent as token.
        map.put("other_openid", longtuUid);
        map.put("nickname", nickname);
        map.put("avatar", avatar);
        map.put("token", accessToken);

        SkHttpClient.post(UrlConfig.LOGIN_API_LONGTU, map, new LoginHandler(callback));

    }

    /**
     * 更新龙途好友列表
     * @param longtuFriendsids
     * @param callback
     */
    public static void longtuUpdateFriendList(String longtuFriendsids, UpdateFriendListHandler.Callback callback){
        HashMap<String, String> param = new HashMap<String, String>();
        // The id string is forwarded unchanged under fb_friend_list. Any joining of several ids
        // into that string is left to the caller.
        param.put("fb_friend_list", longtuFriendsids);
        SkHttpClient.post(UrlConfig.FRIEND_API_UPDATE_FRIEND, param, new UpdateFriendListHandler(callback));
    }

}
