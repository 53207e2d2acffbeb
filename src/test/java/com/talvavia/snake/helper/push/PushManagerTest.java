package com.talvavia.snake.helper.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.module.api.endpoint.AccountApi;
import com.talvavia.snake.module.login.LoginListener;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.stub.server.StubGameServer;
import com.talvavia.snake.testutil.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The push channel and id that every API request carries, and the profile update that sends a new
 * push id to the game server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
    private StubGameServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
        PushManager.initPush(RuntimeEnvironment.getApplication());
        boolean[] done = {false};
        AccountApi.loginGuest(new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfo user) {
                done[0] = true;
            }

            @Override
            public void onLoginFailed(String err) {
            }
        });
        assertTrue(StandIn.await(() -> done[0]));
        assertTrue(UserStore.isLoggedIn());
    }

    @After
    public void tearDown() {
        PushManager.savePushId("");
    }

    /** What the game server has stored for the logged-in user (field of its user record). */
    private Object serverUser(String field) {
        Map<String, Object> users = ReflectionHelpers.getField(server.getState(), "users");
        synchronized (server.getState()) {
            return ReflectionHelpers.getField(users.get(UserStore.getUid()), field);
        }
    }

    @Test
    public void newPushIdReachesServer() {
        PushManager.savePushId("push-token-1");
        PushManager.tryUpdatePushId();
        assertTrue(StandIn.await(() -> "push-token-1".equals(serverUser("pushId"))));
        assertEquals(2, serverUser("pushChannel"));
    }
}
