/*
 * Shows a centred popup where a player enters a username and a password twice, checks the input,
 * and then binds the account in two chained POST requests. The first request, to fplayUrl, is
 * signed on the device and returns a sign. The second request, to accountUrl, forwards that sign
 * with the credentials. A successful reply stores the session in TalsaRenActivity statics and
 * saves the account in the local database. Every outcome reaches the caller's ProductCallback as
 * "login" with a code. The popup is closed and the progress dialog hidden only through messages
 * posted to TalsaRenActivity.restartHandler.
 */
package com.quavoto.authorization;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talsaren.android.GameConfig;
import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.ad.AdTracker;
import com.talsaren.android.util.ErrorLogger;
import com.talsaren.android.util.GameLog;
import com.talsaren.android.util.ResourceIds;
import com.talsaren.android.util.SdkEnvironment;
import com.talsaren.urlconfig.TalsaRenUrls;
import com.quavoto.LoginDispatcher;
import com.quavoto.LoginMenu;
import com.quavoto.LoginPanel;
import com.quavoto.labels.LoginLabels;
import com.quavoto.useragree.UserAgreeDialog;
import com.quavoto.useragree.UserAgreePrefs;
import com.quavoto.useragree.UserAgreeState;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

public class BindAccountDialog {
	/**
	 * Shared by every call: each showBindDialog replaces it with a newly inflated layout.
	 */
	static View view;
	/**
	 * The listeners read this static field when clicked, not when they were created, so they
	 * always dismiss the most recently created popup.
	 */
	static PopupWindow popupWindow;

