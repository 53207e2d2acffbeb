/*
 * Drives a Google account sign-in that ends in a server registration. TalsaRenGPLogin stores the
 * context and listener in static fields, checks Play services, and opens the account picker with
 * startActivityForResult. A picked account name goes to getUsername, which runs a foreground id
 * task from getTask. googlePlusAutoRegister posts the uid and access token to the registration
 * URL; its callback fills the global login fields and the account tables, messages the shared
 * handler and always ends by calling the stored listener. TalsaRenGPLogin must run first and be
 * given an Activity, because every later step reads mcontext.
 */
package com.quavoto.authorization.googlelogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.quavoto.TalsaRenLemonLoginCenter;
import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.quavoto.useragree.TalsaRenUserAgree;
import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;
import com.quavoto.useragree.TalsaRenUserAgreeShow;
import com.unionconfig.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

public class TalsaRenGoogleLogin {
	/**
	 * google上下文
	 */
	private static Context mcontext;
	/**
	 * google+对lemongamelogin的回调函数声明
	 */
	private static TalsaRen.ILemonLoginCenterListener mgooglePlusLoginListener;
	/**
	 * 完全跟踪用
	 */
	private static final String TAG = "TalsaRenGoogleLogin";
	
	/**
	 * Request code passed to startActivityForResult in pickUserAccount; the hosting Activity's
	 * onActivityResult must check for it to read the chosen account.
	 */
	final int REQUEST_CODE_PICK_ACCOUNT = 1000;
	
	private String mEmail;
	
	private static TalsaRenGoogleLogin instance = null;
	public static String TYPE_KEY = "type_key";
	public static final String EXTRA_ACCOUNTNAME = "extra_accountname";
	private static final String SCOPE = "oauth2:" + "https://www.googleapis.com/auth/userinfo.profile";

	/**
	 * 单例模式
	 * @return instance
	 */
	public static TalsaRenGoogleLogin getInstance() {
		// Lazily created on the first call; every later call returns the same object.
		if(instance == null) {
			instance= new TalsaRenGoogleLogin();
		}
		return instance;
	}
	
	private TalsaRenGoogleLogin(){
		
	}
	
