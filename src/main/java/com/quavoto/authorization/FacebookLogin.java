/*
 * Logs a player in with Facebook through ShareSDK and exchanges the Facebook token for a server
 * account. login clears any earlier authorization and starts a new one. On completion it caches
 * the Facebook profile in statics and UserCache, then calls submitFacebookToken. A successful
 * server reply sets the global session and builds a LongtuAccount. The friend list is then
 * fetched, and success is reported through onBuy only after that step. Every failure goes to
 * onReply with "facebook", and cancelling goes to onClose.
 */
package com.quavoto.authorization;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.talsaren.android.GameConfig;
import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.SdkHolder;
import com.talsaren.android.ad.AdConfig2;
import com.talsaren.android.util.ErrorLogger;
import com.talsaren.android.util.GameLog;
import com.talsaren.android.util.SdkEnvironment;
import com.talsaren.urlconfig.TalsaRenUrls;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FacebookLogin {

	/**
	 * Set in login's onComplete and read when the account is built. A direct call to
	 * submitFacebookToken uses the values from the last login, or null before any login.
	 */
	private static String nickname;
	private static String gender;
	private static String userId;
	private static LongtuAccount account = null;

	public static void login(final Context context,
			final SdkHolder.SdkCallbacks callbacks) {
		Log.e("LTFacebookLogin", "into facebookLogin");
		final Platform facebookPlatform = ShareSDK.getPlatform(Facebook.NAME);
		// Removing a still-valid authorization forces authorize to run the full login again
		// instead of reusing the earlier session.
		if (facebookPlatform.isAuthValid()) {
			facebookPlatform.removeAccount(true);
		}

		facebookPlatform.setPlatformActionListener(new PlatformActionListener() {

			public void onCancel(Platform arg0, int arg1) {
				Log.e("Share", "Login onCancel");
				callbacks.onClose();
			}

			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				Log.e("Share", "Login onComplete");
				// Read from the platform's stored data after authorization succeeds; openId is the
				// Facebook user id that is sent as faceId.
				String accessToken = facebookPlatform.getDb().getToken();
				String openId = facebookPlatform.getDb().getUserId();
				nickname = facebookPlatform.getDb().getUserName();
				gender = facebookPlatform.getDb().getUserGender();
				userId = openId;
				UserCache.saveUser(context, openId, accessToken);
				submitFacebookToken(context, openId, accessToken, callbacks);
				Log.e("Share", "Login---accessToken=***"
						+ "---openId=" + openId + "---nickname=" + nickname);

			}

			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Log.e("Share", "Login onError---Error=" + arg2.toString());
				callbacks.onReply("facebook", arg2.toString());
			}

		});
		facebookPlatform.SSOSetting(false);
		facebookPlatform.authorize();
		facebookPlatform.showUser(null);

	}

	/**
	 * Posts the Facebook id and token with device and product fields to isAndFaceBookUrl. The
	 * request is signed with md5(faceId + gameCode + appKey). On code 0 the reply's user_id and
	 * token become the global session.
	 */
	public static void submitFacebookToken(final Context context,
			String faceId, String access_token, final SdkHolder.SdkCallbacks callbacks) {

		/*
		 * 初始化http post请求
		 */
		Bundle bundle = new Bundle();

		// facebook id
		bundle.putString("faceId", faceId);

		// 设备mob id
		if (AdConfig2.mobId == null) {
			// AdConfig2.mobId wins when it is set. Otherwise getUdid is tried before the device
			// id, the reverse of the order BindAccountDialog uses.
			if (GameConfig.getUdid(context) != null) {
				bundle.putString("mobId", GameConfig.getUdid(context));
			} else {
				bundle.putString("mobId", GameConfig.getDeviceId(context));
			}
		} else {
			bundle.putString("mobId", AdConfig2.mobId);
		}

		bundle.putString("access_token", access_token);

        //设备IP
        bundle.putString("ip", GameConfig.getIpAddress(context));
        

        //账号来源标志
        bundle.putString("expand_mark", "facebook");
        
		// 设备udid
		if (GameConfig.getUdid(context) != null) {
			bundle.putString("udid", GameConfig.getUdid(context));
		} else {
			bundle.putString("udid", GameConfig.getDeviceId(context));
		}
		bundle.putString("udid2", TalsaRenActivity.udid2);
		// 产品id
		bundle.putString("product_id", TalsaRenActivity.productId);
		// 渠道id
		bundle.putString("union_id", TalsaRenActivity.unionId);
		// 子渠道id
		bundle.putString("child_union_id", TalsaRenActivity.childUnionId);
		// 游戏编号
		bundle.putString("game_code", TalsaRenActivity.gameCode);
		// 客户端版本
		bundle.putString("v", "Android1.1.4");
		bundle.putString("user_lang", TalsaRenActivity.userLang);

		// appkey加密
		bundle.putString(
				"sign",
				GameConfig.md5(faceId + TalsaRenActivity.gameCode
						+ TalsaRenUrls.appKey));

		/*
		 * 发起http post请求
		 */
		TalsaRenActivity.requestAsyncTicket(TalsaRenUrls.isAndFaceBookUrl,
				bundle, "POST", new TalsaRenActivity.RequestCallback() {

					@Override
					public void onMalformedUrl(MalformedURLException e) {
						/** 验证请求失败 */
						callbacks.onReply("facebook", e.getMessage());
					}

					@Override
					public void onIOException(IOException e) {
						/** 验证请求失败 */
						callbacks.onReply("facebook", e.getMessage());

					}

					@Override
					public void onFileNotFound(FileNotFoundException e) {
						/** 验证请求失败 */
						callbacks.onReply("facebook", e.getMessage());

					}

					@Override
					public void onResponse(int code, String msg, String data) {
						GameLog.log("LTFacebookLogin", "code:" + code);
						GameLog.log("LTFacebookLogin", "msg:" + msg);
						GameLog.log("LTFacebookLogin", "data:" + data);

						// The progress dialog is hidden before the code is checked, so it closes
						// on success and on server error alike.
						Message m = new Message();
						m.what = SdkEnvironment.DISMISS_PROGRESS;
						TalsaRenActivity.restartHandler.sendMessage(m);

						/** 验证请求成功 */
						if (code == 0) {
							JSONObject resp;
							// These locals hide the static userId field, so the Facebook id is
							// read below through FacebookLogin.userId.
							String userId = "";
							String userSign = "";
							try {
								resp = new JSONObject(data);
								userId = resp.getString("user_id");
								userSign = resp.getString("token");
								TalsaRenActivity.userId = userId;
								TalsaRenActivity.userSign = userSign;
								TalsaRenActivity.userData = data;
								// LongtuAccount parses user_id as a long, so a value that is not a
								// number is caught here and reported through onReply.
								account = new LongtuAccount(userId, userSign,
										gender, nickname, FacebookLogin.userId);
							} catch (Exception e) {
								callbacks.onReply("facebook", e.getMessage());
								ErrorLogger.logException(e);
								return;
							}
							GameLog.log("LTFacebookLogin", "getFacebookFriends-start");
							// The caller learns of success only after the friend step: a friend id
							// list leads to onBuy with the account, and any message leads to
							// onReply.
							FacebookFriends
									.fetchFriends(
											context,
											new SdkHolder.ResultListener() {

												public void onString(
														String result) {
													callbacks.onReply("facebook", result);
												}

												public void onIdList(
														List<Long> ids) {
													callbacks.onBuy("facebook", account, ids);
												}
											});

						} else {
							callbacks.onReply("facebook", msg);
						}
					}
				});

	}

}
