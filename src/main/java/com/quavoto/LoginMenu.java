/*
 * Builds the SDK's first login screen and runs its three entry points: one-tap guest login, the
 * account login dialog, and a registration form. The root popup is shown first, and its buttons
 * are wired to handlers. The guest and register handlers send a POST through
 * TalsaRenActivity.requestAsyncTicket. On success they store the returned user id and sign in
 * static TalsaRenActivity fields, check the user-agreement flag, and write the account and
 * last-login rows to TalsaRenActivity.database. Progress and popup dismissal are not done directly
 * but by messages sent to TalsaRenActivity.restartHandler. LoginDispatcher's static views and
 * popups are shared state that must exist before showLoginMenu is called.
 */
package com.quavoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talsaren.android.GameConfig;
import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.ad.AdConfig2;
import com.talsaren.android.ad.AdTracker;
import com.talsaren.android.util.GameLog;
import com.talsaren.android.util.ResourceIds;
import com.talsaren.android.util.SdkEnvironment;
import com.talsaren.urlconfig.TalsaRenUrls;
import com.quavoto.useragree.UserAgreeDialog;
import com.quavoto.useragree.UserAgreePrefs;
import com.quavoto.useragree.UserAgreeState;
import com.quavoto.authorization.LoginDialog;
import com.quavoto.labels.LoginLabels;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

public class LoginMenu {

	/**
	 * Returns null when the context is an Activity that is already finishing. Otherwise it returns
	 * a non-cancelable notice dialog whose only button dismisses it and does nothing else.
	 */
	static AlertDialog createUnsupportedDialog(final Context context) {
        if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
            // Activity 正在结束时不创建对话框
            return null;
        }
        // The theme is found by name at runtime through getIdentifier, so it depends on a style
        // resource named Translucent_NoTitle in the host package; getIdentifier yields 0 when no
        // such style exists.
        AlertDialog.Builder builder = new AlertDialog.Builder(
        		new ContextThemeWrapper(context, context.getResources().getIdentifier("Translucent_NoTitle", "style", context.getPackageName())));
        builder.setTitle("\u63d0\u793a");

        builder.setMessage("\u62b1\u6b49\uff0c\u60a8\u7684\u6a5f\u7a2e\u76ee\u524d\u4e0d\u652f\u63f4\u5feb\u901f\u767b\u9304\u3002\u8acb\u60a8\u4f7f\u7528\u5176\u5b83\u767b\u9304\u65b9\u5f0f\uff0c\u8b1d\u8b1d\uff01");
        // With cancel disabled, back or an outside touch cannot close the dialog, so the positive
        // button is the only way out.
        builder.setCancelable(false);

        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

