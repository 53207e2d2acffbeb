/*
 * Stand-in for the game's server, written for tests and local runs: the in-memory state and the
 * logic of every HTTP endpoint. Nothing is read from or written to disk.
 */
package com.talvavia.snake.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Users, friends, mail, scores, orders and the rest, kept in memory. Every answer is worked out
 * from the requests received so far; the seed below (skins, goods, ban words, a notice, a
 * welcome mail) is only the initial state. All public methods lock this object.
 */
public class GameState {

    /** A refused request: the envelope code, its message and an optional data object. */
    public static class ApiError extends RuntimeException {
        final int code;
        final JsonElement data;

        ApiError(int code, String message, JsonElement data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    static class User {
        String uid, nickname, avatar, deviceId, openId, sid, shareCode, invitedBy;
        String pushId = "", lang = "en";
        int gender = 1, age, coin, diamond, loginType, commentState, pushChannel, friendVersion;
        long registered, nickUpdated;
        Set<Integer> skins = new TreeSet<>();
        Map<String, Long> friends = new LinkedHashMap<>();   // uid -> since (s)
        Map<String, Long> applies = new LinkedHashMap<>();   // requests to me: uid -> when (s)
        long signDay = -1, adDay = -1, inviteDay = -1;
        int signMonth, signDays, adRelive, adDiamond, inviteToday, inviteTotal;
        Set<Integer> activities = new HashSet<>();
        Set<String> rankClaims = new HashSet<>();
        Map<String, Integer> adReports = new HashMap<>();
    }

    static class Mail {
        long id, time;
        int type, coin, diamond, skin, isInvite;
        String to, title, content;
        boolean inviteReward;
        Set<String> readBy = new HashSet<>(), claimedBy = new HashSet<>();
    }

    static class Score {
        String uid;
        int mode, kill, length;
        long time;
    }

    static class Order {
        String id, uid;
        int goodsId, platform;
        boolean paid, delivered;
    }

    /** Every endpoint path (the client's ApiUrls constant names in lower case). */
    public static final Set<String> ENDPOINTS = new HashSet<>(Arrays.asList("guest_login", "third_party_login",
            "bind_account", "logout", "facebook_friends", "user_info", "update_user_info", "token", "coin_reward",
            "android_config", "server_config", "ban_words", "skin_list", "buy_skin", "use_skin", "item_list",
            "create_order", "check_order", "upload_game_result", "score_rank", "endless_rank", "game_modes",
            "target_info", "mode_detail", "friend_list", "friend_apply", "search_user", "add_friend", "accept_friend",
            "friend_info", "remove_friend", "friend_task", "mail_list", "claim_mail_reward", "claim_mail_coins",
            "ranking_top", "ranking_self", "user_share", "update_nickname", "activity", "ad_config", "report_ad_view"));
    /** Endpoints answered without a valid session. */
    static final Set<String> OPEN = new HashSet<>(Arrays.asList("guest_login", "third_party_login", "android_config",
            "server_config", "ban_words"));

    static final int START_COIN = 500, START_DIAMOND = 20, AD_PER_DAY = 5, RELIVE_DIAMOND = 10, RATE_COIN = 50;
    static final int INVITEE_COIN = 100, INVITER_COIN = 50, INVITE_DAILY_CAP = 500, SIGN_COIN = 0, SIGN_DIAMOND = 5;
    static final long DAY = 86400000L, MAIL_LIFE = 30 * DAY;
    /** Skins: id, coin cost, diamond cost, get_method (-1 not sold), is_display. 1-5 are everyone's. */
    static final int[][] SKINS = {{1, 0, 0, 0, 1}, {2, 0, 0, 0, 1}, {3, 0, 0, 0, 1}, {4, 0, 0, 0, 1}, {5, 0, 0, 0, 1},
            {6, 500, 0, 1, 1}, {7, 0, 50, 2, 1}, {8, 800, 80, 3, 1}, {9, 0, 0, -1, 0}};
    /** Shop apples: goods_id, diamonds, price. */
    static final Object[][] GOODS = {{1, 60, 0.99f}, {2, 330, 4.99f}, {3, 700, 9.99f}};
    /** Sign-in specials: day, coin, diamond, skin. */
    static final int[][] SIGN_SPECIALS = {{3, 50, 0, 0}, {7, 0, 20, 0}, {12, 0, 0, 9}, {20, 0, 50, 0}, {28, 300, 0, 0}};
    /** Ad rewards: goods_id, amount, type (-1 apples, -2 gold). */
    static final int[][] AD_GOODS = {{101, 5, -1}, {102, 100, -2}};

    private final StubGameServer server;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String[]> pendingBinds = new HashMap<>();
    final List<Mail> mails = new ArrayList<>();
    final List<Score> scores = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, String> uploadTokens = new HashMap<>();
    final List<String> banWords = new ArrayList<>(Arrays.asList("admin", "moderator", "official", "gamemaster"));
    int banWordVersion = 1, nextUid = 100001, nextOrder = 1, hbRate = 30, latestVersion;
    boolean forceUpdate;
    long nextMailId = 1, timeOffset;
    int friendSeq = (int) (System.currentTimeMillis() / 1000);
    int noticeId = 1, noticeCoin = 100, noticeType = 1;
    String noticeTitle = "Welcome gift", noticeUrl = "";

    GameState(StubGameServer server) {
        this.server = server;
        addPublicMail("Welcome", "Thanks for playing. Here is a small gift.", 200, 0, 0, 0);
        addPublicMail("Invite friends", "Got an invite from a friend? Enter their name to get a reward.", 0, 0, 0, 1);
    }

    // ---- test and tool hooks ----

    /** Marks an order as paid, as the store would after a real purchase; false if unknown. */
    public synchronized boolean markOrderPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o != null) o.paid = true;
        return o != null;
    }

