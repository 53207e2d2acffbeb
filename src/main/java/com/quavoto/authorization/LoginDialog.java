/*
 * Shows the account-and-password login popup and sends the entered credentials to the login URL.
 * showLogin inflates a layout chosen by TalsaRenActivity.language, shows it centered, and wires
 * two buttons. Back hands off to the login menu or to LoginPanel.loginDialog, depending on whether
 * any accounts are stored. Submit posts the credentials with device and product fields through
 * TalsaRenActivity.requestAsyncTicket. The response handler stores the returned user id and sign
 * on TalsaRenActivity, may show the user agreement, saves the account locally and always reports
 * to the caller's ProductCallback with the tag "login"; popups and the progress dialog are closed
 * by posting messages to TalsaRenActivity.restartHandler.
 */
package com.quavoto.authorization;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

import com.talsaren.urlconfig.TalsaRenUrls;
import com.talsaren.android.GameConfig;
import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.ad.AdTracker;
import com.talsaren.android.util.GameLog;
import com.talsaren.android.util.ResourceIds;
import com.talsaren.android.util.SdkEnvironment;
import com.quavoto.LoginDispatcher;
import com.quavoto.LoginMenu;
import com.quavoto.LoginPanel;
import com.quavoto.labels.LoginLabels;
import com.quavoto.useragree.UserAgreeDialog;
import com.quavoto.useragree.UserAgreePrefs;
import com.quavoto.useragree.UserAgreeState;

public class LoginDialog {

	/**
	 * Shared by every call: each showLogin call replaces it with the newly inflated layout.
	 */
	static View view;
	
