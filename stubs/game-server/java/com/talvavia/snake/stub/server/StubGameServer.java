/*
 * Stand-in for the game's server, written for tests and local runs: the HTTP API, file upload and
 * download, and the TCP match server, all on 127.0.0.1 only.
 */
package com.talvavia.snake.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Start with {@code java -cp ... com.talvavia.snake.stub.server.StubGameServer [httpPort=8090] [tcpPort=10020]
 * [latestVersion=0 [force]]}, or in-process with {@link #start(int, int)} (0 = any free port) and {@link #stop()}.
 * A latestVersion above the app's versionCode makes the app config announce an update, forced with "force".
 * <p>
 * Every API call is a form POST to "/" + the endpoint name, answered with
 * {"code","message","data"}: 200 on success, 401 for a missing or unknown session, 403 for a bad
 * snake_sign, 400 for a refused request. "/upload" stores bytes (raw body or multipart) and
 * "/files/&lt;key&gt;" serves them; "gen_*.png" keys are drawn on demand (skin and icon images).
 * </p>
 */
public class StubGameServer {
    /** The client's placeholder signing secret; override with -Dsnake.sign.secret or setSignSecret. */
    public static final String DEFAULT_SIGN_SECRET = "YOUR_SIGN_SECRET";

    private final GameState state = new GameState(this);
    private final MatchServer match = new MatchServer(state);
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger uploads = new AtomicInteger();
    private volatile String signSecret = System.getProperty("snake.sign.secret", DEFAULT_SIGN_SECRET);
    private HttpServer http;
    private ExecutorService httpPool;
    private volatile int httpPort, tcpPort;

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        int tcpPort = args.length > 1 ? Integer.parseInt(args[1]) : 10020;
        final StubGameServer server = new StubGameServer();
        server.state.setLatestVersion(args.length > 2 ? Integer.parseInt(args[2]) : 0,
                args.length > 3 && "force".equals(args[3]));
        server.start(httpPort, tcpPort);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Stand-in game server: HTTP " + server.getBaseUrl() + ", match server 127.0.0.1:"
                + server.getTcpPort() + " (Ctrl-C to stop)");
        new CountDownLatch(1).await();
    }

    /** Starts the HTTP server and the match server on 127.0.0.1; 0 picks a free port. */
    public synchronized void start(int httpPort, int tcpPort) throws IOException {
        if (http != null) throw new IllegalStateException("already started");
        this.tcpPort = match.start(tcpPort);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        httpPool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(httpPool);
        http.createContext("/", this::handle);
        http.start();
        this.httpPort = http.getAddress().getPort();
    }

    /** Stops both servers and closes every connection. */
    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            httpPool.shutdownNow();
            http = null;
        }
        match.stop();
    }

    public int getHttpPort() {
        return httpPort;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    /** The API base, e.g. "http://127.0.0.1:8090/" (the client's ApiUrls.BASE_URL). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + httpPort + "/";
    }

    public GameState getState() {
        return state;
    }

    public MatchServer getMatchServer() {
        return match;
    }

    public void setSignSecret(String secret) {
        signSecret = secret;
    }

    /**
     * snake_sign as the client computes it: Base64(HMAC-SHA1(secret, "POST&" + path + "&" + the
     * sorted "key=value" pairs of every other field joined by "&")), values not url-encoded.
     */
    public static String sign(String secret, String path, Map<String, String> params) {
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!"snake_sign".equals(e.getKey())) pairs.add(e.getKey() + "=" + e.getValue());
        }
        Collections.sort(pairs);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] raw = mac.doFinal(("POST&" + path + "&" + String.join("&", pairs)).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(raw);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/files/") && "GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path.substring(7));
            } else if (path.startsWith("/share/")) {
                send(ex, 200, "text/plain; charset=utf-8", ("Join me in the game! Invite code: "
                        + path.substring(7)).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/upload") && "POST".equals(ex.getRequestMethod())) {
                upload(ex, body);
            } else if ("POST".equals(ex.getRequestMethod()) && path.length() > 1) {
                Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
                p.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                String name = path.substring(1);
                if (!GameState.ENDPOINTS.contains(name)) {
                    reply(ex, 404, 404, "no such endpoint: " + name, null);
                } else if (!sign(signSecret, name, p).equals(p.get("snake_sign"))) {
                    reply(ex, 200, 403, "sign error", null);
                } else {
                    reply(ex, 200, 200, "OK", state.call(name, p));
                }
            } else {
                reply(ex, 404, 404, "not found", null);
            }
        } catch (GameState.ApiError e) {
            reply(ex, 200, e.code, e.getMessage(), e.data);
        } catch (RuntimeException e) {
            reply(ex, 500, 500, "server error: " + e, null);
        }
    }

    private void upload(HttpExchange ex, byte[] body) throws IOException {
        Map<String, String> fields = parseForm(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] data = body;
        if (type != null && type.startsWith("multipart/") && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
            String s = new String(body, StandardCharsets.ISO_8859_1);
            data = new byte[0];
            for (int i = s.indexOf(boundary); i >= 0 && !s.startsWith("--", i + boundary.length()); ) {
                int headEnd = s.indexOf("\r\n\r\n", i);
                int next = headEnd < 0 ? -1 : s.indexOf("\r\n" + boundary, headEnd + 4);
                if (next < 0) break;
                String head = s.substring(i + boundary.length(), headEnd);
                byte[] content = s.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=")) {
                    data = content;
                } else {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
                i = next + 2;
            }
        }
        String token = fields.get("token");
        if (token != null && !token.isEmpty() && !state.isUploadToken(token)) {
            reply(ex, 200, 403, "unknown upload token", null);
            return;
        }
        if (data.length == 0) {
            reply(ex, 200, 400, "empty upload", null);
            return;
        }
        String key = fields.get("key");
        if (key == null || key.isEmpty()) key = "upload_" + uploads.incrementAndGet() + (isPng(data) ? ".png" : ".jpg");
        key = key.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(key, data);
        reply(ex, 200, 200, "OK", GameState.o("key", key, "url", getBaseUrl() + "files/" + key));
    }

    private void serveFile(HttpExchange ex, String key) throws IOException {
        byte[] data = files.get(key);
        if (data == null && key.startsWith("gen_") && key.endsWith(".png")) {
            data = drawImage(key);
            files.put(key, data);
        }
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, isPng(data) ? "image/png" : data.length > 1 && data[0] == (byte) 0xff
                    && data[1] == (byte) 0xd8 ? "image/jpeg" : "application/octet-stream", data);
        }
    }

    /** A plain disc whose colour follows the key's stem (e.g. one colour per skin). */
    private static byte[] drawImage(String key) throws IOException {
        System.setProperty("java.awt.headless", "true");
        String stem = key.contains("_skin_") ? key.substring(0, key.lastIndexOf('_')) : key;
        float hue = (stem.hashCode() & 0xffff) / 65536f;
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor(hue, 0.7f, 0.95f));
        g.fillOval(3, 3, 58, 58);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static boolean isPng(byte[] data) {
        return data.length > 4 && data[0] == (byte) 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
    }

    /** Decodes "a=1&b=x%20y" (UTF-8); a key without "=" gets "". */
    static Map<String, String> parseForm(String text) {
        Map<String, String> m = new HashMap<>();
        if (text == null || text.isEmpty()) return m;
        for (String pair : text.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private void reply(HttpExchange ex, int status, int code, String message, JsonElement data) throws IOException {
        JsonObject env = GameState.o("code", code, "message", message, "data", data);
        send(ex, status, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
