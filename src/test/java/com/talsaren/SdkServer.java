package com.talsaren;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talsaren.android.GameConfig;
import com.talsaren.urlconfig.TalsaRenUrls;
import com.zaldano.TalsaRenTicket;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Test support: a local stand-in for the publisher's SDK servers (account, config and pay), on
 * 127.0.0.1 at a free port. The SDK builds its addresses from "snake.api.base" when it is
 * initialised, so {@link #run} points that setting here only while the SDK reads it; the game's
 * own addresses stay on the game stand-in. Each endpoint (the last path segment, e.g. "fplay")
 * answers what a test set with {@link #answer}, else {"code":0,"message":"ok","data":{}}; the
 * form of the last request to each endpoint is kept.
 */
public final class SdkServer {
    /** The reply body to one request. */
    public interface Answer {
        String reply(Map<String, String> form);
    }

    private static SdkServer instance;

    private final HttpServer http;
    private final Map<String, Answer> answers = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> forms = new ConcurrentHashMap<>();

    private SdkServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The one server of this test sandbox, forgetting earlier answers and requests. */
    public static synchronized SdkServer get() {
        if (instance == null) {
            try {
                instance = new SdkServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        instance.answers.clear();
        instance.forms.clear();
        return instance;
    }

    public void answer(String endpoint, Answer answer) {
        answers.put(endpoint, answer);
    }

    /** The form of the last request to endpoint, or null when none came. */
    public Map<String, String> form(String endpoint) {
        return forms.get(endpoint);
    }

    /** Runs r (an SDK init) with the SDK's server setting pointing here, then restores it. */
    public void run(Runnable r) {
        String old = System.getProperty(TalsaRenUrls.BASE_URL_PROPERTY);
        System.setProperty(TalsaRenUrls.BASE_URL_PROPERTY, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        try {
            r.run();
        } finally {
            if (old == null) {
                System.clearProperty(TalsaRenUrls.BASE_URL_PROPERTY);
            } else {
                System.setProperty(TalsaRenUrls.BASE_URL_PROPERTY, old);
            }
        }
    }

    /** A plain reply. */
    public static String plain(int code, String msg, String dataJson) {
        return "{\"code\":" + code + ",\"message\":\"" + msg + "\",\"data\":" + dataJson + "}";
    }

    /**
     * A ticket reply, signed as the SDK checks it: md5(cert + ticket_sdata + code + msg), with the
     * cert of the ticket just sent; badSign spoils the signature.
     */
    public static String ticket(int code, String msg, String dataJson, boolean badSign) {
        String sdata = "{\"data\":" + dataJson + "}";
        String sign = GameConfig.md5(TalsaRenTicket.cert + sdata + code + msg);
        if (badSign) {
            sign = GameConfig.md5(sign);
        }
        return "{\"ticket\":{\"code\":" + code + ",\"msg\":\"" + msg + "\",\"ticket_sdata\":" + sdata
                + ",\"ticket_sign\":\"" + sign + "\"}}";
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = parse(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (type == null || !type.startsWith("multipart/")) {
            form.putAll(parse(new String(body, StandardCharsets.UTF_8)));
        }
        forms.put(endpoint, form);
        Answer answer = answers.get(endpoint);
        byte[] reply = (answer == null ? plain(0, "ok", "{}") : answer.reply(form)).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> m = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return m;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }
}
