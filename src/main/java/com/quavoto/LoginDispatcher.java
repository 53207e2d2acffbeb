/*
 * Decides which login screen to show when login starts, using the accounts stored in the local
 * database, and moves accounts from an earlier table into the current one. startLogin stores the
 * context and callback in static fields and builds the shared progress dialog. For the zh-tw and
 * zh-tw2 languages it also builds a popup with Facebook and Google login buttons. It then queries
 * the current and previous account tables: with no stored accounts it opens LoginMenu, and with
 * current accounts it opens LoginPanel. With only previous accounts it migrates each row: guest
 * rows are registered again through a signed server request whose success reopens LoginPanel
 * through the static handler, login or regist rows are copied over, and facebook or sina rows get
 * a confirm dialog from createConfirmDialog.
 */
package com.quavoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talsaren.android.GameConfig;
import com.talsaren.android.SdkHolder;
import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.ad.AdTracker;
import com.talsaren.android.util.ErrorLogger;
import com.talsaren.android.util.GameLog;
import com.talsaren.android.util.ResourceIds;
import com.talsaren.urlconfig.TalsaRenUrls;
import com.quavoto.authorization.LongtuAccount;
import com.quavoto.authorization.TalsaRenLemonFaceBookHttpAuthorizationObject;
import com.quavoto.authorization.googleplus.TalsaRenLemonGoogleHttpAuthoOjbect;
import com.quavoto.labels.LoginLabels;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

import org.json.JSONObject;

/**
 * 處理登陸方式選擇, 處理舊有帳號資料.
 */

public class LoginDispatcher {
	static Handler messageHandler;
	public static TalsaRenActivity.ProductCallback loginCallback;
	static Context loginContext;

	static PopupWindow popupWindow;

	static View registView;
	public static View rootView;
	public static PopupWindow rootPopup;
	/**
	 * currentCursor is closed and set back to null in the finally block of startLogin, so after a
	 * call it is null. previousCursor keeps the last query result.
	 */
	public static Cursor currentCursor = null;
	public static Cursor previousCursor = null;
	
