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

import com.api.config.ApiUrls;
import com.talsaren.android.GameConfig;
import com.talsaren.android.SdkCore;
import com.talsaren.android.ad.AdConfig2;
import com.talsaren.android.ad.AdTracker;
import com.talsaren.android.util.GameLog;
import com.talsaren.android.util.ResourceIds;
import com.quavoto.LoginPanel;
import com.quavoto.labels.LoginLabels;
import com.quavoto.useragree.UserAgreeDialog;
import com.quavoto.useragree.UserAgreePrefs;
import com.quavoto.useragree.UserAgreeState;

public class RegisterDialog {
	
public static void showRegister(final Context context, final SdkCore.ProductCallback callback){

	LayoutInflater inflater = (LayoutInflater) context
	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	final View view;
	if(SdkCore.language.equals("zh-tw")){
	 view =  inflater.inflate(
			ResourceIds.getLayoutId(context,"com_talsaren_tw_skinlayout_regist"), null);
	}else if(SdkCore.language.equals("zh-tw2")){
		 view =  inflater.inflate(
					ResourceIds.getLayoutId(context,"com_funapps_skinlayout_regist"), null);			
		
	}else{
	 view =  inflater.inflate(
				ResourceIds.getLayoutId(context,"com_talsaren_skinlayout_regist"), null);						
	}
	
	final PopupWindow popup = new PopupWindow(view,
			 LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT, true);
	
	popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
	

	Message msg = new Message();
	msg.what = 2;
	msg.obj = LoginPanel.loginDialog;
	GameLog.log("Dialog", "dismiss:"+LoginPanel.loginDialog);
	SdkCore.restartHandler.sendMessage(msg);

	

	//设置显示的位置
	popup.showAtLocation(view, Gravity.CENTER, 0, 0);


	final EditText accountEdit = (EditText) view.findViewById(ResourceIds.getViewId(context, "lemonregistaccount"));
	final EditText passwordEdit =  (EditText) view.findViewById(ResourceIds.getViewId(context, "lemonregistpassword"));
	final EditText repasswordEdit =  (EditText) view.findViewById(ResourceIds.getViewId(context, "lemonregistrepassword"));
	final Button submit = (Button) view.findViewById(ResourceIds.getViewId(context, "lemonregistsubmit"));
	final Button back = (Button) view.findViewById(ResourceIds.getViewId(context, "lemonregistback"));
	final ImageView root1_logo = (ImageView) view.findViewById(ResourceIds.getViewId(context, "root1_logo"));
	
	if(SdkCore.productId.equals("320018") || SdkCore.productId.equals("320019"))
	{
	}else{
		GameLog.log("TalsaRenLemonLoginCenterRegist","进入登录选择logo");
		if(SdkCore.language.equals("zh-tw")){
			
			root1_logo.setBackgroundResource(ResourceIds.getDrawableId(context, "com_talsaren_tw_head"));
			
		}else if(SdkCore.language.equals("zh-tw2")){
			
			root1_logo.setBackgroundResource(ResourceIds.getDrawableId(context, "com_funapps__headimage"));

		}
	}
	
	LoginLabels.setLoginSubmitText(context, submit);
	accountEdit.setHint(LoginLabels.getUsernameHint(context));
	passwordEdit.setHint(LoginLabels.getPasswordHint(context));
	repasswordEdit.setHint(LoginLabels.getRepasswordHint(context));
	
	accountEdit.getText().toString();
	passwordEdit.getText().toString();
	repasswordEdit.getText().toString();
	

	
	back.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View v) {
			
			Message msg = new Message();
			msg.what = 1;
			msg.obj = popup;
			SdkCore.restartHandler.sendMessage(msg);
			
			LoginPanel.loginDialog.show();
		}

	});
	
	submit.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View v) {
			
			final String name = accountEdit.getText().toString();
			final String password = passwordEdit.getText().toString();
			String repassword = repasswordEdit.getText().toString();
				
			if((!TextUtils.isEmpty(name)) && (!TextUtils.isEmpty(password)) && (!TextUtils.isEmpty(repassword))
					&& (SdkCore.productId.equals("320006") || SdkCore.productId.equals("320011") || GameConfig.isValidAccount(name))
					&& password.equals(repassword))
			{

				SdkCore.progressDialog.show();

				Bundle params = new Bundle();
				params.putString("username", name);
				params.putString("password", password);

				if (GameConfig.getUdid(context) != null)
				{
					params.putString("udid", GameConfig.getUdid(context));
				}
				else {
					params.putString("udid", GameConfig.getFallbackUdid(context));
				}

				params.putString("udid2", SdkCore.udid2);
				params.putString("product_id", SdkCore.productId);
				params.putString("union_id", SdkCore.unionId);
				params.putString("child_union_id", SdkCore.childUnionId);
				params.putString("game_code", SdkCore.gameCode);
				params.putString("v", "Android1.1.4");
				params.putString("user_lang", SdkCore.userLang);

				SdkCore.requestAsyncTicket(ApiUrls.registUrl, params, "POST", new SdkCore.RequestCallback() {

				

					@Override
					public void onResponse(int status, String type, String sign) {

						Message msg1 = new Message();
						msg1.what = 4;
						SdkCore.restartHandler.sendMessage(msg1);

						if(status == 0){

							AdConfig2.recordRegister(context, SdkCore.productId, SdkCore.unionId, SdkCore.platformId);
							
							Message msg = new Message();
							msg.what = 1;
							msg.obj = popup;
							SdkCore.restartHandler.sendMessage(msg);
							
							Message msg2 = new Message();
							msg2.what = 7;
							msg2.obj  = context;
							SdkCore.restartHandler.sendMessage(msg2);
						
							try
							{
								JSONObject json = GameConfig.parseJson(sign);

								String userId = json.getString("user_id");
								String userSign = json.getString("sign");
								SdkCore.userId = userId;
								SdkCore.userSign = userSign;
								SdkCore.userData = sign;
								
								boolean UserAgree=UserAgreePrefs.getFlag(context, userId);
								
								GameLog.log("TalsaRenLemonLoginCenterRegist","当前用户的userId："+userId);							
								GameLog.log("TalsaRenLemonLoginCenterRegist","当前用户的UserAgree："+UserAgree);
								
								if(UserAgree == false && UserAgreeState.agreed==true)
								{
									//用户尚未同意时显示用户协议
									UserAgreeDialog.showUserAgree(context,userId);
									
								}
								
								//添加新用户到游戏账号表
								
								if(SdkCore.database.hasAccount(userId)){
									SdkCore.database.updateAccount("lemon", name, name, password, userId);
								}else if(!SdkCore.database.hasAccount(name)){
									SdkCore.database.insertAccount("lemon", name, name, password, userId);
								}
								
								//添加新用户到用户账号表
								
								if(SdkCore.database.queryUserAccounts().getCount()==0){
									SdkCore.database.insertUserAccount("lemon", name, name, password, userId);
								}else{
									SdkCore.database.updateUserAccount("lemon", name, name, password, userId);
									
								}
								
							}
							catch (Exception e)
							{
								
								Message msg3 = new Message();
								msg3.what = 4;
								SdkCore.restartHandler.sendMessage(msg3);
								GameConfig.log("TalsaRenLemonLoginCenterRegist", ":Parse Json error:" + e.getMessage());
							}
							
							AdTracker.recordLogin(context);
						}

						callback.onResult("regist", status, type, sign);
					}

					@Override
					public void onIOException(IOException e) {

						Message msg1 = new Message();
						msg1.what = 4;
						SdkCore.restartHandler.sendMessage(msg1);
						callback.onResult("regist", -2, e.getMessage(), "");
					}

					@Override
					public void onFileNotFoundException(FileNotFoundException e) {
						
						Message msg1 = new Message();
						msg1.what = 4;
						SdkCore.restartHandler.sendMessage(msg1);
						
						callback.onResult("regist", -3, e.getMessage(), "");
					}

					@Override
					public void onMalformedURLException(MalformedURLException e) {
						
						Message msg1 = new Message();
						msg1.what = 4;
						SdkCore.restartHandler.sendMessage(msg1);
						
						callback.onResult("regist", -4, e.getMessage(), "");
					}
				});
			}
		}
	});
	
}

}
