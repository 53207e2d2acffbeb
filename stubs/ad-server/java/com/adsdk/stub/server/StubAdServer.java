/*
 * Stand-in for the ad-mediation server that com.adsdk.show.AdManager asks (SDK/Show/init,
 * SDK/Show, SDK/Show/play_count), written for tests and local runs, on 127.0.0.1 only. It hands
 * out the ad networks whose adapters the app holds (com.e.adapters), names the network to play and
 * counts the play reports per game id; every answer is computed from the requests it has had.
 */
package com.adsdk.stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Start with {@code java -cp ... com.adsdk.stub.server.StubAdServer [port=8091]}, or in-process
 * with {@link #start(int)} (0 = any free port) and {@link #stop()}; the app finds it through the
 * system property "snake.ad.base" ({@link #getBaseUrl()}).
 * <p>
 * GET "SDK/Show/init?gameid=" answers {"code":1,"channel":{id:{"appid","appkey","is_reward"}}}
 * for every network; GET "SDK/Show?gameid=&amp;adid=&amp;failedAdChannelID=" answers
 * {"code":1,"ad":id} with the first network the client has not reported failed, or {"code":0}
 * when none is left or the game never asked for init; a form POST to "SDK/Show/play_count" is
 * counted per game id and eventType.
 * </p>
 */
public class StubAdServer {
    /** The mediation's channel ids of the networks with an adapter in the app, in the order they are offered. */
    static final List<String> NETWORKS = Arrays.asList("1001", "1002", "1003", "1004", "1005");
    private static final String[] NAMES = {"vungle", "admob", "unity", "inmobi", "applovin"};

    private final Set<String> games = ConcurrentHashMap.newKeySet();
    private final Map<String, Integer> playCounts = new ConcurrentHashMap<>();
    private HttpServer http;

    public static void main(String[] args) throws Exception {
        StubAdServer server = new StubAdServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Stand-in ad-mediation server: " + server.getBaseUrl() + " (Ctrl-C to stop)");
        new CountDownLatch(1).await();
    }

    /** Starts the server on 127.0.0.1; 0 picks a free port. */
    public synchronized void start(int port) throws IOException {
        if (http != null) throw new IllegalStateException("already started");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** The value for "snake.ad.base", e.g. "http://127.0.0.1:8091/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** How many play reports of this event type ("displaySuccess", "displayFailed", "eventClick") the game sent. */
    public int getPlayCount(String gameId, String eventType) {
        return playCounts.getOrDefault(gameId + "/" + eventType, 0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
        p.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String gameId = p.getOrDefault("gameid", "");
        JsonObject reply = new JsonObject();
        if (path.equals("/SDK/Show/init") && gameId.isEmpty()) {
            reply.addProperty("code", 0);
        } else if (path.equals("/SDK/Show/init")) {
            games.add(gameId);
            JsonObject channels = new JsonObject();
            for (int i = 0; i < NAMES.length; i++) {
                JsonObject c = new JsonObject();
                c.addProperty("appid", gameId + "-" + NAMES[i]);
                c.addProperty("appkey", (gameId + NAMES[i]).hashCode() & 0x7fffffff);
                c.addProperty("is_reward", 1);
                channels.add(NETWORKS.get(i), c);
            }
            reply.addProperty("code", 1);
            reply.add("channel", channels);
        } else if (path.equals("/SDK/Show")) {
            List<String> failed = Arrays.asList(p.getOrDefault("failedAdChannelID", "").split(","));
            String ad = games.contains(gameId)
                    ? NETWORKS.stream().filter(n -> !failed.contains(n)).findFirst().orElse(null) : null;
            reply.addProperty("code", ad == null ? 0 : 1);
            if (ad != null) reply.addProperty("ad", Integer.parseInt(ad));
        } else if (path.equals("/SDK/Show/play_count") && "POST".equals(ex.getRequestMethod())) {
            reply.addProperty("code", 1);
            reply.addProperty("count", playCounts.merge(gameId + "/" + p.get("eventType"), 1, Integer::sum));
        } else {
            send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Decodes "a=1&b=x%20y" (UTF-8). */
    private static Map<String, String> parseForm(String text) {
        Map<String, String> m = new HashMap<>();
        if (text == null || text.isEmpty()) return m;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, byte[] data) throws IOException {
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
