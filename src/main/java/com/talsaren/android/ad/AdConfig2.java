package com.talsaren.android.ad;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quavoto.useragree.UserAgreeState;
import com.talsaren.android.GameConfig;
import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.TalsaRenResponse;
import com.talsaren.android.util.GameLog;
import com.talsaren.urlconfig.TalsaRenUrls;
import com.ticket.PasswordCipher;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

/**
 * 广告/配置参数: the SDK's server-side configuration, loaded by {@link #init}.
 */
public class AdConfig2 {
	private static final String TAG = "TalsaRenAdstrack";

	/** 设备 mob id, given by the game at init */
	public static String mobId = null;
	/** "1": no log output (GameLog); anything else logs */
	public static String logDisabled = "0";
	/** 0: plain requests, 1: ticket requests (signed, reply signature checked) */
	public static int requestMode = 0;
	/** 1 once the Adjust session was resumed */
	public static int pluginState = 0;
	/** Adjust app token */
	public static String pluginConfig = null;
	/** Adjust environment */
	public static String pluginSession = null;
	/** status text of the last config load */
	public static String statusText = "";
	/** Adjust login event token */
	public static String adjustLoginToken = null;
	/** Adjust purchase event token */
	public static String adjustPurchaseToken = null;
	/** Google Play licence key of the game (billing) */
	public static String googlePlayKey = null;
	/** latest client version, shown between the two update texts */
	public static String updateSeparator = null;
	/** custom update address ("1"), to which the union id is appended */
	public static String updateUrl = null;
	/** "0": update through Google Play, "1": through updateUrl */
	public static String updateType = "0";
	/** true: a user the login data shows as not activated must enter a reg code */
	public static boolean regCodeRequired = false;
	/** hint text of the reg code window */
	public static String regCodeText = null;
	/** OAuth client of the WebView logins (Facebook / Google), from the configuration */
	public static String clientId = null;
	public static String clientSecret = null;
	public static String redirectUri = null;
	/** access token of the last WebView Facebook login */
	public static String accessToken = null;

	/**
	 * 载入 SDK 配置, then answers the game's init callback: code 0 when the configuration was
	 * loaded, the server's code (or -1 on a network failure) otherwise. The callback runs on the
	 * main thread.
	 *
	 * @param context   上下文
	 * @param productId 产品id
	 * @param unionId   渠道id
	 * @param actionId  动作id ("1" = open)
	 * @param callback  初始化回调
	 */
	public static void init(Context context, String productId, String unionId, String actionId,
							final TalsaRenActivity.ErrorCallback callback) {
		Bundle params = new Bundle();
		String udid = GameConfig.getUdid(context);
		params.putString("udid", udid != null ? udid : GameConfig.createUdid(context));
		params.putString("product_id", productId);
		params.putString("union_id", unionId);
		params.putString("action", actionId);
		params.putString("game_code", TalsaRenActivity.gameCode);
		params.putString("v", "Android1.1.4");
		params.putString("user_lang", TalsaRenActivity.userLang);
		params.putString("sign", GameConfig.md5(productId + TalsaRenActivity.gameCode + TalsaRenUrls.appKey));
		final Handler main = new Handler(Looper.getMainLooper());
		TalsaRenActivity.requestAsync(TalsaRenUrls.adConfigUrl, params, "GET",
				new TalsaRenActivity.AsyncCallback() {
					@Override
					public void onSuccess(String response) {
						TalsaRenResponse res = new TalsaRenResponse(response);
						int code = res.getCode();
						if (code == 0) {
							try {
								apply(new JSONObject(res.getData()));
							} catch (Exception e) {
								GameLog.log(TAG, "config parse error:" + e.getMessage());
								code = -1;
							}
						}
						statusText = res.getMessage();
						if (code == 0 && updateSeparator != null && TalsaRenActivity.restartHandler != null) {
							TalsaRenActivity.restartHandler.sendEmptyMessage(6);
						}
						answer(main, callback, code, res.getMessage());
					}

					@Override
					public void onFileNotFound(FileNotFoundException e) {
						answer(main, callback, -1, String.valueOf(e.getMessage()));
					}

					@Override
					public void onIOException(IOException e) {
						answer(main, callback, -1, String.valueOf(e.getMessage()));
					}

					@Override
					public void onMalformedUrl(MalformedURLException e) {
						answer(main, callback, -1, String.valueOf(e.getMessage()));
					}
				});
	}

	/**
	 * 广告动作上报: the request of {@link #init} with another action ("2" = auto-register done,
	 * "3" = real register); its reply refreshes the configuration.
	 */
	public static void record(Context context, String productId, String unionId, String actionId) {
		init(context, productId, unionId, actionId, null);
	}

	/**
	 * Takes the configuration fields the reply carries; a field it lacks keeps its value.
	 */
	private static void apply(JSONObject data) {
		requestMode = data.optInt("request_mode", requestMode);
		logDisabled = data.optString("log", logDisabled);
		pluginConfig = data.optString("adjust_app_token", pluginConfig);
		pluginSession = data.optString("adjust_environment", pluginSession);
		adjustLoginToken = data.optString("adjust_login_token", adjustLoginToken);
		adjustPurchaseToken = data.optString("adjust_purchase_token", adjustPurchaseToken);
		googlePlayKey = data.optString("google_play_key", googlePlayKey);
		updateSeparator = data.optString("latest_version", updateSeparator);
		updateUrl = data.optString("update_url", updateUrl);
		updateType = data.optString("update_type", updateType);
		regCodeText = data.optString("reg_code_text", regCodeText);
		regCodeRequired = data.optInt("reg_code", regCodeRequired ? 1 : 0) == 1;
		clientId = data.optString("client_id", clientId);
		clientSecret = data.optString("client_secret", clientSecret);
		redirectUri = data.optString("redirect_uri", redirectUri);
		PasswordCipher.publicKey = data.optString("rsa_public_key", PasswordCipher.publicKey);
		UserAgreeState.agreed = data.optInt("useragree", UserAgreeState.agreed ? 1 : 0) == 1;
		GameLog.log(TAG, "config loaded, request_mode=" + requestMode);
	}

	private static void answer(Handler main, final TalsaRenActivity.ErrorCallback callback,
							   final int code, final String message) {
		GameLog.log(TAG, "init code=" + code + " message=" + message);
		if (callback == null) {
			return;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(code, message);
			}
		});
	}
}