    /** Adds a mail for every player, with optional gold, apples or a skin attached. */
    public synchronized long addPublicMail(String title, String content, int coin, int diamond, int skin,
            int isInvite) {
        Mail m = mail(null, title, content, coin, diamond, skin);
        m.isInvite = isInvite;
        return m.id;
    }

    /** Replaces the current notice (activity); type 1 is claimable for coin, 2 opens url. */
    public synchronized void setNotice(int id, String title, int coin, int type, String url) {
        noticeId = id;
        noticeTitle = title;
        noticeCoin = coin;
        noticeType = type;
        noticeUrl = url == null ? "" : url;
    }

    /**
     * The version the app config announces as latest (0: the asking client's own, so no update),
     * and whether updating to it is forced.
     */
    public synchronized void setLatestVersion(int version, boolean forced) {
        latestVersion = version;
        forceUpdate = forced;
    }

    /** Moves the server clock, e.g. by a day to test daily resets. */
    public synchronized void setTimeOffset(long millis) {
        timeOffset = millis;
    }

    /** The ad events (type 1 requested, 2 shown, 3 clicked) a user has reported for a platform so far. */
    public synchronized int getAdReports(String uid, String platform, int type) {
        User u = users.get(uid);
        return u == null ? 0 : u.adReports.getOrDefault(platform + ":" + type, 0);
    }

    /** True when uid/sid is a live session (used by the match server's bind). */
    public synchronized boolean checkSession(String uid, String sid) {
        User u = uid == null ? null : users.get(uid);
        return u != null && u.sid != null && u.sid.equals(sid);
    }

    /** True when the token was handed out by the TOKEN endpoint. */
    public synchronized boolean isUploadToken(String token) {
        return uploadTokens.containsKey(token);
    }

    // ---- dispatch ----

    /** Answers one request. Returns the envelope's data; throws ApiError for a refusal. */
    public synchronized JsonElement call(String path, Map<String, String> p) {
        if (!ENDPOINTS.contains(path)) throw new ApiError(404, "no such endpoint: " + path, null);
        User me = null;
        if (checkSession(p.get("uid"), p.get("sid"))) {
            me = users.get(p.get("uid"));
            me.lang = p.containsKey("lang") ? p.get("lang") : me.lang;
            me.pushId = p.containsKey("push_id") ? p.get("push_id") : me.pushId;
            me.pushChannel = intOr(p.get("push_channel"), me.pushChannel);
        } else if (!OPEN.contains(path)) throw new ApiError(401, "session expired", null);
        switch (path) {
            case "guest_login": return login(guestFor(p.get("device_id")));
            case "third_party_login": return thirdPartyLogin(me, p);
            case "bind_account": return bind(me, "1".equals(p.get("inherit")));
            case "logout": me.sid = null; return login(guestFor(p.get("device_id")));
            case "facebook_friends": return sdkFriends(me, p.getOrDefault("fb_friend_list", ""));
            case "user_info": return userInfo(me);
            case "update_user_info": return updateUser(me, p);
            case "token": return token(me);
            case "coin_reward": return rateReward(me);
            case "android_config": return androidConfig(intOr(p.get("version_code"), 0));
            case "server_config": return o("hb_rate", hbRate, "ms_host", "127.0.0.1", "ms_port", server.getTcpPort());
            case "ban_words": return o("ban_word_version", banWordVersion, "words",
                    intOr(p.get("ban_word_version"), 0) < banWordVersion ? banWords : new ArrayList<>());
            case "skin_list": return o("skin", me.skins);
            case "buy_skin": return buySkin(me, num(p, "skin_id"), false);
            case "use_skin": return buySkin(me, num(p, "skin_id"), true);
            case "item_list": return revive(me);
            case "create_order": return createOrder(me, num(p, "goods_id"), intOr(p.get("pay_platform"), 0));
            case "check_order": return checkOrder(me, str(p, "order_id"));
            case "upload_game_result": return uploadScore(me, p);
            case "score_rank": return o("kill_top_list", top(1, true), "length_top_list", top(1, false),
                    "challenge_kill_top_list", top(2, true), "challenge_length_top_list", top(2, false));
            case "endless_rank": return o("endless_top_info", todayBest(1), "challenge_top_info", todayBest(2));
            case "game_modes": return friendRank(me);
            case "target_info": return scoreCard(str(p, "target_uid"));
            case "mode_detail": return claimRankReward(me, num(p, "game_mode") == 2 ? 2 : 1);
            case "friend_list": return o("friend_version_code", me.friendVersion, "friend_list", people(me.friends));
            case "friend_apply": return o("friend_apply_list", people(me.applies));
            case "search_user": return searchUser(str(p, "nickname").trim());
            case "add_friend": return addFriend(me, other(me, p));
            case "accept_friend": return acceptFriend(me, other(me, p));
            case "friend_info": return scanFriend(me, other(me, p));
            case "remove_friend": return rejectFriend(me, other(me, p));
            case "friend_task": return deleteFriends(me, str(p, "friend_uid"));
            case "mail_list": return mailList(me, longOr(p.get("public_mail_time"), 0));
            case "claim_mail_reward": return readMail(me, num(p, "mail_type"), longOr(p.get("mail_id"), -1));
            case "claim_mail_coins": return claimMail(me, num(p, "mail_type"), longOr(p.get("mail_id"), -1));
            case "ranking_top": return signState(me);
            case "ranking_self": return signIn(me);
            case "user_share": return shareInfo(me);
            case "update_nickname": return inviteBy(me, str(p, "nickname").trim());
            case "activity": return claimActivity(me, num(p, "act_id"));
            case "ad_config": return adReward(me, num(p, "show_type"));
            default: return adReport(me, p.getOrDefault("ad_platform", ""), num(p, "type"), num(p, "times"));
        }
    }

