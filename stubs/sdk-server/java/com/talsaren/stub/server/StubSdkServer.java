/*
 * Stand-in for the publisher SDK's own server (its accounts, ticket requests, SDK configuration,
 * agreement texts, reg codes, pay marks and pay checks) and for the Facebook friend list that the
 * ShareSDK stand-in reads, written for tests and local runs, on 127.0.0.1 only. It also stands for
 * the Facebook and Google sign-in (OAuth) that the SDK's WebView logins use: authorize, code to
 * token, token to user.
 */
package com.talsaren.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

/**
 * Start with {@code java -cp ... com.talsaren.stub.server.StubSdkServer [port=8091] [googlePlayKey]},
 * or in-process with {@link #start(int)} (0 = any free port) and {@link #stop()}. The app finds it
 * through the system property "snake.sdk.base" (com.talsaren.urlconfig.TalsaRenUrls).
 * <p>
 * The SDK's requests go to "/sdk/&lt;region&gt;/&lt;endpoint&gt;" (or "/sdk-test/..."), as a form,
 * either plain or as one "ticket" field; a ticket is checked (ticket_sign = md5(cert + ticket_sdata),
 * cert = md5("LEMON" + app secret [+ uid])) and answered as a ticket signed with the same cert
 * (md5(cert + ticket_sdata + code + msg)), a plain request is answered {"code","message","data"}.
 * Each endpoint checks its "sign" field as the SDK makes it. Codes: 0 done, 1 bad sign, 2 bad ticket,
 * 3 field missing or unreadable, 1001 unknown account, 1002 wrong password, 1003 account name taken,
 * 1004 no guest of this device to bind, 1005 unknown third-party account or token, 2001 unknown
 * reg code, 2002 reg code used by another account, 3001 order not marked or already paid,
 * 3002 item not the order's, 104 purchase already delivered, 3004 purchase not delivered.
 * "/graph/me/friends?access_token=" lists the Facebook ids this server has mapped, other than the
 * asker's. The sign-in stand-in (the app's setting "snake.oauth.base", com.welberel.OAuthUrls):
 * "/dialog/oauth" (Facebook) and "/o/oauth2/auth" (Google) sign in the person named by the "login"
 * field, as the provider's page would, and redirect to redirect_uri with a one-time code;
 * "/graph/oauth/access_token" and "/o/oauth2/token" trade a code for a token, given the client id,
 * secret and redirect_uri of ad_config; "/graph/me" and "/oauth2/v1/userinfo" give a token's user.
 * Any other path is a 404.
 * </p>
 */
public class StubSdkServer {
    /** The client's placeholder app key (TalsaRenUrls); override with -Dsnake.sdk.appkey or setAppKey. */
    public static final String DEFAULT_APP_KEY = "APP_KEY_PLACEHOLDER";
    /** The client's placeholder ticket secret (com.zaldano.TalsaRenTicket). */
    public static final String DEFAULT_APP_SECRET = "APP_SECRET_PLACEHOLDER";
    private static final String TICKET_APP_KEY = "LEMON";
    /** The OAuth client of the WebView logins that ad_config hands out (its secret is made per server). */
    private static final String OAUTH_CLIENT_ID = "snake-sdk-client";
    private static final Set<String> ENDPOINTS = new HashSet<>(Arrays.asList("ad_config", "fplay",
            "facebook_login", "facebook_user_list", "bind_account", "login", "regist", "login_verify",
            "check_reg_code", "protocol", "pay_log_upload", "pay_mark", "pay", "google_verify", "notice"));

    /** One SDK account: a device's guest, a named account, or a third-party (facebook, google) one. */
    private static final class Account {
        final String id;
        final String sign;
        String device;
        String name;
        String password;
        String thirdParty;
        String token;

        Account(String id, String sign) {
            this.id = id;
            this.sign = sign;
        }
    }

