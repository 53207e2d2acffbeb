/*
 * Friend calls: search by nickname, pending requests, add, remove, accept, friend list by version,
 * friend tasks and friend details. Each method posts one field or none through ApiClient.request
 * and wraps its listener in a matching callback. Most calls send the other user's id as
 * friend_uid. The NonNull and Nullable marks only document intent: nothing here checks the
 * arguments, and listeners are passed on as given.
 */
package com.talvavia.snake.module.api.endpoint;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.talvavia.snake.module.api.ApiClient;
import com.talvavia.snake.module.api.ApiUrls;
import com.talvavia.snake.module.e.b.friend.FriendApplyCallback;
import com.talvavia.snake.module.e.b.friend.FriendCallback;
import com.talvavia.snake.module.e.b.friend.FriendInfoCallback;
import com.talvavia.snake.module.e.b.friend.FriendListCallback;
import com.talvavia.snake.module.e.b.friend.RemoveCallback;
import com.talvavia.snake.module.e.b.friend.ReplyCallback;
import com.talvavia.snake.module.e.b.friend.TaskCallback;
import com.talvavia.snake.module.e.b.friend.UserInfoCallback;

import java.util.HashMap;

/**
 * 好友相关接口
 *
 */
public class FriendApi {
    /**
     * 通过用户昵称搜索用户
     *
     * @param name     好友的昵称
     * @param listener 用户搜索回调
     */
    public static void searchUserByNickname(@NonNull String name, @Nullable UserInfoCallback.UserInfoListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // The nickname is sent under nickname exactly as given.
        params.put("nickname", name);
        ApiClient.request(ApiUrls.SEARCH_USER, params, new UserInfoCallback(listener));
    }

    /**
     * 查询好友是否申请
     *
     * @param listener 查询好友申请回调
     */
    public static void fetchFriendList(@Nullable FriendApplyCallback.FriendApplyListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // Posts to FRIEND_APPLY with no fields of its own and answers through a
        // FriendApplyCallback.
        ApiClient.request(ApiUrls.FRIEND_APPLY, params, new FriendApplyCallback(listener));
    }

    /**
     * 添加好友
     *
     * @param friendUid 好友的uid
     * @param listener  添加好友回调
     */
    public static void addFriend(@NonNull String friendUid, @Nullable FriendCallback.FriendListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // friend_uid carries the target's uid. removeFriend, acceptFriend, fetchFriendTask and
        // fetchFriendInfo send the same field to their own URLs.
        params.put("friend_uid", friendUid);
        ApiClient.request(ApiUrls.ADD_FRIEND, params, new FriendCallback(listener));
    }

    /**
     * 删除好友
     *
     * @param friendUid 好友的uid
     * @param listener  删除好友回调
     */
    public static void removeFriend(@NonNull String friendUid, @Nullable RemoveCallback.RemoveListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("friend_uid", friendUid);
        ApiClient.request(ApiUrls.REMOVE_FRIEND, params, new RemoveCallback(listener));
    }

    /**
     * 接受好友
     *
     * @param friendUid 好友的uid
     * @param listener  接受好友回调
     */
    public static void acceptFriend(@NonNull String friendUid, @Nullable ReplyCallback.ReplyListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("friend_uid", friendUid);
        ApiClient.request(ApiUrls.ACCEPT_FRIEND, params, new ReplyCallback(listener));
    }

    /**
     * 获取好友列表
     *
     * @param version  上次获取的好友版本
     * @param listener 拉取好友列表数据回调
     */
    public static void fetchFriendVersion(int version, FriendListCallback.FriendListListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // Sends the given version as friend_version_code to the FRIEND_LIST URL. This is the only
        // listener in these calls not marked Nullable.
        params.put("friend_version_code", version + "");
        ApiClient.request(ApiUrls.FRIEND_LIST, params, new FriendListCallback(listener));
    }

    /**
     * 发起好友任务
     *
     * @param friendUid 好友的uid
     * @param listener  执行任务回调
     */
    public static void fetchFriendTask(@NonNull String friendUid, @Nullable TaskCallback.TaskListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("friend_uid", friendUid);
        ApiClient.request(ApiUrls.FRIEND_TASK, params, new TaskCallback(listener));
    }

    /**
     * 获取好友信息
     *
     * @param uid      好友UID
     * @param listener 好友信息回调
     */
    public static void fetchFriendInfo(@NonNull String uid, @Nullable FriendInfoCallback.FriendInfoListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // The uid parameter goes under the same friend_uid key that the other calls use.
        params.put("friend_uid", uid);
        ApiClient.request(ApiUrls.FRIEND_INFO, params, new FriendInfoCallback(listener));
    }
}
