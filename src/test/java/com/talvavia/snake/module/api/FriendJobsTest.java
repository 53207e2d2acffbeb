package com.talvavia.snake.module.api;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.module.api.endpoint.FriendApi;
import com.talvavia.snake.module.e.b.friend.FriendCallback;
import com.talvavia.snake.module.e.b.friend.FriendInfoCallback;
import com.talvavia.snake.module.e.b.friend.FriendListCallback;
import com.talvavia.snake.module.e.b.friend.FriendApplyCallback;
import com.talvavia.snake.module.e.b.friend.RemoveCallback;
import com.talvavia.snake.module.e.b.friend.ReplyCallback;
import com.talvavia.snake.module.e.b.friend.TaskCallback;
import com.talvavia.snake.module.e.b.friend.UserInfoCallback;
import com.talvavia.snake.module.home.friend.FriendManager;
import com.talvavia.snake.module.home.friend.FriendRequestManager;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.testutil.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Friend jobs: search, request, accept, list, reject and delete, through FriendApi and the
 * app's FriendManager / FriendRequestManager, with two or three guests on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

    @Before
    public void setUp() {
        StandIn.server();
    }

    /** Makes the app act as this user (as a login on this device would). */
    private static void become(UserInfo user) {
        UserStore.saveUser(user);
    }

    private static boolean has(List<UserInfo> users, String uid) {
        for (UserInfo u : users) {
            if (uid.equals(u.uid)) {
                return true;
            }
        }
        return false;
    }

    private static void sendRequest(String toUid) {
        final Reply<Boolean> sent = new Reply<>();
        FriendApi.addFriend(toUid, new FriendCallback.FriendListener() {
            @Override
            public void onSuccess() {
                sent.ok(true);
            }

            @Override
            public void onError(@NonNull String s) {
                sent.fail(s);
            }
        });
        sent.get();
    }

    private static List<UserInfo> refreshRequests() {
        final Reply<List<UserInfo>> list = new Reply<>();
        FriendRequestManager.getInstance().refreshFriends(new FriendApplyCallback.FriendApplyListener() {
            @Override
            public void onFriendApplies(ArrayList<UserInfo> applyList) {
                list.ok(applyList);
            }

            @Override
            public void onError(String s) {
                list.fail(s);
            }
        });
        return list.get();
    }

    private static List<UserInfo> fetchFriends() {
        final Reply<List<UserInfo>> list = new Reply<>();
        FriendManager.getInstance().fetchFriends(new FriendListCallback.FriendListListener() {
            @Override
            public void onFriendList(ArrayList<UserInfo> friendList, int version) {
                list.ok(new ArrayList<>(friendList));
            }

            @Override
            public void onError(String s) {
                list.fail(s);
            }
        });
        return list.get();
    }

    @Test
    public void searchRequestAcceptListAndDeleteAFriend() {
        final UserInfo b = Reply.newGuest();
        final UserInfo a = Reply.newGuest();

        final Reply<UserInfo> found = new Reply<>();
        FriendApi.searchUserByNickname(b.nickname, new UserInfoCallback.UserInfoListener() {
            @Override
            public void onUserInfo(UserInfo userInfo) {
                found.ok(userInfo);
            }

            @Override
            public void onError(String msg, JsonObject responseDict) {
                found.fail(msg);
            }
        });
        assertEquals(b.uid, found.get().uid);
        sendRequest(b.uid);

        become(b);
        List<UserInfo> requests = refreshRequests();
        assertTrue(has(requests, a.uid));
        assertTrue(FriendRequestManager.getInstance().getUnreadCount() >= 1);

        UserInfo requester = requests.get(0);
        final Reply<Boolean> accepted = new Reply<>();
        FriendRequestManager.getInstance().blockFriend(requester, new ReplyCallback.ReplyListener() {
            @Override
            public void onSuccess() {
                accepted.ok(true);
            }

            @Override
            public void onError(@NonNull String s) {
                accepted.fail(s);
            }
        });
        accepted.get();
        assertFalse(has(FriendRequestManager.getInstance().getFriends(), a.uid));
        assertTrue(has(FriendManager.getInstance().getFriends(), a.uid));
        assertTrue(has(fetchFriends(), a.uid));

        final Reply<Boolean> deleted = new Reply<>();
        FriendManager.getInstance().deleteFriend(new ArrayList<>(Collections.singletonList(
                FriendManager.getInstance().getFriends().get(0))), a.uid, new TaskCallback.TaskListener() {
                    @Override
                    public void onSuccess() {
                        deleted.ok(true);
                    }

                    @Override
                    public void onError(@NonNull String s) {
                        deleted.fail(s);
                    }
                });
        deleted.get();
        assertFalse(has(FriendManager.getInstance().getFriends(), a.uid));
        assertFalse(has(fetchFriends(), a.uid));
        become(a);
        assertFalse(has(fetchFriends(), b.uid));
    }

    @Test
    public void rejectedRequestLeavesOnlyAfterTheServerAgrees() {
        final UserInfo b = Reply.newGuest();
        final UserInfo c = Reply.newGuest();
        sendRequest(b.uid);
        become(b);
        UserInfo requester = null;
        for (UserInfo u : refreshRequests()) {
            requester = c.uid.equals(u.uid) ? u : requester;
        }

        // Accepting someone who never asked: the server's message reaches the listener and
        // the local lists stay as they were.
        UserInfo stranger = new UserInfo();
        stranger.uid = Reply.newGuest().uid;
        become(b);
        final Reply<Boolean> wrong = new Reply<>();
        FriendRequestManager.getInstance().blockFriend(stranger, new ReplyCallback.ReplyListener() {
            @Override
            public void onSuccess() {
                wrong.ok(true);
            }

            @Override
            public void onError(@NonNull String s) {
                wrong.fail(s);
            }
        });
        assertEquals("no such friend request", wrong.error());
        assertFalse(has(FriendManager.getInstance().getFriends(), stranger.uid));
        assertTrue(has(FriendRequestManager.getInstance().getFriends(), c.uid));

        final Reply<Boolean> rejected = new Reply<>();
        FriendRequestManager.getInstance().blockFriend(requester, new RemoveCallback.RemoveListener() {
            @Override
            public void onSuccess() {
                rejected.ok(true);
            }

            @Override
            public void onError(@NonNull String s) {
                rejected.fail(s);
            }
        });
        rejected.get();
        assertFalse(has(FriendRequestManager.getInstance().getFriends(), c.uid));
        assertFalse(has(refreshRequests(), c.uid));
        assertFalse(has(fetchFriends(), c.uid));
    }

    @Test
    public void afterSwitchingAccountTheFriendListIsTheNewAccounts() {
        UserInfo c = Reply.newGuest();
        UserInfo b = Reply.newGuest();
        Reply.newGuest();
        // Adding by a scanned uid makes friends at once.
        final Reply<UserInfo> added = new Reply<>();
        FriendApi.fetchFriendInfo(b.uid, new FriendInfoCallback.FriendInfoListener() {
            @Override
            public void onFriendInfo(UserInfo userInfo) {
                added.ok(userInfo);
            }

            @Override
            public void onError(String s) {
                added.fail(s);
            }
        });
        assertEquals(b.uid, added.get().uid);
        assertTrue(has(fetchFriends(), b.uid));

        // Another account on this device, as HomeActivity.onUserChanged reloads it.
        become(c);
        FriendManager.getInstance().loadLocalData();
        assertFalse(has(FriendManager.getInstance().getFriends(), b.uid));
        assertTrue(fetchFriends().isEmpty());
    }
}
