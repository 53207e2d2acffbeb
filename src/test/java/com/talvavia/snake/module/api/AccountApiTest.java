package com.talvavia.snake.module.api;

import android.content.Intent;

import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.module.api.endpoint.AccountApi;
import com.talvavia.snake.module.api.endpoint.UserInfoApi;
import com.talvavia.snake.module.api.response.CoinRewardHandler;
import com.talvavia.snake.module.api.response.ProfileUpdateHandler;
import com.talvavia.snake.module.login.LoginListener;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.stub.server.StubGameServer;
import com.talvavia.snake.testutil.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login, session and profile jobs through AccountApi / UserInfoApi and UserStore, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    private StubGameServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
    }

    private static LoginListener listener(final Reply<UserInfo> reply) {
        return new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfo user) {
                reply.ok(user);
            }

            @Override
            public void onLoginFailed(String err) {
                reply.fail(err);
            }
        };
    }

    private static ProfileUpdateHandler.ProfileUpdateCallback profile(final Reply<Boolean> reply) {
        return new ProfileUpdateHandler.ProfileUpdateCallback() {
            @Override
            public void onSuccess() {
                reply.ok(true);
            }

            @Override
            public void onFailure(String result) {
                reply.fail(result);
            }
        };
    }

    @Test
    public void guestLoginStoresUserAndReloginRenewsTheSession() {
        UserInfo user = Reply.newGuest();

        assertEquals(user.uid, UserStore.getUid());
        assertTrue(server.getState().checkSession(UserStore.getUid(), UserStore.getSid()));
        assertEquals(user.nickname, UserStore.getNickname());
        assertEquals(500, UserStore.getCoin());
        assertEquals(20, UserStore.getDiamond());
        assertTrue(UserStore.isDefaultLogin());
        assertTrue(UserStore.isLoggedIn());

        // The same device logging in again (as after a session error) keeps the account and
        // gets a new session; the old one is no longer accepted.
        String oldSid = UserStore.getSid();
        Reply<UserInfo> again = new Reply<>();
        AccountApi.loginGuest(listener(again));
        assertEquals(user.uid, again.get().uid);
        assertNotEquals(oldSid, UserStore.getSid());
        assertTrue(server.getState().checkSession(user.uid, UserStore.getSid()));
        assertFalse(server.getState().checkSession(user.uid, oldSid));
    }

    @Test
    public void unknownSidSendsSidErrorBroadcastAndCallsNoCallback() {
        UserInfo user = Reply.newGuest();
        user.sid = "no-such-session";
        UserStore.saveUser(user);

        Reply<UserInfo> info = new Reply<>();
        UserInfoApi.requestUserInfo(listener(info));

        assertTrue(StandIn.await(() -> hasBroadcast("sid_error")));
        StandIn.idle(500);
        assertFalse(info.isDone());
        assertEquals("no-such-session", UserStore.getSid());
    }

    private static boolean hasBroadcast(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent i : sent) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void requestWithWrongSignatureIsRefusedWithTheServerMessage() {
        UserInfo user = Reply.newGuest();
        String secret = ApiClient.signSecret;
        ApiClient.signSecret = "not-the-secret";
        try {
            Reply<UserInfo> info = new Reply<>();
            UserInfoApi.requestUserInfo(listener(info));
            assertEquals("sign error", info.error());
        } finally {
            ApiClient.signSecret = secret;
        }
        // Signed again with the right secret, the same request goes through.
        Reply<UserInfo> info = new Reply<>();
        UserInfoApi.requestUserInfo(listener(info));
        assertEquals(user.uid, info.get().uid);
    }

    @Test
    public void profileEditsReachTheServerAndComeBackOnRefresh() {
        Reply.newGuest();
        // Form values are signed unencoded: '&', '=', spaces and non-ASCII must still verify.
        String nick = "Zoë & B=" + (System.nanoTime() % 10000);
        Reply<Boolean> name = new Reply<>();
        UserInfoApi.updateNickname(nick, profile(name));
        name.get();
        Reply<Boolean> gender = new Reply<>();
        UserInfoApi.updateGender(2, profile(gender));
        gender.get();
        Reply<Boolean> age = new Reply<>();
        UserInfoApi.updateAge("30", profile(age));
        age.get();

        Reply<UserInfo> refreshed = new Reply<>();
        UserInfoApi.refreshUserInfo(listener(refreshed));
        refreshed.get();
        assertEquals(nick, UserStore.getNickname());
        assertEquals(2, UserStore.loadUser().gender);
        assertEquals(30, UserStore.loadUser().age);

        // The rating reward is paid once.
        int coin = UserStore.getCoin();
        assertEquals(50, rateReward()[1]);
        int[] second = rateReward();
        assertEquals(0, second[1]);
        assertEquals(coin + 50, second[0]);
    }

    private static int[] rateReward() {
        final Reply<int[]> reward = new Reply<>();
        UserInfoApi.requestCoinReward(new CoinRewardHandler.CoinRewardCallback() {
            @Override
            public void onSuccess(int remainCoin, int rewardCoin) {
                reward.ok(new int[] {remainCoin, rewardCoin});
            }

            @Override
            public void onFailure(String result) {
                reward.fail(result);
            }
        });
        return reward.get();
    }

    @Test
    public void refusedProfileEditPassesTheServerMessageAndChangesNothing() {
        UserInfo other = Reply.newGuest();
        Reply.newGuest();
        String before = UserStore.getNickname();

        Reply<Boolean> banned = new Reply<>();
        UserInfoApi.updateNickname("the admin", profile(banned));
        assertEquals("nickname contains a banned word", banned.error());

        Reply<Boolean> taken = new Reply<>();
        UserInfoApi.updateNickname(other.nickname, profile(taken));
        assertEquals("nickname already taken", taken.error());

        Reply<UserInfo> refreshed = new Reply<>();
        UserInfoApi.refreshUserInfo(listener(refreshed));
        assertEquals(before, refreshed.get().nickname);
        assertEquals(before, UserStore.getNickname());
    }
}
