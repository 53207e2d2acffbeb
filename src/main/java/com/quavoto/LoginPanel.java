/*
 * Runs the returning-user login dialog. At startup it fills a name field and icon from the
 * last-login table, or from the saved-accounts table if that is empty. A drop-down popup lists
 * every saved account plus a trailing "other" entry. The login button sends a network request
 * chosen by the selected account's type. All state is held in static fields shared by
 * showLoginDialog, initPopup, the popup's message handler and the click and network callbacks, so
 * the selected account is whatever was written last. showLoginDialog binds the views, calls
 * initPopup, and then attaches the popup listeners. Results go back through
 * TalsaRenActivity.restartHandler messages and the caller's ProductCallback, and successful logins
 * are written back to both tables.
 */
package com.quavoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsaren.android.GameConfig;
import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.TalsaRenActivity.RequestCallback;
import com.talsaren.android.ad.AdConfig2;
import com.talsaren.android.ad.AdTracker;
import com.talsaren.android.util.ErrorLogger;
import com.talsaren.android.util.GameLog;
import com.talsaren.android.util.ResourceIds;
import com.talsaren.android.util.SdkEnvironment;
import com.talsaren.urlconfig.TalsaRenUrls;
import com.quavoto.authorization.BindAccountDialog;
import com.quavoto.authorization.RegisterDialog;
import com.quavoto.authorization.TalsaRenLemonFaceBookHttpAuthorizationObject;
import com.quavoto.authorization.googleplus.TalsaRenLemonGoogleHttpAuthoOjbect;
import com.quavoto.labels.LoginLabels;
import com.quavoto.model.LoginOption;
import com.quavoto.useragree.UserAgreeDialog;
import com.quavoto.useragree.UserAgreePrefs;
import com.quavoto.useragree.UserAgreeState;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Has only static members: one login dialog and one account popup are shared by every caller, and
 * each call to showLoginDialog rebinds all the view fields to the current dialog.
 */
public class LoginPanel {
	/**
	 * Reused across calls while its owner activity stays the same. Network callbacks send it
	 * inside DISMISS_DIALOG messages, so the dialog is closed by restartHandler rather than inside
	 * the callback.
	 */
	public static Dialog loginDialog;
	/**
	 * Stops the pull button and the parent row from opening accountPopup a second time. It is set
	 * true when the popup is shown and reset only in the popup's dismiss listener.
	 */
	static boolean popupShown = false;

	/**
	 * Currently selected account. It is set at startup from the database, by a list pick, by a
	 * delete that blanks the field, or by getDefaultAccount when the login button finds the type
	 * null. accountName goes out as username or mob_id, and accountPassword as password,
	 * access_token or stored sign, depending on the type.
	 */
	static String accountType;
	static String accountNick;
	static String accountName;
	static String accountPassword;
	
	/**
	 * user_id of the last row read at dialog startup. The delete handler compares it with the
	 * deleted row's extra to decide whether the visible selection has just been removed.
	 */
	static String currentUserId;
	/**
	 * Backing list shared with the adapter, which holds the same instance. loadAccounts always
	 * appends one "other" entry last, so a size of 1 means no saved accounts are left.
	 */
	private static ArrayList<LoginOption> accountList = new ArrayList<LoginOption>();
	/**
	 * Name field at the top of the dialog. Its text, colour and the matching accountIcon
	 * background are rewritten whenever the selection changes.
	 */
	static TextView accountNameView;//editText用这个
	static ImageView accountIcon;
	/**
	 * Serves two roles. For a guest selection it opens the bind-account dialog; for any other
	 * selection it opens registration. Its listener is replaced on every selection change.
	 */
	static Button registerButton;
	
	/**
	 * Created by initPopup each time the dialog is shown. Its width comes from parentWidth and it
	 * opens below parentLayout.
	 */
	public static PopupWindow accountPopup=null;
	private static LoginOptionsAdapter accountAdapter=null;
	private static ListView accountListView=null;
	/**
	 * Measured width of parentLayout. It is used as the popup width so the list lines up with the
	 * name row.
	 */
	private static int parentWidth;
	
	private static RelativeLayout parentLayout;
	/**
	 * Receives row-pick and row-delete messages. It is passed to LoginOptionsAdapter when the
	 * popup is built.
	 */
	private static Handler messageHandler;

	// 读取sqlite中的用户信息，依次放在arraylist中
	private static void loadAccounts(final Context context) {
		// Cleared first, so that opening the dialog again does not append the same rows a second
		// time.
		accountList.clear();
		Cursor cursor = null;
		try {
			// 读取sqlite中的数据
			
			cursor = TalsaRenActivity.database.queryAccounts();
			// The inner while consumes every row on the first outer pass. Later passes find
			// moveToNext false, so each database row is added exactly once.
			for (int i = 0; (i < cursor.getCount()) && (cursor != null); i++) {
				while (cursor.moveToNext()) {
					// Column indexes are looked up by name: type, nick, account, pwd and user_id.
					final int typeColumn = cursor.getColumnIndex("type");
					final int nameColumn = cursor.getColumnIndex("nick");
					final int idColumn= cursor.getColumnIndex("account");
					final int valueColumn= cursor.getColumnIndex("pwd");
					final int userIdColumn = cursor.getColumnIndex("user_id");
					
					String type = cursor.getString(typeColumn);
					String name = cursor.getString(nameColumn);
					String id = cursor.getString(idColumn);
					String value=cursor.getString(valueColumn);
					String userId = cursor.getString(userIdColumn);
					
					
					Log.d("TalsaRenLemonLoginCenterTwice",type);
					Log.d("TalsaRenLemonLoginCenterTwice",name);
					Log.d("TalsaRenLemonLoginCenterTwice",id);
					Log.d("TalsaRenLemonLoginCenterTwice",userId);
					
					// Checks the current selection in accountType, not this row's type. The name
					// field turns red while a guest account is selected.
					if(accountType.equals("guest")){
						accountNameView.setTextColor(Color.RED);
					}
					
					// Mapping used everywhere below: nick becomes the label, account the id, pwd
					// the value, and user_id the extra. The delete handler uses the extra as the
					// key.
					LoginOption option = new LoginOption();
					option.setType(type);
					option.setLabel(name);
					option.setId(id);
					option.setValue(value);
					option.setExtra(userId);
					accountList.add(option);
					
					
					
				}
			}
		} catch (Exception e) {
			// Any exception while reading is logged and swallowed. The list keeps the rows read so
			// far, and the "other" entry is still appended after the try.
			ErrorLogger.logException(e);
		}

		// 用户切换帐号按钮
		LoginOption option = new LoginOption();
		// The trailing "other" entry has empty id and value and no extra. Its type matches none of
		// the type branches in the handler or in the login button.
		option.setType("other");
		option.setLabel(LoginLabels.getOtherAccountLoginText(context));
		option.setId("");
		option.setValue("");
		accountList.add(option);
		
	}
	
