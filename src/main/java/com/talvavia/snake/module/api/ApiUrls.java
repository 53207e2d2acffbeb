package com.talvavia.snake.module.api;

import java.util.Locale;

/**
 * 接口地址.
 * <p>
 * Every endpoint URL is {@link #BASE_URL} followed by the constant's name in lower case, e.g.
 * GUEST_LOGIN = BASE_URL + "guest_login". The server address is one setting: the Java system
 * property "snake.api.base", else the default below. The fields are set at class load, not
 * compile-time constants, because {@link ApiClient} compares and cuts BASE_URL at run time.
 * </p>
 */
public class ApiUrls {

    /**
     * System property that sets the server address, e.g. "http://127.0.0.1:8090/".
     */
    private static final String BASE_URL_PROPERTY = "snake.api.base";

    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8090/";

    public static final String BASE_URL = baseUrl();

    /**
     * Same server as BASE_URL; ApiClient signs a URL's path under either.
     */
    public static final String SECONDARY_BASE_URL = BASE_URL;

    // 登录, 账号
    public static final String GUEST_LOGIN = url("GUEST_LOGIN");
    public static final String THIRD_PARTY_LOGIN = url("THIRD_PARTY_LOGIN");
    public static final String BIND_ACCOUNT = url("BIND_ACCOUNT");
    public static final String LOGOUT = url("LOGOUT");
    public static final String FACEBOOK_FRIENDS = url("FACEBOOK_FRIENDS");
    public static final String USER_INFO = url("USER_INFO");
    public static final String UPDATE_USER_INFO = url("UPDATE_USER_INFO");
    public static final String TOKEN = url("TOKEN");
    public static final String COIN_REWARD = url("COIN_REWARD");

    // 配置, 服务器, 敏感词
    public static final String ANDROID_CONFIG = url("ANDROID_CONFIG");
    public static final String SERVER_CONFIG = url("SERVER_CONFIG");
    public static final String BAN_WORDS = url("BAN_WORDS");

    // 皮肤, 商店, 支付
    public static final String SKIN_LIST = url("SKIN_LIST");
    public static final String BUY_SKIN = url("BUY_SKIN");
    public static final String USE_SKIN = url("USE_SKIN");
    public static final String ITEM_LIST = url("ITEM_LIST");
    public static final String CREATE_ORDER = url("CREATE_ORDER");
    public static final String CHECK_ORDER = url("CHECK_ORDER");

    // 排行, 成绩
    public static final String UPLOAD_GAME_RESULT = url("UPLOAD_GAME_RESULT");
    public static final String SCORE_RANK = url("SCORE_RANK");
    public static final String ENDLESS_RANK = url("ENDLESS_RANK");
    public static final String GAME_MODES = url("GAME_MODES");
    public static final String TARGET_INFO = url("TARGET_INFO");
    public static final String MODE_DETAIL = url("MODE_DETAIL");

    // 好友
    public static final String FRIEND_LIST = url("FRIEND_LIST");
    public static final String FRIEND_APPLY = url("FRIEND_APPLY");
    public static final String SEARCH_USER = url("SEARCH_USER");
    public static final String ADD_FRIEND = url("ADD_FRIEND");
    public static final String ACCEPT_FRIEND = url("ACCEPT_FRIEND");
    public static final String FRIEND_INFO = url("FRIEND_INFO");
    public static final String REMOVE_FRIEND = url("REMOVE_FRIEND");
    public static final String FRIEND_TASK = url("FRIEND_TASK");

    // 邮件
    public static final String MAIL_LIST = url("MAIL_LIST");
    public static final String CLAIM_MAIL_REWARD = url("CLAIM_MAIL_REWARD");
    public static final String CLAIM_MAIL_COINS = url("CLAIM_MAIL_COINS");

    // 签到
    public static final String RANKING_TOP = url("RANKING_TOP");
    public static final String RANKING_SELF = url("RANKING_SELF");

    // 分享, 邀请, 活动
    public static final String USER_SHARE = url("USER_SHARE");
    public static final String UPDATE_NICKNAME = url("UPDATE_NICKNAME");
    public static final String ACTIVITY = url("ACTIVITY");

    // 广告
    public static final String AD_CONFIG = url("AD_CONFIG");
    public static final String REPORT_AD_VIEW = url("REPORT_AD_VIEW");

    /**
     * The base URL from the system property, else the default; always ends with "/".
     */
    private static String baseUrl() {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.trim().length() == 0) {
            base = DEFAULT_BASE_URL;
        }
        base = base.trim();
        return base.endsWith("/") ? base : base + "/";
    }

    /**
     * @param name 接口常量名
     * @return BASE_URL + name in lower case
     */
    private static String url(String name) {
        return BASE_URL + name.toLowerCase(Locale.US);
    }
}
