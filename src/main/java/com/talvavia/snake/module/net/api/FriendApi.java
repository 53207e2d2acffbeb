/*
 * Friend requests: searching users by nickname, listing friends and pending applications, and
 * applying, approving, ignoring, deleting or scan-adding a friend. Each static method builds a
 * fresh HashMap of string parameters and posts it to its own UrlConfig endpoint through
 * SkHttpClient. It wraps the caller's callback in the handler for that endpoint. All methods
 * return void, so results reach the caller only through the callback. The class holds no state, so
 * the calls are independent of each other and have no required order.
 */
package com.talvavia.snake.module.net.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.talvavia.snake.module.net.SkHttpClient;
import com.talvavia.snake.module.net.UrlConfig;
import com.talvavia.snake.module.net.handler.friend.ApplyAddFriendHandler;
import com.talvavia.snake.module.net.handler.friend.ApproveAddFriendHandler;
import com.talvavia.snake.module.net.handler.friend.DeleteFriendHandler;
import com.talvavia.snake.module.net.handler.friend.FriendListHandler;
import com.talvavia.snake.module.net.handler.friend.FriendRequestHandler;
import com.talvavia.snake.module.net.handler.friend.IgnoreFriendApplyHandler;
import com.talvavia.snake.module.net.handler.friend.ScanAddFriendHandler;
import com.talvavia.snake.module.net.handler.friend.SearchUserByNicknameHandler;

import java.util.HashMap;

/**
 *
 * @ClassName: FriendApi
 * @Description: 好友相关请求
 */
public class FriendApi {


    public static void searchUserByNickname(@NonNull String nickname, @Nullable SearchUserByNicknameHandler.Callback callback){
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("nickname", nickname);
        SkHttpClient.post(UrlConfig.FRIEND_API_SEARCH_USER_BY_NICKNAME, param, new SearchUserByNicknameHandler(callback));
    }

    public static void getFriendApplyList(@Nullable FriendRequestHandler.FriendRequestCallback friendRequestCallback){
        HashMap<String, String> param = new HashMap<String, String>();
        // No parameters are added, so the map is empty but not null.
        SkHttpClient.post(UrlConfig.FRIEND_API_GET_FRIEND_APPLY_LIST, param, new FriendRequestHandler(friendRequestCallback));
    }

    /**
     * applyAddFriend, ignoreFriendApply, approveAddFriend, deleteFriend and scanAddFriend all send
     * the same single friend_uid key. They differ only in their endpoint and handler type.
     */
    public static void applyAddFriend(@NonNull String friendUid, @Nullable ApplyAddFriendHandler.Callback callback){
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("friend_uid", friendUid);
        SkHttpClient.post(UrlConfig.FRIEND_API_APPLY_ADD_FRIEND, param, new ApplyAddFriendHandler(callback));
    }

    public static void ignoreFriendApply(@NonNull String friendUid, @Nullable IgnoreFriendApplyHandler.Callback callback){
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("friend_uid", friendUid);
        SkHttpClient.post(UrlConfig.FRIEND_API_IGNORE_FRIEND_APPLY, param, new IgnoreFriendApplyHandler(callback));
    }

    public static void approveAddFriend(@NonNull String friendUid, @Nullable ApproveAddFriendHandler.Callback callback){
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("friend_uid", friendUid);
        SkHttpClient.post(UrlConfig.FRIEND_API_APPROVE_ADD_FRIEND, param, new ApproveAddFriendHandler(callback));
    }

    public static void getFriendList(int friend_version_code, FriendListHandler.FriendInfoCallback friendInfoCallback){
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("friend_version_code", friend_version_code + "");
        SkHttpClient.post(UrlConfig.FRIEND_API_GET_FRIEND_LIST, param, new FriendListHandler(friendInfoCallback));
    }

    public static void deleteFriend(@NonNull String friendUid, @Nullable DeleteFriendHandler.Callback callback){
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("friend_uid", friendUid);
        SkHttpClient.post(UrlConfig.FRIEND_API_DELETE_FRIEND, param, new DeleteFriendHandler(callback));
    }

    /**
     * Sends the same friend_uid payload as applyAddFriend; only the endpoint and the handler
     * differ.
     */
    public static void scanAddFriend(@NonNull String friendUid, @Nullable ScanAddFriendHandler.Callback callback){
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("friend_uid", friendUid);
        SkHttpClient.post(UrlConfig.FRIEND_API_SCAN_ADD_FRIEND, param, new ScanAddFriendHandler(callback));
    }

}
