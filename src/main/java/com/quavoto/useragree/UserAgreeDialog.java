/*
 * Shows a two-part user agreement dialog whose titles and bodies come from a server, and saves the
 * user's acceptance. showUserAgree clears both agree flags and stores the context and key, then
 * builds and sizes the dialog on the UI thread while it requests the texts from protocolUrl. When
 * the JSON reply holds both "a1" and "a2", the callback fills texts and sends messages 1 (set
 * texts) and 2 (show) to a main-looper handler. The two check buttons toggle agreed1 and agreed2
 * and the confirm button's look. Confirm acts only when both are set: it sends message 3, which
 * dismisses the dialog, writes true under prefKey and calls callback if one is set. All state is
 * static, so each call overwrites the previous one's.
 */
package com.quavoto.useragree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talsaren.android.GameConfig;
import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.util.GameLog;
import com.talsaren.android.util.ResourceIds;
import com.talsaren.urlconfig.TalsaRenUrls;
import com.quavoto.labels.LoginLabels;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户协议弹出窗口模块
 * 	 showUserAgree(Context context, String key)：请求协议文本并显示协议窗口，用户同意后把标记保存到key下.
 **/
public class UserAgreeDialog {
	/**
	 * Shared dialog instance, rebuilt only when the owner Activity changes.
	 */
	static Dialog dialog;
	static TextView title1View,title2View;
	static ScrollView scroll1,scroll2;
	static TextView content2View,checkText1,checkText2;
	static TextView content1View;
	static Button checkBox1,checkBox2,sureButton;
	private static Context context;
    private static String prefKey;
	private static String tag = UserAgreeDialog.class.getSimpleName();
	private static TalsaRenActivity.TicketCallback callback = null;
	/**
	 * True means the box is ticked; showUserAgree resets both to false before each display.
	 */
	static boolean agreed1=true,agreed2=true;
	/**
	 * Filled by the request callback under titleA1, contentA1, titleA2 and contentA2, and read by
	 * message 1.
	 */
	static HashMap<String,String> texts = new HashMap<String,String>();

