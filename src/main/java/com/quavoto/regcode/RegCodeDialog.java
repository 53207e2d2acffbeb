/*
 * Shows a popup where the user types an activation code, posts the code to a server, and builds
 * the alert dialogs that report the outcome. The popup's confirm button either sends
 * REG_CODE_EMPTY to TalsaRenActivity.restartHandler or starts an async POST. That request's
 * callback stores the status code in resultCode and sends REG_CODE_RESULT with the server text.
 * The two dialog builders send DISMISS_DIALOG to the same handler from their buttons, and
 * createMessageDialog also sends DISMISS_POPUP with the stored popup. All state is static and is
 * replaced by each showRegCodeWindow call. createMessageDialog parses resultCode, so it must run
 * only after onResponse has set it.
 */
package com.quavoto.regcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsaren.android.GameConfig;
import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.ad.AdConfig2;
import com.talsaren.android.util.ErrorLogger;
import com.talsaren.android.util.GameLog;
import com.talsaren.android.util.ResourceIds;
import com.talsaren.android.util.SdkEnvironment;
import com.talsaren.urlconfig.TalsaRenUrls;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * 激活序号输入窗口及相关提示弹窗。
 */
public class RegCodeDialog {
	/**
	 * Context of the latest showRegCodeWindow call, overwritten on every call.
	 */
	public static Context appContext;
	/**
	 * Popup from the latest showRegCodeWindow call; createMessageDialog hands this instance to the
	 * handler so it can be closed.
	 */
	static PopupWindow popupWindow;
	static View popupView;
	static TextView codeTextView;
	static Button cancelButton,sureButton;
	static EditText codeEditText;
	/**
	 * cardNo is the last code submitted, and resultCode is the last server status code kept as a
	 * string for createMessageDialog.
	 */
	static String cardNo,resultCode;
	private static String tag="TalsaRenCheckRegCode";
	/**
	 * 显示激活序号输入弹窗
	 * 
	 */
	public static void showRegCodeWindow(final Context context) {
		        appContext = context;
		        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        // Inflated without a parent; the PopupWindow created below sizes it to wrap its
		        // content.
		        popupView = layoutInflater.inflate(ResourceIds.getLayoutId(context, "com_talsaren_checkregcode_layout"), null);
		        
		        //取得控件ID
		        cancelButton = (Button) popupView.findViewById(ResourceIds.getViewId(context, "lemonregcodebtncancel"));
		        sureButton = (Button) popupView.findViewById(ResourceIds.getViewId(context, "lemonregcodebtnsure"));
		        codeTextView = (TextView) popupView.findViewById(ResourceIds.getViewId(context, "lemonregcodetv"));
		        codeEditText = (EditText)popupView.findViewById(ResourceIds.getViewId(context, "lemonregcodeEdit"));
		        codeTextView.setTextColor(Color.WHITE);
		        codeEditText.setHint("請輸入啟動序號 ");
		        // Server-supplied text replaces the layout's label only when it is non-null and
		        // non-empty, so the layout default stays otherwise.
		        if(AdConfig2.regCodeText != null && !AdConfig2.regCodeText.equals("")) {
		        	codeTextView.setText(AdConfig2.regCodeText);
		        }
		        // 创建 PopupWindow 实例，大小刚好填充内容
		        popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		        popupWindow.setFocusable(true);
		        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
		        sureButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The spinner is created once and kept on TalsaRenActivity, so later
						// clicks and other screens reuse the same instance and its first context.
						if (TalsaRenActivity.progressDialog == null) {
							TalsaRenActivity.progressDialog = new ProgressDialog(context);
							TalsaRenActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							TalsaRenActivity.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							TalsaRenActivity.progressDialog.setMessage("Loading...");
						}
						// The spinner is shown before the input check, so the empty-input branch
						// has to dismiss it straight away.
						TalsaRenActivity.progressDialog.show();
						// Empty input never reaches the server; the handler gets REG_CODE_EMPTY
						// instead and shows its own prompt.
						if(codeEditText.getText().toString().equals("") || codeEditText.getText().toString() == null) {
							GameLog.log(tag,"此时激活码输入内容为空");
							TalsaRenActivity.progressDialog.dismiss();
                            final Message hander_msg = new Message();
 							hander_msg.what = SdkEnvironment.REG_CODE_EMPTY;
 							TalsaRenActivity.restartHandler.sendMessage(hander_msg);
						} else {
							// Kept in a static field so the response callback can log which code
							// was checked.
							cardNo = codeEditText.getText().toString();
							Bundle bundle = new Bundle();
							bundle.putString("user_id", TalsaRenActivity.userId);
							bundle.putString("card_no", cardNo);
							bundle.putString("card_type", "1000");
							bundle.putString("product_id", TalsaRenActivity.productId);
							// Both the udid and mac parameters carry the value returned by
							// GameConfig.getUdid.
							bundle.putString("udid", GameConfig.getUdid(context));
							bundle.putString("mac", GameConfig.getUdid(context));
							// A successful exchange ends in onResponse; each of the three
							// exception callbacks goes to onRequestFailed.
							TalsaRenActivity.requestAsyncTicket(TalsaRenUrls.checkRegCodeUrl, bundle, "POST", new TalsaRenActivity.RequestCallback() {
								@Override
								public void onResponse(int status_code, String status_message,
										String extends_message) {
									// The spinner is dismissed first so it does not stay up behind
									// the result prompt.
									TalsaRenActivity.progressDialog.dismiss();
									// The status is stored as text, for example 0 becomes "0", and
									// createMessageDialog parses it back to decide whether to
									// close the popup.
									resultCode = String.valueOf(status_code);
									try {
										GameLog.log(tag,"TalsaRenCheckRegCode:" + cardNo);
										GameLog.log(tag,"TalsaRenCheckRegCode:" + status_message);
										final Message hander_msg = new Message();
 										hander_msg.what = SdkEnvironment.REG_CODE_RESULT;
 										// The server's status message travels as the message
 										// object, so the REG_CODE_RESULT handler can display it.
 										hander_msg.obj = status_message;
 										TalsaRenActivity.restartHandler.sendMessage(hander_msg);
									} catch (Exception e) {
										// 上报错误信息
										ErrorLogger.logException(e);
									}
								}

								@Override
								public void onMalformedUrl(MalformedURLException e) {
									onRequestFailed(e);
									
								}

								@Override
								public void onIOException(IOException e) {
									onRequestFailed(e);
									
								}

								@Override
								public void onFileNotFound(FileNotFoundException arg0) {
									onRequestFailed(arg0);
								}
							});
						}
					}
				});
	}
	/**
	 * Logs the error and hides the spinner but sends no handler message, so the code popup stays
	 * open with no prompt shown.
	 */
	private static void onRequestFailed(Exception e) {
		ErrorLogger.logException(e);
		TalsaRenActivity.progressDialog.dismiss();
	}
	/**
	 * 输入序号为空时，弹窗提示
     * @return AlertDialog
     */
    public static AlertDialog createEmptyCodeDialog(final Context mcontext) {
        // Returns null for a finishing Activity, so callers must check the result before showing
        // it.
        if (mcontext instanceof Activity && ((Activity) mcontext).isFinishing()) {
            return null;
        }
        //初始化弹窗
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mcontext,mcontext.getResources().getIdentifier("Translucent_NoTitle", "style", mcontext.getPackageName())));
		//设置提示标题
		builder.setTitle("提示");
		builder.setMessage("您還沒有輸入序號唷！");
		// Not cancellable, so only the confirm button closes it, and that close goes through the
		// handler.
		builder.setCancelable(false);
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	Message message2 = new Message();
            	message2.what = SdkEnvironment.DISMISS_DIALOG;
            	message2.obj = dialog;
 						// The dialog itself is the message object, so the DISMISS_DIALOG handler
 						// knows which dialog to close.
 						TalsaRenActivity.restartHandler.sendMessage(message2);
            }
        });
        return builder.create();
    }
	/**
	 * Shows str in a non-cancellable prompt; on confirm it also hands popupWindow to the handler
	 * as message 1 when resultCode (the server's code of the last check) is 0.
	 */
	public static AlertDialog createMessageDialog(final Context mcontext, String str) {
        if (mcontext instanceof Activity && ((Activity) mcontext).isFinishing()) {
            return null;
            
        }
        //初始化弹窗
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mcontext,mcontext.getResources().getIdentifier("Translucent_NoTitle", "style", mcontext.getPackageName())));
		//设置提示标题
		builder.setTitle("提示");
		builder.setMessage(str);
		builder.setCancelable(false);
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	Message message2 = new Message();
            	message2.what = SdkEnvironment.DISMISS_DIALOG;
            	message2.obj = dialog;
 						// Message 2 is sent first.
 						TalsaRenActivity.restartHandler.sendMessage(message2);
 						//返回码为0时，把序号输入窗口交给handler处理
 						if(Integer.parseInt(resultCode)==0) {
 							// Only status 0 closes the code popup. For example, "0" sends
 							// DISMISS_DIALOG and then DISMISS_POPUP, while "1" closes only this
 							// prompt and leaves the popup open for another try.
 							Message message3 = new Message();
 	 						message3.what=SdkEnvironment.DISMISS_POPUP;
 	 						message3.obj=popupWindow;
 	 						TalsaRenActivity.restartHandler.sendMessage(message3);
 						}
 						
            }
        });
        return builder.create();
    }
}