	/**
	 * Network failures in either request reach callback as -3 (file not found), -2 (I/O) or -4
	 * (malformed URL); every other outcome passes the server's own code, msg and data through.
	 */
	public static void showBindDialog(final Context context,
			final TalsaRenActivity.ProductCallback callback,final String usertype){
		LayoutInflater loginDialog = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is chosen by userLang: "zh-tw" and "zh-tw2" each have their own layout and
		// any other value gets the default one. userLang must be non-null because equals is called
		// on it.
		if (TalsaRenActivity.userLang.equals("zh-tw")) {
			view = loginDialog.inflate(
					ResourceIds.getLayoutId(context,
							"com_talsaren_tw_skinlayout_bind_account"), null);
		} else if(TalsaRenActivity.userLang.equals("zh-tw2")){
			view = loginDialog.inflate(
					ResourceIds.getLayoutId(context,
							"com_funapps_skinlayout_bind_account"), null);
		}else {
			view = loginDialog.inflate(
					ResourceIds.getLayoutId(context,
							"com_talsaren_skinlayout_bind_account"), null);
		}
		popupWindow = new PopupWindow(view,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// Pan mode and INPUT_METHOD_NEEDED let the soft keyboard open over the focusable popup
		// while the focused field stays visible.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(null);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

		final EditText accountField = (EditText) view
				.findViewById(ResourceIds.getViewId(context,
						"lemonregistaccount"));
		final EditText passwordField = (EditText) view
				.findViewById(ResourceIds.getViewId(context,
						"lemonregistpassword"));
		final EditText repasswordField = (EditText) view
				.findViewById(ResourceIds.getViewId(context,
						"lemonregistrepassword"));
		final Button submitButton = (Button) view.findViewById(ResourceIds
				.getViewId(context, "lemonregistsubmit"));
		final Button backButton = (Button) view.findViewById(ResourceIds
				.getViewId(context, "lemonregistback"));
		final ImageView logoView = (ImageView)view.findViewById(ResourceIds.getViewId(context, "root1_logo"));
		// For the two listed product ids the layout's own logo is kept. Otherwise the logo is
		// replaced only for "zh-tw" and "zh-tw2", so any other language also keeps the layout
		// logo.
		if (TalsaRenActivity.productId.equals("320018") || TalsaRenActivity.productId.equals("320019")) {
			
		} else {
			
			GameLog.log("TalsaRenLemonLoginCenterBindaccount",
					  "进入登录选择logo");
			if(TalsaRenActivity.userLang.equals("zh-tw")){
				logoView.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_tw_head"));	
			}else if(TalsaRenActivity.userLang.equals("zh-tw2")){
				logoView.setBackgroundResource(ResourceIds.getDrawableId(context, "com_funapps__headimage"));
			}
		}

		accountField.setHint(LoginLabels.getUsernameHint(context));
		passwordField.setHint(LoginLabels.getPasswordHint(context));
		repasswordField.setHint(LoginLabels.getPasswordHint(context));
		LoginLabels.setBindAccountText(context, submitButton);

		// Back closes the popup and then returns to the earlier screen: the login menu when no
		// accounts are saved, otherwise the existing login panel dialog.
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Message msg = new Message();
				msg.what = SdkEnvironment.DISMISS_POPUP;
				msg.obj = popupWindow;
				TalsaRenActivity.restartHandler.sendMessage(msg);
				// queryAccounts is run again in the else branch, so the count is checked twice;
				// any nonzero count opens LoginPanel.loginDialog.
				if (TalsaRenActivity.database.queryAccounts().getCount() == 0) {
					LoginMenu.showLoginMenu(context, LoginDispatcher.loginCallback);
				} else {
					if (TalsaRenActivity.database.queryAccounts().getCount()!= 0) {
						LoginPanel.loginDialog.show();
					} 
				} 
				
			}
		});
		submitButton.setOnClickListener(new OnClickListener() {
	
			@Override
			public void onClick(View arg0) {

				// Values are trimmed, so a field holding only spaces counts as empty and stops the
				// submit below.
				final String username = accountField.getText().toString()
						.trim();
				final String password = passwordField.getText().toString()
						.trim();
				final String repassword = repasswordField.getText().toString()
						.trim();

				// Each failed check returns before the progress dialog is shown and before any
				// request is sent, so there is nothing to undo and the user gets no message.
				if (TextUtils.isEmpty(username)) {
					 
					return;
				}
				if (TextUtils.isEmpty(password)) {
					 
					return;
				}
				if (TextUtils.isEmpty(repassword)) {
					 
					return;
				}

				// The username format check is skipped for the two listed product ids; the other
				// products must pass GameConfig.isValidUsername.
				if (!(TalsaRenActivity.productId.equals("320006") || TalsaRenActivity.productId
						.equals("320011"))) {
					if (!GameConfig.isValidUsername(username)) {
						 
						return;
					}
				}

				// Compared after trimming, so "abc " and "abc" count as a match.
				if (password.equals(repassword)) {
					 
				} else {
					 
					return;
				}
				// Shown here and hidden only by handler messages: DISMISS_PROGRESS when the first
				// request fails, and what=4 on every exit of the second request.
				TalsaRenActivity.progressDialog.show();
				Bundle bundle = new Bundle();
				// mobIDSign takes the same value as mob_id, the device id or else getUdid. The
				// sign sent below is md5(mobIDSign + gameCode + appKey), so the server can
				// recompute it from the fields it receives.
				String mobIDSign ="";
				// 设备mob id
				if (GameConfig.getDeviceId(context) != null) {

					mobIDSign = GameConfig.getDeviceId(context);
					bundle.putString("mob_id", GameConfig.getDeviceId(context));
				} else {
					mobIDSign = GameConfig.getUdid(context);
					bundle.putString("mob_id", GameConfig.getUdid(context));
				}

                //设备IP
                bundle.putString("ip", GameConfig.getIpAddress(context));
				
				// 设备udid
				if (GameConfig.getDeviceId(context) != null) {
					bundle.putString("udid", GameConfig.getDeviceId(context));
				} else {
					bundle.putString("udid", GameConfig.getUdid(context));
				}
			    bundle.putString("udid2", TalsaRenActivity.udid2);	
				// 产品id
				bundle.putString("product_id", TalsaRenActivity.productId);
				// 渠道id
				bundle.putString("union_id", TalsaRenActivity.unionId);
				// 子渠道id
				bundle.putString("child_union_id",
						TalsaRenActivity.childUnionId);
				// 游戏编号
				bundle.putString("game_code", TalsaRenActivity.gameCode);
				// 客户端版本
				bundle.putString("clientVersion", "Android1.1.4");
				bundle.putString("user_lang", TalsaRenActivity.userLang);

				// appkey加密
				bundle.putString(
						"sign",
						GameConfig.md5(mobIDSign
								+ TalsaRenActivity.gameCode
								+ TalsaRenUrls.appKey));

				// 发起http post请求
				TalsaRenActivity.requestAsyncTicket(TalsaRenUrls.fplayUrl,
						bundle, "POST", new TalsaRenActivity.RequestCallback() {
							// A successful first reply only starts the second request; the
							// progress dialog stays up until that request finishes.
							@Override
							public void onResponse(int code, String msg, String data) {

								try {
									
										JSONObject dr = GameConfig.parseJson(data);
										// The returned value is discarded; the call matters only
										// because org.json throws when "user_id" is missing, which
										// sends control to the outer catch.
										dr.getString("user_id");
										// This server-issued sign replaces the locally computed
										// one in the second request.
										String sign = dr.getString("sign");

										Bundle bundle1 = new Bundle();
										bundle1.putString("username", username);
										bundle1.putString("password", password);
										// 设备mob id udid
										String mobId ="";
										// The device id is preferred over getUdid, the same choice
										// the first request made, so both requests report the same
										// device.
										if (GameConfig.getDeviceId(context) != null) {
											mobId = GameConfig.getDeviceId(context);
											bundle1.putString("udid", GameConfig.getDeviceId(context));
										} else {
											mobId = GameConfig.getUdid(context);
											bundle1.putString("udid",
													GameConfig.getUdid(context));
										}

										 bundle1.putString("mob_id",
										 mobId);

										bundle1.putString("udid2",
														TalsaRenActivity.udid2);
										bundle1.putString("sign", sign);
										// 产品id
										bundle1.putString("product_id",
												TalsaRenActivity.productId);
										// 渠道id
										bundle1.putString("union_id",
												TalsaRenActivity.unionId);
										// 子渠道id
										bundle1.putString("child_union_id",
												TalsaRenActivity.childUnionId);
										// 游戏编号
										bundle1.putString("game_code",
												TalsaRenActivity.gameCode);
										// 客户端版本
										bundle1.putString("v",
												"Android1.1.4");

										bundle1.putString("user_lang",
												TalsaRenActivity.userLang);
										// 发起http post请求
										TalsaRenActivity.requestAsyncTicket(
												TalsaRenUrls.accountUrl,
												bundle1, "POST",
												new TalsaRenActivity.RequestCallback() {

													@Override
													public void onResponse(
															int code,
															String msg,
															String data) {

														// Sent first on every second-stage response, whether
														// it succeeded or failed.
														Message m = new Message();
														m.what = 4;
														TalsaRenActivity.restartHandler
																.sendMessage(m);
														 
														// Only on code 0: the login is recorded for
														// AdTracker, the popup is passed with what=1, and
														// the context is passed with what=7.
														if (code == 0) {

															AdTracker.recordLogin(context);
															Message msg1 = new Message();

															msg1.what = 1;
															msg1.obj = popupWindow;
															TalsaRenActivity.restartHandler
																	.sendMessage(msg1);

															Message authmsg = new Message();
															authmsg.what = 7;
															authmsg.obj = context;
															TalsaRenActivity.restartHandler
																	.sendMessage(authmsg);

														}

														// The data is parsed whatever the code is. A failed
														// reply without user_id or sign throws into the
														// catch below, which leaves the session fields
														// untouched.
														JSONObject dr2;
														try {
															dr2 = GameConfig
																	.parseJson(data);
															// The returned user_id and sign become the
															// process-wide TalsaRenActivity.userId and userSign
															// that other requests read.
															String talsaren_userid = dr2
																	.getString("user_id");
															Log.e("talsaren",
																	"userid"
																			+ talsaren_userid);
															String talsaren_sign = dr2
																	.getString("sign");
															Log.e("talsaren",
																	"sign***");
															// 设置当前用户

															TalsaRenActivity.userId = talsaren_userid;
															TalsaRenActivity.userSign = talsaren_sign;
															Log.e("talsaren",
																	"TalsaRen.LOGIN_AUTH_USERID"
																			+ TalsaRenActivity.userId);
															Log.e("talsaren",
																	"TalsaRen.LOGIN_AUTH_TOKEN***");
															// 用户同意不同意
															boolean flag = UserAgreePrefs
																	.getFlag(context,
																			talsaren_userid);

															GameLog.log(
																	"TalsaRenLemonLoginCenterBindaccount",
																	"当前用户的userId："
																			+ talsaren_userid);
															GameLog.log(
																	"TalsaRenLemonLoginCenterBindaccount",
																	"当前用户的UserAgree："
																			+ flag);
															// The agreement dialog appears only when no flag is
															// stored for this user id and UserAgreeState.agreed
															// is true.
															if (!flag
																	&& UserAgreeState.agreed) {
																// 弹出用户协议框
																UserAgreeDialog
																		.showUserAgree(
																				context,
																				talsaren_userid);
																 

															}

															// The account is saved only on code 0, with username
															// passed as both name arguments and the typed
															// password alongside the server user id.
															if (code == 0 && TalsaRenActivity.database.hasUser(talsaren_userid)) {
																TalsaRenActivity.database
																		.saveAccount(
																				"lemon",
																				username,
																				username,
																				password,
																				talsaren_userid);
															} else if (code == 0 && !TalsaRenActivity.database
																	.hasUser(talsaren_userid)) {
																TalsaRenActivity.database
																		.saveAccount(
																				"lemon",
																				username,
																				username,
																				password,
																				talsaren_userid);

															}
															

															// On code 0 the bound account is also written as the
															// last login record.
															if (code == 0) {
																if (TalsaRenActivity.database
																		.queryLastLogin()
																		.getCount() == 0) {
																	TalsaRenActivity.database
																			.saveLastLogin(
																					"lemon",
																					username,
																					username,
																					password,
																					talsaren_userid);

																} else {
																	TalsaRenActivity.database
																			.saveLastLogin("lemon",
																					username,
																					username,
																					password,
																					talsaren_userid);

																}
															}

														} catch (Exception e) {

															// A parse failure sends a second what=4 and logs the
															// error. Because it does not return, the callback
															// below still runs with the server's code and data.
															Message m2 = new Message();
															m2.what = 4;
															TalsaRenActivity.restartHandler
																	.sendMessage(m2);
															GameConfig.log(
																	"TalsaRenLemonLoginCenterBindaccount",
																	":Parse Json error:"
																			+ e.getMessage());

														}

														// Reached after both success and parse failure, so
														// the caller always gets the raw second-stage
														// response.
														callback.onResult("login",
																code, msg,
																data);

													}

													// Each transport failure hides the progress dialog
													// with what=4 before reporting its negative code.
													@Override
													public void onFileNotFound(
															FileNotFoundException e) {
														Message m = new Message();
														m.what = 4;
														TalsaRenActivity.restartHandler
																.sendMessage(m);
														callback.onResult("login", -3,
																e.getMessage(),
																"");

													}

													@Override
													public void onIOException(
															IOException e) {
														Message m = new Message();
														m.what = 4;
														TalsaRenActivity.restartHandler
																.sendMessage(m);
														callback.onResult("login", -2,
																e.getMessage(),
																"");

													}

													@Override
													public void onMalformedUrl(
															MalformedURLException e) {
														Message m = new Message();
														m.what = 4;
														TalsaRenActivity.restartHandler
																.sendMessage(m);
														callback.onResult("login", -4,
																e.getMessage(),
																"");

													}

												});

									 

								} catch (Exception e) {
									// A failure while handling the first reply, such as a missing
									// user_id or sign, hides the progress dialog and passes the
									// first response unchanged to the callback.
									ErrorLogger.logException(e);
									Message m = new Message();
									m.what = SdkEnvironment.DISMISS_PROGRESS;
									TalsaRenActivity.restartHandler.sendMessage(m);
									callback.onResult("login", code, msg, data);
								}
							}

							// First-stage transport failures use the same -3, -2 and -4 codes as
							// the second stage but hide the progress dialog with DISMISS_PROGRESS.
							@Override
							public void onFileNotFound(FileNotFoundException e) {
								Message m = new Message();
								m.what = SdkEnvironment.DISMISS_PROGRESS;
								TalsaRenActivity.restartHandler.sendMessage(m);
								callback.onResult("login", -3, e.getMessage(), "");
								
							}

							@Override
							public void onIOException(IOException e) {
								Message m = new Message();
								m.what = SdkEnvironment.DISMISS_PROGRESS;
								TalsaRenActivity.restartHandler.sendMessage(m);
								callback.onResult("login", -2, e.getMessage(), "");
								
							}

							@Override
							public void onMalformedUrl(MalformedURLException e) {
								Message m = new Message();
								m.what = SdkEnvironment.DISMISS_PROGRESS;
								TalsaRenActivity.restartHandler.sendMessage(m);
								callback.onResult("login", -4, e.getMessage(), "");
								
							}
						});

			}
		});
	}
	
}