    /** A refused request: its code and message. */
    private static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final KeyPair passwordKey;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> guests = new HashMap<>();
    private final Map<String, Account> names = new HashMap<>();
    /** "facebook:&lt;id&gt;" or "google:&lt;id&gt;" to the account */
    private final Map<String, Account> thirdParty = new LinkedHashMap<>();
    private final Map<String, String> regCodeOwners = new HashMap<>();
    /** order id to {uid, item}, as marked */
    private final Map<String, String[]> marks = new HashMap<>();
    private final Set<String> paidOrders = new HashSet<>();
    private final Set<String> deliveredTokens = new HashSet<>();
    private final Set<String> verifyAsked = new HashSet<>();
    private int nextId = 100001;
    private final String oauthSecret = randomHex();
    /** code to {provider, login, redirect_uri}; token to {provider, login}; "provider:login" to its user id */
    private final Map<String, String[]> oauthCodes = new HashMap<>();
    private final Map<String, String[]> oauthTokens = new HashMap<>();
    private final Map<String, String> oauthUsers = new HashMap<>();
    private int uploadedLogs;

    private volatile String appKey = System.getProperty("snake.sdk.appkey", DEFAULT_APP_KEY);
    private volatile int requestMode = 1;
    private volatile String googlePlayKey;
    private volatile boolean forgeReplies;
    private volatile String notice;
    private volatile String latestVersion;
    private volatile String updateUrl;
    private final Set<String> regCodes = new HashSet<>();
    private HttpServer http;
    private ExecutorService pool;
    private volatile int port;