	/**
	 * The button listeners and the migration dialogs cast context to Activity, so those paths need
	 * an Activity as context.
	 */
	public static void startLogin(final Context context, final TalsaRenActivity.ProductCallback callback){
		
		
		// The handler is built only once, but message 1 opens the login panel with the context
		// and callback from the latest call. The no-argument Handler binds to the Looper of the
		// thread making that first call.
		if(messageHandler == null){
			messageHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						LoginPanel.showLoginDialog(loginContext, loginCallback);
						break;
					}
				}
			};		
		}	
		
		// These are set after the handler check on every call, so message 1 and the guest
		// request's error callbacks use the context and callback of the most recent call, not
		// those of the first one.
		loginCallback = callback;
		loginContext = context;
		
		// The progress dialog is shared through TalsaRenActivity and is created only on the first
		// call. Later calls keep the one tied to the first context.
		if(TalsaRenActivity.progressDialog == null){

	    	TalsaRenActivity.progressDialog = new ProgressDialog(context);
	    	TalsaRenActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    	TalsaRenActivity.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	TalsaRenActivity.progressDialog.setMessage("Loading...");
	    }
		
		// registView is picked by language. zh-tw and zh-tw2 each get their own layout and any
		// other value gets the default one, each looked up by name through ResourceIds.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		if(TalsaRenActivity.language.equals("zh-tw")){
			
			//繁體
			registView = inflater.inflate(ResourceIds.getLayoutId(context, "com_talsaren_tw_skinlayout_regist"), null);
			
		}else if(TalsaRenActivity.language.equals("zh-tw2")){
			//繁體
			registView = inflater.inflate(ResourceIds.getLayoutId(context, "com_funapps_skinlayout_regist"), null);
		}else{
			//其他語言 
			registView = inflater.inflate(ResourceIds.getLayoutId(context, "com_talsaren_skinlayout_regist"), null);
		}
		

		// A new root popup with its own layout and login buttons is built only for language zh-tw
		// or zh-tw2. For other languages rootView and rootPopup keep whatever they held before.
		if(TalsaRenActivity.language.equals("zh-tw") || TalsaRenActivity.language.equals("zh-tw2")){
			
			if(TalsaRenActivity.language.equals("zh-tw")){
				rootView = inflater.inflate(ResourceIds.getLayoutId(context, "com_talsaren_tw_skinlayout_root"), null);
				
			}else if(TalsaRenActivity.language.equals("zh-tw2")){
				rootView = inflater.inflate(ResourceIds.getLayoutId(context, "com_funapps_tw_skinlayout_root"), null);
			}
			
			// The popup is focusable, needs the input method and uses adjust-resize, so a soft
			// keyboard can be shown while it is open and the window resizes around it instead of
			// being covered.
			rootPopup = new PopupWindow(rootView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			
			rootPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			rootPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			rootPopup.setFocusable(true);
		
			ImageView root1_logo = (ImageView)rootView.findViewById(ResourceIds.getViewId(context, "root1_logo"));
			Button lemonfacebookloginButton = (Button)rootView.findViewById(ResourceIds.getViewId(context, "lemonfacebooklogin"));
			Button lemongoogleloginButton = (Button)rootView.findViewById(ResourceIds.getViewId(context, "lemongooglelogin"));
			
			
			// The header logo is set for every product id except 320018 and 320019, which leave
			// the background of root1_logo unchanged.
			if(!TalsaRenActivity.productId.equals("320018") && !TalsaRenActivity.productId.equals("320019")){
				
				if(TalsaRenActivity.language.equals("zh-tw")){
					root1_logo.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_tw_head"));
				}else if(TalsaRenActivity.language.equals("zh-tw2")){
					root1_logo.setBackgroundResource(ResourceIds.getDrawableId(context, "com_funapps__headimage"));
				}
			}
			
			lemonfacebookloginButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The spinner is shown first, then the Facebook login opens. Its results reach
					// this call's callback through the wrapper from facebookResult.
					TalsaRenActivity.progressDialog.show();
					new TalsaRenLemonFaceBookHttpAuthorizationObject((Activity) context, facebookResult(callback)).show();
				}
			});
			
			lemongoogleloginButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Unlike Facebook, the Google login gets the callback directly, with no
					// wrapper.
					TalsaRenActivity.progressDialog.show();	
					new TalsaRenLemonGoogleHttpAuthoOjbect((Activity) context, callback).show();
				}
			});
			
		}
		
		try{
			try{
				
				// Both tables are queried on every call, and the routing below depends only on
				// their two row counts.
				currentCursor = TalsaRenActivity.database.queryAccounts();
				previousCursor = TalsaRenActivity.database.queryPreviousAccounts();
				
				GameLog.log("TalsaRenLemonLoginCenter", "c.getCount():"+currentCursor.getCount());
				GameLog.log("TalsaRenLemonLoginCenter", "c_before.getCount():"+previousCursor.getCount());
				
				// Routing by (current, previous) counts: (0,0) opens the login menu, while (n,0)
				// and (n,m) with n>0 open the login panel. Only (0,m) with m>0 passes every test
				// without returning and reaches the migration code below.
				if((currentCursor.getCount() == 0) && (previousCursor.getCount() == 0)){
					
					LoginMenu.showLoginMenu(context, callback);
					return;
					
				}else if((currentCursor.getCount() != 0) && (previousCursor.getCount() == 0)){
					
					LoginPanel.showLoginDialog(context, callback);
					return;
					
				}else if((currentCursor.getCount() != 0) && (previousCursor.getCount() != 0)){
					
					LoginPanel.showLoginDialog(context, callback);
					return;
					
				}else if((previousCursor.getCount() == 0)){
					return;
				}else if((currentCursor.getCount() != 0)){
					return;
				}
				
			} catch (Exception e) {
				
				// A failure in the queries or the routing is logged and ends the call, and the
				// finally block still runs.
				ErrorLogger.logException(e);
				return;
			}
			
			//有舊的資料
		    try {
			    for(int i=0; i<previousCursor.getCount(); i++){
			    	while (previousCursor.moveToNext()) {
			    		int type_index = previousCursor.getColumnIndex("type");
			    		int account_index = previousCursor.getColumnIndex("account");
			    		int pwd_index = previousCursor.getColumnIndex("pwd");
			    		String type = previousCursor.getString(type_index);
			    		String lemonaccount = previousCursor.getString(account_index);
			    		String lemonpwd = previousCursor.getString(pwd_index);
			    		Log.d("TalsaRenLemonLoginCenter", type);
			    		Log.d("TalsaRenLemonLoginCenter", lemonaccount);
			    		
			    		// Each old row is handled by its type: guest, login or regist, facebook,
			    		// or sina. Rows of any other type are skipped.
			    		if(type.equals("guest")){
			    		
			    			Bundle params = new Bundle();
			    			String mobId;
			    			// mob_id and udid both take the device id when GameConfig returns one,
			    			// and the udid from GameConfig otherwise. mobId keeps the same choice
			    			// so the signature matches the mob_id that is sent.
			    			if (GameConfig.getDeviceId(context) != null) {
			        			mobId = GameConfig.getDeviceId(context);
			        			params.putString("mob_id", GameConfig.getDeviceId(context));
			        		} else {
			        			mobId = GameConfig.getUdid(context);
			        			params.putString("mob_id", GameConfig.getUdid(context));
			        		}
			        		params.putString("ip", GameConfig.getIpAddress(context));
			        		if (GameConfig.getDeviceId(context) != null) {
			    				params.putString("udid", GameConfig.getDeviceId(context));
			        		} else {
			    				params.putString("udid", GameConfig.getUdid(context));
			        		}
			        		params.putString("udid2", TalsaRenActivity.udid2);
			        		params.putString("product_id", TalsaRenActivity.productId);
			        		params.putString("union_id", TalsaRenActivity.unionId);
			        		params.putString("child_union_id", TalsaRenActivity.childUnionId);
			        		params.putString("game_code", TalsaRenActivity.gameCode);
			        		params.putString("clientVersion", "Android1.1.4");
			        		params.putString("user_lang", TalsaRenActivity.userLang);
			        		
			        		// sign is the md5 of mobId, gameCode and appKey joined in that order
			        		// with no separator, so changing the order or the mob_id choice
			        		// changes the signature.
			        		String verifyCode = mobId + TalsaRenActivity.gameCode + TalsaRenUrls.appKey;
			        		String sign = GameConfig.md5(verifyCode);
			        		params.putString("sign", sign);
							
			    			// Results come back through this callback. Code 0 stores the account
			    			// and reopens the login panel, and any other code does nothing here.
			    			// The three exception types report -2, -3 and -4 to loginCallback.
			    			TalsaRenActivity.requestAsyncTicket(TalsaRenUrls.fplayUrl, params,
			    					"POST", new TalsaRenActivity.RequestCallback() {
			    						@Override
			    						public void onResponse(int code, String msg, String data_str) {
			    							try {
			    								Log.e("talsaren", "code=" + code);
			    								if (code == 0) {
			    									JSONObject object = GameConfig.parseJson(data_str);
			    									String userId = object.getString("user_id");
			    									String userSign = object.getString("sign");
			    									TalsaRenActivity.userId = userId;
			    									TalsaRenActivity.userSign = userSign;
			    									// need_bind arrives as a string. A value of 0 stores
			    									// the server's user_name under type lemon. Any other
			    									// number stores a localized guest name built from
			    									// userId: for example, user 57 with userLang en
			    									// falls to the last branch and becomes Guest57.
			    									if(Integer.parseInt(object.getString("need_bind")) == 0){
			    										String userName = object.getString("user_name");
			    										TalsaRenActivity.database.saveAccount("lemon", userName, "guest", TalsaRenActivity.userSign, userId);
			    										TalsaRenActivity.database.saveAccount("lemon", userName, "guest", TalsaRenActivity.userSign, userId);
			    									}else{
			    										StringBuilder guestAccountBuilder = new StringBuilder();
			    										if (TalsaRenActivity.userLang.equals("zh-cn") || TalsaRenActivity.userLang.equals("zh-sg")) {
			    											guestAccountBuilder.append("游客").append(userId);
			    										} else if (TalsaRenActivity.userLang.equals("zh-tw") || TalsaRenActivity.userLang.equals("zh-tw2")) {
			    											guestAccountBuilder.append("遊客").append(userId);
			    										} else if (TalsaRenActivity.userLang.equals("ko-kr")) {
			    											guestAccountBuilder.append("게스트").append(userId);
			    										} else {
			    											guestAccountBuilder.append("Guest").append(userId);
			    										}
			    										TalsaRenActivity.database.saveAccount("guest", guestAccountBuilder.toString(), "guest", TalsaRenActivity.userSign, userId);
			    										TalsaRenActivity.database.saveAccount("guest", guestAccountBuilder.toString(), "guest", TalsaRenActivity.userSign, userId);
			    									}
			    									
			    									// The login panel is opened through messageHandler,
			    									// so it runs on the handler's thread with the latest
			    									// stored context and callback, not directly from
			    									// this response callback.
			    									Message message = new Message();
			    									message.what = 1;
			    									messageHandler.sendMessage(message);
			    									
			    									AdTracker.recordLogin(context);
			    								}
			    							} catch (Exception e) {
			    								ErrorLogger.logException(e);
			    							}
			    						}

			    						@Override
			    						public void onIOException(IOException e) {
			    							// loginCallback is the static field, so these errors
			    							// go to the latest startLogin caller, with account
			    							// type guest and an empty data string.
			    							loginCallback.onResult("guest", -2, e.getMessage(), "");
			    						}

			    						@Override
			    						public void onFileNotFound(FileNotFoundException e) {
			    							loginCallback.onResult("guest", -3, e.getMessage(), "");
			    						}

			    						@Override
			    						public void onMalformedUrl(MalformedURLException e) {
			    							loginCallback.onResult("guest", -4, e.getMessage(), "");
			    						}
			    			});
			    			
			    		}else if(type.equals("login") || (type.equals("regist"))){
			    			
			    			// Login and regist rows are copied as a lemon account with the stored
			    			// password, and the login panel is opened for each such row.
			    			TalsaRenActivity.database.saveAccount("lemon", lemonaccount, lemonaccount, lemonpwd, " ");
			    			TalsaRenActivity.database.saveAccount("lemon", lemonaccount, lemonaccount, lemonpwd, " ");
			    			LoginPanel.showLoginDialog(context, callback);
			    			
			    		}else if(type.equals("facebook")){
			    			
			    			// Facebook and sina rows only ask the user to confirm here; the
			    			// dialog's buttons decide whether a Facebook login or the login menu
			    			// follows.
			    			createConfirmDialog(context, type, callback).show();
			    			
			    		}else if(type.equals("sina")){
			    			
			    			createConfirmDialog(context, type, callback).show();
			    		}
			    	}
			    	
			    }		
		    } catch (Exception e) {
		    	ErrorLogger.logException(e);
			}
		}finally{
			// Only currentCursor is closed at this point, and the field is cleared so later code
			// does not hold a closed cursor.
			if(currentCursor != null){
				currentCursor.close();
				currentCursor = null;
			}	
		}
	}
	
	/**
	 * The Facebook WebView login's callbacks, handing its result on to the login's callback:
	 * code 0 and the reply data when logged in, -1 and the message otherwise.
	 */
	static SdkHolder.SdkCallbacks facebookResult(final TalsaRenActivity.ProductCallback callback) {
		return new SdkHolder.SdkCallbacks() {
			// Closing the Facebook window does not call the callback at all.
			public void onClose() {
			}

			// onBuy is taken as the success path. The type is passed through, while account and
			// ids are not used.
			public void onBuy(String type, LongtuAccount account, List<Long> ids) {
				callback.onResult(type, 0, "", TalsaRenActivity.userData);
			}

			public void onReply(String type, String message) {
				callback.onResult(type, -1, message, "");
			}
		};
	}

	/**
	 * Builds the dialog without showing it, asking what to do with an account of type facebook or
	 * sina from the earlier table. It returns null when context is an Activity that is finishing.
	 */
	static AlertDialog createConfirmDialog(final Context context, final String platform,
    		final TalsaRenActivity.ProductCallback productCallback) {
		
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
    		return null;
    	}
        // The theme is the style named Translucent_NoTitle, looked up at runtime in the app's own
        // package.
        AlertDialog.Builder builder = new AlertDialog.Builder(
        		new ContextThemeWrapper(context, context.getResources().getIdentifier("Translucent_NoTitle", "style", context.getPackageName())));
        builder.setTitle(LoginLabels.getVersionUpdateAccountNotice(context));
        // Only facebook and sina get a message text. Any other platform gives a dialog with just
        // the title and buttons.
        if (platform.equals("facebook")) {
        	builder.setMessage(LoginLabels.getVersionUpdateFacebookText(context));
        } else if (platform.equals("sina")) {
        	builder.setMessage(LoginLabels.getVersionUpdateSinaText(context));
        }
        // The dialog cannot be cancelled, so the user has to pick one of the two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(LoginLabels.getVersionUpdateAccountOkText(context),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // For facebook, confirming opens the Facebook login behind the progress
                        // spinner, as its button does. For sina, confirming just closes the dialog.
                        if (platform.equals("facebook")) {
                        	TalsaRenActivity.progressDialog.show();
                        	new TalsaRenLemonFaceBookHttpAuthorizationObject((Activity) context, facebookResult(productCallback)).show();
                        }
                    }
                });
        builder.setNegativeButton(LoginLabels.getVersionUpdateAccountCancelText(context),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel leaves the old account alone and opens the login menu with this
                    // call's callback.
                    LoginMenu.showLoginMenu(context, productCallback);
                }
            });
        AlertDialog alert = builder.create();
        return alert;
	}
}