        	@Override
        	public void onClick(DialogInterface dialog, int which) {
        		dialog.dismiss();
        	}
        });

        return builder.create();
        }

	
	/**
	 * Shows the root login popup and binds the fast-login, login and register buttons. The given
	 * callback receives the result of the guest and registration requests; the login button uses
	 * LoginDispatcher.loginCallback instead. The registration popup is built here but only shown
	 * when the register button is pressed.
	 */
	public static void showLoginMenu(final Context context, final TalsaRenActivity.ProductCallback callback) {
		// Focusable so the registration EditTexts can take keyboard input, and adjust-pan keeps
		// the focused field visible when the soft keyboard opens.
		LoginDispatcher.popupWindow = new PopupWindow(LoginDispatcher.registView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		LoginDispatcher.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		LoginDispatcher.popupWindow.setFocusable(true);
		
		LoginDispatcher.popupWindow.setBackgroundDrawable(null);
		// Only rootPopup is displayed at this point; popupWindow, which wraps registView, stays
		// hidden until the register button is tapped.
		LoginDispatcher.rootPopup.showAtLocation(LoginDispatcher.rootView,Gravity.CENTER, 0, 0);
		
		
		// Button ids are resolved from resource names at runtime, so the root layout must contain
		// views with exactly these names or findViewById returns null.
		Button lemonFastLoginButton = (Button) LoginDispatcher.rootView.findViewById(ResourceIds.getViewId(context, "lemonfastlogin"));
		Button lemonLoginButton = (Button) LoginDispatcher.rootView.findViewById(ResourceIds.getViewId(context, "lemonlogin"));
		Button lemonRegisterButton = (Button) LoginDispatcher.rootView.findViewById(ResourceIds.getViewId(context, "lemonregist"));
		
		LoginLabels.setFastLoginText(context, lemonFastLoginButton);
		LoginLabels.setLoginText(context, lemonLoginButton);
		LoginLabels.setRegisterText(context, lemonRegisterButton);
		
		// Guest login: shows the progress dialog, builds a signed request from the device
		// identifiers and the static product fields, and posts it to fplayUrl.
		lemonFastLoginButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
					TalsaRenActivity.progressDialog.show();
					Bundle params = new Bundle();
					String mob_id;
						// The device id is preferred for mob_id; when GameConfig.getDeviceId
						// returns null the MAC address is used instead.
						if((GameConfig.getDeviceId(context)) != null){
							mob_id = GameConfig.getDeviceId(context);
							params.putString("mob_id", GameConfig.getDeviceId(context));
							//此设备不支持快速登录
							if(mob_id.equals("352005048247251")){
								Message msgTwo4 = new Message();
								msgTwo4.what = SdkEnvironment.DISMISS_PROGRESS;
								TalsaRenActivity.restartHandler.sendMessage(msgTwo4);
								createUnsupportedDialog(context).show();
								return;
							}
							}else{
								
								mob_id = GameConfig.getMacAddress(context);
								params.putString("mob_id", GameConfig.getMacAddress(context));
							}
							
							
							//获取请求参数
							String ip = GameConfig.getIpAddress(context);
							// Bundle.putString replaces the earlier value for the same key, so
							// mob_id ends up as whichever identifier was chosen above.
							params.putString("mob_id", mob_id);
							params.putString("ip", ip);
							
							// udid follows the same fallback as mob_id: device id if present,
							// otherwise the MAC address.
							if(GameConfig.getDeviceId(context) != null){
								
								params.putString("udid", GameConfig.getDeviceId(context));
							}else{
								params.putString("udid", GameConfig.getMacAddress(context));
							}
							
							String udid2 = TalsaRenActivity.udid2;
							String productId = TalsaRenActivity.productId;
							String unionId = TalsaRenActivity.unionId;
							String childUnionId = TalsaRenActivity.childUnionId;
							String gameCode = TalsaRenActivity.gameCode;
							String v = "Android1.1.4";
							String locale = TalsaRenActivity.userLang;
							
							params.putString("udid2", udid2);
							params.putString("product_id", productId);
							params.putString("union_id", unionId);
							params.putString("child_union_id", childUnionId);
							params.putString("game_code", gameCode);
							params.putString("clientVersion", v);
							params.putString("user_lang", locale);
							
							//签名
							String sign = GameConfig.md5(mob_id + gameCode + TalsaRenUrls.appKey);
							params.putString("sign", sign);
							
							TalsaRenActivity.requestAsyncTicket(TalsaRenUrls.fplayUrl, params, "POST", new TalsaRenActivity.RequestCallback(){

								@Override
								public void onResponse(int code, String description, String extra) {
									
									// Every callback path first asks the handler to dismiss the
									// progress dialog, so it is hidden whatever the outcome.
									Message msgTwo4 = new Message();
									msgTwo4.what = SdkEnvironment.DISMISS_PROGRESS;
									TalsaRenActivity.restartHandler.sendMessage(msgTwo4);
									
									if (code != 0){
										String msg = String.valueOf(code);
										msg.equals(null);
									}
									// Only code 0 counts as success; any other code skips storage
									// and goes straight to the callback with the server's
									// description.
									if (code == 0) {
										
										//归因统计：登录
										AdTracker.recordLogin(context);
										//激活
										AdConfig2.record(context, TalsaRenActivity.productId, TalsaRenActivity.unionId, 
												TalsaRenActivity.versionCode);
										
										// The popup to close is passed as msg.obj so the handler
										// knows which window to dismiss; the following message of
										// type 7 carries the context.
										Message msgOne = new Message();
										msgOne.what = SdkEnvironment.DISMISS_POPUP;
										msgOne.obj = LoginDispatcher.rootPopup;
										TalsaRenActivity.restartHandler.sendMessage(msgOne);
										
										Message msgTwo = new Message();
										msgTwo.what = 7;
										msgTwo.obj = context;
										TalsaRenActivity.restartHandler.sendMessage(msgTwo);
										
										try {
											// getString throws when user_id or sign is missing,
											// which jumps to the catch below before any static
											// field or database row is written; once both are
											// read, userId, userSign and the raw response become
											// global session state.
											JSONObject json = GameConfig.parseJson(extra);
											String userId = json.getString("user_id");
											String userSign = json.getString("sign");
											TalsaRenActivity.userId = userId;
											TalsaRenActivity.userSign = userSign;
											TalsaRenActivity.userData = extra;
											// The agreement dialog is shown only when this user
											// has no stored agreement flag set and
											// UserAgreeState.agreed is true; otherwise nothing is
											// shown.
											boolean userFlag = UserAgreePrefs.getFlag(context, userId);
											GameLog.log("TalsaRenLemonLoginCenterFirst", "当前用户的userId：" + userId);
											GameLog.log("TalsaRenLemonLoginCenterFirst", "当前用户的UserAgree：" + userFlag);
											//判断是否同意用户协议
											if(userFlag == true) {
											}else{
												if(UserAgreeState.agreed){
													UserAgreeDialog.showUserAgree(context,userId);
												}
											}
											
											//游客登陆处理
											String isChangePwd = json.getString("need_bind");
											if(Integer.parseInt(isChangePwd) == 0){
												
												String guestName = json.getString("user_name");
												// Either branch makes the same saveAccount call, so
												// the account row is written whether or not hasUser
												// finds userId.
												if(TalsaRenActivity.database.hasUser(userId)){
													//修改
													TalsaRenActivity.database.saveAccount("lemon", guestName,"guest", userSign, userId);
												}else{
													
													if(!TalsaRenActivity.database.hasUser(userId)){
														TalsaRenActivity.database.saveAccount("lemon", 
																guestName,"guest", userSign, userId);
													}
													
												}
												
												//登录数据库 
												if(TalsaRenActivity.database.queryLastLogin().getCount() == 0){
													TalsaRenActivity.database.saveLastLogin("lemon", 
															guestName,"guest", userSign, userId);
												}else{
													//修改
													TalsaRenActivity.database.saveLastLogin("lemon", guestName,"guest", userSign, userId);
												}
												
											}else{
												
												// The nickname is a language-specific prefix plus
												// the user id, for example userLang ko-kr and user
												// id 1001 give 게스트1001, while an unlisted language
												// such as en-us gives Guest1001.
												StringBuilder nickName = new StringBuilder();
												//CN
												if(TalsaRenActivity.userLang.equals("zh-cn") || TalsaRenActivity.userLang.equals("zh-sg")){
													nickName.append("游客").append(userId);
												}
												//TW
												else if(TalsaRenActivity.userLang.equals("zh-tw") || TalsaRenActivity.userLang.equals("zh-tw2")){
													nickName.append("遊客").append(userId);
												}else if(TalsaRenActivity.userLang.equals("ko-kr")){
													nickName.append("게스트").append(userId);
												}
												else{
													nickName.append("Guest").append(userId);
												}
												
												if(TalsaRenActivity.database.hasUser(userId)){
													//修改
													TalsaRenActivity.database.saveAccount("guest",nickName.toString(),"guest", userSign, userId);
												}else{
													
													if(!TalsaRenActivity.database.hasUser(userId)){
														TalsaRenActivity.database.saveAccount("guest", 
																nickName.toString(),"guest", userSign, userId);
													}
													
												}
												
												if(TalsaRenActivity.database.queryLastLogin().getCount() == 0){
													TalsaRenActivity.database.saveLastLogin("guest", 
															nickName.toString(),"guest", userSign, userId);
												}else{
													//修改
													TalsaRenActivity.database.saveLastLogin("guest", nickName.toString(),"guest", userSign, userId);
												}
											
											}
											
										} catch (Exception e) {
											// A parse or storage failure is logged and another
											// dismiss-progress message is sent; the callback below
											// still runs with the server's code 0 and extra.
											GameConfig.log("TalsaRenLemonLoginCenterFirst", ":Parse Json error:" + e.getMessage());
											Message msgTwo3 = new Message();
											msgTwo3.what = SdkEnvironment.DISMISS_PROGRESS;
											TalsaRenActivity.restartHandler.sendMessage(msgTwo3);
										}
										
									}
									
									// A null callback ends the response silently after the stored
									// state has already been updated.
									if (callback == null) {
										GameLog.log("TalsaRenLemonLoginCenterFirst", "lemonloginCenterListener is null");
										return;
									}
									//回调
									callback.onResult("guest", code, description, extra);
								}

								@Override
								public void onIOException(IOException exception) {
									
									// Transport failures map to negative codes for the callback:
									// -2 for I/O errors here, -3 for file-not-found and -4 for a
									// malformed URL below, each with an empty extra.
									Message msgTwo2 = new Message();
									msgTwo2.what = SdkEnvironment.DISMISS_PROGRESS;
									TalsaRenActivity.restartHandler.sendMessage(msgTwo2);
									if (callback != null) {
										callback.onResult("guest", -2, exception.getMessage(), "");
									}
								}

								@Override
								public void onFileNotFound(FileNotFoundException exception) {
									// File-not-found reports code -3 with the exception message,
									// after dismissing the progress dialog.
									Message msgTwo1 = new Message();
									msgTwo1.what = SdkEnvironment.DISMISS_PROGRESS;
									TalsaRenActivity.restartHandler.sendMessage(msgTwo1);
									
									if (callback != null) {
										callback.onResult("guest", -3, exception.getMessage(), "");
									}
								}

								@Override
								public void onMalformedUrl(MalformedURLException exception) {
									
									// A malformed URL reports code -4, again only after the
									// progress dialog is dismissed.
									Message msgTwo0 = new Message();
									msgTwo0.what = SdkEnvironment.DISMISS_PROGRESS;
									TalsaRenActivity.restartHandler.sendMessage(msgTwo0);

									if (callback != null) {
										callback.onResult("guest", -4, exception.getMessage(), "");
									}
								}
								
							});
						}
			
		});
		
		// Closes the root popup through the handler and opens the separate login dialog, which
		// reports to LoginDispatcher.loginCallback rather than to this method's callback.
		lemonLoginButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				
				Message msgThr0 = new Message();
				msgThr0.what = SdkEnvironment.DISMISS_POPUP;
				msgThr0.obj = LoginDispatcher.rootPopup;
				TalsaRenActivity.restartHandler.sendMessage(msgThr0);
				
				
				LoginDialog.showLogin(context,LoginDispatcher.loginCallback);
				
			}
			
		});
		
		// Swaps the root popup for the registration popup and binds its fields and buttons each
		// time the button is pressed; setOnClickListener replaces any listener bound on an earlier
		// press.
		lemonRegisterButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				
				Message msgThr0 = new Message();
				msgThr0.what = SdkEnvironment.DISMISS_POPUP;
				msgThr0.obj = LoginDispatcher.rootPopup;
				TalsaRenActivity.restartHandler.sendMessage(msgThr0);
				
				
				// popupWindow was built around registView in showLoginMenu, so this shows the
				// registration form in place of the root menu.
				LoginDispatcher.popupWindow.showAtLocation(LoginDispatcher.registView, 
						Gravity.CENTER, 0, 0);
				
				// The form views are looked up by resource name inside registView and must exist
				// in that layout.
				final EditText accountEditText = (EditText) LoginDispatcher.registView.findViewById(ResourceIds.getViewId(context, "lemonregistaccount"));
				final EditText passwordEditText = (EditText) LoginDispatcher.registView.findViewById(ResourceIds.getViewId(context, "lemonregistpassword"));
				final EditText repasswordEditText = (EditText) LoginDispatcher.registView.findViewById(ResourceIds.getViewId(context, "lemonregistrepassword"));
				
				Button submitButton = (Button) LoginDispatcher.registView.findViewById(ResourceIds.getViewId(context, "lemonregistsubmit"));
				Button backButton = (Button) LoginDispatcher.registView.findViewById(ResourceIds.getViewId(context, "lemonregistback"));
				ImageView logoImageView = (ImageView) LoginDispatcher.registView.findViewById(ResourceIds.getViewId(context, "root1_logo"));
				
				LoginLabels.setLoginSubmitText(context, submitButton);
				
				accountEditText.setHint(LoginLabels.getUsernameHint(context));
				passwordEditText.setHint(LoginLabels.getPasswordHint(context));
				repasswordEditText.setHint(LoginLabels.getRepasswordHint(context));
				
				//登录图片选择
				if (!TalsaRenActivity.productId.equals("320018") && !TalsaRenActivity.productId.equals("320019")){
					GameLog.log("TalsaRenLemonLoginCenterFirst", "进入登录选择logo");
					if (TalsaRenActivity.language.equals("zh-tw")) {
						logoImageView.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_tw_head"));
					} else if (TalsaRenActivity.language.equals("zh-tw2")) {
						logoImageView.setBackgroundResource(ResourceIds.getDrawableId(context, "com_funapps__headimage"));
					} 
				}
				
				// Back hides the registration popup through the handler and shows the root popup
				// again, restoring the first screen.
				backButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						
						
						Message msgThr1 = new Message();
						msgThr1.what = SdkEnvironment.DISMISS_POPUP;
						msgThr1.obj = LoginDispatcher.popupWindow;
						TalsaRenActivity.restartHandler.sendMessage(msgThr1);
						
						LoginDispatcher.rootPopup.showAtLocation(LoginDispatcher.rootView,Gravity.CENTER, 0, 0);
					}

				});
				
				submitButton.setOnClickListener(new OnClickListener() {
                                              
					@Override
					public void onClick(View view) {
						// Input is trimmed, so "  bob " is submitted as "bob" and a field holding
						// only spaces counts as empty.
						final String account = accountEditText.getText().toString().trim();
						final String password = passwordEditText.getText().toString().trim();
						String repassword = repasswordEditText.getText().toString().trim(); 
						
						// Submission needs all three fields non-empty, a username accepted by
						// GameConfig.isValidUsername (skipped for products 320006 and 320011), and
						// matching passwords; any failed check returns without a message or
						// request.
						if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)
								&& !TextUtils.isEmpty(repassword)) {
							if(TalsaRenActivity.productId.equals("320006")||TalsaRenActivity.productId.equals("320011")||GameConfig.isValidUsername(account)){
								if (password.equals(repassword)) {
									//显示登录loading
									TalsaRenActivity.progressDialog.show();
									
									// Unlike the guest request, this one carries the plain
									// username and password, has no sign field, and sends the
									// client version under the key v.
									Bundle params = new Bundle();
									params.putString("username", account);
									
									params.putString("password", password);
									
									if(GameConfig.getDeviceId(context) != null){
										
										params.putString("udid", GameConfig.getDeviceId(context));
										
									}else{
										
										params.putString("udid", GameConfig.getMacAddress(context));
									}
									
									String productId = TalsaRenActivity.productId;
									String unionId = TalsaRenActivity.unionId;
									String childUnionId = TalsaRenActivity.childUnionId;
									String gameCode = TalsaRenActivity.gameCode;
									String v = "Android1.1.4";
									
									params.putString("udid2", TalsaRenActivity.udid2);
									params.putString("product_id", productId);
									params.putString("union_id", unionId);
									params.putString("child_union_id", childUnionId);
									params.putString("game_code", gameCode);
									params.putString("v", v);
									
									TalsaRenActivity.requestAsyncTicket(TalsaRenUrls.registUrl, params, "POST", new TalsaRenActivity.RequestCallback() {

										@Override
										public void onResponse(int code, String description, String extra) {
											
											Message msgTwo4 = new Message();
											msgTwo4.what = SdkEnvironment.DISMISS_PROGRESS;
											TalsaRenActivity.restartHandler.sendMessage(msgTwo4);
											
										
												// On success the activation record uses platformId,
												// where the guest path passes versionCode, and it is
												// the registration popup that gets dismissed.
												if (code == 0) {
													//激活
													AdConfig2.record(context, TalsaRenActivity.productId, TalsaRenActivity.unionId, 
															TalsaRenActivity.platformId);
													
													Message msgOne = new Message();
													msgOne.what = SdkEnvironment.DISMISS_POPUP;
													msgOne.obj = LoginDispatcher.popupWindow;
													TalsaRenActivity.restartHandler.sendMessage(msgOne);
													
													Message msgTwo = new Message();
													msgTwo.what = 7;
													msgTwo.obj = context;
													TalsaRenActivity.restartHandler.sendMessage(msgTwo);
													
													try {
														JSONObject json = GameConfig.parseJson(extra);
														String userId = json.getString("user_id");
														String userSign = json.getString("sign");
														TalsaRenActivity.userId = userId;
														TalsaRenActivity.userSign = userSign;
														TalsaRenActivity.userData = extra;
														boolean userFlag = UserAgreePrefs.getFlag(context, userId);
														GameLog.log("TalsaRenLemonLoginCenterFirst", "当前用户的userId：" + userId);
														GameLog.log("TalsaRenLemonLoginCenterFirst", "当前用户的UserAgree：" + userFlag);
														//判断是否同意用户协议
														if(userFlag == true) {
														}else{
															if(UserAgreeState.agreed){
																UserAgreeDialog.showUserAgree(context,userId);
															}
														}
														//记录数据库记录
														if(TalsaRenActivity.database.hasUser(userId)){
															//修改
															TalsaRenActivity.database.saveAccount("lemon", account,
																	account, password, userId);
														}else{
															
															if(!TalsaRenActivity.database.hasUser(userId)){
																TalsaRenActivity.database.saveAccount("lemon", 
																		account, account, password, userId);
															}
															
														}
														
														//登录数据库 
														if(TalsaRenActivity.database.queryLastLogin().getCount() == 0){
															TalsaRenActivity.database.saveLastLogin("lemon", 
																	account, account, password, userId);
														}else{
															//修改
															TalsaRenActivity.database.saveLastLogin("lemon", account, account, password, userId);
														}
														
													} catch (Exception e) {
														Message msgTwo3 = new Message();
														msgTwo3.what = SdkEnvironment.DISMISS_PROGRESS;
														TalsaRenActivity.restartHandler.sendMessage(msgTwo3);
														
														GameConfig.log("TalsaRenLemonLoginCenterFirst", ":Parse Json error:" + e.getMessage());
														
													}
													
													//归因统计：登录
													AdTracker.recordLogin(context);
												}
											
											//回调
											callback.onResult("regist", code, description, extra);
										}

										@Override
										public void onIOException(IOException exception) {
											
											// As in guest login, each transport failure dismisses
											// the progress dialog and reports -2, -3 or -4 with
											// the exception message and an empty extra.
											Message msgTwo2 = new Message();
											msgTwo2.what = SdkEnvironment.DISMISS_PROGRESS;
											TalsaRenActivity.restartHandler.sendMessage(msgTwo2);
											
											callback.onResult("regist", -2, exception.getMessage(), "");

											
										}

										@Override
										public void onFileNotFound( FileNotFoundException exception) {
											Message msgTwo1 = new Message();
											msgTwo1.what = SdkEnvironment.DISMISS_PROGRESS;
											TalsaRenActivity.restartHandler.sendMessage(msgTwo1);
											
											callback.onResult("regist", -3, exception.getMessage(), "");
											
										}

										@Override
										public void onMalformedUrl( MalformedURLException exception) {
											Message msgTwo0 = new Message();
											msgTwo0.what = SdkEnvironment.DISMISS_PROGRESS;
											TalsaRenActivity.restartHandler.sendMessage(msgTwo0);

											callback.onResult("regist", -4, exception.getMessage(), "");
											
										}

									});
									
								}
							}
						}
								

					}

				});
			}

		});
	}
}
