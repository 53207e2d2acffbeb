/*
 * Fetches a notice on a worker thread and shows it as HTML in a non-cancelable dialog owned by the
 * calling Activity. talsaRenNotice first builds and sizes the dialog, then sends a signed GET
 * through TalsaRenTicket. The reply callback posts messages to the static handler, which loads the
 * returned HTML (what 1) and then shows the dialog (what 2). The dialog and its views sit in
 * static fields shared by every call, so the most recent caller's Activity owns them. On every
 * path except a reply with code 1, TalsaRenActivity.noticeweblistener receives
 * getNoticeValue(true).
 */
package com.quavoto.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.TalsaRenActivity.TicketRequestListener;
import com.talsaren.android.util.GameLog;
import com.talsaren.android.util.ResourceIds;
import com.quavoto.regcode.TalsaRenCheckActivated;
import com.zaldano.TalsaRenTicket;
import com.talsaren.urlconfig.TalsaRenUrls;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开启webview 显示公告页面
 */
public class TalsaRenLemonNotice {

	/**
	 * Reused across calls while its owner Activity stays the same; the view fields below are
	 * looked up from it again each time its content view is set.
	 */
	static Dialog dialogNotice;
	static TextView lemonnoticetitle;
	static WebView lemonnoticewebview;
	static Button lemonnoticeclose;
	static LinearLayout lemonnoticerela;

	private static final String TAG = "TalsaRenLemonNotice";

	/**
	 * Creates a new dialog only when none exists or the existing one belongs to another Activity,
	 * so context must be an Activity or the cast fails. The content view is set on every call,
	 * which replaces the layout, so the view fields always point at the newly inflated widgets.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private static void lemonInitNoticeView(Context context) {
		if (dialogNotice == null || dialogNotice.getOwnerActivity() != context) {
			dialogNotice = new Dialog(
					context,
					context.getResources().getIdentifier("Translucent_NoTitle",
							"style", context.getPackageName()));
			dialogNotice.setOwnerActivity((Activity) context);
		}
		dialogNotice.setCancelable(false);
		dialogNotice.setContentView(ResourceIds.getLayoutId(
				context, "com_talsaren_skin_notice"));

		// 获取 title 控件
		lemonnoticetitle = (TextView) dialogNotice.findViewById(ResourceIds.getViewId(context, "lemonnoticetitle"));
		lemonnoticewebview = (WebView) dialogNotice
				.findViewById(ResourceIds.getViewId(context,
						"lemonnoticewebview"));
		// JavaScript is enabled for the HTML string that the handler later loads into this view.
		lemonnoticewebview.getSettings().setJavaScriptEnabled(true);
		lemonnoticewebview.setBackgroundColor(0xFF000000);
		lemonnoticewebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		lemonnoticewebview.setWebChromeClient(new WebChromeClient());
		lemonnoticeclose = (Button) dialogNotice
				.findViewById(ResourceIds.getViewId(context,
						"lemonnoticeclose"));
		lemonnoticerela = (LinearLayout) dialogNotice
				.findViewById(ResourceIds.getViewId(context,
						"lemonnoticerela"));
		// The dialog is not cancelable, so this button is the only way to close it; after
		// dismissing, it runs the activation check, but only when TalsaRenActivity.userData is not
		// empty.
		lemonnoticeclose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (context != null) {
					dialogNotice.dismiss();
				}
				
				if (!TalsaRenActivity.userData.equals("")) {
					TalsaRenCheckActivated
							.TalsaRenCheckActivated(TalsaRenActivity.userData);
				}
			}
		});
    }

	/**
	 * Only landscape resizes the dialog: its window becomes 80% of the display in each direction
	 * at 0.8 alpha, e.g. a 1920x1080 display gives 1536x864. Portrait only logs sizes, e.g. a
	 * width of 1080 logs 864 and then 1152 (864*4/3). Must run after lemonInitNoticeView, because
	 * it reads dialogNotice.
	 */
	private static void lemonSetNoticeViewWidthHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();
		windowManagerParams.type = -1;
		windowManagerParams.gravity = Gravity.CENTER;
		windowManagerParams.x = 0;
		windowManagerParams.y = 0;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 判断当前是横屏还是竖屏
			GameLog.log(TAG, "当前是横屏");
			WindowManager m = ((Activity) context).getWindowManager();
			Display d = m.getDefaultDisplay();
			Window dialogWindow = dialogNotice.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams p = dialogWindow.getAttributes();
			p.height = (int) (d.getHeight() * 0.8);
			p.width = (int) (d.getWidth() * 0.8);
			p.alpha = 0.8f;
			dialogWindow.setAttributes(p);

		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			GameLog.log(TAG, "当前是竖屏");
			
