/*
 * Logs a player in with Facebook through ShareSDK, then signs them in to the game server with that
 * Facebook identity. facebookLogin clears any valid saved authorization and starts a new one. On
 * completion it reads the token, user id, name and gender from the platform database, saves the id
 * and token with LTLoginSharedPreferences, and calls FaceBook_autoRegist. FaceBook_autoRegist
 * posts the Facebook id, token and device details. On success it stores the returned user id and
 * token in TalsaRen's static login fields and only then starts the LTFacebookFriends lookup. The
 * login listener gets onComplete after that lookup returns, with the user info and the friends'
 * longtu ids.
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

import com.talsaren.android.LTListener;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.unionconfig.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LTFacebookLogin
{
	private final static String TAG = "LTFacebookLogin";
	/**
	 * These are filled by the ShareSDK completion callback and read later by FaceBook_autoRegist's
	 * response callback to build userInfo; being static, they hold whatever the most recent login
	 * stored.
	 */
	static String user_nickname;
	static String user_gender ;
	static String user_facebookid ;
	static LTUserInfo userInfo ;

	public static void facebookLogin(final Context context,final LTListener.ILTLoginListener loginListener)
	{
		Log.e(TAG,"into facebookLogin");
		final Platform facebook = ShareSDK.getPlatform(Facebook.NAME);

		 // A still-valid authorization is cleared first so that authorize below runs a new login
		 // rather than reusing the old one.
		 if (facebook.isAuthValid())
		 {
		 facebook.removeAccount(true);
		 }
		
			// ShareSDK回调接口
			PlatformActionListener mActionListener = new PlatformActionListener() {

				@Override
				public void onError(Platform arg0, int arg1, Throwable t) {
					Log.e("Share", "Login onError---Error=" + t.toString());
					loginListener.onError("facebook", t.toString());

				}

				@Override
				public void onComplete(Platform arg0, int arg1,
						HashMap<String, Object> obj) {
					Log.e("Share", "Login onComplete");

					// 获取AccessToken
					// 获取OpenID 用于区分不同的用户
					String access_token = facebook.getDb().getToken();
					// The platform user id serves as the Facebook id everywhere below: it is saved
					// to preferences, sent as faceId, and used to build the icon address.
					String openId = facebook.getDb().getUserId();
					user_nickname = facebook.getDb().getUserName();
					user_gender = facebook.getDb().getUserGender();
					user_facebookid = openId;

					//保存facebokid
					LTLoginSharedPreferences.QuavoToSetString(context,openId,access_token);

					//FaceBook的注册接口
					FaceBook_autoRegist(context,openId,access_token,loginListener);
					
					Log.e("Share", "Login---openId=" + openId +"---nickname="+user_nickname);

				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
					Log.e("Share", "Login onCancel");
					loginListener.onCancel();
				}
			};
			// ShareSDK设置回调接口
			facebook.setPlatformActionListener(mActionListener);
			facebook.SSOSetting(false);
			// ShareSDK认证 启动整个认证流程
			facebook.authorize();
			// showUser(null) asks for the current user's details; its completion reaches the same
			// mActionListener.
			facebook.showUser(null);

	}

	public static void FaceBook_autoRegist(final Context context , final String user_id , String access_token, final LTListener.ILTLoginListener facebook_listener){
		
		Bundle parameters = new Bundle();
		
		parameters.putString("faceId", user_id);
		
		String mob_id;
		
		// mobId prefers TalsaRenAdstrack.user_deviceid; without it the MAC address is used, and
		// the Android id is used when no MAC address is available.
		if (TalsaRenAdstrack.user_deviceid == null){
			if (TalsaRenUtil.getLocalMacAddress(context) != null)
			{
				 mob_id = TalsaRenUtil.getLocalMacAddress(context);
				parameters.putString("mobId", mob_id);
			}else {
				 mob_id = TalsaRenUtil.getLocalAndroidId(context);
				parameters.putString("mobId", mob_id);
			}
		}else{
		mob_id = TalsaRenAdstrack.user_deviceid;
			parameters.putString("mobId", mob_id);
			
			}
		
		
		parameters.putString("access_token", access_token);

		
		parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
		parameters.putString("expand_mark", "facebook");
		
		// udid follows the same MAC-then-Android-id fallback regardless of user_deviceid, so udid
		// and mobId can differ.
		if (TalsaRenUtil.getLocalMacAddress(context)!=null) {
			parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
		}else{
			parameters.putString("udid", TalsaRenUtil.getLocalAndroidId(context));
		}
		parameters.putString("udid2",TalsaRen.LMGooggleID);
		
		parameters.putString("product_id", TalsaRen.GAME_ID);
		parameters.putString("union_id", TalsaRen.UNION_ID);
		parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
		parameters.putString("game_code", TalsaRen.GAMECODE);
		parameters.putString("v", "Android1.1.4");
		parameters.putString("user_lang", TalsaRen.USER_LANG);
		
		// The sign is the MD5 hash of the Facebook id, the game code and TalsaRenURLMessage.KEY,
		// joined in that order.
		parameters.putString("sign", TalsaRenUtil.md5(user_id+TalsaRen.GAMECODE + TalsaRenURLMessage.KEY));
		
		TalsaRen.asyncRequest(TalsaRenURLMessage.API_MERGE_FB_URL, parameters, "POST", new TalsaRen.IRequestListener() {
			
			@Override
			public void onIOException(IOException ex) {
			
				facebook_listener.onError("facebook",ex.getMessage());
			}
			
			@Override
			public void onFileNotFoundException(FileNotFoundException ex) {
			
				facebook_listener.onError("facebook",ex.getMessage());
			}
			
			@Override
			public void onMalformedURLException(MalformedURLException ex) {
			
				facebook_listener.onError("facebook",ex.getMessage());
			}
			
			@Override
			public void onComplete(int code, String msg, String data) {
				
						TalsaRenLogUtil.i(TAG, "code:"+code);
						TalsaRenLogUtil.i(TAG, "msg:"+msg);
						// The message with what 4 is sent before the code is checked, so it goes
						// out for both success and failure replies.
						Message pd_msg = new Message();
						pd_msg.what = 4;
						TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
					
					if (code == 0) {
						try {
							JSONObject json_data = new JSONObject(data);
							
							String userid = json_data.getString("user_id");
							String token = json_data.getString("token");
							// These statics are the login state the rest of the code reads;
							// LTFacebookFriends signs its request with LOGIN_AUTH_USERID, so they
							// must be set before the friend lookup below starts.
							TalsaRen.LOGIN_AUTH_USERID = userid;
							TalsaRen.LOGIN_AUTH_TOKEN = token;
							TalsaRen.LOGIN_AUTH_DATA = data;
							// LTUserInfo parses userid with Long.parseLong, so a non-numeric id
							// lands in the catch and is reported through onError.
							userInfo = new LTUserInfo(userid,token,user_gender,user_nickname,user_facebookid);
						} catch (Exception e) {
							facebook_listener.onError("facebook",e.getMessage());
							TalsaRenExceptionUtil.handle(e);
							return;
						}
						TalsaRenLogUtil.i(TAG, "getFacebookFriends-start");
						// The login listener is not told of success until this lookup finishes; if
						// the lookup fails, onError is called instead, even though the server
						// login state is already set.
						LTFacebookFriends.facebookFriends(context,new LTListener.IGetFacebookFriendsListener()
						{

							// 获取好友联系信息（包括龙图id）
							@Override
							public void onComplete(List<Long> longtulist)
							{
								facebook_listener.onComplete("facebook",userInfo,longtulist);
							}

							// 获取信息失败
							@Override
							public void onError(String error) {
								facebook_listener.onError("facebook",error);

							}
						});

						
						
					} else {
						facebook_listener.onError("facebook",msg);
					}
				}
		});
	}

	}
