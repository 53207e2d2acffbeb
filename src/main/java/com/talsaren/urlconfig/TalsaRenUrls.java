package com.talsaren.urlconfig;

import java.util.Locale;

/**
 * SDK 服务器接口地址表.
 * <p>
 * The publisher's account, ticket and pay-verify servers are not part of this project, so the
 * table points at a server setting: the Java system property "snake.sdk.base", else the game's
 * "snake.api.base" (default "http://127.0.0.1:8090/"), under the path "sdk/&lt;region&gt;/".
 * {@link #setServerUrls(String, boolean)} picks the region from the SDK language and rebuilds
 * every address; until it is called the table holds the default region's addresses.
 * </p>
 */
public class TalsaRenUrls {

	/**
	 * System property that sets the server address, shared with the game's ApiUrls.
	 */
	public static final String BASE_URL_PROPERTY = "snake.api.base";

	/**
	 * System property that sets the SDK server's address; without it the game's is used.
	 */
	public static final String SDK_BASE_URL_PROPERTY = "snake.sdk.base";

	/**
	 * System property that sets the SDK app key used in every request's sign.
	 */
	public static final String APP_KEY_PROPERTY = "snake.sdk.appkey";

	private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8090/";

	private static final String DEFAULT_REGION = "global";

	/** SDK app key: sign = md5(id + gameCode + appKey). */
	public static String appKey = appKey();

	/** 快速(游客/第三方)登录 */
	public static String fplayUrl;
	/** Facebook 账号登录合并 */
	public static String isAndFaceBookUrl;
	/** Facebook 好友 id 换 SDK id */
	public static String facebookUserListUrl;
	/** 游客绑定账号 */
	public static String accountUrl;
	/** 账号登录 */
	public static String loginUrl;
	/** 账号注册 */
	public static String registUrl;
	/** Google 登录校验 */
	public static String loginVerifyUrl;
	/** 激活码校验 */
	public static String checkRegCodeUrl;
	/** 用户协议 */
	public static String protocolUrl;
	/** 公告 */
	public static String noticeUrl;
	/** 广告/配置数据 */
	public static String adConfigUrl;
	/** 支付日志上传 */
	public static String uploadUrl;
	/** 支付打点 */
	public static String payMarkUrl;
	/** Google Play 订单发货 */
	public static String payUrl;
	/** Google Play 订单校验 */
	public static String googleVerifyUrl;

	static {
		setServerUrls(null, false);
	}

	/**
	 * 按语言选择服务器地址.
	 *
	 * @param lang        SDK language, e.g. "zh-tw2"; null or an unknown one gives the global region
	 * @param testServer  true for the test server ("sdk-test/" instead of "sdk/")
	 */
	public static void setServerUrls(String lang, boolean testServer) {
		String root = baseUrl() + (testServer ? "sdk-test/" : "sdk/") + region(lang) + "/";
		fplayUrl = root + "fplay";
		isAndFaceBookUrl = root + "facebook_login";
		facebookUserListUrl = root + "facebook_user_list";
		accountUrl = root + "bind_account";
		loginUrl = root + "login";
		registUrl = root + "regist";
		loginVerifyUrl = root + "login_verify";
		checkRegCodeUrl = root + "check_reg_code";
		protocolUrl = root + "protocol";
		noticeUrl = root + "notice";
		adConfigUrl = root + "ad_config";
		uploadUrl = root + "pay_log_upload";
		payMarkUrl = root + "pay_mark";
		payUrl = root + "pay";
		googleVerifyUrl = root + "google_verify";
	}

	/**
	 * The server region of a language: "zh-tw" and "zh-tw2" go to "tw", "ko-kr" to "kr",
	 * the Chinese mainland to "cn", everything else to the global region.
	 */
	private static String region(String lang) {
		if (lang == null) {
			return DEFAULT_REGION;
		}
		String l = lang.toLowerCase(Locale.US);
		if (l.startsWith("zh-tw")) {
			return "tw";
		} else if (l.startsWith("ko")) {
			return "kr";
		} else if (l.equals("zh-cn")) {
			return "cn";
		}
		return DEFAULT_REGION;
	}

	/**
	 * The base URL from the SDK's system property, else the game's, else the default; always ends with "/".
	 */
	private static String baseUrl() {
		String base = System.getProperty(SDK_BASE_URL_PROPERTY, System.getProperty(BASE_URL_PROPERTY));
		if (base == null || base.trim().length() == 0) {
			base = DEFAULT_BASE_URL;
		}
		base = base.trim();
		return base.endsWith("/") ? base : base + "/";
	}

	/**
	 * The app key from the system property, else a placeholder (the real key is the
	 * publisher's and is not in this project).
	 */
	private static String appKey() {
		String key = System.getProperty(APP_KEY_PROPERTY);
		return key == null || key.length() == 0 ? "APP_KEY_PLACEHOLDER" : key;
	}
}