			 Display display = ((Activity) context).getWindowManager()
			 .getDefaultDisplay(); // 为获取屏幕宽、高
			 int screenWidth = display.getWidth();
			 int screenHeigth = display.getHeight();
			 GameLog.log(TAG, "screenWidth："+screenWidth);
			 GameLog.log(TAG, "screenHeigth："+screenHeigth);
			 GameLog.log(TAG, "screenWidth："+screenWidth*8/10);
			 GameLog.log(TAG, "screenlength："+screenWidth*8/10*4/3);

		}
	}
	/**
	 * 请求并显示公告
	 */
	@SuppressLint("SetJavaScriptEnabled") public static void talsaRenNotice(final Context context) {
		// The dialog is built here, before the request leaves, so this must run on a thread
		// allowed to create dialogs; the request itself runs on TalsaRenTicket's worker thread.
		TalsaRenLemonNotice.lemonInitNoticeView(context);
		TalsaRenLemonNotice.lemonSetNoticeViewWidthHeight(context);
		// These entries become the data object inside the signed ticket that TalsaRenTicket sends
		// as its single ticket parameter.
		Bundle parameters = new Bundle();
		parameters.putString("udid2", TalsaRenActivity.udid2);
		parameters.putString("sdk_version", "Android1.1.4");
		parameters.putString("client_version", TalsaRenActivity.gameIdSuffix);
		parameters.putString("product_id", TalsaRenActivity.productId);
		parameters.putString("platform", "android");
		parameters.putString("user_lang", TalsaRenActivity.userLang);

		GameLog.log(TAG, "udid2:"+TalsaRenActivity.udid2);
		GameLog.log(TAG, "sdk_version:Android1.1.4");
		GameLog.log(TAG, "client_version:"+TalsaRenActivity.gameIdSuffix);
		GameLog.log(TAG, "product_id:"+TalsaRenActivity.productId);
		GameLog.log(TAG, "platform:android");
		GameLog.log(TAG, "user_lang:"+TalsaRenActivity.userLang);
		TalsaRenTicket.sendTicket(
						TalsaRenUrls.noticeUrl, parameters,
						"GET", new TalsaRenActivity.TicketRequestListener() {

							@Override
							public void onComplete(TalsaRenTicket response) {
							    // Runs on the worker thread, so all UI work goes through the
							    // handler. The sData string is itself JSON; if parsing fails, code
							    // stays -1 and control falls to the else branch.
							    String tickSdataString = response.getSData();
							    GameLog.log(TAG, "handler tickSdataString:"+ tickSdataString);
								JSONObject jb = null;
								int code = -1;
								String content = "";
								try {
									jb = new JSONObject(tickSdataString);
									code = jb.getInt("code");
									content = jb.getString("content");
									GameLog.log(TAG, "handler 提取到的code："+code);
									GameLog.log(TAG, "handler 提取到的content："+content);
								} catch (JSONException e) {
									e.printStackTrace();
								}

								// Message 1 is queued before message 2 on the same handler, so the
								// HTML is loaded before the dialog appears.
								if (code == 1) {
									Message msg = Message.obtain();
									msg.what = 1;
									msg.obj = content;
									handler.sendMessage(msg);

									Message msg2 = Message.obtain();
									msg2.what = 2;
									handler.sendMessage(msg2);
								} else {
									// Any code other than 1 shows nothing and reports true to the
									// notice listener.
									TalsaRenActivity.noticeweblistener
											.getNoticeValue(true);
								}

							}

							@Override
							public void onIOException(IOException ioex) {
								System.out
										.println("handler onIOException getMessage:"
												+ ioex.getMessage());
								// Each failure callback shows the dialog without loading any
								// content, then reports true to the notice listener.
								Message msg2 = Message.obtain();
								msg2.what = 2;
								handler.sendMessage(msg2);
								TalsaRenActivity.noticeweblistener.getNoticeValue(true);
							}

							@Override
							public void onFileNotFoundException(
									FileNotFoundException fnfex) {
								System.out
										.println("handler onFileNotFoundException getMessage:"
												+ fnfex.getMessage());

								Message msg2 = Message.obtain();
								msg2.what = 2;
								handler.sendMessage(msg2);
								TalsaRenActivity.noticeweblistener.getNoticeValue(true);
							}

							@Override
							public void onMalformedURLException(
									MalformedURLException murlex) {
								System.out
										.println("handler onMalformedURLException getMessage:"
												+ murlex.getMessage());
								Message msg2 = Message.obtain();
								msg2.what = 2;
								handler.sendMessage(msg2);
								TalsaRenActivity.noticeweblistener.getNoticeValue(true);
							}

							@Override
							public void onJSONException(JSONException jsonex) {
								System.out
										.println("handler onJSONException getMessage:"
												+ jsonex.getMessage());

								Message msg2 = Message.obtain();
								msg2.what = 2;
								handler.sendMessage(msg2);
								TalsaRenActivity.noticeweblistener.getNoticeValue(true);
							}
						});
	}

    /**
     * A Handler built without a Looper binds to the looper of the thread that first loads this
     * class, so the dialog and WebView are touched there and not on the network thread. what 1
     * carries the HTML string in obj, what 2 shows the dialog, and any other value is ignored.
     */
    static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				lemonnoticewebview.loadData((String) msg.obj,
						"text/html; charset=utf-8", "UTF-8");
				GameLog.log(TAG, "handler content:"+ (String)msg.obj);
				break;
			case 2:
				dialogNotice.show();
				break;
			}
		}
	};

	static String s;

}
