/*
 * Shows a dialog whose WebView loads the OAuth authorize URL and, once the browser reaches the
 * redirect URI, uses the returned code to post this dialog's message. The redirect handling
 * follows the same path as the login dialog: a background thread exchanges the code for an access
 * token and parses the token out of the form-encoded response. The token and message are then
 * POSTed to the feed URL. Results go to the static TalsaRenActivity.moduleCallback: 0 when the
 * feed response has no "error" key, and 1 for the failure cases and a confirmed back press.
 */
package com.welberel.facebookhttp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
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
import com.talsaren.android.TalsaRenActivity.AsyncCallback;
import com.talsaren.android.ad.AdConfig2;
import com.talsaren.android.util.ErrorLogger;
import com.talsaren.android.util.GameLog;
import com.welberel.OAuthUrls;
import com.welberel.http.HttpClient;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class TalsaRenFaceBookHttpShareObject extends Dialog {

	final static FrameLayout.LayoutParams matchParentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	
	private WebView webView;
	private FrameLayout contentLayout;
	private ProgressDialog progressDialog;
	private String message;

	/**
	 * The message is kept until the token arrives and is then sent as the "message" field of the
	 * feed post.
	 */
	protected TalsaRenFaceBookHttpShareObject(Context context, String message) {
		super(context);
		this.message = message;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike the login dialog, a fresh progress dialog is created on every onCreate.
		progressDialog = new ProgressDialog(getContext());
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Loading...");
		// The window feature must be requested before addContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentLayout = new FrameLayout(getContext());
		initWebView();
		GameConfig.log("LemonGamefbHttpShareObject", "LayoutParams.FILL_PARENT = "+ViewGroup.LayoutParams.FILL_PARENT);
		addContentView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	private void initWebView() {
		Context context = getContext();
		LinearLayout webLayout = new LinearLayout(context);
		webView = new WebView(context);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new TYWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setLayoutParams(matchParentParams);
		webView.setVisibility(View.INVISIBLE);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// The authorize URL is loaded as is, with no client id, redirect URI or scope appended
		// here.
		webView.loadUrl(OAuthUrls.facebookAuthorizeUrl);
		webView.requestFocus();
		webLayout.addView(webView);
		contentLayout.addView(webLayout);
	}
	
	private class TYWebViewClient extends WebViewClient {
		/**
		 * Returning false keeps every navigation inside the WebView, so the redirect reaches
		 * onPageStarted.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// This only closes the dialog; no result goes to moduleCallback, and the progress
			// dialog is not dismissed here.
			dismiss();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.e("onPageStarted", url+"开始加载界面。。。。。");
			progressDialog.show();
			// A URL starting with the redirect URI ends the page flow: loading stops, the "code"
			// parameter is read, and the dialog closes.
			if (url.startsWith(AdConfig2.redirectUri)) {
				view.cancelLongPress();
				view.stopLoading();
				final String code = Uri.parse(url).getQueryParameter("code");
				Log.e("LemonGamefbHttpShareObject", OAuthUrls.facebookAccessTokenUrl + code);
				dismiss();
				// The exchange blocks on the network, which Android forbids on the main thread.
				// With no code in the redirect, nothing runs and nothing is reported.
				new Thread() {
					public void run() {
						if (code != null) {
							// The code is concatenated straight onto facebookAccessTokenUrl with
							// no other parameters.
							String resp = HttpClient.request(OAuthUrls.facebookAccessTokenUrl  + code, "");
							Log.e("Https地址", OAuthUrls.facebookAccessTokenUrl + code);
							// A null response is reported as failure 1 before any parsing.
							if (resp == null) {
								TalsaRenActivity.moduleCallback.onResult(1, "fb分享失败");
								return;
							}
							Log.e("登录请求结果", resp);
							String accessTokenArray[] = new String(resp).split("&");
							GameLog.log("LemonGamefbHttpShareObject", accessTokenArray[0]);
							if (accessTokenArray.length > 1) {
								GameLog.log("LemonGamefbHttpShareObject", accessTokenArray[1]);
							}
							// For "access_token=abc&expires=100" the first pair splits into
							// "access_token" and "abc". A pair without "=" yields fewer than two
							// parts and is reported as failure 1.
							final String keyValue[] = new String(accessTokenArray[0]).split("=");
							if (keyValue.length < 2) {
								TalsaRenActivity.moduleCallback.onResult(1, "fb分享失败");
								return;
							}
							GameLog.log("LemonGamefbHttpShareObject", keyValue[0]);
							GameLog.log("LemonGamefbHttpShareObject", keyValue[1]);
							Bundle params = new Bundle();
							params.putString("access_token", keyValue[1]);
							params.putString("message", message);
							// Every transport error (malformed URL, I/O error, missing resource)
							// reports the same code 1 with the failure text.
							TalsaRenActivity.requestAsync(OAuthUrls.facebookFeedUrl, params, "POST", new AsyncCallback() {
								
								@Override
								public void onMalformedUrl(MalformedURLException e) {
									TalsaRenActivity.moduleCallback.onResult(1, "fb分享失败");
								}
								
								@Override
								public void onIOException(IOException e) {
									TalsaRenActivity.moduleCallback.onResult(1, "fb分享失败");
								}
								
								@Override
								public void onFileNotFound(FileNotFoundException e) {
									TalsaRenActivity.moduleCallback.onResult(1, "fb分享失败");
								}
								
								@Override
								public void onSuccess(String response) {
									GameLog.log("LemonGamefbHttpShareObject", response);
									try {
										JSONObject jsonObject = new JSONObject(response);
										// Any "error" key in the reply counts as failure 1, and
										// otherwise the post succeeded with 0. A body that is not
										// JSON is only logged, and no result is sent.
										if(jsonObject.has("error")) {
											TalsaRenActivity.moduleCallback.onResult(1, "fb分享失败"); 
										} else {
											TalsaRenActivity.moduleCallback.onResult(0, "fb分享成功"); 
										}
										GameLog.log("LemonGamefbHttpShareObject", response);
									} catch (Exception e) {
										ErrorLogger.logException(e);
									}
								}
							});
						}
					}
				}.start();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The WebView becomes visible only after the first page finishes, and the background
			// is made transparent.
			progressDialog.dismiss();
			GameLog.log("LemonGamefbHttpShareObject", "11111");
			contentLayout.setBackgroundColor(0);
			webView.setVisibility(View.VISIBLE);
		}

		
		
		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			String message = "A generic error occurred";
			// Each listed error kind replaces the generic text; SSL_INVALID and unknown codes keep
			// it, and the suffix is always added.
			switch (error.getPrimaryError()) {
			case SslError.SSL_DATE_INVALID:
				message = "The date of the certificate is invalid";
				break;

			case SslError.SSL_EXPIRED:
				message = "The certificate has expired.";
				break;

			case SslError.SSL_IDMISMATCH:
				message = "The certificate Hostname mismatch.";
				break;

			case SslError.SSL_INVALID:
				// A generic error occurred
				break;

			case SslError.SSL_NOTYETVALID:
				message = "The certificate is not yet valid.";
				break;

			case SslError.SSL_UNTRUSTED:
				message = "The certificate authority is not trusted.";
				break;
			}
			message += " The page cannot be loaded.";
			builder.setTitle("SSL Certificate Error");
			builder.setMessage(message);
			// Both buttons cancel the handler, so the load never continues past a certificate
			// error.
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					handler.cancel();
				}
			});
			builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					handler.cancel();
				}
			});
			final AlertDialog dialog = builder.create();
			dialog.show();		
		}
	}
	
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(TalsaRenActivity.closePageMessage);
		builder.setPositiveButton(TalsaRenActivity.okText, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				dismiss();
				TalsaRenActivity.moduleCallback.onResult(1, "cmd_OnBackPressed"); 
			}
		});
		builder.setNegativeButton(TalsaRenActivity.cancelText, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});		
		builder.create().show();
	}
}
