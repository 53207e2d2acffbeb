/*
 * Holds the endpoint addresses and the Google scope used for sign-in, token exchange, profile
 * lookup and posting on several social providers. Every value is a public static, non-final
 * String, so the static initializer, and any code with access, can replace it before use. The
 * static block runs once when the class loads, so a system property set after that has no effect.
 */
package com.welberel;

public class OAuthUrls {
	/**
	 * Values ending in "?" are ready for a query string to be appended directly.
	 */
	public static String weiboAuthorizeUrl = "https://api.weibo.com/oauth2/authorize?";
	public static String weiboAccessTokenUrl = "https://api.weibo.com/oauth2/access_token?";
	public static String weiboStatusUpdateUrl = "https://api.weibo.com/2/statuses/update.json";
	public static String weiboUploadUrl = "https://upload.api.weibo.com/2/statuses/upload.json";
	public static String weiboTokenInfoUrl = "https://api.weibo.com/oauth2/get_token_info";

	public static String tencentAuthorizeUrl = "https://open.t.qq.com/cgi-bin/oauth2/authorize?";
	public static String tencentAccessTokenUrl = "https://open.t.qq.com/cgi-bin/oauth2/access_token?";
	public static String tencentAddUrl = "https://open.t.qq.com/api/t/add";

	public static String qqAuthorizeUrl = "https://graph.qq.com/oauth2.0/authorize?";
	public static String qqTokenUrl = "https://graph.qq.com/oauth2.0/token?";
	public static String qqMeUrl = "https://graph.qq.com/oauth2.0/me";

	public static String facebookAuthorizeUrl = "https://www.facebook.com/dialog/oauth?";
	public static String facebookAccessTokenUrl = "https://graph.facebook.com/oauth/access_token?";
	public static String facebookMeUrl = "https://graph.facebook.com/me";
	public static String facebookFeedUrl = "https://graph.facebook.com/me/feed/";
	
	/**
	 * Scopes are space-separated, as the OAuth 2.0 scope parameter expects.
	 */
	public static String googleScope = "email profile";
	public static String googleAuthorizeUrl = "https://accounts.google.com/o/oauth2/auth";
	public static String googleTokenUrl = "https://accounts.google.com/o/oauth2/token";
	public static String googleUserInfoUrl = "https://www.googleapis.com/oauth2/v1/userinfo";

	public static String twitterRequestTokenUrl = "https://api.twitter.com/oauth/request_token";
	public static String twitterAuthorizeUrl = "https://api.twitter.com/oauth/authorize";
	public static String twitterAccessTokenUrl = "https://api.twitter.com/oauth/access_token";
	public static String twitterStatusUpdateUrl = "https://api.twitter.com/1.1/statuses/update.json";
	public static String twitterStatusUpdateWithMediaUrl = "https://api.twitter.com/1.1/statuses/update_with_media.json";
	
	public static String siteUrl = "http://portal.example";

	/**
	 * The system property "snake.oauth.base", when set, points the Facebook and Google sign-in at a
	 * stand-in on this machine; the real hosts stay the default.
	 */
	static {
		// The base is joined to each path with no separator, so it must end in "/": a base "X/"
		// gives "X/dialog/oauth?".
		String base = System.getProperty("snake.oauth.base");
		if (base != null) {
			// Only the Facebook authorize, token and profile addresses and the three Google
			// addresses change; facebookFeedUrl and the other providers keep their values.
			facebookAuthorizeUrl = base + "dialog/oauth?";
			facebookAccessTokenUrl = base + "graph/oauth/access_token?";
			facebookMeUrl = base + "graph/me";
			googleAuthorizeUrl = base + "o/oauth2/auth";
			googleTokenUrl = base + "o/oauth2/token";
			googleUserInfoUrl = base + "oauth2/v1/userinfo";
		}
	}
}