    public StubSdkServer() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024, random);
            passwordKey = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        StubSdkServer server = new StubSdkServer();
        if (args.length > 1) {
            server.setGooglePlayKey(args[1]);
        }
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Stand-in SDK server: " + server.getBaseUrl() + " (Ctrl-C to stop)");
        new CountDownLatch(1).await();
    }

    /** Starts the server on 127.0.0.1; 0 picks a free port. */
    public synchronized void start(int port) throws IOException {
        if (http != null) throw new IllegalStateException("already started");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-sdk-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        this.port = http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    /** The value for "snake.sdk.base", e.g. "http://127.0.0.1:8091/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** The app key the signs are checked with (the publisher's, shared with the client). */
    public void setAppKey(String key) {
        appKey = key;
    }

    /** The request mode ad_config hands out: 1 tickets (the default), 0 plain requests. */
    public void setRequestMode(int mode) {
        requestMode = mode;
    }

    /** The game's Google Play licence key (Base64 X.509) that ad_config hands out; none by default. */
    public void setGooglePlayKey(String key) {
        googlePlayKey = key;
    }

    /** The notice's html (null: no notice); the notice request is answered with it. */
    public void setNotice(String html) {
        notice = html;
    }

    /** The latest client version and the address to update from that ad_config hands out (null: none). */
    public void setLatestVersion(String version, String updateUrl) {
        latestVersion = version;
        this.updateUrl = updateUrl;
    }

    /** Adds reg codes that check_reg_code accepts, each for one account. */
    public synchronized void addRegCodes(String... codes) {
        regCodes.addAll(Arrays.asList(codes));
    }

    /** Test hook: true signs ticket replies with a wrong cert, as a forged reply would be. */
    public void setForgeReplies(boolean forge) {
        forgeReplies = forge;
    }

    public synchronized boolean isPaid(String orderId) {
        return paidOrders.contains(orderId);
    }

    /** Whether google_verify was asked about this purchase token. */
    public synchronized boolean wasVerifyAsked(String token) {
        return verifyAsked.contains(token);
    }

    private void handle(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().substring(1).split("/");
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        boolean multipart = type != null && type.startsWith("multipart/");
        if (!multipart) {
            form.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        if (path.length == 3 && path[0].equals("graph") && path[1].equals("me") && path[2].equals("friends")) {
            friends(ex, form.get("access_token"));
            return;
        }
        if (oauth(ex, ex.getRequestURI().getPath(), form)) {
            return;
        }
        boolean sdk = path.length >= 3 && (path[0].equals("sdk") || path[0].equals("sdk-test"));
        String name = sdk ? path[2] : "";
        if (!ENDPOINTS.contains(name) || path.length > (name.equals("google_verify") ? 4 : 3)) {
            send(ex, 404, "{\"code\":404,\"message\":\"not found\"}");
            return;
        }
        String ticket = form.get("ticket");
        String cert = null;
        int code = 0;
        String message = "ok";
        JsonElement data = new JsonObject();
        try {
            if (ticket != null) {
                cert = cert(ticket);
                form = ticketParams(ticket, cert);
            }
            if (name.equals("protocol")) {
                send(ex, 200, protocol(form.get("user_lang")).toString());
                return;
            }
            synchronized (this) {
                data = answer(name, form, ticket != null, multipart ? body.length : 0);
            }
        } catch (Refused r) {
            code = r.code;
            message = r.getMessage();
            data = new JsonArray();
        } catch (RuntimeException e) {
            send(ex, 500, "{\"code\":500,\"message\":\"server error\"}");
            return;
        }
        if (cert == null) {
            JsonObject reply = new JsonObject();
            reply.addProperty("code", code);
            reply.addProperty("message", message);
            reply.add("data", data);
            send(ex, 200, reply.toString());
        } else {
            String sdata = name.equals("notice") ? notice() : "{\"data\":" + data + "}";
            String signCert = forgeReplies ? md5(cert) : cert;
            send(ex, 200, "{\"ticket\":{\"code\":" + code + ",\"msg\":" + new JsonPrimitive(message)
                    + ",\"ticket_sdata\":" + sdata + ",\"ticket_sign\":\"" + md5(signCert + sdata + code + message)
                    + "\"}}");
        }
    }

    /** The cert of a ticket request: md5("LEMON" + secret), with the ticket's uid appended when it has one. */
    private static String cert(String ticket) {
        String uid;
        try {
            uid = JsonParser.parseString(ticket).getAsJsonObject().get("uid").getAsString();
        } catch (RuntimeException e) {
            throw new Refused(2, "unreadable ticket");
        }
        return md5(TICKET_APP_KEY + DEFAULT_APP_SECRET + uid);
    }

    /** The request fields of a ticket whose ticket_sign matches its raw ticket_sdata. */
    private static Map<String, String> ticketParams(String ticket, String cert) {
        int key = ticket.indexOf("\"ticket_sdata\":");
        String raw = key < 0 ? null : rawObject(ticket, key + 15);
        JsonObject t = JsonParser.parseString(ticket).getAsJsonObject();
        if (raw == null || !t.has("ticket_sign") || !md5(cert + raw).equals(t.get("ticket_sign").getAsString())) {
            throw new Refused(2, "ticket sign error");
        }
        Map<String, String> params = new HashMap<>();
        try {
            for (Map.Entry<String, JsonElement> e : t.getAsJsonObject("ticket_sdata").getAsJsonObject("data").entrySet()) {
                params.put(e.getKey(), e.getValue().getAsString());
            }
        } catch (RuntimeException e) {
            throw new Refused(2, "unreadable ticket data");
        }
        return params;
    }

    /** The JSON object text that starts at from, as it stands in text; null when there is none. */
    private static String rawObject(String text, int from) {
        int depth = 0;
        boolean inString = false;
        for (int i = from; i < text.length(); i++) {
            char c = text.charAt(i);
            if (inString) {
                if (c == '\\') i++;
                else if (c == '"') inString = false;
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return text.substring(from, i + 1);
            }
        }
        return null;
    }

    private JsonElement answer(String name, Map<String, String> p, boolean ticket, int uploaded) {
        switch (name) {
            case "ad_config": {
                checkSign(p, need(p, "product_id") + need(p, "game_code"));
                JsonObject d = new JsonObject();
                d.addProperty("request_mode", requestMode);
                d.addProperty("rsa_public_key", Base64.getEncoder().encodeToString(passwordKey.getPublic().getEncoded()));
                d.addProperty("useragree", 1);
                d.addProperty("client_id", OAUTH_CLIENT_ID);
                d.addProperty("client_secret", oauthSecret);
                d.addProperty("redirect_uri", getBaseUrl() + "oauth/redirect");
                if (googlePlayKey != null) d.addProperty("google_play_key", googlePlayKey);
                if (!regCodes.isEmpty()) d.addProperty("reg_code", 1);
                if (latestVersion != null) {
                    d.addProperty("latest_version", latestVersion);
                    d.addProperty("update_type", "1");
                    d.addProperty("update_url", updateUrl);
                }
                return d;
            }
            case "fplay":
                return fastLogin(p);
            case "notice": // answered in its own form, see notice()
                return new JsonObject();
            case "facebook_login": {
                String faceId = need(p, "faceId");
                checkSign(p, faceId + need(p, "game_code"));
                return reply(thirdParty("facebook", faceId, need(p, "access_token")), true);
            }
            case "login_verify": {
                String id = need(p, "mob_id");
                checkSign(p, id + need(p, "game_code"));
                return reply(thirdParty("google", id, need(p, "access_token")), false);
            }
            case "facebook_user_list":
                return facebookUsers(p);
            case "regist": {
                String user = need(p, "username");
                String password = password(p, ticket);
                if (names.containsKey(user)) throw new Refused(1003, "account name already taken");
                Account a = newAccount();
                a.name = user;
                a.password = password;
                names.put(user, a);
                return reply(a, false);
            }
            case "login": {
                Account a = names.get(need(p, "username"));
                String password = password(p, ticket);
                if (a == null) throw new Refused(1001, "no such account");
                if (!a.password.equals(password)) throw new Refused(1002, "wrong password");
                return reply(a, false);
            }
            case "bind_account":
                return bind(p, ticket);
            case "check_reg_code":
                return regCode(p);
            case "pay_mark":
                return payMark(p);
            case "pay":
                return pay(p);
            case "google_verify": {
                String token = need(p, "token");
                verifyAsked.add(token);
                if (!deliveredTokens.contains(token)) throw new Refused(3004, "purchase not delivered");
                JsonObject d = new JsonObject();
                d.addProperty("token", token);
                d.addProperty("state", "delivered");
                return d;
            }
            default: // pay_log_upload
                if (uploaded == 0) throw new Refused(3, "no log file");
                uploadedLogs++;
                JsonObject d = new JsonObject();
                d.addProperty("logs", uploadedLogs);
                return d;
        }
    }

    /** fplay: a third-party account by its id and current token, else the guest of the device (made on first sight). */
    private JsonElement fastLogin(Map<String, String> p) {
        String mobId = need(p, "mob_id");
        checkSign(p, mobId + need(p, "game_code"));
        String mark = p.get("expand_mark");
        if (mark != null && !mark.isEmpty()) {
            Account a = thirdParty.get(("googleplus".equals(mark) ? "google" : mark) + ":" + mobId);
            if (a == null || !a.token.equals(p.get("access_token"))) {
                throw new Refused(1005, "unknown " + mark + " account or token");
            }
            return reply(a, false);
        }
        Account a = guests.get(mobId);
        if (a == null) {
            a = newAccount();
            a.device = mobId;
            guests.put(mobId, a);
        }
        return reply(a, false);
    }

    /** The account of a third-party id, made on first sight; the token given is kept as its current one. */
    private Account thirdParty(String platform, String id, String token) {
        Account a = thirdParty.get(platform + ":" + id);
        if (a == null) {
            a = newAccount();
            a.thirdParty = platform + ":" + id;
            thirdParty.put(a.thirdParty, a);
        }
        a.token = token;
        return a;
    }

    private JsonElement facebookUsers(Map<String, String> p) {
        String userId = need(p, "user_id");
        if (!md5(userId + appKey).equals(p.get("sign"))) throw new Refused(1, "sign error");
        if (!accounts.containsKey(userId)) throw new Refused(1001, "no such account");
        JsonObject d = new JsonObject();
        String uids = p.get("uids");
        for (String fb : uids == null || uids.isEmpty() ? new String[0] : uids.split(",")) {
            Account a = thirdParty.get("facebook:" + fb);
            JsonObject o = new JsonObject();
            o.addProperty("user_id", a == null ? "null" : a.id);
            d.add(fb, o);
        }
        return d;
    }

    /** bind_account: the unbound guest of the device, proven by its sign, takes a name and password. */
    private JsonElement bind(Map<String, String> p, boolean ticket) {
        String user = need(p, "username");
        String password = password(p, ticket);
        Account guest = guests.get(need(p, "mob_id"));
        if (guest == null || guest.name != null) throw new Refused(1004, "no guest of this device to bind");
        if (!guest.sign.equals(p.get("sign"))) throw new Refused(1, "sign error");
        if (names.containsKey(user)) throw new Refused(1003, "account name already taken");
        guest.name = user;
        guest.password = password;
        names.put(user, guest);
        return reply(guest, false);
    }

    private JsonElement regCode(Map<String, String> p) {
        String userId = need(p, "user_id");
        String code = need(p, "card_no");
        if (!accounts.containsKey(userId)) throw new Refused(1001, "no such account");
        if (!regCodes.contains(code)) throw new Refused(2001, "unknown reg code");
        String owner = regCodeOwners.get(code);
        if (owner != null && !owner.equals(userId)) throw new Refused(2002, "reg code already used");
        regCodeOwners.put(code, userId);
        JsonObject d = new JsonObject();
        d.addProperty("card_no", code);
        return d;
    }

    /** pay_mark: the signed-in account marks an order (pay_ext's order_id) for an item. */
    private JsonElement payMark(Map<String, String> p) {
        Account a = payer(p);
        String order = order(p);
        if (paidOrders.contains(order)) throw new Refused(3001, "order already paid");
        marks.put(order, new String[] {a.id, need(p, "item")});
        JsonObject d = new JsonObject();
        d.addProperty("order_id", order);
        return d;
    }

    /** pay: delivers a purchase for an order that this account marked for this item and that is not paid. */
    private JsonElement pay(Map<String, String> p) {
        Account a = payer(p);
        String order = order(p);
        String token = need(p, "token");
        String[] mark = marks.get(order);
        if (mark == null || !mark[0].equals(a.id) || paidOrders.contains(order)) {
            throw new Refused(3001, "order not marked or already paid");
        }
        if (!mark[1].equals(need(p, "item"))) throw new Refused(3002, "item is not the order's");
        if (deliveredTokens.contains(token)) throw new Refused(104, "purchase already delivered");
        deliveredTokens.add(token);
        paidOrders.add(order);
        JsonObject d = new JsonObject();
        d.addProperty("order_id", order);
        d.addProperty("item", mark[1]);
        return d;
    }

    /** The account of uid, whose sign must be the one its login handed out. */
    private Account payer(Map<String, String> p) {
        Account a = accounts.get(need(p, "uid"));
        if (a == null) throw new Refused(1001, "no such account");
        if (!a.sign.equals(p.get("sign"))) throw new Refused(1, "sign error");
        return a;
    }

    private static String order(Map<String, String> p) {
        try {
            return JsonParser.parseString(need(p, "pay_ext")).getAsJsonObject().get("order_id").getAsString();
        } catch (RuntimeException e) {
            throw new Refused(3, "pay_ext has no order_id");
        }
    }

    /** The Facebook ids mapped here, other than the one whose current token asks. */
    private void friends(HttpExchange ex, String token) throws IOException {
        JsonArray list = new JsonArray();
        String me = null;
        synchronized (this) {
            for (Account a : thirdParty.values()) {
                if (a.thirdParty.startsWith("facebook:") && a.token.equals(token)) me = a.thirdParty;
            }
            for (Account a : thirdParty.values()) {
                if (me != null && a.thirdParty.startsWith("facebook:") && !a.thirdParty.equals(me)) {
                    JsonObject f = new JsonObject();
                    f.addProperty("id", a.thirdParty.substring(9));
                    list.add(f);
                }
            }
        }
        if (me == null) {
            send(ex, 401, "{\"error\":{\"message\":\"invalid access token\"}}");
        } else {
            JsonObject d = new JsonObject();
            d.add("data", list);
            send(ex, 200, d.toString());
        }
    }

    /** The sign-in provider stand-in's paths; false for any other path. */
    private boolean oauth(HttpExchange ex, String route, Map<String, String> p) throws IOException {
        String provider = route.startsWith("/o/") || route.startsWith("/oauth2/") ? "google" : "facebook";
        switch (route) {
            case "/dialog/oauth":
            case "/o/oauth2/auth": {
                String redirect = p.get("redirect_uri");
                if (!OAUTH_CLIENT_ID.equals(p.get("client_id")) || redirect == null || p.get("login") == null) {
                    send(ex, 400, "{\"error\":\"unknown client, or redirect_uri or login missing\"}");
                    return true;
                }
                String code = randomHex();
                synchronized (this) {
                    oauthCodes.put(code, new String[] {provider, p.get("login"), redirect});
                }
                ex.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
                ex.sendResponseHeaders(302, -1);
                ex.close();
                return true;
            }
            case "/graph/oauth/access_token":
            case "/o/oauth2/token": {
                String token = randomHex();
                synchronized (this) {
                    String[] c = oauthCodes.remove(String.valueOf(p.get("code")));
                    if (c == null || !c[0].equals(provider) || !c[2].equals(p.get("redirect_uri"))
                            || !OAUTH_CLIENT_ID.equals(p.get("client_id")) || !oauthSecret.equals(p.get("client_secret"))) {
                        send(ex, 400, "{\"error\":\"invalid_grant\"}");
                        return true;
                    }
                    oauthTokens.put(token, new String[] {provider, c[1]});
                    oauthUsers.putIfAbsent(provider + ":" + c[1], String.valueOf(nextId++));
                }
                JsonObject t = new JsonObject();
                t.addProperty("access_token", token);
                t.addProperty("expires_in", 3600);
                t.addProperty("id_token", randomHex());
                send(ex, 200, provider.equals("google") ? t.toString() : "access_token=" + token + "&expires=3600");
                return true;
            }
            case "/graph/me":
            case "/oauth2/v1/userinfo": {
                JsonObject me = new JsonObject();
                synchronized (this) {
                    String[] t = oauthTokens.get(String.valueOf(p.get("access_token")));
                    if (t == null || !t[0].equals(provider)) {
                        send(ex, 401, "{\"error\":\"invalid access token\"}");
                        return true;
                    }
                    me.addProperty("id", oauthUsers.get(provider + ":" + t[1]));
                    me.addProperty("name", t[1]);
                }
                send(ex, 200, me.toString());
                return true;
            }
            default:
                return false;
        }
    }

    private String randomHex() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) hex.append(String.format("%02x", x & 0xff));
        return hex.toString();
    }

    private static JsonObject protocol(String lang) {
        boolean tw = lang != null && lang.startsWith("zh-tw");
        JsonObject d = new JsonObject();
        d.add("a1", text(tw ? "使用者條款" : "Terms of Service",
                tw ? "使用本遊戲即表示您同意本條款。" : "By playing you agree to these terms."));
        d.add("a2", text(tw ? "隱私權政策" : "Privacy Policy",
                tw ? "我們只保存登入所需的帳號資料。" : "We keep only the account data that signing in needs."));
        return d;
    }

    private static JsonObject text(String title, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("content", content);
        return o;
    }

    private Account newAccount() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sign = new StringBuilder();
        for (byte x : b) sign.append(String.format("%02x", x & 0xff));
        Account a = new Account(String.valueOf(nextId++), sign.toString());
        accounts.put(a.id, a);
        return a;
    }

    /** The notice request's ticket data: code 1 and the html when there is a notice, else code 0. */
    private String notice() {
        JsonObject d = new JsonObject();
        d.addProperty("code", notice != null ? 1 : 0);
        d.addProperty("content", notice != null ? notice : "");
        return d.toString();
    }

    /** An account's login reply; facebook_login calls the sign "token"; "activated" 0 while it lacks a needed reg code. */
    private JsonObject reply(Account a, boolean facebook) {
        JsonObject d = new JsonObject();
        d.addProperty("user_id", a.id);
        d.addProperty(facebook ? "token" : "sign", a.sign);
        d.addProperty("user_name", a.name != null ? a.name : "Guest" + a.id);
        d.addProperty("need_bind", a.device != null && a.name == null ? "1" : "0");
        d.addProperty("activated", regCodes.isEmpty() || regCodeOwners.containsValue(a.id) ? 1 : 0);
        return d;
    }

    /** The password in clear; a ticket carries it RSA-encrypted with the key ad_config hands out. */
    private String password(Map<String, String> p, boolean ticket) {
        String password = need(p, "password");
        if (!ticket) return password;
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, passwordKey.getPrivate());
            return new String(c.doFinal(Base64.getMimeDecoder().decode(password)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Refused(3, "unreadable password");
        }
    }

    /** sign = md5(id + game_code + app key), as the SDK signs its account and config requests. */
    private void checkSign(Map<String, String> p, String idAndGameCode) {
        if (!md5(idAndGameCode + appKey).equals(p.get("sign"))) throw new Refused(1, "sign error");
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) throw new Refused(3, key + " missing");
        return v;
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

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

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
