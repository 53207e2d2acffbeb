package com.quavoto.authorization.googleplus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talsaren.android.GameConfig;
import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.TalsaRenActivity.ProductCallback;
import com.talsaren.android.ad.AdConfig2;
import com.talsaren.android.util.SdkEnvironment;
import com.welberel.OAuthUrls;

/**
 * 
 * 利用Google HTTP请求的方式，通过webview获取授权code的类
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class TalsaRenLemonGoogleHttpAuthoOjbect extends Dialog
{
	/**
	 * Created on the first page start and reused for every later page.
	 */
	private ProgressDialog progressDialog; //Web页面加载动画
	
	/**
	 * Built in the constructor and read by initWebView, so it is set before onCreate runs.
	 */
	private String url; //请求的url地址
	private Activity activity; //请求登录对应的Activty对象
	private ProductCallback listener;//定义登录回调对象
	
	private WebView webView; //webView对象用于加载Google登录的url
	private FrameLayout container;
	static final FrameLayout.LayoutParams matchParams = new FrameLayout.LayoutParams(
		  FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
	
	/**
	 * Static, so it is replaced each time a dialog is created and only the latest instance gets
	 * the dismissal message; it is null until the first onCreate.
	 */
	public static Handler messageHandler;
	
	/**
	 * 覆写父类的onCreate()
	 * 
	 */
	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//取消标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The container must exist before initWebView, which adds the web view into it.
		container = new FrameLayout(getContext());
		//初始化webView
		initWebView();	
		
		GameConfig.log("TalsaRenGoogleHttpAuthorizationObject", "LayoutParams.FILL_PARENT = " + ViewGroup.LayoutParams.FILL_PARENT);		
		addContentView(container, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));	
		
		// Created in onCreate, so the Handler uses the looper of the thread that built the dialog,
		// and a dismissal requested from another thread runs on that thread. Only what 1 is
		// handled; other codes are ignored.
		messageHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
					case 1:
						dismiss(); //隐藏dialog 
						break;
					default:
						break;
				}
			}
		};
	}
	
	/**
	 * 初始化webView
	 */
    private void initWebView()
    {	
    	Context context = getContext();

		LinearLayout webViewContainer = new LinearLayout(context);
		webView = new WebView(context);

		webView.loadUrl(url); //加载url
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new TYWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setLayoutParams(matchParams);
		// Kept hidden until onPageFinished, so the blank page is not shown while it loads.
		webView.setVisibility(View.INVISIBLE);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);

		webView.requestFocus();

		webViewContainer.addView(webView); //添加webView进容器
		container.addView(webViewContainer); 
    }
    
    @Override
    public void onBackPressed()
	{
		// The back button asks for confirmation. Only OK dismisses the dialog, reports code 1 with
		// "cmd_OnBackPressed" and dismisses the global progress; Cancel leaves the dialog open.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
		dialogBuilder.setTitle(TalsaRenActivity.closePageMessage);
	   	dialogBuilder.setPositiveButton(TalsaRenActivity.okText, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
				listener.onResult("google", 1, "cmd_OnBackPressed", "");
				Message msgfinish = new Message();
				msgfinish.what = SdkEnvironment.DISMISS_PROGRESS;
				TalsaRenActivity.restartHandler.sendMessage(msgfinish);
			}
		});
	   	
	   	dialogBuilder.setNegativeButton(TalsaRenActivity.cancelText, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
	   	dialogBuilder.create().show();
	}
    
    /**
	 * 捕捉webView加载url发生的改变
	 * 
	 */
    private class TYWebViewClient extends WebViewClient
    {
    	//加载url发生错误时调用此方法
    	@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			// A load error ends the flow and reports -1 with "Network error.".
			dismiss();
			Message msgfinish = new Message();
			msgfinish.what = SdkEnvironment.DISMISS_PROGRESS;
			TalsaRenActivity.restartHandler.sendMessage(msgfinish);
			listener.onResult("googleplus", -1, "Network error.", "");
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Returning false lets the WebView load every link itself, so the redirect reaches
			// onPageStarted, where it is caught.
			return false;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			Log.i("TalsaRenGoogleHttpAuthorizationObject", "onPageStarted:" + url + "开始加载界面。。。。。");
			// Created on the first call and shown again for every page start.
			if (progressDialog == null)
			{
				progressDialog=new ProgressDialog(getContext());
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setMessage("Loading...");
			}
			progressDialog.show();

			//当跳转到此url时，获取此url携带的code值
			if (url.startsWith("http://localhost"))
			{
				view.cancelLongPress(); 
				view.stopLoading(); //停止界面加载

				//获取url携带的code
				String code = Uri.parse(url).getQueryParameter("code");
				// With a code, the progress dialog stays up while the token and user info requests
				// run. Without one, every indicator and the dialog are dismissed and -1 is
				// reported.
				if (code != null)
				{
					Log.i("TalsaRenGoogleHttpAuthorizationObject", "code received");
					GoogleHttpRequest.requestAccessToken(activity, code, listener);
				}
				else
				{
					progressDialog.dismiss();
					Message msgfinish = new Message();
					msgfinish.what = SdkEnvironment.DISMISS_PROGRESS;
					TalsaRenActivity.restartHandler.sendMessage(msgfinish);
					dismiss(); //如果code为null，隐藏dialog
					listener.onResult("googleplus", -1, "Authorization denied.", "");
				}
			}
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{			
			Log.i("TalsaRenGoogleHttpAuthorizationObject", "onPageFinished:" + url + "加载界面结束。。。。。");

			super.onPageFinished(view, url);
			// Relies on onPageStarted having created progressDialog earlier for the same page.
			progressDialog.dismiss();
			container.setBackgroundColor(0x00000000);
			webView.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onReceivedSslError(WebView view,final SslErrorHandler handler, SslError error) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

	        String message;

	        // Maps the primary error to a message. Both buttons cancel the handler, so a page with
	        // a certificate error never loads, whichever one is pressed.
	        switch (error.getPrimaryError()) {
	            case SslError.SSL_UNTRUSTED:
	                message = "The certificate authority is not trusted.";
	                break;
	            case SslError.SSL_EXPIRED:
	                message = "The certificate has expired.";
	                break;
	            case SslError.SSL_IDMISMATCH:
	                message = "The certificate Hostname mismatch.";
	                break;
	            case SslError.SSL_NOTYETVALID:
	                message = "The certificate is not yet valid.";
	                break;
	            case SslError.SSL_DATE_INVALID:
	                message = "The date of the certificate is invalid";
	                break;
	                default:
	                message = "A generic error occurred";
	                break;
	        }

	        message += " The page cannot be loaded.";

	        builder.setTitle("SSL Certificate Error");
	        builder.setMessage(message);
	        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                // Do not load pages with invalid SSL certificates
	                handler.cancel();
	            }
	        });

	        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                handler.cancel();
	            }
	        });

	        final AlertDialog dialog = builder.create();
	        dialog.show();
        }
    }

	/**
	 * The redirect URI must equal both the one used in requestAccessToken and the prefix checked
	 * in onPageStarted, or the code is never caught or exchanged.
	 */
	public TalsaRenLemonGoogleHttpAuthoOjbect(Activity activity, ProductCallback listener)
	{
		super(activity);
		this.activity = activity;
		this.listener = listener;
		Bundle parameters = new Bundle();
		parameters.putString("client_id", AdConfig2.clientId);
		parameters.putString("redirect_uri", "http://localhost");
		parameters.putString("response_type", "code");
		parameters.putString("scope", OAuthUrls.googleScope);
		// The encoded parameters are added to the authorize URL as its query string after "?".
		url = OAuthUrls.googleAuthorizeUrl + "?" + GameConfig.encodeUrl(parameters);
	}

}