	/**
	 * Also replaced on each call; the listeners read this field when clicked, so a click dismisses
	 * whichever popup the latest showLogin created, not necessarily the one holding the button.
	 */
	static PopupWindow popup;
	/**
	 * Builds and shows the popup at once; nothing is sent until submit is pressed with input that
	 * passes the checks, and the result then reaches callback asynchronously through onResult.
	 */
	public static void showLogin(final Context context, final TalsaRenActivity.ProductCallback callback){
		

		LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Picks one of three layouts by exact language string; any other value, including a
		// differently cased one, gets the default layout, and language must be non-null or equals
		// throws.
		if(TalsaRenActivity.language.equals("zh-tw")){
		 view =  inflater.inflate(
				ResourceIds.getLayoutId(context,"com_talsaren_tw_skinlayout_login"), null);
		}else if(TalsaRenActivity.language.equals("zh-tw2")){
			 view =  inflater.inflate(
						ResourceIds.getLayoutId(context,"com_funapps_skinlayout_login"), null);	
		}else{
		 view =  inflater.inflate(
					ResourceIds.getLayoutId(context,"com_talsaren_skinlayout_login"), null);					
		}

		
		// Passing true makes the popup focusable so the text fields can take keyboard input.
		popup = new PopupWindow(view,
				 LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		
		// ADJUST_PAN together with INPUT_METHOD_NEEDED lets the soft keyboard open for the fields
		// and pans the window so the focused field stays visible.
		popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

		//设置窗口可获取到焦点
		popup.setFocusable(true);
		popup.setBackgroundDrawable(null);

		//设置显示的位置
		popup.showAtLocation(view, Gravity.CENTER, 0, 0);


		// These ids are looked up by name at runtime through ResourceIds; every layout variant
		// must define all of them, or findViewById returns null and the later calls on these views
		// fail.
		final EditText accountEdit = (EditText) view.findViewById(ResourceIds.getViewId(context, "lemonloginaccount"));
		final EditText passwordEdit =  (EditText) view.findViewById(ResourceIds.getViewId(context, "lemonloginpassword"));
		final Button submit = (Button) view.findViewById(ResourceIds.getViewId(context, "lemonloginsubmit"));
		final Button back = (Button) view.findViewById(ResourceIds.getViewId(context, "lemonloginback"));
		final ImageView root1_logo = (ImageView) view.findViewById(ResourceIds.getViewId(context, "root1_logo"));

		// For the two listed product ids the logo stays as the layout defines it; otherwise only
		// the two listed language values replace it, and the default language keeps the layout's
		// own image.
		if(TalsaRenActivity.productId.equals("320018") || TalsaRenActivity.productId.equals("320019"))
		{

		}else{
			GameLog.log("TalsaRenLemonLoginCenterLogin","进入登录选择logo");
			if(TalsaRenActivity.language.equals("zh-tw")){
				
				root1_logo.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_tw_head"));
				
				}else if(TalsaRenActivity.language.equals("zh-tw2")){
					
					root1_logo.setBackgroundResource(ResourceIds.getDrawableId(context, "com_funapps__headimage"));
	
			}
		}
		
		LoginLabels.setLoginSubmitText(context, submit);
		accountEdit.setHint(LoginLabels.getUsernameHint(context));
		passwordEdit.setHint(LoginLabels.getPasswordHint(context));
		
		// Back closes this popup and returns to the earlier screen: with zero stored accounts it
		// opens the login menu with LoginDispatcher.loginCallback, otherwise it reshows
		// LoginPanel.loginDialog; the callback passed to showLogin is not called.
		back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Message msg = new Message();
				msg.what = SdkEnvironment.DISMISS_POPUP;
				msg.obj = popup;
				TalsaRenActivity.restartHandler.sendMessage(msg);
				if(TalsaRenActivity.database.queryAccounts().getCount()==0){
					LoginMenu.showLoginMenu(context,LoginDispatcher.loginCallback);
				}else if(TalsaRenActivity.database.queryAccounts().getCount()!=0){
					LoginPanel.loginDialog.show();
				}
			}

		});
		
		submit.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {

				String username = accountEdit.getText().toString();
				String password = passwordEdit.getText().toString();	
				 
				// Both fields must be non-empty, and then either the product id must be one of the
				// two listed or GameConfig.isValidUsername must accept the name; for example,
				// username "abc" with an empty password fails. A failed check sends no request and
				// shows no message.
				if(((!TextUtils.isEmpty(username)) && (!TextUtils.isEmpty(password))&&(TalsaRenActivity.productId.equals("320006") || TalsaRenActivity.productId.equals("320011"))||
						((!TextUtils.isEmpty(username))&&(!TextUtils.isEmpty(password)))&&(GameConfig.isValidUsername(username)))){
				
					TalsaRenActivity.progressDialog.show();

					Bundle params = new Bundle();
					params.putString("username", username);
					params.putString("password", password);

					// Reuses the stored device id and creates one only when getUdid returns null.
					if (GameConfig.getUdid(context) != null)
					{
						params.putString("udid", GameConfig.getUdid(context));
					}
					else {
						params.putString("udid", GameConfig.createUdid(context));
					}

					params.putString("udid2", TalsaRenActivity.udid2);
					params.putString("product_id", TalsaRenActivity.productId);
					params.putString("union_id", TalsaRenActivity.unionId);
					params.putString("child_union_id", TalsaRenActivity.childUnionId);
					params.putString("game_code", TalsaRenActivity.gameCode);
					params.putString("v", "Android1.1.4");
					params.putString("user_lang", TalsaRenActivity.userLang);

					// Each of the four callbacks first dismisses the progress dialog shown above
					// and then calls callback.onResult exactly once, so the caller always hears
					// back; transport errors map to status -2, -3 and -4, with the exception
					// message as type and an empty sign.
					TalsaRenActivity.requestAsyncTicket(TalsaRenUrls.loginUrl, params, "POST", new TalsaRenActivity.RequestCallback() {
						@Override
						public void onResponse(int status, String type, String sign) {

							Message msg1 = new Message();
							msg1.what = SdkEnvironment.DISMISS_PROGRESS;
							TalsaRenActivity.restartHandler.sendMessage(msg1);
							
							// Only status 0 records the login for ad tracking and closes the
							// popup; on any other status the popup stays open for another try, but
							// the parsing below still runs.
							if(status == 0){
								//登录success广告追踪
								 AdTracker.recordLogin(context);
								Message msg = new Message();
								msg.what = SdkEnvironment.DISMISS_POPUP;
								msg.obj = popup;
								TalsaRenActivity.restartHandler.sendMessage(msg);
							}

			
							try
							{
								// A failure here, such as an unparsable sign or a missing user_id
								// or sign key, skips the rest of the block, including the local
								// save, and goes to the catch; onResult below is still called.
								JSONObject json = GameConfig.parseJson(sign);

								String userId = json.getString("user_id");
								String userSign = json.getString("sign");
								TalsaRenActivity.userId = userId;
								TalsaRenActivity.userSign = userSign;

								TalsaRenActivity.userData = sign;
								
								boolean UserAgree=UserAgreePrefs.getFlag(context, userId);
								
								GameLog.log("TalsaRenLemonLoginCenterLogin","当前用户的userId："+userId);							
								GameLog.log("TalsaRenLemonLoginCenterLogin","当前用户的UserAgree："+UserAgree);
								
								// The agreement dialog appears only when this user has no stored
								// agreement flag and the global UserAgreeState.agreed switch is
								// on.
								if(UserAgree==false && UserAgreeState.agreed==true)
								{
									//用户尚未同意时显示用户协议
									UserAgreeDialog.showUserAgree(context,userId);

								}
								
								
								//添加新用户到游戏账号表
								
								if(TalsaRenActivity.database.hasUser(userId)){
									// Both branches make the same call, so the account row is
									// saved whether or not the user id is already known, with the
									// username in both name slots and the password as entered.
									TalsaRenActivity.database.saveAccount("lemon", username, username, password, userId);
								}else if(!TalsaRenActivity.database.hasUser(userId)){
									TalsaRenActivity.database.saveAccount("lemon", username, username, password, userId);
								}
								
								//添加新用户到用户账号表
								
								if(TalsaRenActivity.database.queryLastLogin().getCount()==0){
									// The last-login record is written with the same values
									// whether or not one exists, so the latest response that
									// parses successfully always becomes the last login.
									TalsaRenActivity.database.saveLastLogin("lemon", username, username, password, userId);
								}else{
									TalsaRenActivity.database.saveLastLogin("lemon", username, username, password, userId);
									
								}
								
							}
							catch (Exception e)
							{
								
								// This is a second DISMISS_PROGRESS message, after the one sent at
								// the top of onResponse.
								Message msg = new Message();
								msg.what = SdkEnvironment.DISMISS_PROGRESS;
								TalsaRenActivity.restartHandler.sendMessage(msg);
								GameConfig.log("TalsaRenLemonLoginCenterLogin", ":Parse Json error:" + e.getMessage());
							}

							// Reached on every response, successful or not and even after a parse
							// error, passing the server's raw sign string through.
							callback.onResult("login", status, type, sign);
						}

						@Override
						public void onIOException(IOException e) {

							Message msg1 = new Message();
							msg1.what = SdkEnvironment.DISMISS_PROGRESS;
							TalsaRenActivity.restartHandler.sendMessage(msg1);
							callback.onResult("login", -2, e.getMessage(), "");
						}

						@Override
						public void onFileNotFound(FileNotFoundException e) {
							
							Message msg1 = new Message();
							msg1.what = SdkEnvironment.DISMISS_PROGRESS;
							TalsaRenActivity.restartHandler.sendMessage(msg1);
							
							callback.onResult("login", -3, e.getMessage(), "");
						}

						@Override
						public void onMalformedUrl(MalformedURLException e) {
							
							Message msg1 = new Message();
							msg1.what = SdkEnvironment.DISMISS_PROGRESS;
							TalsaRenActivity.restartHandler.sendMessage(msg1);
							
							callback.onResult("login", -4, e.getMessage(), "");
						}
					});
				}
			}});
		
	}
}
