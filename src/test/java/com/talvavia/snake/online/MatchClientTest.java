package com.talvavia.snake.online;

import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.module.api.ApiClient;
import com.talvavia.snake.module.api.Reply;
import com.talvavia.snake.module.api.match.MatchServerManager;
import com.talvavia.snake.online.connection.GameConnection;
import com.talvavia.snake.online.data.ApiCommandEvent;
import com.talvavia.snake.online.data.BindMatchEvent;
import com.talvavia.snake.stub.server.GameState;
import com.talvavia.snake.stub.server.StubGameServer;
import com.talvavia.snake.testutil.StandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The match-server session as HomeActivity starts it: MatchServerManager asks SERVER_CONFIG for
 * the address and heartbeat rate, connects over TCP, binds the stored user, beats, and turns the
 * server's pushes into EventBus events.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchClientTest {
    private StubGameServer server;
    private final List<ApiCommandEvent> commands = new CopyOnWriteArrayList<>();
    private final List<BindMatchEvent> binds = new CopyOnWriteArrayList<>();

    /** Stands in for HomeActivity's subscriber. */
    public class Subscriber {
        @Subscribe
        public void onApiCommand(ApiCommandEvent event) {
            commands.add(event);
        }

        @Subscribe
        public void onBind(BindMatchEvent event) {
            binds.add(event);
        }
    }

    private final Subscriber subscriber = new Subscriber();

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
        // A one-second heartbeat rate in the SERVER_CONFIG answer, so a beat comes within the test.
        setHeartbeatRate(1);
        EventBus.getDefault().register(subscriber);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(subscriber);
        MatchServerManager.getInstance().stop();
        GameConnection.getInstance().setHeartbeatInterval(60);
        setHeartbeatRate(30);
    }

    private void setHeartbeatRate(int seconds) throws Exception {
        Field rate = GameState.class.getDeclaredField("hbRate");
        rate.setAccessible(true);
        rate.setInt(server.getState(), seconds);
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bindsHeartbeatsAndPostsPushedApiCommands() {
        UserInfo me = Reply.newGuest();
        MatchServerManager.getInstance().fetchServerAndConnect();

        assertTrue("not bound", StandIn.await(() -> server.getMatchServer().isOnline(me.uid)));
        assertTrue(StandIn.await(() -> !binds.isEmpty()));
        assertEquals(200, binds.get(0).code);
        assertEquals(1, GameConnection.getInstance().getHeartbeatInterval());
        // The server answers each rq_heartbeat; its answer reaching PacketHandler shows a beat went out.
        assertTrue("no heartbeat", StandIn.await(() -> logged("PacketHandler.rs_heartbeat")));

        assertTrue(server.getMatchServer().pushApiCommand(me.uid, 2));
        assertTrue("no event", StandIn.await(() -> !commands.isEmpty()));
        assertEquals(2, commands.get(0).type);
    }

    @Test
    public void reconnectAfterAnotherLoginBindsTheNewUserOnly() {
        UserInfo first = Reply.newGuest();
        MatchServerManager.getInstance().fetchServerAndConnect();
        assertTrue(StandIn.await(() -> server.getMatchServer().isOnline(first.uid)));

        // As HomeActivity.onLoginSuccess does after a login on this device.
        UserInfo second = Reply.newGuest();
        MatchServerManager.getInstance().fetchServerAndConnect();
        assertTrue(StandIn.await(() -> server.getMatchServer().isOnline(second.uid)));
        assertTrue(StandIn.await(() -> !server.getMatchServer().isOnline(first.uid)));

        // A push for the old account finds no connection; one for the new account arrives.
        assertFalse(server.getMatchServer().pushApiCommand(first.uid, 1));
        assertTrue(server.getMatchServer().pushApiCommand(second.uid, 1));
        assertTrue(StandIn.await(() -> !commands.isEmpty()));
        assertEquals(1, commands.get(0).type);
    }

    @Test
    public void refusedServerConfigIsRetriedUntilItSucceedsOrStops() {
        UserInfo me = Reply.newGuest();
        String secret = ApiClient.signSecret;
        try {
            // A stop cancels the pending retry: past its five seconds, signed right, nothing connects.
            ApiClient.signSecret = "not-the-secret";
            MatchServerManager.getInstance().fetchServerAndConnect();
            StandIn.idle(1000);
            MatchServerManager.getInstance().stop();
            ApiClient.signSecret = secret;
            StandIn.idle(6000);
            assertFalse(server.getMatchServer().isOnline(me.uid));

            ApiClient.signSecret = "not-the-secret";
            MatchServerManager.getInstance().fetchServerAndConnect();
            StandIn.idle(1000);
            assertFalse(server.getMatchServer().isOnline(me.uid));
        } finally {
            ApiClient.signSecret = secret;
        }
        // The retry five seconds later is signed right and connects.
        assertTrue(StandIn.await(() -> server.getMatchServer().isOnline(me.uid)));
    }
}
