package com.adsdk.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.talvavia.snake.helper.sdk.AdManager;
import com.talvavia.snake.testutil.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A rewarded video as the revive and free-apple buttons ask for it: the game's AdManager -> the ad
 * mediation (com.adsdk.show.AdManager) -> the network adapters -> the ad stand-ins. The mediation
 * server's host is reached through a local proxy standing for it.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {
    private static final String CHANNELS = "{\"code\":1,\"channel\":{"
            + "\"1001\":\"{\\\"appid\\\":\\\"v1\\\",\\\"appkey\\\":\\\"k\\\",\\\"is_reward\\\":1}\","
            + "\"1002\":\"{\\\"appid\\\":\\\"a1\\\",\\\"appkey\\\":\\\"u1\\\",\\\"is_reward\\\":1}\","
            + "\"1003\":\"{\\\"appid\\\":\\\"123\\\",\\\"appkey\\\":\\\"k\\\",\\\"is_reward\\\":1}\","
            + "\"1004\":\"{\\\"appid\\\":\\\"i1\\\",\\\"appkey\\\":5,\\\"is_reward\\\":1}\","
            + "\"1005\":\"{\\\"appid\\\":\\\"l1\\\",\\\"appkey\\\":\\\"k\\\",\\\"is_reward\\\":1}\"}}";

    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer adServer;
    private ProxySelector oldSelector;
    private volatile String showAnswer = "{\"code\":1,\"ad\":1003}";

    @Before
    public void setUp() throws IOException {
        StandIn.server();
        adServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        adServer.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            requests.add(path + "?" + ex.getRequestURI().getQuery());
            byte[] reply = (path.endsWith("/init") ? CHANNELS : path.endsWith("/Show") ? showAnswer : "{}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, reply.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply);
            }
        });
        adServer.start();
        oldSelector = ProxySelector.getDefault();
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(oldSelector);
        adServer.stop(0);
    }

    /** Sends the mediation server's host to the local server; everything else goes direct. */
    private void reachAdServer() {
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, adServer.getAddress());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("sdk.adservice.example".equals(uri.getHost()) ? proxy : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    private static AdManager.AdCallback record(List<String> events) {
        return new AdManager.AdCallback() {
            @Override
            public void onOpened(int channelId, String msg) {
                events.add("opened " + msg);
            }

            @Override
            public void onRewarded(int channelId, String msg) {
                events.add("rewarded " + channelId);
            }

            @Override
            public void onFailed() {
                events.add("failed");
            }
        };
    }

    @Test
    public void rewardedVideoPlaysAndRewardsOnce() {
        reachAdServer();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.getInstance().init(home);
        assertTrue(StandIn.await(() -> AdManager.getInstance().isAdReady()));
        assertTrue(requests.get(0).contains("gameid=YOUR_AD_APP_ID"));

        List<String> events = new ArrayList<>();
        AdManager.getInstance().showAd(1, record(events));
        assertTrue(StandIn.await(() -> events.contains("rewarded 1003")));
        assertEquals("opened UnityAds start", events.get(0));
        StandIn.idle(500);
        assertEquals(2, events.size());
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/SDK/Show?") && r.contains("adid=1")));

        // The server names no ad: one of the ready channels plays instead, and still rewards once.
        showAnswer = "{\"code\":0}";
        events.clear();
        AdManager.getInstance().showAd(2, record(events));
        assertTrue(StandIn.await(() -> events.stream().anyMatch(e -> e.startsWith("rewarded"))));
        StandIn.idle(500);
        assertEquals(1, events.stream().filter(e -> e.startsWith("rewarded")).count());
    }

    @Test
    public void noAdServerMeansNoAdAndNoReward() {
        // The mediation server does not answer: init fails, nothing is shown or granted.
        adServer.stop(0);
        reachAdServer();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.getInstance().init(home);
        assertTrue(StandIn.await(() -> ShadowLog.getLogsForTag("55555").stream()
                .anyMatch(l -> l.msg.startsWith("init failed,error code:100021"))));
        assertFalse(AdManager.getInstance().isAdReady());
        List<String> events = new ArrayList<>();
        AdManager.getInstance().showAd(1, record(events));
        StandIn.idle(500);
        assertTrue(events.isEmpty());
        assertTrue(requests.isEmpty());
    }
}