    // ---- login and account ----

    private JsonObject login(User u) {
        u.sid = UUID.randomUUID().toString().replace("-", "");
        pendingBinds.remove(u.uid);
        return loginReply(u);
    }

    private JsonObject loginReply(User u) {
        daily(u);
        return o("user_info", userJson(u, true), "login_type", u.loginType, "sid", u.sid, "diamond", u.diamond,
                "remain_ad_relive", u.adRelive, "remain_ad_diamond", u.adDiamond, "comment_state", u.commentState,
                "skin", u.skins);
    }

    private User guestFor(String device) {
        String d = device == null ? "" : device;
        for (User u : users.values()) {
            if (u.loginType == 1 && d.equals(u.deviceId)) return u;
        }
        return newUser(d, null, null, null);
    }

    private User newUser(String device, String openId, String nick, String avatar) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.deviceId = device == null ? "" : device;
        u.openId = openId;
        u.loginType = openId == null ? 1 : 9;
        u.nickname = nick == null || nick.trim().isEmpty() ? "Guest" + u.uid : nick.trim();
        if (taken(u.nickname, null)) u.nickname = u.nickname + u.uid;
        u.avatar = avatar == null || avatar.isEmpty() ? file("gen_skin_1_big.png") : avatar;
        u.coin = START_COIN;
        u.diamond = START_DIAMOND;
        for (int[] s : SKINS) {
            if (s[1] == 0 && s[2] == 0 && s[3] == 0) u.skins.add(s[0]);
        }
        u.registered = now() / 1000;
        u.shareCode = Integer.toString(Integer.parseInt(u.uid), 36).toUpperCase(Locale.US);
        u.friendVersion = ++friendSeq;
        users.put(u.uid, u);
        return u;
    }

    private JsonObject thirdPartyLogin(User me, Map<String, String> p) {
        String openId = str(p, "other_openid");
        for (User u : users.values()) {
            if (openId.equals(u.openId)) return login(u);
        }
        if (me != null && me.loginType == 1) {
            // A new account while a visitor plays: no user_info, so the client asks whether
            // to keep the visitor's progress and answers through bind_account.
            pendingBinds.put(me.uid, new String[]{openId, p.get("nickname"), p.get("avatar")});
            return new JsonObject();
        }
        return login(newUser(p.get("device_id"), openId, p.get("nickname"), p.get("avatar")));
    }

    private JsonObject bind(User me, boolean inherit) {
        String[] b = pendingBinds.get(me.uid);
        if (b == null) throw fail("no account waiting to be bound");
        if (!inherit) return login(newUser(me.deviceId, b[0], b[1], b[2]));
        me.openId = b[0];
        me.loginType = 9;
        return login(me);
    }

    private JsonObject userInfo(User me) {
        JsonObject d = loginReply(me);
        d.add("activity", o("id", noticeId, "title", noticeTitle, "btn_text", noticeType == 1 ? "Claim" : "Open",
                "imgurl", file("gen_notice_" + noticeId + ".png"), "coin", noticeCoin, "url", noticeUrl,
                "type", noticeType, "is_receive", me.activities.contains(noticeId) ? 1 : 0));
        return d;
    }

    private JsonElement updateUser(User me, Map<String, String> p) {
        if (p.containsKey("nickname")) {
            String n = p.get("nickname").trim();
            if (n.isEmpty() || n.length() > 16) throw fail("nickname must have 1 to 16 characters");
            if (banned(n)) throw fail("nickname contains a banned word");
            if (taken(n, me)) throw fail("nickname already taken");
            if (!n.equals(me.nickname)) {
                me.nickname = n;
                me.nickUpdated = now() / 1000;
            }
        }
        if (p.containsKey("gender")) {
            int g = num(p, "gender");
            if (g != 1 && g != 2) throw fail("gender must be 1 or 2");
            me.gender = g;
        }
        if (p.containsKey("age")) {
            int a = num(p, "age");
            if (a < 0 || a > 120) throw fail("age out of range");
            me.age = a;
        }
        if (p.containsKey("avatar")) me.avatar = str(p, "avatar");
        return JsonNull.INSTANCE;
    }

    private JsonObject token(User me) {
        String t = UUID.randomUUID().toString();
        uploadTokens.put(t, me.uid);
        return o("token", t, "domain", server.getBaseUrl() + "files");
    }

    private JsonObject rateReward(User me) {
        int reward = me.commentState == 0 ? RATE_COIN : 0;
        me.coin += reward;
        me.commentState = 1;
        return o("remain_coin", me.coin, "reward_coin", reward);
    }

    // ---- config ----

    private JsonObject androidConfig(int versionCode) {
        JsonArray skins = new JsonArray();
        for (int[] s : SKINS) {
            String k = "gen_skin_" + s[0] + "_";
            skins.add(o("skin_id", s[0], "use_probability", 10, "cost", s[1], "cost_diamond", s[2], "get_method", s[3],
                    "is_display", s[4], "snake_head_img_url", file(k + "head.png"), "snake_food_img_url",
                    file(k + "food.png"), "snake_head_anchor_y_pos", 0.5, "snake_body_img_urls",
                    Arrays.asList(file(k + "body1.png"), file(k + "body2.png")), "snake_tail_img_url",
                    file(k + "tail.png"), "snake_wreck_img_urls", Arrays.asList(file(k + "wreck.png")),
                    "need_filter_edge", 0, "imgurl", file(k + "icon.png"), "headimgurl", file(k + "big.png"),
                    "name", "Skin " + s[0]));
        }
        JsonArray goods = new JsonArray();
        for (Object[] g : GOODS) {
            goods.add(o("goods_name", g[1] + " Apples", "goods_id", g[0], "diamond", g[1], "goods_price", g[2],
                    "get_way", 1, "imgurl", file("gen_goods_" + g[0] + ".png"), "type", 0));
        }
        JsonArray adGoods = new JsonArray();
        for (int[] g : AD_GOODS) {
            adGoods.add(o("goods_name", g[1] + (g[2] == -1 ? " Apples" : " Gold"), "goods_id", g[0], "diamond", g[1],
                    "goods_price", 0, "get_way", 2, "imgurl", file("gen_goods_" + g[0] + ".png"), "type", g[2]));
        }
        JsonArray regions = new JsonArray();
        regions.add(el(Arrays.asList(0.1, 0.1, 0.4, 0.4)));
        regions.add(el(Arrays.asList(0.6, 0.6, 0.9, 0.9)));
        String base = server.getBaseUrl();
        return o("latest_version", Math.max(latestVersion, versionCode), "update_description", "",
                "force_update", forceUpdate ? 1 : 0,
                "share_url", base + "share/", "share_logo_url", file("gen_logo.png"), "share_title", "Come and play",
                "share_text", "A new challenge is waiting for you", "share_card_cover_url", file("gen_cover.png"),
                "app_img_preview_url", file("gen_preview.png"), "app_link_url", base,
                "interface_expire", o("friend_api", o("get_friend_list", 60), "activity_api",
                        o("get_latest_activity", 60), "inbox_api", o("get_mail_list", 60), "share_api",
                        o("get_share_info", 60), "top_list_v2", o("get_top_list", 60), "score_api",
                        o("get_rank", 60, "get_user_score_info", 30)),
                "order_config", o("service_contact", "support@127.0.0.1"), "diamond_goods_list", goods,
                "show_ad_config", o("goods_list", adGoods, "ad_relive_state", 1, "ad_diamond_state", 1),
                "relive_length_limit", 50, "relive_need_diamond", RELIVE_DIAMOND,
                "offline_game_config", o("prop_first_born_turn", 30, "prop_born_space", 75, "prop_shield_turn_count", 5,
                        "prop_magnet_turn_count", 10, "prop_max_protect_turn", 3,
                        "prop_magnet_increase_collision_rate", 3.5, "prop_refresh_count", 10,
                        "prop_born_region_array", regions),
                "skins", skins);
    }

    // ---- skins, shop, ads, orders ----

    private JsonElement buySkin(User me, int id, boolean withDiamonds) {
        int[] s = null;
        for (int[] x : SKINS) {
            s = x[0] == id ? x : s;
        }
        if (s == null || s[3] == -1) throw fail("skin not for sale");
        if (me.skins.contains(id)) throw fail("skin already owned");
        int cost = withDiamonds ? s[2] : s[1];
        if (cost == 0 && (withDiamonds ? s[1] : s[2]) > 0) throw fail("skin is not sold that way");
        if ((withDiamonds ? me.diamond : me.coin) < cost) {
            throw fail("not enough " + (withDiamonds ? "apples" : "gold"));
        }
        me.diamond -= withDiamonds ? cost : 0;
        me.coin -= withDiamonds ? 0 : cost;
        me.skins.add(id);
        return JsonNull.INSTANCE;
    }

    private JsonObject revive(User me) {
        if (me.diamond < RELIVE_DIAMOND) throw fail("not enough apples");
        me.diamond -= RELIVE_DIAMOND;
        return o("remain_diamond", me.diamond);
    }

    private JsonObject adReward(User me, int showType) {
        daily(me);
        if (showType == 1) {
            if (me.adRelive <= 0) throw fail("no ad revives left today");
            return o("remain_count", --me.adRelive);
        }
        if (showType != 2 && showType != 3) throw fail("unknown show_type");
        if (me.adDiamond <= 0) throw fail("no ad rewards left today");
        for (int[] g : AD_GOODS) {
            me.diamond += g[2] == -1 && showType == 2 ? g[1] : 0;
            me.coin += g[2] == -2 && showType == 3 ? g[1] : 0;
        }
        return o("remain_count", --me.adDiamond);
    }

    private JsonElement adReport(User me, String platform, int type, int times) {
        if (type < 1 || type > 3 || times < 0) throw fail("bad ad report");
        me.adReports.merge(platform + ":" + type, times, Integer::sum);
        return JsonNull.INSTANCE;
    }

    private JsonObject createOrder(User me, int goodsId, int platform) {
        if (goodsDiamonds(goodsId) < 0) throw fail("no such goods");
        Order od = new Order();
        od.id = "O" + (nextOrder++) + "-" + me.uid;
        od.uid = me.uid;
        od.goodsId = goodsId;
        od.platform = platform;
        orders.put(od.id, od);
        return o("order_id", od.id, "product_id", "apples_" + goodsId, "prepay_id", "", "other_openid",
                me.openId == null ? "" : me.openId, "url", "", "transid", "");
    }

    private JsonObject checkOrder(User me, String id) {
        Order od = orders.get(id);
        if (od == null || !od.uid.equals(me.uid)) throw fail("no such order");
        if (od.paid && !od.delivered) {
            od.delivered = true;
            me.diamond += goodsDiamonds(od.goodsId);
        }
        return o("finished", od.paid ? 1 : 0);
    }

    private static int goodsDiamonds(int goodsId) {
        for (Object[] g : GOODS) {
            if ((Integer) g[0] == goodsId) return (Integer) g[1];
        }
        return -1;
    }

    // ---- scores and ranks ----

    private JsonObject uploadScore(User me, Map<String, String> p) {
        Score s = new Score();
        s.uid = me.uid;
        s.mode = num(p, "game_mode") == 2 ? 2 : 1;
        s.kill = num(p, "kill");
        s.length = num(p, "length");
        s.time = now();
        int defeated = 0;
        for (Map.Entry<String, Integer> e : best(s.mode, false, 0, Long.MAX_VALUE).entrySet()) {
            defeated += !e.getKey().equals(me.uid) && e.getValue() < s.length ? 1 : 0;
        }
        scores.add(s);
        return o("rank", String.valueOf(defeated));
    }

    /** Best value per user for a mode (1 endless, 2 challenge) in [from, to). */
    private Map<String, Integer> best(int mode, boolean kill, long from, long to) {
        Map<String, Integer> m = new HashMap<>();
        for (Score s : scores) {
            if (s.mode == mode && s.time >= from && s.time < to) m.merge(s.uid, kill ? s.kill : s.length, Math::max);
        }
        return m;
    }

    /** 1-based place of uid among the values (0 when it has none above 0). */
    private static int place(String uid, Map<String, Integer> values) {
        int mine = values.getOrDefault(uid, 0), place = 1;
        for (int v : values.values()) {
            place += v > mine ? 1 : 0;
        }
        return mine > 0 ? place : 0;
    }

    private List<String> sorted(Map<String, Integer> values) {
        List<String> uids = new ArrayList<>(values.keySet());
        uids.sort((a, b) -> values.get(b) - values.get(a));
        return uids;
    }

    private JsonArray top(int mode, boolean kill) {
        Map<String, Integer> b = best(mode, kill, 0, Long.MAX_VALUE);
        JsonArray a = new JsonArray();
        for (String uid : sorted(b)) {
            User u = users.get(uid);
            if (a.size() < 50) {
                a.add(o("uid", uid, "flag", "", "avatar", u.avatar, "nickname", u.nickname, "score", b.get(uid),
                        "region_code", u.lang, "region", ""));
            }
        }
        return a;
    }

    private JsonElement todayBest(int mode) {
        Map<String, Integer> b = best(mode, false, dayStart(today()), Long.MAX_VALUE);
        if (b.isEmpty()) return JsonNull.INSTANCE;
        String uid = sorted(b).get(0);
        return o("nickname", users.get(uid).nickname, "score", b.get(uid));
    }

    private JsonObject scoreCard(String uid) {
        User u = users.get(uid);
        if (u == null) throw fail("no such user");
        int len = 0, kill = 0;
        for (Score s : scores) {
            len += s.uid.equals(uid) ? s.length : 0;
            kill += s.uid.equals(uid) ? s.kill : 0;
        }
        JsonObject d = o("len", len, "kill", kill, "nickname", u.nickname, "avatar", u.avatar, "age", u.age,
                "gender", u.gender);
        for (int mode = 1; mode <= 2; mode++) {
            String k = mode == 2 ? "limit_" : "end_";
            Map<String, Integer> bl = best(mode, false, 0, Long.MAX_VALUE), bk = best(mode, true, 0, Long.MAX_VALUE);
            d.addProperty(k + "len", bl.getOrDefault(uid, 0));
            d.addProperty(k + "kill", bk.getOrDefault(uid, 0));
            d.addProperty(k + "len_rank", place(uid, bl) > 0 ? String.valueOf(place(uid, bl)) : "-");
            d.addProperty(k + "kill_rank", place(uid, bk) > 0 ? String.valueOf(place(uid, bk)) : "-");
        }
        return d;
    }

    /** Weekly length bests of me and my friends: this week and last week, per mode. */
    private Map<String, Integer> weekly(User me, int mode, int weeksBack) {
        long start = dayStart(today().with(DayOfWeek.MONDAY).minusWeeks(weeksBack));
        Map<String, Integer> all = best(mode, false, start, start + 7 * DAY), m = new LinkedHashMap<>();
        m.put(me.uid, all.getOrDefault(me.uid, 0));
        for (String f : me.friends.keySet()) {
            m.put(f, all.getOrDefault(f, 0));
        }
        return m;
    }

    /** Last week's reward for a mode: by my place among friends, once at least two of us played. */
    private int weekCoin(User me, int mode) {
        Map<String, Integer> last = weekly(me, mode, 1);
        int played = 0;
        for (int v : last.values()) {
            played += v > 0 ? 1 : 0;
        }
        int place = place(me.uid, last);
        return played < 2 || place <= 0 ? 0 : place == 1 ? 200 : place == 2 ? 100 : place == 3 ? 50 : 20;
    }

    private JsonObject friendRank(User me) {
        Map<String, Integer> twL = weekly(me, 2, 0), twE = weekly(me, 1, 0);
        Map<String, Integer> pwL = weekly(me, 2, 1), pwE = weekly(me, 1, 1);
        JsonArray list = new JsonArray();
        for (String uid : twE.keySet()) {
            User u = users.get(uid);
            long last = 0;
            for (Score s : scores) {
                last = s.uid.equals(uid) ? s.time / 1000 : last;
            }
            list.add(o("uid", uid, "nickname", u.nickname, "avatar", u.avatar, "week", place(uid, twE),
                    "pre_week", place(uid, pwE), "time", last, "tw_limit", twL.get(uid), "tw_end", twE.get(uid),
                    "pw_limit", pwL.get(uid), "pw_end", pwE.get(uid)));
        }
        int week = weekId(today());
        int limitPlace = place(me.uid, pwL), endPlace = place(me.uid, pwE);
        return o("score_list", list, "reward", o("week", week, "limit_rank", limitPlace, "end_rank", endPlace,
                "limit_coin", me.rankClaims.contains(week + ":2") ? 0 : weekCoin(me, 2),
                "end_coin", me.rankClaims.contains(week + ":1") ? 0 : weekCoin(me, 1)));
    }

    private JsonObject claimRankReward(User me, int mode) {
        String key = weekId(today()) + ":" + mode;
        int coin = weekCoin(me, mode);
        if (coin == 0 || me.rankClaims.contains(key)) throw fail("no weekly reward to claim");
        me.rankClaims.add(key);
        me.coin += coin;
        return o("remain_coin", me.coin);
    }

    // ---- friends ----

    private User other(User me, Map<String, String> p) {
        User u = users.get(str(p, "friend_uid"));
        if (u == null) throw fail("no such user");
        if (u == me) throw fail("that is yourself");
        return u;
    }

    private JsonObject friendJson(User u, long time) {
        JsonObject j = userJson(u, false);
        j.addProperty("time", time);
        return j;
    }

    private void befriend(User a, User b) {
        long t = now() / 1000;
        a.friends.put(b.uid, t);
        b.friends.put(a.uid, t);
        a.applies.remove(b.uid);
        b.applies.remove(a.uid);
        friendsChanged(a, b);
    }

    private void friendsChanged(User a, User b) {
        a.friendVersion = ++friendSeq;
        b.friendVersion = ++friendSeq;
        server.getMatchServer().pushApiCommand(a.uid, 1);
        server.getMatchServer().pushApiCommand(b.uid, 1);
    }

    /** Friends or requesters, each with the time they became one. */
    private JsonArray people(Map<String, Long> who) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, Long> e : who.entrySet()) {
            a.add(friendJson(users.get(e.getKey()), e.getValue()));
        }
        return a;
    }

    private JsonObject searchUser(String text) {
        User found = users.get(text);
        for (User u : users.values()) {
            found = found == null && u.nickname.equalsIgnoreCase(text) ? u : found;
        }
        // The client reads envelope code 500 as "no such user".
        if (found == null) throw new ApiError(500, "no such user", null);
        return o("user_info", friendJson(found, 0));
    }

    private JsonElement addFriend(User me, User o) {
        if (me.friends.containsKey(o.uid)) throw fail("already friends");
        if (me.applies.containsKey(o.uid)) {
            befriend(me, o);
        } else {
            o.applies.put(me.uid, now() / 1000);
            server.getMatchServer().pushApiCommand(o.uid, 2);
        }
        return JsonNull.INSTANCE;
    }

    private JsonElement acceptFriend(User me, User o) {
        if (!me.applies.containsKey(o.uid)) throw fail("no such friend request");
        befriend(me, o);
        return JsonNull.INSTANCE;
    }

    private JsonObject scanFriend(User me, User o) {
        if (!me.friends.containsKey(o.uid)) befriend(me, o);
        return o("friend_info", friendJson(o, me.friends.get(o.uid)));
    }

    private JsonElement rejectFriend(User me, User o) {
        if (me.applies.remove(o.uid) == null) throw fail("no such friend request");
        return JsonNull.INSTANCE;
    }

    /** Deletes one friend or several: the client's multi-select sends "uid1,uid2". */
    private JsonElement deleteFriends(User me, String uids) {
        for (String uid : uids.split(",")) {
            Map<String, String> one = new HashMap<>();
            one.put("friend_uid", uid.trim());
            deleteFriend(me, other(me, one));
        }
        return JsonNull.INSTANCE;
    }

    private JsonElement deleteFriend(User me, User o) {
        if (me.friends.remove(o.uid) == null) throw fail("not a friend");
        o.friends.remove(me.uid);
        friendsChanged(me, o);
        return JsonNull.INSTANCE;
    }

    private JsonElement sdkFriends(User me, String ids) {
        Set<String> wanted = new HashSet<>(Arrays.asList(ids.split(",")));
        for (User u : new ArrayList<>(users.values())) {
            if (u != me && u.openId != null && wanted.contains(u.openId) && !me.friends.containsKey(u.uid)) {
                befriend(me, u);
            }
        }
        return JsonNull.INSTANCE;
    }

    // ---- mail ----

    private Mail mail(String to, String title, String content, int coin, int diamond, int skin) {
        Mail m = new Mail();
        m.id = nextMailId++;
        m.type = to == null ? 1 : 2;
        m.to = to;
        m.title = title;
        m.content = content;
        m.time = now();
        m.coin = coin;
        m.diamond = diamond;
        m.skin = skin;
        mails.add(m);
        return m;
    }

    private JsonObject mailJson(Mail m) {
        JsonArray annex = new JsonArray();
        int[][] parts = {{1, m.coin}, {2, m.diamond}, {3, m.skin}};
        for (int[] a : parts) {
            if (a[1] > 0) {
                annex.add(o("type", a[0], "skin_id", a[0] == 3 ? a[1] : 0, "coin", a[0] == 1 ? a[1] : 0,
                        "diamond", a[0] == 2 ? a[1] : 0, "imgurl", a[0] == 3 ? file("gen_skin_" + a[1] + "_icon.png")
                                : file(a[0] == 1 ? "gen_gold.png" : "gen_apple.png"),
                        "name", a[0] == 3 ? "Skin " + a[1] : a[1] + (a[0] == 1 ? " Gold" : " Apples")));
            }
        }
        return o("mail_id", m.id, "mail_type", m.type, "title", m.title, "content", m.content,
                "imgurl", file("gen_mail.png"), "add_time", m.time, "attachment", annex, "is_invite", m.isInvite);
    }

    private JsonObject mailList(User me, long publicTime) {
        JsonArray pub = new JsonArray(), mine = new JsonArray();
        for (Mail m : mails) {
            boolean fresh = !m.readBy.contains(me.uid) && !m.claimedBy.contains(me.uid);
            if (fresh && m.to == null && m.time > publicTime) pub.add(mailJson(m));
            if (fresh && me.uid.equals(m.to)) mine.add(mailJson(m));
        }
        return o("public_mail", pub, "user_mail", mine);
    }

    private Mail findMail(User me, int type, long id) {
        for (Mail m : mails) {
            if (m.id == id && m.type == type && (m.to == null || me.uid.equals(m.to))) return m;
        }
        throw new ApiError(400, "no such mail", o("err_code", 1));
    }

    private JsonElement readMail(User me, int type, long id) {
        findMail(me, type, id).readBy.add(me.uid);
        return JsonNull.INSTANCE;
    }

    private JsonObject claimMail(User me, int type, long id) {
        Mail m = findMail(me, type, id);
        if (m.claimedBy.contains(me.uid)) throw new ApiError(400, "already claimed", o("err_code", 2));
        if (m.coin + m.diamond + m.skin == 0) throw new ApiError(400, "nothing to claim", o("err_code", 3));
        if (now() - m.time > MAIL_LIFE) throw new ApiError(400, "this mail has expired", o("err_code", 4));
        m.claimedBy.add(me.uid);
        int coin = m.coin;
        if (m.inviteReward) {
            daily(me);
            coin = Math.min(coin, INVITE_DAILY_CAP - me.inviteToday);
            me.inviteToday += coin;
            me.inviteTotal += coin;
        }
        me.coin += coin;
        me.diamond += m.diamond;
        if (m.skin > 0) me.skins.add(m.skin);
        return o("remain_coin", me.coin, "remain_invite_reward", INVITE_DAILY_CAP - me.inviteToday);
    }

    // ---- sign-in ----

    private JsonObject signState(User me) {
        LocalDate d = today();
        rollSign(me, d);
        JsonArray specials = new JsonArray();
        for (int[] s : SIGN_SPECIALS) {
            specials.add(o("day", s[0], "coin", s[1], "diamond", s[2], "skin_id", s[3],
                    "url", file("gen_sign_" + s[0] + ".png")));
        }
        return o("coin", SIGN_COIN, "diamond", SIGN_DIAMOND, "month_day", String.valueOf(d.lengthOfMonth()),
                "days", me.signDays, "state", me.signDay == d.toEpochDay() ? 2 : 1, "special_reward", specials);
    }

    private void rollSign(User me, LocalDate d) {
        int month = d.getYear() * 100 + d.getMonthValue();
        if (me.signMonth != month) {
            me.signMonth = month;
            me.signDays = 0;
        }
    }

    private JsonObject signIn(User me) {
        LocalDate d = today();
        rollSign(me, d);
        if (me.signDay == d.toEpochDay()) throw fail("already signed in today");
        me.signDay = d.toEpochDay();
        me.signDays++;
        int[] r = {me.signDays, SIGN_COIN, SIGN_DIAMOND, 0};
        for (int[] s : SIGN_SPECIALS) {
            r = s[0] == me.signDays ? s : r;
        }
        me.coin += r[1];
        me.diamond += r[2];
        if (r[3] > 0) me.skins.add(r[3]);
        return o("coin", r[1], "diamond", r[2], "skin_id", r[3], "days", me.signDays);
    }

    // ---- share, invite, notice ----

    private JsonObject shareInfo(User me) {
        daily(me);
        return o("share_code", me.shareCode, "share_link", server.getBaseUrl() + "share/" + me.shareCode,
                "today_reward", me.inviteToday, "total_reward", me.inviteTotal);
    }

    private JsonObject inviteBy(User me, String name) {
        User inviter = null;
        for (User u : users.values()) {
            inviter = u.nickname.equalsIgnoreCase(name) || u.shareCode.equalsIgnoreCase(name) ? u : inviter;
        }
        if (inviter == null) throw fail("no player with that name");
        if (inviter == me) throw fail("you cannot invite yourself");
        if (me.invitedBy != null) throw fail("invite reward already received");
        me.invitedBy = inviter.uid;
        me.coin += INVITEE_COIN;
        Mail m = mail(inviter.uid, "Invite reward", me.nickname + " joined with your invite.", INVITER_COIN, 0, 0);
        m.inviteReward = true;
        return o("state", 1, "coin", INVITEE_COIN);
    }

    private JsonObject claimActivity(User me, int id) {
        if (id != noticeId || noticeType != 1) throw fail("nothing to claim in this activity");
        if (me.activities.contains(id)) throw fail("already received");
        me.activities.add(id);
        me.coin += noticeCoin;
        return o("text", "You received " + noticeCoin + " Gold");
    }

    // ---- helpers ----

    JsonObject userJson(User u, boolean self) {
        JsonObject j = o("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "nickname_update_time",
                u.nickUpdated, "gender", u.gender, "age", u.age, "coin", u.coin, "diamond", u.diamond,
                "register_time", u.registered, "register_device_id", u.deviceId, "register_platform", 2,
                "login_type", u.loginType, "comment_state", u.commentState,
                "friend_state", server.getMatchServer().isOnline(u.uid) ? 2 : 1);
        if (self) {
            daily(u);
            j.add("sid", el(u.sid));
            j.addProperty("push_id", u.pushId);
            j.addProperty("push_channel", u.pushChannel);
            j.addProperty("time", now() / 1000);
            j.addProperty("remain_ad_relive", u.adRelive);
            j.addProperty("remain_ad_diamond", u.adDiamond);
        }
        return j;
    }

    /** Starts a new day's ad counters and invite tally. */
    private void daily(User u) {
        long day = today().toEpochDay();
        if (u.adDay != day) {
            u.adDay = day;
            u.adRelive = AD_PER_DAY;
            u.adDiamond = AD_PER_DAY;
        }
        if (u.inviteDay != day) {
            u.inviteDay = day;
            u.inviteToday = 0;
        }
    }

    private boolean banned(String text) {
        String t = text.toLowerCase(Locale.ROOT);
        for (String w : banWords) {
            if (t.contains(w.toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }

    private boolean taken(String nick, User except) {
        for (User u : users.values()) {
            if (u != except && u.nickname.equalsIgnoreCase(nick)) return true;
        }
        return false;
    }

    private String file(String key) {
        return server.getBaseUrl() + "files/" + key;
    }

    long now() {
        return System.currentTimeMillis() + timeOffset;
    }

    private LocalDate today() {
        return Instant.ofEpochMilli(now()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static long dayStart(LocalDate d) {
        return d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static int weekId(LocalDate d) {
        return d.get(IsoFields.WEEK_BASED_YEAR) * 100 + d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
    }

    static ApiError fail(String message) {
        return new ApiError(400, message, null);
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) throw fail("missing " + key);
        return v;
    }

    private static int num(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(str(p, key).trim());
        } catch (NumberFormatException e) {
            throw fail("bad " + key);
        }
    }

    private static int intOr(String v, int fallback) {
        return (int) longOr(v, fallback);
    }

    private static long longOr(String v, long fallback) {
        try {
            return Long.parseLong(v.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** Builds a JSON object from key, value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            j.add((String) kv[i], el(kv[i + 1]));
        }
        return j;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) {
                a.add(el(x));
            }
            return a;
        }
        return new JsonPrimitive(v.toString());
    }
}