	/**
	 * google+认证登录入口
	 * @param activity
	 * @param talsaRenGooglePlusLoginListener
	 */
	public void TalsaRenGPLogin(Context activity, TalsaRen.ILemonLoginCenterListener talsaRenGooglePlusLoginListener) {
		// Both fields are static, so a later login call replaces the context and listener that
		// googlePlusAutoRegister's callback uses.
		mcontext = activity;
		mgooglePlusLoginListener = talsaRenGooglePlusLoginListener;
			
		int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mcontext);
		// On SUCCESS the email is cleared, so getUsername always takes the picker branch here. A
		// recoverable status shows the Play services error dialog with request code 0. Any other
		// status returns without calling the listener.
		if (statusCode == ConnectionResult.SUCCESS) {
			mEmail = null;
			getUsername(mEmail);
		}else if(GooglePlayServicesUtil.isUserRecoverableError(statusCode)){
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusCode, (Activity)mcontext, 0);
			dialog.show();
			return;
	    }
	}

	public void getUsername(String mEmail) {
        // A null email starts the account picker. With an address, the id task runs only when
        // isDeviceOnline is true; offline, nothing happens and no callback fires.
        if (mEmail == null) {
            Log.e("talsaren", "11email:"+mEmail);
            pickUserAccount();
        } else {
            Log.e("talsaren", "22email:"+mEmail);
            if (isDeviceOnline()) {
                Log.e("kakao", "getTask");
                getTask(mEmail).execute();
            }
        }
    }
	
	private void pickUserAccount() {
        // The "com.google" account type limits the picker to Google accounts.
        String[] accountTypes = new String[]{"com.google"};
        Intent intent = AccountPicker.newChooseAccountIntent(null, null, accountTypes,
                false, null, null, null, null);
        ((Activity)mcontext).startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
    }
	
    private boolean isDeviceOnline() {
        ConnectivityManager connMgr = 
                (ConnectivityManager) mcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // before isConnected.
        return (networkInfo != null && networkInfo.isConnected());
    }
    

    public TalsaRenAbstractGetIdTask getTask(String mEmail) {
        // Requires mcontext to be an Activity; a plain Context throws ClassCastException here, as
        // it does in pickUserAccount.
        return new TalsaRenGetIdInForeground((Activity)mcontext, mEmail, SCOPE);
    }

	/**
	 * google+自动登录注册函数,如果已经登录某一平台账号，则换成当前google+账号，
	 * 未登录过任何平台账号的，注册一个当前google+账号
	 * @param uid
	 * @param access_token
	 * @param nick_name
	 */
	public static void googlePlusAutoRegister(final String uid, final String access_token, final String nick_name) {
		// The request carries the uid and token, device ids, and game and channel identifiers read
		// from TalsaRen's static fields. The sign field is the md5 of uid + GAMECODE +
		// TalsaRenURLMessage.KEY.
		Bundle opts = new Bundle();
		opts.putString("mob_id", uid);
		opts.putString("access_token", access_token);
		opts.putString("ip", TalsaRenUtil.getLocalIpAddress(mcontext));
		opts.putString("expand_mark", "google");
		// Falls back to the MAC address when no device id is available.
		if (TalsaRenUtil.getLocalDeviceId(mcontext) != null) {
			opts.putString("udid", TalsaRenUtil.getLocalDeviceId(mcontext));
		} else {
			opts.putString("udid", TalsaRenUtil.getLocalMacAddress(mcontext));
		}
		opts.putString("udid2", TalsaRen.LMGooggleID);
		opts.putString("product_id", TalsaRen.GAME_ID);
		opts.putString("union_id",  TalsaRen.UNION_ID);
		opts.putString("child_union_id", TalsaRen.UNION_SUB_ID);
		opts.putString("game_code", TalsaRen.GAMECODE);
		opts.putString("v", "Android1.0.0");
		opts.putString("user_lang", TalsaRen.USER_LANG); 
		opts.putString("sign",TalsaRenUtil.md5(uid + TalsaRen.GAMECODE
				+ TalsaRenURLMessage.KEY));
		TalsaRen.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL, opts, "POST", new TalsaRen.IRequestListener(){

			@Override
			public void onComplete(int ret_code, String ret_msg,final String ret_string) {
				//UI层面用：关闭加载框
				Message pd_msg = new Message();
				// Sent before any branch, so the loading box closes on success and failure alike.
				pd_msg.what = 4;
				TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
				if(ret_code == 0){
					// An empty account table sends what = 1 with TalsaRenLemonLoginCenter.popup;
					// otherwise it sends what = 2 with TalsaRenLemonLoginCenterTwice.dialog.
					if(TalsaRen.db.select_lemonaccount().getCount() ==0){
						Message msg = new Message();
						msg.what = 1;
						msg.obj = TalsaRenLemonLoginCenter.popup;
						TalsaRen.TalsaRenHandler.sendMessage(msg);
					}else if (TalsaRen.db.select_lemonaccount().getCount() != 0) {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = TalsaRenLemonLoginCenterTwice.dialog;
						TalsaRen.TalsaRenHandler.sendMessage(msg);
					}
					try {
						// The response must be JSON with user_id and sign. If either key is
						// missing, the exception is caught below before the global login fields or
						// tables change, but adLogin and the listener still run.
						JSONObject json_data = new JSONObject(ret_string.toString());
						String userid = json_data.getString("user_id");
						String token = json_data.getString("sign");
						TalsaRen.LOGIN_AUTH_USERID = userid;
						TalsaRen.LOGIN_AUTH_TOKEN = token;
						TalsaRen.LOGIN_AUTH_DATA = ret_string.toString();
						
						boolean userAgreeBool = TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(
								mcontext, userid);
						TalsaRenLogUtil.i(TAG, "当前用户的userId：" + userid);
						TalsaRenLogUtil.i(TAG, "当前用户的UserAgree：" + userAgreeBool);
						// The agreement notice is shown only when this userid has not yet agreed
						// and the show-after-login switch is on.
						if (!userAgreeBool
								&& TalsaRenUserAgreeShow.useragree_showin_loginafter) {
							TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(
									mcontext, userid);
						}
						
						//存入Table
						if(!TalsaRen.db.isHaveLemonColumn(userid)){
							TalsaRen.db.insert_lemonaccount_pwd("googleplus", nick_name, uid, access_token, userid);
						}else{
							TalsaRen.db.updateLemonData("googleplus", nick_name, uid, access_token, userid);
						}
						
						// The second table is filled on first use and overwritten with this
						// account afterwards.
						if(TalsaRen.db.select_lemonaccountTwice().getCount()==0){//如果没有该cursor就将该账号存进去
							TalsaRen.db.insert_lemonaccount_pwdTwice("googleplus", nick_name, uid, access_token, userid);
						}else{//存在的话就更新！
							TalsaRen.db.updateLemonDataTwice("googleplus", nick_name, uid, access_token, userid);
						}
					} catch (Exception e) {
						//UI层面用
						Message exception_msg = new Message();
						exception_msg.what = 4;
						TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
						e.printStackTrace();
					}	
					TalsaRenADSetting.adLogin(mcontext);
				}
				// Called for every return code, including nonzero ones, with the raw response
				// string.
				mgooglePlusLoginListener.onComplete("googleplus", ret_code, ret_msg, ret_string);
			}

			@Override
			public void onIOException(IOException ex) {
				//UI层面用
				Message exception_msg = new Message();
				exception_msg.what = 4;
				TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
				// Transport failures map to fixed codes, each with an empty result string: -2 for
				// I/O, -3 for file not found and -4 for a malformed URL.
				mgooglePlusLoginListener.onComplete("googleplus", -2, ex.getMessage(), "");
			}
			@Override
			public void onFileNotFoundException(FileNotFoundException ex) {
				//UI层面用
				Message exception_msg = new Message();
				exception_msg.what = 4;
				TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
				mgooglePlusLoginListener.onComplete("googleplus", -3, ex.getMessage(), "");
			}
			@Override
			public void onMalformedURLException(MalformedURLException ex) {
				//UI层面用
				Message exception_msg = new Message();
				exception_msg.what = 4;
				TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
				mgooglePlusLoginListener.onComplete("googleplus", -4, ex.getMessage(), "");
			}
			
		});
	}
}
