/*
 * Resolves a uid to a UserInfo by checking the logged-in user from LoginHelper, then the friend
 * list from FriendManager, then userMap, a map of users fetched earlier. getLocalUser answers at
 * once and makes up a placeholder when nothing is known. getUserInfo instead asks UserApi and
 * stores the reply in userMap, so later calls to either method find it there. updateGamerInfo runs
 * getUserInfo over a gamer list only to fill that map ahead of time.
 */
package com.talvavia.snake.module.manager;

import android.text.TextUtils;

import com.talvavia.snake.module.home.friend.FriendManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.UserInfo;
import com.talvavia.snake.module.net.api.UserApi;
import com.talvavia.snake.module.net.handler.user.UserInfoCallback;
import com.talvavia.snake.online.eventbus.GamerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class UserManager {

    private static UserManager instance;

    /**
     * Non-friend users keyed by uid, filled only by successful UserApi replies in getUserInfo;
     * this class never removes entries.
     */
    private HashMap<String, UserInfo> userMap = new HashMap<>();

    private Random random = new Random();

    private UserManager() {

    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * Never touches the network. Example: an unknown, uncached stranger gets a new UserInfo with
     * that uid and a nickname such as snake42 (suffix 0 to 99); it is not stored, so a second call
     * may show a different name.
     */
    public UserInfo getLocalUser(String uid) {
        UserInfo userInfo = null;
        if (LoginHelper.getUid().equals(uid)) {
            userInfo = LoginHelper.getLoginUser();
        } else {
            userInfo = FriendManager.getInstance().getFriendInfo(uid);
            // The uid field is read directly, so getFriendInfo must return a record, with an empty
            // uid for non-friends.
            if (TextUtils.isEmpty(userInfo.uid)) { // 不是好友
                if (userMap.containsKey(uid)) {
                    userInfo = userMap.get(uid);
                } else {
                    userInfo = new UserInfo();
                    userInfo.uid = uid;
                    userInfo.nickname = "snake" + random.nextInt(100);
                }
            }
        }
        return userInfo;
    }

    /**
     * Known or cached users are answered inside this call; only the UserApi path answers later. A
     * null callback is accepted on every branch.
     */
    public void getUserInfo(final String uid, final UserInfoCallback callback) {
        if (LoginHelper.getUid().equals(uid)) {
            if (callback != null) {
                callback.onSuccess(LoginHelper.getLoginUser());
            }
        } else {
            UserInfo userInfo = FriendManager.getInstance().getFriendInfo(uid);
            if (!TextUtils.isEmpty(userInfo.uid)) {// 是好友
                if (callback != null) {
                    callback.onSuccess(userInfo);
                }
            } else {
                if (userMap.containsKey(uid)) {
                    if (callback != null) {
                        callback.onSuccess(userMap.get(uid));
                    }
                } else {
                    UserApi.getTargetUserInfo(uid, new UserInfoCallback() {
                        @Override
                        public void onSuccess(UserInfo userInfo) {
                            // The reply is cached before the caller is told, and failures are not
                            // cached, so the next call retries.
                            userMap.put(uid, userInfo);
                            if (callback != null) {
                                callback.onSuccess(userInfo);
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            if (callback != null) {
                                callback.onFail(msg);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * The callbacks are empty because the calls only fill userMap for each gamer uid.
     */
    public void updateGamerInfo(ArrayList<GamerInfo> gamers) {
        for (GamerInfo info : gamers) {
            getUserInfo(info.uid, new UserInfoCallback() {
                @Override
                public void onSuccess(UserInfo userInfo) {

                }

                @Override
                public void onFail(String msg) {

                }
            });
        }
    }
}