	/**
	 * Bound to the main looper so that messages from the request callback update views on the UI
	 * thread.
	 */
	static Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			// Reads views assigned by buildDialog, so the build posted in showUserAgree must have
			// run before this message is handled.
			case 1:
				 String titleA1 = texts.get("titleA1");
				 String contentA1 = texts.get("contentA1");
				 String titleA2 = texts.get("titleA2");
		         String contentA2 = texts.get("contentA2");
                 title1View.setText(titleA1);
                 content1View.setText(contentA1);
                 title2View.setText(titleA2);
                 content2View.setText(contentA2);
				 break; 
			// Sent right after message 1 to the same handler, so the texts are already set when
			// the dialog appears.
			case 2:
				dialog.show();
				break;
			case 3:
				dialog.dismiss();
				//设置标记位为true
				UserAgreePrefs.putFlag(context, prefKey, true);
				if (callback != null) {
					callback.onResult(0, "useragree--OK");
					GameLog.log(tag,"useragree--OK");
				}
				break;
			}
	}
	};
	@SuppressLint("SetJavaScriptEnabled")
	private static void buildDialog(final Context context) {
		// The Dialog is created again when the context is a different Activity; calls from the
		// same Activity reuse it, and only its content view is replaced.
		if (dialog == null || dialog.getOwnerActivity() != context) {
			dialog = new Dialog(context, context.getResources().getIdentifier("UserAgreeTranslucent_NoTitle", "style", context.getPackageName()));
			dialog.setOwnerActivity((Activity) context);
		}
		// Portrait and landscape use separate layouts, so the view ids looked up below must exist
		// in both.
		if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
       	    GameLog.log(tag, "当前是竖屏");
       	    dialog.setContentView(ResourceIds.getLayoutId(context, "com_funapps_useragree_img_port"));
       	}else if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
       		 GameLog.log(tag, "当前是横屏");
       	    dialog.setContentView(ResourceIds.getLayoutId(context, "com_funapps_useragree_img_land"));
       	}
		dialog.setCancelable(false);
		// Lookups follow setContentView so that the static view fields always point into the
		// layout just set, replacing those from any earlier build.
		title1View = (TextView)dialog.findViewById(ResourceIds.getViewId(context, "linear1_text_title"));
		title2View = (TextView)dialog.findViewById(ResourceIds.getViewId(context, "linear2_text_title"));
		scroll1 = (ScrollView)dialog.findViewById(ResourceIds.getViewId(context, "linear1_scollview"));
		scroll2 = (ScrollView)dialog.findViewById(ResourceIds.getViewId(context, "linear2_scollview"));
		content1View = (TextView)dialog.findViewById(ResourceIds.getViewId(context, "linear1_webview"));
		content2View = (TextView)dialog.findViewById(ResourceIds.getViewId(context, "linear2_webview"));
		checkBox1 = (Button)dialog.findViewById(ResourceIds.getViewId(context, "linear1_check_box"));
		checkBox2 = (Button)dialog.findViewById(ResourceIds.getViewId(context, "linear2_check_box"));
		checkText1 = (TextView)dialog.findViewById(ResourceIds.getViewId(context, "linear1_check_box_text"));
		checkText2 = (TextView)dialog.findViewById(ResourceIds.getViewId(context, "linear2_check_box_text"));
		sureButton = (Button)dialog.findViewById(ResourceIds.getViewId(context, "com_funapps_useragree_sure"));
		//设置checkbox后面的text
		checkText1.setText(LoginLabels.getUserAgreeCheckBoxText(context));
		checkText2.setText(LoginLabels.getUserAgreeCheckBoxText(context));
		//设置确定按钮文本
		sureButton.setText(LoginLabels.getUserAgreeSureText(context));
		// Unticking greys the confirm button; ticking restores its normal look only if the other
		// box is ticked too. With both false, tapping box 1 leaves confirm grey, and then tapping
		// box 2 turns it back on.
		checkBox1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(agreed1==true) {
					checkBox1.setBackgroundResource(ResourceIds.getDrawableId(context, "com_funapps_useragree_checkbox_no"));
					sureButton.setBackgroundResource(ResourceIds.getDrawableId(context, "com_funapps_useragree_grey"));
					agreed1=false;
				}else if(agreed1==false) {
					checkBox1.setBackgroundResource(ResourceIds.getDrawableId(context, "com_funapps_useragree_checkbox_yes"));
					if(agreed2==true) {
						sureButton.setBackgroundResource(ResourceIds.getDrawableId(context, "com_funapps_useragree_ok_selector"));
					}
					agreed1=true;
				}
			}
		});
		checkBox2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(agreed2==true) {
					checkBox2.setBackgroundResource(ResourceIds.getDrawableId(context, "com_funapps_useragree_checkbox_no"));
					sureButton.setBackgroundResource(ResourceIds.getDrawableId(context, "com_funapps_useragree_grey"));
					agreed2=false;
				}else if(agreed2==false) {
					checkBox2.setBackgroundResource(ResourceIds.getDrawableId(context, "com_funapps_useragree_checkbox_yes"));
					if(agreed1==true) {
						sureButton.setBackgroundResource(ResourceIds.getDrawableId(context, "com_funapps_useragree_ok_selector"));
					}
					agreed2=true;
				}
			}
		});
		
		// The flags are checked here rather than the button's look, so tapping a greyed confirm
		// button does nothing.
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameLog.log(tag, "flag1:"+agreed1);
				GameLog.log(tag, "flag2:"+agreed2);
				if(agreed1==true && agreed2==true) {
					Message message = new Message();
					message.what = 3;
					handler.sendMessage(message);
				}
			}
		});
	}
	/**
	 * 显示用户协议窗口
	 * @param context  当前Activity
	 * @param key 用户同意后保存标记所用的键，见UserAgreePrefs.putFlag
     */
	public static void showUserAgree(final Context context, String key){
		// Cleared on every showing, so the user has to tick both boxes again each time.
		agreed1=false;
		agreed2=false;
		UserAgreeDialog.context = context;
		UserAgreeDialog.prefKey = key;
		// The context is cast to Activity here and in the sizing code, so callers must pass an
		// Activity.
		if(context != null){
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Built before sizing because adjustDialogSize works on dialog.getWindow().
					buildDialog(context);
					adjustDialogSize(context);
				}
			});
		}
		//请求协议文本，参数为用户语言
		if(!TextUtils.isEmpty(TalsaRenUrls.protocolUrl)){
			Bundle bundle = new Bundle();
			bundle.putString("user_lang",TalsaRenActivity.userLang);
			TalsaRenActivity.requestAsync(TalsaRenUrls.protocolUrl, bundle, "GET", new TalsaRenActivity.AsyncCallback() {
				@Override
				public void onSuccess(String returnDate) {
					//把返回的json解析出两份协议的标题和内容
					GameLog.log(tag,returnDate);
					JSONObject jsonObj = null;
					try {
						jsonObj = new JSONObject(returnDate);
						// Both parts are required; if either is missing or null, nothing is shown.
						if(!jsonObj.isNull("a1") && !jsonObj.isNull("a2")){
							String a1string= jsonObj.getString("a1");
							String a2string = jsonObj.getString("a2");
							// The a1 and a2 values are read as strings and parsed a second time
							// into objects with title and content; a missing field throws
							// JSONException, which stops the dialog from showing.
							JSONObject a1 = GameConfig.parseJson(a1string);
							String titleA1 = a1.getString("title");
							String contentA1 = a1.getString("content");
							GameLog.log(tag,"a1.title:" + titleA1);
							GameLog.log(tag,"a1.content:" + contentA1);
							
							JSONObject a2 = GameConfig.parseJson(a2string);
							String titleA2 = a2.getString("title");
							String contentA2 = a2.getString("content");
							GameLog.log(tag,"a1.title:" + titleA2);
							GameLog.log(tag,"a1.content:" + contentA2);
							texts.put("titleA1", titleA1);
							texts.put("contentA1", contentA1);
							texts.put("titleA2", titleA2);
							texts.put("contentA2", contentA2);
							
							Message message1 = new Message();
							message1.what = 1;
							handler.sendMessage(message1);
							
							Message message2 = new Message();
							message2.what = 2;
							handler.sendMessage(message2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Failure callbacks do nothing, so on a network error the dialog stays hidden.
				@Override
				public void onMalformedUrl(MalformedURLException e) {
				}
				@Override
				public void onIOException(IOException e) {
					
				}
				@Override
				public void onFileNotFound(FileNotFoundException e) {
					
				}
			});
		}
	}
	// 按屏幕方向把弹窗宽高设为屏幕的80%
	protected static void adjustDialogSize(Context mcontext) {
		 // "window" is the key for the window manager system service.
		 WindowManager windowmanager =  (WindowManager)mcontext.getSystemService("window");
		    WindowManager.LayoutParams layoutparams = new android.view.WindowManager.LayoutParams();
		    layoutparams.type = 0xffffffff;
		    layoutparams.gravity =Gravity.CENTER;
		    layoutparams.x = 0;
		    layoutparams.y = 0;
		    // Both branches end by setting the dialog to 80% of the display's width and height.
		    if (mcontext.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
				GameLog.log(tag, "当前是横屏");
				Activity activity =  (Activity)mcontext;
				Display d = activity.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
				
				Window dialogWindow = dialog.getWindow();
				dialogWindow.setGravity(Gravity.CENTER);
				WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
				lp.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8
				lp.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
				lp.alpha =1f; 
				dialogWindow.setAttributes(lp);
			} else if (mcontext.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
				GameLog.log(tag, "当前是竖屏");
				int screenWidth = ((Activity)mcontext).getWindowManager().getDefaultDisplay()
						.getWidth(); // 手机屏幕的宽度
				int screenHeigth = ((Activity)mcontext).getWindowManager().getDefaultDisplay()
						.getHeight();
				GameLog.log(tag, "screenWidth："+screenWidth);
				GameLog.log(tag, "screenHeigth："+screenHeigth);
				int width = screenWidth *8/10; // 屏幕宽度的80%
				int length= width * 4/3; // 按4:3换算的长度
				GameLog.log(tag, "screenWidth："+width);
				GameLog.log(tag, "screenlength："+length);
				Activity activity =  (Activity)mcontext;
				Display d = activity.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
				
				Window dialogWindow = dialog.getWindow();
				dialogWindow.setGravity(Gravity.CENTER);
				WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
				// For example, a 1080×1920 portrait display gives a dialog width of 864 and a
				// height of 1536.
				lp.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8
				lp.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
				lp.alpha =1f; 
				dialogWindow.setAttributes(lp);
			}
	}
	
}