	/**
	 * Requires showLoginDialog to have bound parentLayout, accountNameView, accountIcon and
	 * registerButton first. It reloads accountList, builds the handler the adapter posts to, then
	 * measures the anchor row and creates accountPopup.
	 */
	private static void initPopup(final Context context){
		// Reloading here keeps the popup in step with the database, which may have changed since
		// the last time the dialog was shown.
		loadAccounts(context);
		
		// Created with the no-argument constructor, so it runs on the looper of the thread calling
		// showLoginDialog. what 1 reads "selIndex" and what 2 reads "delIndex" from the message's
		// data bundle.
		messageHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				final Bundle data = msg.getData();
				switch (msg.what) {
			    	case 1:// ListView选择
			    		// Row pick. For example, picking index 0 of [A (lemon), other] copies A's
			    		// label, type, id and value into the static selection, sets the field
			    		// text, and closes the popup before restyling.
			    		int selIndex = data.getInt("selIndex");
			    		// 更新选择
			    		accountNameView.setText(accountList.get(selIndex).getLabel());
			    		accountType = accountList.get(selIndex).getType();
			    		accountNick = accountList.get(selIndex).getLabel();
			    		accountName = accountList.get(selIndex).getId();
			    		accountPassword = accountList.get(selIndex).getValue();
			    		// Dismissing fires the OnDismissListener set in showLoginDialog, which
			    		// resets popupShown so that the pull button can open the list again.
			    		accountPopup.dismiss();
			    		// For lemon and guest types, the icon comes from a per-language drawable.
			    		// Guest names are always red, and lemon text is white or black depending
			    		// on the skin.
			    		if(TalsaRenActivity.language.equals("zh-cn")){
							if (accountType.equals("lemon")) {
								accountNameView.setTextColor(Color.WHITE);
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_longtugame_icon"));
							}
							if(accountType.equals("guest")){
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_longtugame_icon"));
								accountNameView.setTextColor(Color.RED);
							}
						}
						if(TalsaRenActivity.language.equals("zh-tw")){
							if (accountType.equals("lemon")) {
								accountNameView.setTextColor(Color.BLACK);
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_tw_icon"));
							}
							if(accountType.equals("guest")){
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_tw_icon"));
								accountNameView.setTextColor(Color.RED);
							}
						}
						if(TalsaRenActivity.language.equals("zh-tw2")){
							if (accountType.equals("lemon")) {
								accountNameView.setTextColor(Color.BLACK);
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_funapps_login_head"));
							}
							if(accountType.equals("guest")){
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_funapps_login_head"));
								accountNameView.setTextColor(Color.RED);
							}
						}
						if(TalsaRenActivity.language.equals("vi")){
							if (accountType.equals("lemon")) {
								accountNameView.setTextColor(Color.WHITE);
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_lemon_vi_icon"));
							}
							if(accountType.equals("guest")){
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_lemon_vi_icon"));
								accountNameView.setTextColor(Color.RED);
							}
						}
						// Catch-all for any language outside the four above. For example, "en"
						// with a lemon selection gets the foreign icon and white text.
						if(!TalsaRenActivity.language.equals("zh-cn")&& !TalsaRenActivity.language.equals("vi")&& !TalsaRenActivity.language.equals("zh-tw")&& !TalsaRenActivity.language.equals("zh-tw2")){
							if (accountType.equals("lemon")) {
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_lemon_foreign_icon"));
								accountNameView.setTextColor(Color.WHITE);
							}
							if(accountType.equals("guest")){
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_lemon_foreign_icon"));
								accountNameView.setTextColor(Color.RED);
							}
						}
						
					    // Third-party types are styled regardless of language. The only exception
					    // is facebook and googleplus, which use separate head drawables on the two
					    // zh-tw variants.
					    if(accountType.equals("sinaweibo")){
					    	accountNameView.setTextColor(Color.WHITE);
					    	accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_sinaweibo_icon"));
					    }
					    if(accountType.equals("qqweibo")){
					    	accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_qqweibo_icon"));
					    	accountNameView.setTextColor(Color.WHITE);
					    }
					    if(accountType.equals("facebook")){
					    	accountNameView.setTextColor(Color.BLACK);
					    	if(TalsaRenActivity.language.equals("zh-tw")||TalsaRenActivity.language.equals("zh-tw2")){
					    		accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_tw_facebook_head"));
					    	}else{
					    		accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_facebook_icon"));
					    	}
					    	
					    }
					    if(accountType.equals("twitter")){
					    	accountNameView.setTextColor(Color.WHITE);
					    	accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_twitter_icon"));
					    }
					    if(accountType.equals("googleplus")){
					    	accountNameView.setTextColor(Color.BLACK);
					    	if(TalsaRenActivity.language.equals("zh-tw")||TalsaRenActivity.language.equals("zh-tw2")){
					    		accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_tw_googleplus_head"));
					    	}else{
					    		accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_google_icon"));
					    	}
					    	
					    }
					    GameLog.log("TalsaRenLemonLoginCenterTwice","此时textview上类型："+accountType);
			    		// A guest selection turns the register button into a bind button. The
			    		// click closes loginDialog and passes accountPassword to
			    		// BindAccountDialog; for a guest row this is the stored sign.
			    		if(accountType.equals("guest")){
			            	registerButton.setTextColor(Color.WHITE);
			            	registerButton.setBackgroundResource(ResourceIds.getDrawableId(context, "com_funapps_fastlogin_selector"));
			            	LoginLabels.setBindAccountText(context, registerButton);
			            	registerButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									loginDialog.dismiss();
									// accountPassword is read when the button is clicked, not when
									// the listener is set, so it always reflects the selection at
									// that moment.
									BindAccountDialog.showBindDialog(context, LoginDispatcher.loginCallback,accountPassword);
								}
							});
			            }else{
			        		//注册
			            	if(TalsaRenActivity.language.equals("zh-tw")){
			            		// Only plain zh-tw uses black register text, to match its skin.
			            		// Every other language uses white.
			            		registerButton.setTextColor(Color.BLACK);
			            	}else{
			            		registerButton.setTextColor(Color.WHITE);
			            	}
			        		LoginLabels.setRegisterText(context, registerButton);
			        		registerButton.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Registration leaves loginDialog open and reports through
									// LoginDispatcher.loginCallback.
									RegisterDialog.showRegister(context, LoginDispatcher.loginCallback);
									
								}
							});
			            }
					break;
				    case 2:
				    		// Row delete. Nothing is removed until the user confirms with the
				    		// positive button; cancel does nothing.
				    		final AlertDialog.Builder builder = new AlertDialog.Builder(
				    		context);
				    		builder.setTitle(TalsaRenActivity.deleteMessage);
				    		builder.setPositiveButton(
				    		TalsaRenActivity.okText,
				    		new DialogInterface.OnClickListener() {
				    		@Override
				    		public void onClick(DialogInterface dialog,
				    		int which) {
				    		// The data bundle is final and captured, so the index is read when the
				    		// user confirms, not when the message arrives.
				    		int delIndex = data.getInt("delIndex");
				    		// 移除这位用户
				    		GameLog.log("TalsaRenLemonLoginCenterTwice","要删除的对应userid："+accountList.get(delIndex).getExtra());
				    		// Rows are deleted by user_id (the option's extra), not by list
				    		// position.
				    		TalsaRenActivity.database.deleteAccount(accountList.get(delIndex).getExtra());
				    		TalsaRenActivity.database.deleteAccount(accountList.get(delIndex).getExtra());
				    		//重置EditText
				    		if(accountList.get(delIndex).getExtra().equals(currentUserId)){
				    			accountNameView.setText("");
				    			accountType=null;
				    			accountIcon.setBackgroundColor(0);
				    		}
				    		// The entry is removed from the shared list after its extra has been
				    		// used, and the adapter is then notified so the popup shows the
				    		// shorter list.
				    		accountList.remove(delIndex);
				    		accountAdapter.notifyDataSetChanged();
				    		
				    		// 更新选择
				    		if(accountNameView.getText().equals("")||accountNameView.getText().equals(null)){
					    		accountNick = accountList.get(0).getLabel();
					    		accountType = accountList.get(0).getType();
					    		accountName = accountList.get(0).getId();
					    		accountPassword = accountList.get(0).getValue();
					    		accountNameView.setText(accountNick);
					    		// Closes the list so the new selection is visible. The dismiss
					    		// listener again resets popupShown.
					    		accountPopup.dismiss();
					    		if(TalsaRenActivity.language.equals("zh-cn")){
									if (accountType.equals("lemon")) {
										accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_longtugame_icon"));
										accountNameView.setTextColor(Color.WHITE);
									}
									if(accountType.equals("guest")){
										accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_longtugame_icon"));
										accountNameView.setTextColor(Color.RED);
									}
								}
								if(TalsaRenActivity.language.equals("zh-tw")){
									if (accountType.equals("lemon")) {
										accountNameView.setTextColor(Color.BLACK);
										accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_tw_icon"));
									}
									if(accountType.equals("guest")){
										accountNameView.setTextColor(Color.RED);
										accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_tw_icon"));
									}
								}
								if(TalsaRenActivity.language.equals("zh-tw2")){
									if (accountType.equals("lemon")) {
										accountNameView.setTextColor(Color.BLACK);
										accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_funapps_login_head"));
									}
									if(accountType.equals("guest")){
										accountNameView.setTextColor(Color.RED);
										accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_funapps_login_head"));
									}
								}
								if(TalsaRenActivity.language.equals("vi")){
									if (accountType.equals("lemon")) {
										accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_lemon_vi_icon"));
									}
									if(accountType.equals("guest")){
										accountNameView.setTextColor(Color.RED);
										accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_lemon_vi_icon"));
									}
								}
								// Catch-all for languages outside the four named ones, mirroring
								// the row-pick styling above.
								if(!TalsaRenActivity.language.equals("zh-cn")&& !TalsaRenActivity.language.equals("vi")&& !TalsaRenActivity.language.equals("zh-tw")&& !TalsaRenActivity.language.equals("zh-tw2")){
									if (accountType.equals("lemon")) {
										accountNameView.setTextColor(Color.WHITE);
										accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_lemon_foreign_icon"));
									}
									if(accountType.equals("guest")){
										accountNameView.setTextColor(Color.RED);
										accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_lemon_foreign_icon"));
									}
								}
								
								if(accountType.equals("sinaweibo")){
									accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_sinaweibo_icon"));
									accountNameView.setTextColor(Color.WHITE);
								}
						    
								if(accountType.equals("qqweibo")){
									accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_qqweibo_icon"));
									accountNameView.setTextColor(Color.WHITE);
								}
						    
								if(accountType.equals("facebook")){
									if(TalsaRenActivity.language.equals("zh-tw")){
										accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_tw_facebook_head"));
									}else{
										accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_facebook_icon"));
									}
							    					
								    accountNameView.setTextColor(Color.BLACK);
								}
						    
								if(accountType.equals("twitter")){
									accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_twitter_icon"));
							    	accountNameView.setTextColor(Color.WHITE);
								}
						    
								if(accountType.equals("googleplus")){
									if(TalsaRenActivity.language.equals("zh-tw")){
										accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_tw_googleplus_head"));
									}else{
										accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_google_icon"));
									}
									accountNameView.setTextColor(Color.BLACK);
								}
								
								
								// The register button's label and style follow the new selection:
								// guest gets the fast-login background and bind text, anything
								// else gets the register text.
								if(accountType.equals("guest")) {
					            	registerButton.setTextColor(Color.WHITE);
					            	registerButton.setBackgroundResource(ResourceIds.getDrawableId(context, "com_funapps_fastlogin_selector"));
					            	LoginLabels.setBindAccountText(context, registerButton);
					            }else{
					            
									LoginLabels.setRegisterText(context, registerButton);
					            }
							
				    		// 更新绑定账号按钮
						    	 if(accountType.equals("guest")){
						            		
									// The listener is replaced rather than added, so only the role
									// matching the new selection stays active.
									registerButton.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											loginDialog.dismiss();
											BindAccountDialog.showBindDialog(context, LoginDispatcher.loginCallback,accountPassword);
											
										}
									});
									
						            	}else{
						            		registerButton.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													RegisterDialog.showRegister(context, LoginDispatcher.loginCallback);
													
												}
											});
						            		}
					    		}
				    		
				    		// The list length is logged after removal, and the check below uses
				    		// this size.
				    		GameLog.log("TalsaRenLemonLoginCenterTwice","列表长度："+accountList.size());
				    		// 如果删完了，就重新弹出登陆界面
				    		if (accountList.size() == 1) {
				    		// Only the "other" entry remains, so the popup and dialog are closed
				    		// and LoginMenu is opened with LoginDispatcher.loginCallback instead.
				    		accountPopup.dismiss();
				    		loginDialog.dismiss();
				    		LoginMenu.showLoginMenu(context,LoginDispatcher.loginCallback);
				    		}
				    		}
				    		});
				    		// Cancel does nothing, so the list and the database stay unchanged.
				    		builder.setNegativeButton(
				    		TalsaRenActivity.cancelText,
				    		new DialogInterface.OnClickListener() {
				    		@Override
				    		public void onClick(DialogInterface dialog,
				    		int which) {
				    		
				    		}
				    		});
				    		// The confirmation is built with the handler's context, which must
				    		// still be a live activity when the message runs.
				    		final AlertDialog theDialog = builder.create();
				    		theDialog.show();
				    		break;
				    	
				}
	    }
	};
	
	//初次弹出框，创建popupwindow，填充数据
	parentLayout.measure(0, 0);     // 此处注意：对于wrap_content的需要进行测量，
	// measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth returns the wrap_content width
	// even before the row has been laid out.
	int parent_width=parentLayout.getMeasuredWidth();
	GameLog.log("TalsaRenLemonLoginCenterTwice","parent_width:"+parent_width);
	parentWidth=parent_width;
	
	// 弹出框，可滚动空间
	LayoutInflater layoutInflater=((Activity) context).getLayoutInflater();
	// Casting context to Activity means showLoginDialog must be given an Activity. The same cast
	// is used for the dialog owner and the finishing check.
	View selectView=layoutInflater.inflate(ResourceIds.getLayoutId(context, "com_talsaren_options"), null);
	accountListView = (ListView) selectView.findViewById(ResourceIds.getViewId(context,"list"));
	accountListView.setBackgroundResource(ResourceIds.getDrawableId(context,"com_talsaren_listskin"));
	
	
	// The adapter gets the same accountList instance and the handler, so removals followed by
	// notifyDataSetChanged appear in the open popup.
	accountAdapter = new LoginOptionsAdapter(context, messageHandler,accountList);
	accountListView.setAdapter(accountAdapter);	

	// Width is parentWidth, height is a fixed 270 pixels, and focusable is true, so the popup
	// takes touch and key focus while it is open.
	accountPopup = new PopupWindow(selectView, parentWidth, 270,true);
	
	GameLog.log("TalsaRenLemonLoginCenterTwice","slectwindow_width:"+accountPopup.getWidth());
	// With outside touch enabled and a non-null background drawable, taps outside close the popup,
	// and the dismiss listener runs as for a row pick.
	accountPopup.setOutsideTouchable(true);
	accountPopup.setBackgroundDrawable(new BitmapDrawable());
	
	
	
			
	}
	
	/**
	 * Entry point. context must be an Activity, and callback receives every login result through
	 * onResult with a type tag, state, message and data. All views are rebound on each call, the
	 * initial selection is loaded from the database, initPopup is called, and then the pull, row
	 * and login listeners are attached.
	 */
	public static void showLoginDialog(final Context context,
			final TalsaRenActivity.ProductCallback callback) {
		// 创建dialog
		if (loginDialog == null || loginDialog.getOwnerActivity() != context) {
			// A new dialog is built when none exists or the old one belongs to another activity.
			// The style is looked up by name at runtime; getIdentifier returns 0 if it is not
			// present.
			loginDialog = new Dialog(
					context,
					context.getResources().getIdentifier("Translucent_NoTitle",
							"style", context.getPackageName()));
			loginDialog.setOwnerActivity((Activity) context);
			GameLog.log("Dialog", loginDialog + "");
		}
		// Not cancelable, so the back key does not close the dialog; it closes only through the
		// login paths, bind, or the empty-list fallback.
		loginDialog.setCancelable(false);

		// 繁体版：加载对应布局，取出Facebook和Google登陆按钮
		
		if(TalsaRenActivity.language.equals("zh-tw")||TalsaRenActivity.language.equals("zh-tw2")){
			// The content view is chosen per zh-tw variant. Both layouts must contain the
			// Facebook, Google and logo views looked up next.
			if(TalsaRenActivity.language.equals("zh-tw")){
				loginDialog.setContentView(ResourceIds.getLayoutId(context, "com_talsaren_tw_skinlayout_root_twice"));	
			}else if(TalsaRenActivity.language.equals("zh-tw2")){
				loginDialog.setContentView(ResourceIds.getLayoutId(context, "com_funapps_skinlayout_root_twice"));	
			}
			
			Button lemonFacebookLogin = (Button) loginDialog.findViewById(ResourceIds.getViewId(context, "lemonfacebooklogin"));
			Button lemonGoogleLogin = (Button) loginDialog.findViewById(ResourceIds.getViewId(context, "lemongooglelogin"));
			ImageView logo=(ImageView) loginDialog.findViewById(ResourceIds.getViewId(context, "root1_logo"));
			// For the two product ids listed, the logo keeps its background from the layout. Other
			// products get a per-language head image.
			if(TalsaRenActivity.productId.equals("320018")||TalsaRenActivity.productId.equals("320019")){
				
			}else{
				if(TalsaRenActivity.language.equals("zh-tw")){
					logo.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_tw_head"));
				}else if(TalsaRenActivity.language.equals("zh-tw2")){
					logo.setBackgroundResource(ResourceIds.getDrawableId(context, "com_funapps__headimage"));
				}
				
			}
			lemonFacebookLogin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The progress dialog is shown before the Facebook flow starts. The result
					// goes through the wrapper from LoginDispatcher.facebookResult, not straight
					// to callback.
					TalsaRenActivity.progressDialog.show();
					new TalsaRenLemonFaceBookHttpAuthorizationObject((Activity) context, LoginDispatcher.facebookResult(callback)).show();
				}
			});
					
					lemonGoogleLogin.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							TalsaRenActivity.progressDialog.show();
							// The Google flow gets callback directly, unlike Facebook.
							new TalsaRenLemonGoogleHttpAuthoOjbect((Activity) context, callback).show();
						}
					});
		}		
		// The row that holds the name field. It is measured in initPopup, used as the popup
		// anchor, and made clickable to open the list.
		parentLayout=(RelativeLayout) loginDialog.findViewById(ResourceIds.getViewId(context, "parent"));
		// 文本框：显示选择的用户名
		accountNameView = (TextView) loginDialog.findViewById(ResourceIds.getViewId(context, "lemonTwiceEditTextInput"));
		accountIcon = (ImageView) loginDialog.findViewById(ResourceIds.getViewId(context, "editTextImage"));
		
		final Button pullButton= (Button) loginDialog.findViewById(ResourceIds.getViewId(context, "lemonbtnpull"));
		//登陆按钮	
		Button loginButton = (Button) loginDialog.findViewById(ResourceIds.getViewId(context, "lemonlogin"));
        // Stored in the static field so that the popup handler can restyle and rewire this button
        // later.
        registerButton =(Button) loginDialog.findViewById(ResourceIds.getViewId(context, "lemonregist"));
        
        
        //语言
        LoginLabels.setLoginText(context, loginButton);
		
		// 设置文本框内边距
		accountNameView.setPadding(10, 12, 0, 8);

		// 检测数据库记录情况
		Cursor cursor1=TalsaRenActivity.database.queryAccounts();
		// The two row counts decide where the initial selection comes from: the last-login table
		// first, then the saved-accounts table. If both are empty, the field stays blank and
		// accountType is left as it was.
		Cursor cursor2=TalsaRenActivity.database.queryLastLogin();
		GameLog.log("TalsaRenLemonLoginCenterTwice","editText中数据："+cursor2.getCount());
		GameLog.log("TalsaRenLemonLoginCenterTwice","下拉列表中数据："+cursor1.getCount());
		// Stays 0 when a query returns a null cursor, so that source is treated as empty.
		int dropView=0;
		if(cursor1!=null){
			dropView=cursor1.getCount();
		}
		
		int editView=0;
		if(cursor2!=null){
			editView=cursor2.getCount();
		}
		GameLog.log("TalsaRenLemonLoginCenterTwice","editText中数据数量："+editView);
		GameLog.log("TalsaRenLemonLoginCenterTwice","下拉列表中数据数量："+dropView);
		//如果编辑框中，有数据，那就从里面取
		if(editView !=0 ){
			// Last-login path. Each row overwrites the field, icon, button role and selection, so
			// with several rows the last one wins; currentUserId also comes from that row.
			Cursor cursor = null;
			try {
				cursor = TalsaRenActivity.database.queryLastLogin();
				for (int i = 0; (i < cursor.getCount()) && (cursor != null); i++) {
					while (cursor.moveToNext()) {
						final int typeColumn = cursor.getColumnIndex("type");
						final int nameColumn = cursor.getColumnIndex("nick");
						final int idColumn= cursor.getColumnIndex("account");
						final int valueColumn= cursor.getColumnIndex("pwd");
						final int userIdColumn = cursor.getColumnIndex("user_id");
						
						String type = cursor.getString(typeColumn);
						String name = cursor.getString(nameColumn);
						String id = cursor.getString(idColumn);
						String value=cursor.getString(valueColumn);
						currentUserId = cursor.getString(userIdColumn);
						
						Log.d("TalsaRenLemonLoginCenterTwice","edittext:"+type);
						Log.d("TalsaRenLemonLoginCenterTwice","edittext:"+name);
						Log.d("TalsaRenLemonLoginCenterTwice","edittext:"+id);
						Log.d("TalsaRenLemonLoginCenterTwice","edittext:"+currentUserId);
						
						// The red guest colour is set before the text. Other types keep whatever
						// colour the view already has, because this path only changes colour for
						// guests.
						if(type.equals("guest")){
							accountNameView.setTextColor(Color.RED);
						}
						accountNameView.setText(name);
						if(TalsaRenActivity.language.equals("zh-cn")){
							if (type.equals("lemon")) {
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_longtugame_icon"));
							}
							if(type.equals("guest")){
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_longtugame_icon"));
							}
						}
						if(TalsaRenActivity.language.equals("zh-tw")){
							if (type.equals("lemon")) {
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_tw_icon"));
							}
							if(type.equals("guest")){
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_tw_icon"));
							}
						}
						
						if(TalsaRenActivity.language.equals("zh-tw2")){
							if (type.equals("lemon")) {
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_funapps_login_head"));
							}
							if(type.equals("guest")){
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_funapps_login_head"));
							}
						}
						
						if(TalsaRenActivity.language.equals("vi")){
							if (type.equals("lemon")) {
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_lemon_vi_icon"));
							}
							if(type.equals("guest")){
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_lemon_vi_icon"));
							}
						}
						if(!TalsaRenActivity.language.equals("zh-cn")&& !TalsaRenActivity.language.equals("vi")&& !TalsaRenActivity.language.equals("zh-tw")&& !TalsaRenActivity.language.equals("zh-tw2")){
							if (type.equals("lemon")) {
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_lemon_foreign_icon"));
							}
							if(type.equals("guest")){
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_lemon_foreign_icon"));
							}
						}
						
					    if(type.equals("sinaweibo")){
					    	accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_sinaweibo_icon"));
					    }
					    if(type.equals("qqweibo")){
					    	accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_qqweibo_icon"));
					    }
					    if(type.equals("facebook")){
					    	if(TalsaRenActivity.language.equals("zh-tw")||TalsaRenActivity.language.equals("zh-tw2")){
					    		accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_tw_facebook_head"));
					    	}else{
					    		accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_facebook_icon"));
					    	}
					    	
					    }
					    if(type.equals("twitter")){
					    	accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_twitter_icon"));
					    }
					    if(type.equals("googleplus")){
					    	if(TalsaRenActivity.language.equals("zh-tw")||TalsaRenActivity.language.equals("zh-tw2")){
					    		accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_tw_googleplus_head"));
					    	}else{
					    		accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_google_icon"));
					    	}
					    	
					    }
					    
						
						 // Same guest or register split as in the popup handler, applied to the
						 // account restored at startup.
						 if(type.equals("guest")&& !type.equals(null)){
							
							 
							registerButton.setTextColor(Color.WHITE);
							registerButton.setBackgroundResource(ResourceIds.getDrawableId(context, "com_funapps_fastlogin_selector"));
			            	LoginLabels.setBindAccountText(context, registerButton);
			            }else{
			            	
							LoginLabels.setRegisterText(context, registerButton);
			            }
						
			    		// 更新绑定账号按钮
					    	 if(type.equals("guest")){
					            		
								// Bind uses accountPassword when clicked, which has been filled by
								// the assignments below by the time the user can click.
								registerButton.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										loginDialog.dismiss();
										BindAccountDialog.showBindDialog(context, LoginDispatcher.loginCallback,accountPassword);
										
									}
								});
								
					            	}else{
					            		registerButton.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												RegisterDialog.showRegister(context, LoginDispatcher.loginCallback);
												
											}
										});
					            		}
					    		
						// Copying the row into the static selection lets the login button send it
						// without reading the database again.
						accountType = type;
						accountName = id;
						accountNick = name;
						accountPassword = value;
						
						GameLog.log("TalsaRenLemonLoginCenterTwice","进入1");
						GameLog.log("TalsaRenLemonLoginCenterTwice","person_type:"+accountType);
					}
				}
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}
		}else if(editView == 0 && dropView !=0){
			// Fallback when there is no last-login row. The saved-accounts rows are walked the
			// same way, so the final row of queryAccounts becomes the selection.
			Cursor cursor = null;
			try {
				cursor = TalsaRenActivity.database.queryAccounts();
				for (int i = 0; (i < cursor.getCount()) && (cursor != null); i++) {
					while (cursor.moveToNext()) {
						final int typeColumn = cursor.getColumnIndex("type");
						final int nameColumn = cursor.getColumnIndex("nick");
						final int idColumn= cursor.getColumnIndex("account");
						final int valueColumn= cursor.getColumnIndex("pwd");
						final int userIdColumn = cursor.getColumnIndex("user_id");
						
						String type = cursor.getString(typeColumn);
						String name = cursor.getString(nameColumn);
						String id = cursor.getString(idColumn);
						String value=cursor.getString(valueColumn);
						currentUserId = cursor.getString(userIdColumn);
						// The log line marks that the selection came from the saved-accounts table
						// rather than the last-login table.
						Log.d("TalsaRenLemonLoginCenterTwice","输入框中没有数据，现在从下拉列表数据表中取数据");
						Log.d("TalsaRenLemonLoginCenterTwice","edittext:"+type);
						Log.d("TalsaRenLemonLoginCenterTwice","edittext:"+name);
						Log.d("TalsaRenLemonLoginCenterTwice","edittext:"+id);
						Log.d("TalsaRenLemonLoginCenterTwice","edittext:"+currentUserId);
						if(type.equals("guest")){
							accountNameView.setTextColor(Color.RED);
						}
						accountNameView.setText(name);
						if(TalsaRenActivity.language.equals("zh-cn")){
							if (type.equals("lemon")) {
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_longtugame_icon"));
							}
							if(type.equals("guest")){
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_longtugame_icon"));
							}
						}
						
						if(TalsaRenActivity.language.equals("zh-tw")){
							if (type.equals("lemon")) {
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_tw_icon"));
							}
							if(type.equals("guest")){
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_tw_icon"));
							}
						}
						if(TalsaRenActivity.language.equals("zh-tw2")){
							if (type.equals("lemon")) {
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_funapps_login_head"));
							}
							if(type.equals("guest")){
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_funapps_login_head"));
								
							}
						}
						
						if(TalsaRenActivity.language.equals("vi")){
							if (type.equals("lemon")) {
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_lemon_vi_icon"));
							}
							if(type.equals("guest")){
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_lemon_vi_icon"));
							}
						}
						if(!TalsaRenActivity.language.equals("zh-cn")&& !TalsaRenActivity.language.equals("vi")&& !TalsaRenActivity.language.equals("zh-tw2")){
							if (type.equals("lemon")) {
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_lemon_foreign_icon"));
							}
							if(type.equals("guest")){
								accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_lemon_foreign_icon"));
							}
						}
						
					    if(type.equals("sinaweibo")){
					    	accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_sinaweibo_icon"));
					    }
					    if(type.equals("qqweibo")){
					    	accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_qqweibo_icon"));
					    }
					    if(type.equals("facebook")){
					    	if(TalsaRenActivity.language.equals("zh-tw")||TalsaRenActivity.language.equals("zh-tw2")){
					    		accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_tw_facebook_head"));
					    	}else{
					    		accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_facebook_icon"));
					    	}
					    	
					    }
					    if(type.equals("twitter")){
					    	accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_twitter_icon"));
					    }
					    if(type.equals("googleplus")){
					    	if(TalsaRenActivity.language.equals("zh-tw")||TalsaRenActivity.language.equals("zh-tw2")){
					    		accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_tw_googleplus_head"));
					    	}else{
					    		accountIcon.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_google_icon"));
					    	}
					    	
					    }
					    
						
						// Same guest or register split as above, for the account taken from the
						// saved-accounts table.
						if(type.equals("guest")&& !type.equals(null)){
							
							registerButton.setTextColor(Color.WHITE);
							registerButton.setBackgroundResource(ResourceIds.getDrawableId(context, "com_funapps_fastlogin_selector"));
			            	LoginLabels.setBindAccountText(context, registerButton);
			            }else{
			            	
							LoginLabels.setRegisterText(context, registerButton);
			            }
						
			    		// 更新绑定账号按钮
					    	 if(type.equals("guest")){
					            		
								registerButton.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										loginDialog.dismiss();
										BindAccountDialog.showBindDialog(context, LoginDispatcher.loginCallback,accountPassword);
										
									}
								});
								
					            	}else{
					            		registerButton.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												RegisterDialog.showRegister(context, LoginDispatcher.loginCallback);
												
											}
										});
					            		}
					    		
						// After these assignments, the login button uses the last saved account
						// when the user presses it without opening the list.
						accountType = type;
						accountName = id;
						accountNick = name;
						accountPassword = value;
						
						
						GameLog.log("TalsaRenLemonLoginCenterTwice","进入2");
						GameLog.log("TalsaRenLemonLoginCenterTwice","person_type:"+accountType);
					}
				}
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}
			
		}
		//不同的拉按钮
		if(TalsaRenActivity.language.equals("zh-tw")||TalsaRenActivity.language.equals("zh-tw2")){
			// Sets the initial pull arrow: the zh-tw variants use the down drawable, other
			// languages use the up drawable.
			pullButton.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_tw_downpull"));
		}else{
			pullButton.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_tw_uppull"));
				
			}
		
		// Outside taps are ignored as well, because setCancelable(false) alone does not cover that
		// case.
		loginDialog.setCanceledOnTouchOutside(false);
		// Avoids attaching a window to an activity that is already closing. The popup and
		// listeners below are still set up.
		if(!((Activity) context).isFinishing()){
			loginDialog.show();
		}
		
		
		// Must run after the views above are bound and before the listeners below, because it
		// creates the accountPopup they use.
		initPopup(context);
		
		
		// Every way of closing the popup ends here. It resets the arrow and popupShown so the next
		// tap can reopen the list.
		accountPopup.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if(TalsaRenActivity.language.equals("zh-tw")||TalsaRenActivity.language.equals("zh-tw2")){
					pullButton.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_tw_downpull"));
				}else{
					pullButton.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_tw_downpull"));
						
				}
				accountPopup.dismiss();
				popupShown=false;
			}
		});
		
		// Only opens the list; closing happens through a row pick, a delete, or an outside tap.
		pullButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GameLog.log("TalsaRenLemonLoginCenterTwice","v.getId()");
				GameLog.log("TalsaRenLemonLoginCenterTwice",v.getId()+"");
				GameLog.log("TalsaRenLemonLoginCenterTwice","down:"+ResourceIds.getDrawableId(context, "com_talsaren_downpull"));
				GameLog.log("TalsaRenLemonLoginCenterTwice","up:"+ResourceIds.getDrawableId(context, "com_talsaren_uppull"));
				
				// The popupShown guard stops a second tap from calling showAsDropDown on a popup
				// that is already showing.
				if(!popupShown){
					GameLog.log("TalsaRenLemonLoginCenterTwice","此时向上");
					if(TalsaRenActivity.language.equals("zh-tw")||TalsaRenActivity.language.equals("zh-tw2")){
						pullButton.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_tw_uppull"));
					}else{
						pullButton.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_tw_downpull"));
						
					}
					// The -5 vertical offset pulls the list up slightly so it sits flush under the
					// row.
					accountPopup.showAsDropDown(parentLayout, 0,-5);
					popupShown = true;
				}
			}
		});
		
		//跟上面一样
		  parentLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					GameLog.log("TalsaRenLemonLoginCenterTwice","v.getId()");
					GameLog.log("TalsaRenLemonLoginCenterTwice",v.getId()+"");
					GameLog.log("TalsaRenLemonLoginCenterTwice","down:"+ResourceIds.getDrawableId(context, "com_talsaren_downpull"));
					GameLog.log("TalsaRenLemonLoginCenterTwice","up:"+ResourceIds.getDrawableId(context, "com_talsaren_uppull"));
					// Tapping anywhere on the name row opens the same list as the pull button,
					// using the same guard.
					if(!popupShown){
						GameLog.log("TalsaRenLemonLoginCenterTwice","此时向上");
						//下拉框：收起>>下拉
						//不同的拉按钮
						if(TalsaRenActivity.language.equals("zh-tw")||TalsaRenActivity.language.equals("zh-tw2")){
							pullButton.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_tw_uppull"));
						}else{
							pullButton.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_uppull"));
							
						}
						
						accountPopup.showAsDropDown(parentLayout, 0,-5);
						popupShown = true;
					}
				}
			});
			
			// Builds a wrap-content, focusable popup from a zh-tw login layout with
			// pan-on-keyboard and input-method-needed modes. For other languages, layout stays
			// null.
			LayoutInflater inflaterlogin = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE); 
			View layout = null;
			if(TalsaRenActivity.language.equals("zh-tw")){
				layout = inflaterlogin.inflate(ResourceIds.getLayoutId(context, "com_talsaren_skinlayout_login"), null); 
			}else if(TalsaRenActivity.language.equals("zh-tw2")){
				layout = inflaterlogin.inflate(ResourceIds.getLayoutId(context, "com_funapps_skinlayout_login"), null); 
			}
			PopupWindow loginpopup = new PopupWindow(layout,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			loginpopup.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN);
			loginpopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			
			//设置登陆按钮监听
			loginButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// The progress dialog is shown first, and every branch below, including
					// failures and the no-account case, sends DISMISS_PROGRESS to restartHandler
					// to close it.
					TalsaRenActivity.progressDialog.show();
					
					//如果accountType为空，从数据库取
					GameLog.log("TalsaRenLemonLoginCenterTwice","person_type1:"+accountType);
					// With no selection, for example after deleting the displayed account with no
					// rows left to pick, the default account map's type, nick, name and pwd keys
					// fill it.
					if(accountType==null){
						HashMap<String, String> database=new HashMap<String, String>();
						database=TalsaRenActivity.database.getDefaultAccount();
						accountType = database.get("type");
						accountNick = database.get("nick");
						accountName = database.get("name");
						accountPassword = database.get("pwd");
						
						GameLog.log("TalsaRenLemonLoginCenterTwice","默认："+accountType);
						GameLog.log("TalsaRenLemonLoginCenterTwice","默认："+accountNick);
						GameLog.log("TalsaRenLemonLoginCenterTwice","默认："+accountName);
					}
					GameLog.log("TalsaRenLemonLoginCenterTwice","person_type2:"+accountType);
						
					//根据类型登陆：遍历，lemon用户则取出对应帐号密码登陆，如果是游客，直接登陆，其它根据三方登陆登陆
						
					if(accountType != null){
					
						if(accountNameView.getText().toString().trim()==null){
							Message m = new Message();
							m.what = SdkEnvironment.DISMISS_PROGRESS;
							TalsaRenActivity.restartHandler.sendMessage(m);
							
						}
						// Password login. Guest rows saved after binding have type lemon and
						// account "guest" (see the need_bind 0 branch), so they are sent to the
						// guest request below instead.
						if(accountType.equals("lemon")&& !accountName.equals("guest")){
							//lemon用户：取用户名(手机或邮箱) + 真实密码登陆
							Bundle bundle = new Bundle();
							bundle.putString("username",accountName);
							bundle.putString("password", accountPassword);
							
							// The device id is sent as udid when available, otherwise the MAC
							// address. The guest request uses the same fallback.
							if(com.talsaren.android.GameConfig.getDeviceId(context)!=null){
								bundle.putString("udid", com.talsaren.android.GameConfig.getDeviceId(context));
							}else{
								bundle.putString("udid", com.talsaren.android.GameConfig.getMacAddress(context));
							}
							
							bundle.putString("udid2", TalsaRenActivity.udid2);
						    bundle.putString("product_id", TalsaRenActivity.productId);
						    bundle.putString("union_id", TalsaRenActivity.unionId);
						    bundle.putString("child_union_id", TalsaRenActivity.childUnionId);
						    bundle.putString("game_code", TalsaRenActivity.gameCode);
						    bundle.putString("v", "Android1.1.4");//当前插件版本
						    bundle.putString("user_lang", TalsaRenActivity.userLang);
							
							// Async POST to loginUrl. Exactly one RequestCallback method runs, and
							// each one ends by calling callback.onResult with the "login" tag.
							TalsaRenActivity.requestAsyncTicket(TalsaRenUrls.loginUrl, bundle, "POST",new RequestCallback() {
								
								@Override
								public void onResponse(int state, String message, String data) {
									// The progress dialog is closed for any response state, before
									// the success check.
									Message m = new Message();
			    					m.what = SdkEnvironment.DISMISS_PROGRESS;
				    				TalsaRenActivity.restartHandler.sendMessage(m);
									// State 0 is success. Any other state skips saving and leaves
									// loginDialog open, and only the raw state is passed on to
									// callback.
									if(state==0){
										
										//消除加载框										
										Message dialogMessage = new Message();
										// The dialog is closed through restartHandler with itself
										// in obj, not by calling dismiss inside this callback.
										dialogMessage.what = SdkEnvironment.DISMISS_DIALOG;
										dialogMessage.obj = loginDialog;
										TalsaRenActivity.restartHandler.sendMessage(dialogMessage);
										
										Message dialogMessage1 = new Message();
										// A second message, with what 7 and the context in obj,
										// goes to restartHandler after the dismiss message.
										dialogMessage1.what = 7;
										dialogMessage1.obj = context;
										TalsaRenActivity.restartHandler.sendMessage(dialogMessage1);
										
										// 登陆成功，解析token并保存
										try {
											// user_id and sign are required. If either is missing,
											// a JSONException jumps to the catch, which skips the
											// agreement check and all database writes.
											JSONObject json = com.talsaren.android.GameConfig
													.parseJson(data);
											String aUserId = json.getString("user_id");
											String aUserSign = json.getString("sign");
											// 保存真实userId和Token
											TalsaRenActivity.userId = aUserId;
											TalsaRenActivity.userSign = aUserSign;
											TalsaRenActivity.userData = data;
											
											//用户协议
											boolean Flag = UserAgreePrefs.getFlag(context, aUserId);
											GameLog.log("TalsaRenLemonLoginCenterTwice","当前用户的userId："+aUserId);
											GameLog.log("TalsaRenLemonLoginCenterTwice","当前用户的UserAgree："+Flag);	
											if(!Flag){
												if(UserAgreeState.agreed){
													UserAgreeDialog.showUserAgree(context,aUserId);
												}
											}
											
											//更新帐号到sqlite
											
											final boolean hasEditUsers = TalsaRenActivity.database.hasUser(aUserId);
											if(hasEditUsers){
												if(!TalsaRenActivity.database.hasUser(accountName)){
													TalsaRenActivity.database.saveAccount("lemon", accountName, accountName, accountPassword, aUserId);
													
												}else{
													TalsaRenActivity.database.saveAccount("lemon", accountName, accountName, accountPassword, aUserId);
													
												}
											}else{
												if(!TalsaRenActivity.database.hasUser(aUserId)){
													TalsaRenActivity.database.saveAccount("lemon", accountName, accountName, accountPassword, aUserId);
													
												}
												
											
											}
											
											
											// 读取sqlite中的数据
											if (TalsaRenActivity.database.queryLastLogin()
													.getCount() == 0) {
												// 还未存过数据
												
												TalsaRenActivity.database
														.saveLastLogin("lemon", accountName, accountName,
																accountPassword,aUserId);
											} else {
												
												// 存了数据，移除之前登陆的
												
												TalsaRenActivity.database
														.saveLastLogin("lemon", accountName, accountName,
																accountPassword,aUserId);

											}
										} catch (Exception e) {
											Message m1=new Message();
									    	m1.what=SdkEnvironment.DISMISS_PROGRESS;
									    	TalsaRenActivity.restartHandler.sendMessage(m1);
											GameConfig.log("TalsaRenLemonLoginCenterTwice", ":Parse Json error:" + e.getMessage());
										}
										// Runs after any state-0 response, even when JSON parsing
										// failed in the try above.
										AdTracker.recordLogin(context);

									}
									// Called for success and server-side failure alike. The caller
									// tells them apart by state.
									callback.onResult("login",state,message,data);
									
								}
								
								@Override
								public void onIOException(IOException e) {
									Message m = new Message();
				    				m.what = SdkEnvironment.DISMISS_PROGRESS;
				    				TalsaRenActivity.restartHandler.sendMessage(m);
									// Transport failures map to fixed states: -2 for IO, -3 for
									// file not found, -4 for a malformed URL. Each comes with the
									// exception message and empty data.
									callback.onResult("login",-2,e.getMessage(),"");
									
								}
								
								@Override
								public void onFileNotFound(FileNotFoundException e) {
									Message m = new Message();
			    					m.what = SdkEnvironment.DISMISS_PROGRESS;
				    				TalsaRenActivity.restartHandler.sendMessage(m);
									callback.onResult("login",-3,e.getMessage(),"");
									
								}
								
								@Override
								public void onMalformedUrl(MalformedURLException e) {
									Message m = new Message();
			    					m.what = SdkEnvironment.DISMISS_PROGRESS;
				    				TalsaRenActivity.restartHandler.sendMessage(m);
									callback.onResult("login",-4,e.getMessage(),"");
									
								}
							});
							
						
						}else if(accountType.equals("guest")||(accountType.equals("lemon")&& accountName.equals("guest"))){

						
						//游客登陆
						Bundle bundle = new Bundle();
						// The same id is sent as mob_id and used in the sign below, so the server
						// can recompute the sign from the fields it receives.
						String guestId = "";
						if(com.talsaren.android.GameConfig.getDeviceId(context)!=null){
							guestId = com.talsaren.android.GameConfig.getDeviceId(context);
							bundle.putString("mob_id", com.talsaren.android.GameConfig.getDeviceId(context));
						}else{
							guestId = com.talsaren.android.GameConfig.getMacAddress(context);
							bundle.putString("mob_id", com.talsaren.android.GameConfig.getMacAddress(context));
						}
						
						// The guest request adds the client IP and sends the version as
						// clientVersion, where the other requests use v.
						bundle.putString("ip", com.talsaren.android.GameConfig.getIpAddress(context));
						if(com.talsaren.android.GameConfig.getDeviceId(context)!=null){
							bundle.putString("udid", com.talsaren.android.GameConfig.getDeviceId(context));
						}else{
							bundle.putString("udid", com.talsaren.android.GameConfig.getMacAddress(context));
						}
							
						bundle.putString("udid2", TalsaRenActivity.udid2);
						bundle.putString("product_id", TalsaRenActivity.productId);
						bundle.putString("union_id", TalsaRenActivity.unionId);
						bundle.putString("child_union_id", TalsaRenActivity.childUnionId);
						bundle.putString("game_code", TalsaRenActivity.gameCode);
						
						bundle.putString("clientVersion", "Android1.1.4"); // 当前插件版本
						bundle.putString("user_lang", TalsaRenActivity.userLang);
						// sign:mob_id+gamecode+appkey
						bundle.putString("sign", GameConfig
								.md5(guestId + TalsaRenActivity.gameCode+ TalsaRenUrls.appKey));
						
						// fplayUrl is shared by guest and third-party logins. Third-party requests
						// are told apart by expand_mark and their saved mob_id and access_token.
						TalsaRenActivity.requestAsyncTicket(TalsaRenUrls.fplayUrl, bundle, "POST",new RequestCallback() {
							
							@Override
							public void onResponse(int state, String message, String data) {
								Message m = new Message();
			    				m.what = SdkEnvironment.DISMISS_PROGRESS;
			    				TalsaRenActivity.restartHandler.sendMessage(m);
								if(state==0){
									// Only the guest path records AdConfig2 with product, union
									// and version code. It does so before the dialog-dismiss
									// messages.
									AdConfig2.record(context, TalsaRenActivity.productId,
											TalsaRenActivity.unionId, TalsaRenActivity.versionCode);
									 
									//加载状态进度框消除

									Message dialogMessage = new Message();
									dialogMessage.what = SdkEnvironment.DISMISS_DIALOG;
									dialogMessage.obj = loginDialog;
									TalsaRenActivity.restartHandler.sendMessage(dialogMessage);
									Message dialogMessage1 = new Message();
									dialogMessage1.what = 7;
									dialogMessage1.obj = context;
									TalsaRenActivity.restartHandler.sendMessage(dialogMessage1);
									
									// 登陆成功，解析token并保存
									try {
										JSONObject json = GameConfig.parseJson(data);
										String aUserId = json.getString("user_id");
										String aUserSign = json.getString("sign");
										
										// 保存真实userId和Token
										TalsaRenActivity.userId = aUserId;
										TalsaRenActivity.userSign = aUserSign;
										TalsaRenActivity.userData = data;
										
										// The same per-user agreement check as in the password
										// path, run before need_bind decides how the account is
										// stored.
										boolean Flag = UserAgreePrefs.getFlag(context, aUserId);
										GameLog.log("TalsaRenLemonLoginCenterTwice","当前用户的userId："+aUserId);
										GameLog.log("TalsaRenLemonLoginCenterTwice","当前用户的UserAgree："+Flag);
										if(!Flag){
											if(UserAgreeState.agreed){
												UserAgreeDialog.showUserAgree(context,aUserId);
											}
										}
										
										// need_bind arrives as a string and is parsed as an int. A
										// non-numeric value throws, and the catch skips storage.
										int needBind = Integer.parseInt(json.getString("need_bind"));
										
										//更新帐号到sqlite
										if(needBind==0){
											
											// need_bind 0: the stored row has type lemon,
											// user_name as nick, "guest" as account, and the
											// returned sign as password. This is why the login
											// button checks accountName against "guest".
											String userName = json.getString("user_name");
											
											final boolean hasEditUsers = TalsaRenActivity.database.hasUser(aUserId);
											if(hasEditUsers){
												boolean GuestadData=TalsaRenActivity.database.hasType("guest");
												if(!GuestadData){
													TalsaRenActivity.database.saveAccount("lemon", userName, "guest", TalsaRenActivity.userSign, aUserId);
													GameLog.log("TalsaRenLemonLoginCenterTwice","11111111");
												}else{
													TalsaRenActivity.database.saveAccount("lemon", userName, "guest", TalsaRenActivity.userSign, aUserId);
													
													GameLog.log("TalsaRenLemonLoginCenterTwice","2222222");
												}
											}else{
												if(!TalsaRenActivity.database.hasUser(aUserId)){
													GameLog.log("TalsaRenLemonLoginCenterTwice","33333333");
													TalsaRenActivity.database.saveAccount("lemon", userName, "guest", TalsaRenActivity.userSign, aUserId);
													
												}	
											}
											
											
											// 读取sqlite中的数据
											if (TalsaRenActivity.database.queryLastLogin().getCount() == 0) {
												// 还未存过数据
												GameLog.log("TalsaRenLemonLoginCenterTwice","4444444");
												TalsaRenActivity.database.saveLastLogin("lemon",userName,"guest",TalsaRenActivity.userSign,aUserId);
											} else {
												// 存了数据，移除之前登陆的
												GameLog.log("TalsaRenLemonLoginCenterTwice","555555555");
												TalsaRenActivity.database.saveLastLogin("lemon",userName,"guest",TalsaRenActivity.userSign,aUserId);
											}
																						
																					
											
										}else{
											// 按语言生成游客昵称
											StringBuilder sb=new StringBuilder();
											// need_bind not 0 makes a display nick from a
											// per-language prefix plus user_id. For example,
											// user_id 42 with language "en" gives "Guest42"; zh-cn
											// and zh-sg use the simplified prefix.
											if(TalsaRenActivity.language.equals("zh-cn")||TalsaRenActivity.language.equals("zh-sg")){
												sb.append("游客").append(aUserId);
											}else if(TalsaRenActivity.language.equals("zh-tw")||TalsaRenActivity.language.equals("zh-tw2")){
											    sb.append("遊客").append(aUserId);
										    }else{
											    sb.append("Guest").append(aUserId);
										    }
										    
											//更新帐号到sqlite
											final boolean hasEditUsers = TalsaRenActivity.database.hasUser(aUserId);
											if(hasEditUsers){
												boolean GuestadData=TalsaRenActivity.database.hasType("guest");
												if(!GuestadData){
													// Stored with type guest and the sign as value. A
													// later bind click passes that value through
													// accountPassword.
													TalsaRenActivity.database.saveAccount("guest", sb.toString(), "guest", TalsaRenActivity.userSign, aUserId);
												}else{
													TalsaRenActivity.database.saveAccount("guest", sb.toString(), "guest", TalsaRenActivity.userSign, aUserId);
												}
											}else{
												if(!TalsaRenActivity.database.hasUser(aUserId)){
													TalsaRenActivity.database.saveAccount("guest", sb.toString(), "guest", TalsaRenActivity.userSign, aUserId);
													
												}
												
											
											}
											
											// 读取sqlite中的数据
											if (TalsaRenActivity.database.queryLastLogin().getCount() == 0) {
												// 还未存过数据
												TalsaRenActivity.database.saveLastLogin("guest",sb.toString(),"guest",TalsaRenActivity.userSign,aUserId);
											} else {
												// 存了数据，移除之前登陆的
												TalsaRenActivity.database.saveLastLogin("guest",sb.toString(),"guest",TalsaRenActivity.userSign,aUserId);
											}
											
											
										}
									} catch (Exception e) {
										Message m1=new Message();
								    	m1.what=SdkEnvironment.DISMISS_PROGRESS;
								    	TalsaRenActivity.restartHandler.sendMessage(m1);
										GameConfig.log("TalsaRenLemonLoginCenterTwice", ":Parse Json error:" + e.getMessage());
									}
									AdTracker.recordLogin(context);
							    	}
									// Tagged "guest" for every outcome of this request, including
									// the state-0 case handled above.
									callback.onResult("guest",state,message,data);
								
							}
							
							@Override
							public void onIOException(IOException e) {
								Message m = new Message();
			    				m.what = SdkEnvironment.DISMISS_PROGRESS;
			    				TalsaRenActivity.restartHandler.sendMessage(m);
								// The same -2, -3 and -4 mapping as the password path, under the
								// "guest" tag.
								callback.onResult("guest",-2,e.getMessage(),"");
								
							}
							
							@Override
							public void onFileNotFound(FileNotFoundException e) {
								Message m = new Message();
			    				m.what = SdkEnvironment.DISMISS_PROGRESS;
			    				TalsaRenActivity.restartHandler.sendMessage(m);
								callback.onResult("guest",-3,e.getMessage(),"");
								
							}
							
							@Override
							public void onMalformedUrl(MalformedURLException e) {
								Message m = new Message();
			    				m.what = SdkEnvironment.DISMISS_PROGRESS;
			    				TalsaRenActivity.restartHandler.sendMessage(m);
								callback.onResult("guest",-4,e.getMessage(),"");
								
							}
						});
						
					
						}else{
						// Third-party relogin reuses the saved mob_id (accountName) and
						// access_token (accountPassword) without opening the provider's own
						// sign-in. expand_mark names the provider, here "qq".
						if(accountType.equals("qqweibo")){//腾讯微博登陆,使用保存的mobId,token
							Bundle params = new Bundle();
							
							params.putString("mob_id",accountName);
							params.putString("access_token",accountPassword);
							params.putString("ip",com.talsaren.android.GameConfig.getIpAddress(context)); // 用户clientip
							params.putString("expand_mark","qq");
							params.putString("udid2", TalsaRenActivity.udid2);
							params.putString("product_id", TalsaRenActivity.productId);
							params.putString("union_id",TalsaRenActivity.unionId);
							params.putString("child_union_id",TalsaRenActivity.childUnionId);
							params.putString("game_code", TalsaRenActivity.gameCode);
							
							params.putString("v","Android1.1.4"); // 当前插件版本
							params.putString("user_lang",TalsaRenActivity.userLang);
							
							// sign:mob_id+gamecode+appkey
							
							params.putString("sign", GameConfig
									.md5(accountName + TalsaRenActivity.gameCode+ TalsaRenUrls.appKey));
							
							// The response is handled like the guest path, but the row is stored
							// under type qqweibo with the selected nick.
							TalsaRenActivity.requestAsyncTicket(TalsaRenUrls.fplayUrl, params, "POST",new RequestCallback() {
								
								@Override
								public void onResponse(int state, String message, String data) {
									Message m = new Message();
				    				m.what = SdkEnvironment.DISMISS_PROGRESS;
				    				TalsaRenActivity.restartHandler.sendMessage(m);
									if(state==0){
										// 登陆成功，解析token并保存
										
										Message dialogMessage = new Message();
										dialogMessage.what = SdkEnvironment.DISMISS_DIALOG;
										dialogMessage.obj = loginDialog;
										TalsaRenActivity.restartHandler.sendMessage(dialogMessage);
										
										Message dialogMessage1 = new Message();
										dialogMessage1.what = 7;
										dialogMessage1.obj = context;
										TalsaRenActivity.restartHandler.sendMessage(dialogMessage1);

										try {

											// Parsed with a plain JSONObject here, whereas the
											// password and guest paths use GameConfig.parseJson.
											JSONObject json = new JSONObject(data);
											String aUserId = json
													.getString("user_id");
											String aUserSign = json
													.getString("sign");
											TalsaRenActivity.userId = aUserId;
											TalsaRenActivity.userSign = aUserSign;
											
											boolean Flag = UserAgreePrefs.getFlag(context, aUserId);
											GameLog.log("TalsaRenLemonLoginCenterTwice","当前用户的userId："+aUserId);
											GameLog.log("TalsaRenLemonLoginCenterTwice","当前用户的UserAgree："+Flag);
											if(!Flag){
												if(UserAgreeState.agreed){
													UserAgreeDialog.showUserAgree(context,aUserId);
												}
											}
											
											//更新帐号到sqlite
											final boolean hasEditUsers = TalsaRenActivity.database.hasUser(aUserId);
											if(hasEditUsers){
												// The stored row keeps the nick and token that were
												// just used, plus the server's user_id.
												TalsaRenActivity.database.saveAccount("qqweibo", accountNick, accountName,accountPassword,aUserId);
												
											}else{
												if(!TalsaRenActivity.database.hasUser(aUserId)){
													TalsaRenActivity.database.saveAccount("qqweibo", accountNick, accountName,accountPassword,aUserId);
													
												}
												
											
											}
											
											
											
											// 读取sqlite中的数据
											
											if (TalsaRenActivity.database.queryLastLogin().getCount() == 0) {
												// 还未存过数据
												TalsaRenActivity.database.saveLastLogin("qqweibo",accountNick,accountName,accountPassword,aUserId);
											} else {
												// 存了数据，移除之前登陆的
												TalsaRenActivity.database.saveLastLogin("qqweibo",accountNick,accountName,accountPassword,aUserId);
											}
											
										} catch (Exception e) {
											Message m1=new Message();
									    	m1.what=SdkEnvironment.DISMISS_PROGRESS;
									    	TalsaRenActivity.restartHandler.sendMessage(m1);
											ErrorLogger.logException(e);
										}
										AdTracker.recordLogin(context);

									}
									// Results carry the "qqweibo" tag whatever the state.
									callback.onResult("qqweibo",state,message,data);
								}
								
								@Override
								public void onIOException(IOException e) {
									Message m = new Message();
				    				m.what = SdkEnvironment.DISMISS_PROGRESS;
				    				TalsaRenActivity.restartHandler.sendMessage(m);
									callback.onResult("qqweibo",-2,e.getMessage(),"");
								}
								
								@Override
								public void onFileNotFound(FileNotFoundException e) {
									Message m = new Message();
				    				m.what = SdkEnvironment.DISMISS_PROGRESS;
				    				TalsaRenActivity.restartHandler.sendMessage(m);
									callback.onResult("qqweibo",-3,e.getMessage(),"");
									
								}
								
								@Override
								public void onMalformedUrl(MalformedURLException e) {
									Message m = new Message();
				    				m.what = SdkEnvironment.DISMISS_PROGRESS;
				    				TalsaRenActivity.restartHandler.sendMessage(m);
									callback.onResult("qqweibo",-4,e.getMessage(),"");
									
								}
							});
						}else if(accountType.equals("sinaweibo")){
							
							// Same request shape as qqweibo, with expand_mark "sina" and the
							// "sinaweibo" tag.
							Bundle params = new Bundle();
								
								params.putString("mob_id",accountName);
								params.putString("access_token",accountPassword);
								params.putString("ip",com.talsaren.android.GameConfig.getIpAddress(context)); // 用户clientip
								params.putString("expand_mark","sina");
								params.putString("udid2", TalsaRenActivity.udid2);
								params.putString("product_id", TalsaRenActivity.productId);
								params.putString("union_id",TalsaRenActivity.unionId);
								params.putString("child_union_id",TalsaRenActivity.childUnionId);
								params.putString("game_code", TalsaRenActivity.gameCode);
								
								params.putString("v","Android1.1.4"); // 当前插件版本
								params.putString("user_lang",TalsaRenActivity.userLang);
								
								// sign:mob_id+gamecode+appkey
								
								params.putString("sign", GameConfig
										.md5(accountName + TalsaRenActivity.gameCode+ TalsaRenUrls.appKey));
								
								TalsaRenActivity.requestAsyncTicket(TalsaRenUrls.fplayUrl, params, "POST",new RequestCallback() {
									
									@Override
									public void onResponse(int state, String message, String data) {
										Message m = new Message();
					    				m.what = SdkEnvironment.DISMISS_PROGRESS;
					    				TalsaRenActivity.restartHandler.sendMessage(m);
										if(state==0){
											// 登陆成功，解析token并保存
											
											Message dialogMessage = new Message();
											dialogMessage.what = SdkEnvironment.DISMISS_DIALOG;
											dialogMessage.obj = loginDialog;
											TalsaRenActivity.restartHandler.sendMessage(dialogMessage);
											
											Message dialogMessage1 = new Message();
											dialogMessage1.what = 7;
											dialogMessage1.obj = context;
											TalsaRenActivity.restartHandler.sendMessage(dialogMessage1);

											try {

												JSONObject json = new JSONObject(data);
												String aUserId = json
														.getString("user_id");
												String aUserSign = json
														.getString("sign");
												TalsaRenActivity.userId = aUserId;
												TalsaRenActivity.userSign = aUserSign;
												
												boolean Flag = UserAgreePrefs.getFlag(context, aUserId);
												GameLog.log("TalsaRenLemonLoginCenterTwice","当前用户的userId："+aUserId);
												GameLog.log("TalsaRenLemonLoginCenterTwice","当前用户的UserAgree："+Flag);
												if(!Flag){
													if(UserAgreeState.agreed){
														UserAgreeDialog.showUserAgree(context,aUserId);
													}
												}
												
												//更新帐号到sqlite
												final boolean hasEditUsers = TalsaRenActivity.database.hasUser(aUserId);
												if(hasEditUsers){
													// Both branches write the same sinaweibo row.
													TalsaRenActivity.database.saveAccount("sinaweibo", accountNick, accountName,accountPassword,aUserId);
													
												}else{
													TalsaRenActivity.database.saveAccount("sinaweibo", accountNick, accountName,accountPassword,aUserId);
												}
												
												
												
												// 读取sqlite中的数据
												
												if (TalsaRenActivity.database.queryLastLogin().getCount() == 0) {
													// 还未存过数据
													TalsaRenActivity.database.saveLastLogin("sinaweibo",accountNick,accountName,accountPassword,aUserId);
												} else {
													// 存了数据，移除之前登陆的
													TalsaRenActivity.database.saveLastLogin("sinaweibo",accountNick,accountName,accountPassword,aUserId);
												}
												
											} catch (Exception e) {
												Message m1=new Message();
										    	m1.what=SdkEnvironment.DISMISS_PROGRESS;
										    	TalsaRenActivity.restartHandler.sendMessage(m1);
												ErrorLogger.logException(e);
											}
											AdTracker.recordLogin(context);

										}
										// The "sinaweibo" tag is passed for success and
										// server-side failure alike.
										callback.onResult("sinaweibo",state,message,data);
									}
									
									@Override
									public void onIOException(IOException e) {
										Message m = new Message();
					    				m.what = SdkEnvironment.DISMISS_PROGRESS;
					    				TalsaRenActivity.restartHandler.sendMessage(m);
										callback.onResult("sinaweibo",-2,e.getMessage(),"");
									}
									
									@Override
									public void onFileNotFound(FileNotFoundException e) {
										Message m = new Message();
					    				m.what = SdkEnvironment.DISMISS_PROGRESS;
					    				TalsaRenActivity.restartHandler.sendMessage(m);
										callback.onResult("sinaweibo",-3,e.getMessage(),"");
										
									}
									
									@Override
									public void onMalformedUrl(MalformedURLException e) {
										Message m = new Message();
					    				m.what = SdkEnvironment.DISMISS_PROGRESS;
					    				TalsaRenActivity.restartHandler.sendMessage(m);
										callback.onResult("sinaweibo",-4,e.getMessage(),"");
										
									}
								});
							
						}else if(accountType.equals("facebook")){
							// The progress dialog is shown again even though the login button has
							// already shown it. The facebook, googleplus and twitter branches do
							// the same.
							TalsaRenActivity.progressDialog.show();
						
							Bundle params = new Bundle();
							
							params.putString("mob_id",accountName);
							params.putString("access_token",accountPassword);
							params.putString("ip",com.talsaren.android.GameConfig.getIpAddress(context)); // 用户clientip
							params.putString("expand_mark","facebook");
							params.putString("udid2", TalsaRenActivity.udid2);
							params.putString("product_id", TalsaRenActivity.productId);
							params.putString("union_id",TalsaRenActivity.unionId);
							params.putString("child_union_id",TalsaRenActivity.childUnionId);
							params.putString("game_code", TalsaRenActivity.gameCode);
							
							params.putString("v","Android1.1.4"); // 当前插件版本
							params.putString("user_lang",TalsaRenActivity.userLang);
							
							// sign:mob_id+gamecode+appkey
							
							params.putString("sign", GameConfig
									.md5(accountName + TalsaRenActivity.gameCode+ TalsaRenUrls.appKey));
							
							TalsaRenActivity.requestAsyncTicket(TalsaRenUrls.fplayUrl, params, "POST",new RequestCallback() {
								
								@Override
								public void onResponse(int state, String message, String data) {
									// Raw state, message and data are logged before the progress
									// dialog is closed.
									GameLog.log("TalsaRenLemonLoginCenterTwice","code:" + state);
			    					GameLog.log("TalsaRenLemonLoginCenterTwice","msg:" + message);
			    					GameLog.log("TalsaRenLemonLoginCenterTwice","data:" + data);
			    					Message m = new Message();
				    				m.what = SdkEnvironment.DISMISS_PROGRESS;
				    				TalsaRenActivity.restartHandler.sendMessage(m);
									if(state==0){
										// 登陆成功，解析token并保存
										
										Message dialogMessage = new Message();
										dialogMessage.what = SdkEnvironment.DISMISS_DIALOG;
										dialogMessage.obj = loginDialog;
										TalsaRenActivity.restartHandler.sendMessage(dialogMessage);
										
										Message dialogMessage1 = new Message();
										dialogMessage1.what = 7;
										dialogMessage1.obj = context;
										TalsaRenActivity.restartHandler.sendMessage(dialogMessage1);

										try {

											JSONObject json = new JSONObject(data);
											String aUserId = json
													.getString("user_id");
											String aUserSign = json
													.getString("sign");
											TalsaRenActivity.userId = aUserId;
											TalsaRenActivity.userSign = aUserSign;
											// userData is also set on this path, as in the
											// password and guest paths, so the raw response is
											// kept alongside userId and userSign.
											TalsaRenActivity.userData = data;
											
											boolean Flag = UserAgreePrefs.getFlag(context, aUserId);
											GameLog.log("TalsaRenLemonLoginCenterTwice","当前用户的userId："+aUserId);
											GameLog.log("TalsaRenLemonLoginCenterTwice","当前用户的UserAgree："+Flag);
											if(!Flag){
												if(UserAgreeState.agreed){
													UserAgreeDialog.showUserAgree(context,aUserId);
												}
											}

											
											//更新帐号到sqlite
											final boolean hasEditUsers = TalsaRenActivity.database.hasUser(aUserId);
											if(hasEditUsers){
												// Saved under type facebook, keeping the selected
												// nick, mob_id and token.
												TalsaRenActivity.database.saveAccount("facebook", accountNick, accountName,accountPassword,aUserId);
												
											}else{
												if(!TalsaRenActivity.database.hasUser(aUserId)){
													TalsaRenActivity.database.saveAccount("facebook", accountNick, accountName,accountPassword,aUserId);
													
												}
												
											
											}
											
											
											
											// 读取sqlite中的数据
											
											if (TalsaRenActivity.database.queryLastLogin().getCount() == 0) {
												// 还未存过数据
												TalsaRenActivity.database.saveLastLogin("facebook",accountNick,accountName,accountPassword,aUserId);
											} else {
												// 存了数据，移除之前登陆的
												TalsaRenActivity.database.saveLastLogin("facebook",accountNick,accountName,accountPassword,aUserId);
											}
										} catch (Exception e) {
											Message m1=new Message();
									    	m1.what=SdkEnvironment.DISMISS_PROGRESS;
									    	TalsaRenActivity.restartHandler.sendMessage(m1);
											ErrorLogger.logException(e);
										}
										AdTracker.recordLogin(context);

									}
									// The "facebook" tag is passed for every outcome of this
									// request.
									callback.onResult("facebook",state,message,data);
								}
								
								@Override
								public void onIOException(IOException e) {
									Message m = new Message();
				    				m.what = SdkEnvironment.DISMISS_PROGRESS;
				    				TalsaRenActivity.restartHandler.sendMessage(m);
									callback.onResult("facebook",-2,e.getMessage(),"");
								}
								
								@Override
								public void onFileNotFound(FileNotFoundException e) {
									Message m = new Message();
				    				m.what = SdkEnvironment.DISMISS_PROGRESS;
				    				TalsaRenActivity.restartHandler.sendMessage(m);
									callback.onResult("facebook",-3,e.getMessage(),"");
									
								}
								
								@Override
								public void onMalformedUrl(MalformedURLException e) {
									Message m = new Message();
				    				m.what = SdkEnvironment.DISMISS_PROGRESS;
				    				TalsaRenActivity.restartHandler.sendMessage(m);
									callback.onResult("facebook",-4,e.getMessage(),"");
									
								}
							});
							
						}else if(accountType.equals("googleplus")){
							// Same request shape with expand_mark "googleplus". The response
							// handling matches the facebook branch, including userData.
							TalsaRenActivity.progressDialog.show();
						
							Bundle params = new Bundle();
							
							params.putString("mob_id",accountName);
							params.putString("access_token",accountPassword);
							params.putString("ip",com.talsaren.android.GameConfig.getIpAddress(context)); // 用户clientip
							params.putString("expand_mark","googleplus");
							params.putString("udid2", TalsaRenActivity.udid2);
							params.putString("product_id", TalsaRenActivity.productId);
							params.putString("union_id",TalsaRenActivity.unionId);
							params.putString("child_union_id",TalsaRenActivity.childUnionId);
							params.putString("game_code", TalsaRenActivity.gameCode);
							
							params.putString("v","Android1.1.4"); // 当前插件版本
							params.putString("user_lang",TalsaRenActivity.userLang);
							
							// sign:mob_id+gamecode+appkey
							
							params.putString("sign", GameConfig
									.md5(accountName + TalsaRenActivity.gameCode+ TalsaRenUrls.appKey));
							
							TalsaRenActivity.requestAsyncTicket(TalsaRenUrls.fplayUrl, params, "POST",new RequestCallback() {
								
								@Override
								public void onResponse(int state, String message, String data) {
									GameLog.log("TalsaRenLemonLoginCenterTwice","code:" + state);
			    					GameLog.log("TalsaRenLemonLoginCenterTwice","msg:" + message);
			    					GameLog.log("TalsaRenLemonLoginCenterTwice","data:" + data);
			    					Message m = new Message();
				    				m.what = SdkEnvironment.DISMISS_PROGRESS;
				    				TalsaRenActivity.restartHandler.sendMessage(m);
									if(state==0){
										// 登陆成功，解析token并保存
										
										Message dialogMessage = new Message();
										dialogMessage.what = SdkEnvironment.DISMISS_DIALOG;
										dialogMessage.obj = loginDialog;
										TalsaRenActivity.restartHandler.sendMessage(dialogMessage);
										
										Message dialogMessage1 = new Message();
										dialogMessage1.what = 7;
										dialogMessage1.obj = context;
										TalsaRenActivity.restartHandler.sendMessage(dialogMessage1);

										try {

											JSONObject json = new JSONObject(data);
											String aUserId = json
													.getString("user_id");
											String aUserSign = json
													.getString("sign");
											
											TalsaRenActivity.userId = aUserId;
											TalsaRenActivity.userSign = aUserSign;
											TalsaRenActivity.userData = data;
											
											boolean Flag = UserAgreePrefs.getFlag(context, aUserId);
											GameLog.log("TalsaRenLemonLoginCenterTwice","当前用户的userId："+aUserId);
											GameLog.log("TalsaRenLemonLoginCenterTwice","当前用户的UserAgree："+Flag);
											if(!Flag){
												if(UserAgreeState.agreed){
													UserAgreeDialog.showUserAgree(context,aUserId);
												}
											}
											
											
											//更新帐号到sqlite
											final boolean hasEditUsers = TalsaRenActivity.database.hasUser(aUserId);
											if(hasEditUsers){
												// Saved under type googleplus with the selected
												// nick, mob_id and token.
												TalsaRenActivity.database.saveAccount("googleplus", accountNick, accountName,accountPassword,aUserId);
												
											}else{
												if(!TalsaRenActivity.database.hasUser(aUserId)){
													TalsaRenActivity.database.saveAccount("googleplus", accountNick, accountName,accountPassword,aUserId);
													
												}
												
											
											}
											
											
											
											// 读取sqlite中的数据
											
											if (TalsaRenActivity.database.queryLastLogin().getCount() == 0) {
												// 还未存过数据
												TalsaRenActivity.database.saveLastLogin("googleplus",accountNick,accountName,accountPassword,aUserId);
											} else {
												// 存了数据，移除之前登陆的
												TalsaRenActivity.database.saveLastLogin("googleplus",accountNick,accountName,accountPassword,aUserId);
											}
											
										} catch (Exception e) {
											Message m1=new Message();
									    	m1.what=SdkEnvironment.DISMISS_PROGRESS;
									    	TalsaRenActivity.restartHandler.sendMessage(m1);
											ErrorLogger.logException(e);
										}
										AdTracker.recordLogin(context);

									}
									// The "googleplus" tag is passed for success and server-side
									// failure alike.
									callback.onResult("googleplus",state,message,data);
								}
								
								@Override
								public void onIOException(IOException e) {
									Message m = new Message();
				    				m.what = SdkEnvironment.DISMISS_PROGRESS;
				    				TalsaRenActivity.restartHandler.sendMessage(m);
									callback.onResult("googleplus",-2,e.getMessage(),"");
								}
								
								@Override
								public void onFileNotFound(FileNotFoundException e) {
									Message m = new Message();
				    				m.what = SdkEnvironment.DISMISS_PROGRESS;
				    				TalsaRenActivity.restartHandler.sendMessage(m);
									callback.onResult("googleplus",-3,e.getMessage(),"");
									
								}
								
								@Override
								public void onMalformedUrl(MalformedURLException e) {
									Message m = new Message();
				    				m.what = SdkEnvironment.DISMISS_PROGRESS;
				    				TalsaRenActivity.restartHandler.sendMessage(m);
									callback.onResult("googleplus",-4,e.getMessage(),"");
									
								}
							});
							
						}else if(accountType.equals("twitter")){
							// Same request shape with expand_mark "twitter" and the "twitter" tag.
							TalsaRenActivity.progressDialog.show();
						
							Bundle params = new Bundle();
							
							params.putString("mob_id",accountName);
							params.putString("access_token",accountPassword);
							params.putString("ip",com.talsaren.android.GameConfig.getIpAddress(context)); // 用户clientip
							params.putString("expand_mark","twitter");
							params.putString("udid2", TalsaRenActivity.udid2);
							params.putString("product_id", TalsaRenActivity.productId);
							params.putString("union_id",TalsaRenActivity.unionId);
							params.putString("child_union_id",TalsaRenActivity.childUnionId);
							params.putString("game_code", TalsaRenActivity.gameCode);
							
							params.putString("v","Android1.1.4"); // 当前插件版本
							params.putString("user_lang",TalsaRenActivity.userLang);
							
							// sign:mob_id+gamecode+appkey
							
							params.putString("sign", GameConfig
									.md5(accountName + TalsaRenActivity.gameCode+ TalsaRenUrls.appKey));
							
							TalsaRenActivity.requestAsyncTicket(TalsaRenUrls.fplayUrl, params, "POST",new RequestCallback() {
								
								@Override
								public void onResponse(int state, String message, String data) {
									GameLog.log("TalsaRenLemonLoginCenterTwice","code:" + state);
			    					GameLog.log("TalsaRenLemonLoginCenterTwice","msg:" + message);
			    					GameLog.log("TalsaRenLemonLoginCenterTwice","data:" + data);
			    					Message m = new Message();
				    				m.what = SdkEnvironment.DISMISS_PROGRESS;
				    				TalsaRenActivity.restartHandler.sendMessage(m);
									if(state==0){
										// 登陆成功，解析token并保存
										
										Message dialogMessage = new Message();
										dialogMessage.what = SdkEnvironment.DISMISS_DIALOG;
										dialogMessage.obj = loginDialog;
										TalsaRenActivity.restartHandler.sendMessage(dialogMessage);
										
										Message dialogMessage1 = new Message();
										dialogMessage1.what = 7;
										dialogMessage1.obj = context;
										TalsaRenActivity.restartHandler.sendMessage(dialogMessage1);

										try {

											JSONObject json = new JSONObject(data);
											String aUserId = json
													.getString("user_id");
											String aUserSign = json
													.getString("sign");
											TalsaRenActivity.userId = aUserId;
											TalsaRenActivity.userSign = aUserSign;
											
											boolean Flag = UserAgreePrefs.getFlag(context, aUserId);
											GameLog.log("TalsaRenLemonLoginCenterTwice","当前用户的userId："+aUserId);
											GameLog.log("TalsaRenLemonLoginCenterTwice","当前用户的UserAgree："+Flag);
											if(!Flag){
												if(UserAgreeState.agreed){
													UserAgreeDialog.showUserAgree(context,aUserId);
												}
											}
											
											//更新帐号到sqlite
											final boolean hasEditUsers = TalsaRenActivity.database.hasUser(aUserId);
											if(hasEditUsers){
												// Saved under type twitter with the selected nick,
												// mob_id and token.
												TalsaRenActivity.database.saveAccount("twitter", accountNick, accountName,accountPassword,aUserId);
												
											}else{
												if(!TalsaRenActivity.database.hasUser(aUserId)){
													TalsaRenActivity.database.saveAccount("twitter", accountNick, accountName,accountPassword,aUserId);
													
												}
												
											
											}
											
											
											
											// 读取sqlite中的数据
											
											if (TalsaRenActivity.database.queryLastLogin().getCount() == 0) {
												// 还未存过数据
												TalsaRenActivity.database.saveLastLogin("twitter",accountNick,accountName,accountPassword,aUserId);
											} else {
												// 存了数据，移除之前登陆的
												TalsaRenActivity.database.saveLastLogin("twitter",accountNick,accountName,accountPassword,aUserId);
											}
											
										} catch (Exception e) {
											Message m1=new Message();
									    	m1.what=SdkEnvironment.DISMISS_PROGRESS;
									    	TalsaRenActivity.restartHandler.sendMessage(m1);
											ErrorLogger.logException(e);
										}
										AdTracker.recordLogin(context);

									}
									// The "twitter" tag is passed for every outcome of this
									// request.
									callback.onResult("twitter",state,message,data);
								}
								
								@Override
								public void onIOException(IOException e) {
									Message m = new Message();
				    				m.what = SdkEnvironment.DISMISS_PROGRESS;
				    				TalsaRenActivity.restartHandler.sendMessage(m);
									callback.onResult("twitter",-2,e.getMessage(),"");
								}
								
								@Override
								public void onFileNotFound(FileNotFoundException e) {
									Message m = new Message();
				    				m.what = SdkEnvironment.DISMISS_PROGRESS;
				    				TalsaRenActivity.restartHandler.sendMessage(m);
									callback.onResult("twitter",-3,e.getMessage(),"");
									
								}
								
								@Override
								public void onMalformedUrl(MalformedURLException e) {
									Message m = new Message();
				    				m.what = SdkEnvironment.DISMISS_PROGRESS;
				    				TalsaRenActivity.restartHandler.sendMessage(m);
									callback.onResult("twitter",-4,e.getMessage(),"");
									
								}
							});
							
						}
						}
					}else{
					//帐号为空：加载状态进度框消除
					Message m = new Message();
    				// No selection even after getDefaultAccount: only the progress dialog is
    				// closed, callback is not called, and loginDialog stays open.
    				m.what = SdkEnvironment.DISMISS_PROGRESS;
    				TalsaRenActivity.restartHandler.sendMessage(m);
					}
					
			}
		});
		
	
	}
	
	
}
