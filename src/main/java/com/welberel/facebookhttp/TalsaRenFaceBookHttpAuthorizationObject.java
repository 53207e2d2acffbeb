/*
 * Shows a dialog whose WebView loads the OAuth authorize URL, built from the client id, redirect
 * URI and scope, and waits for the browser to be sent to the redirect URI. When that happens,
 * TYWebViewClient takes the "code" query parameter and closes the dialog. A background thread then
 * trades the code for an access token, fetches the profile with that token, and passes the profile
 * "id" and the token to submitLogin. submitLogin posts them with device and game fields to the
 * game server and passes the outcome to TalsaRenActivity.payCallback. Page errors, failed token
 * parsing, request errors and a confirmed back press report through that same static callback.
 */
package com.welberel.facebookhttp;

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
import com.talsaren.android.TalsaRenActivity.PayCallback;
import com.talsaren.android.TalsaRenActivity.RequestCallback;
import com.talsaren.android.ad.AdConfig2;
import com.talsaren.android.util.ErrorLogger;
import com.talsaren.android.util.GameLog;
import com.talsaren.urlconfig.TalsaRenUrls;
import com.welberel.OAuthUrls;
import com.welberel.http.HttpClient;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class TalsaRenFaceBookHttpAuthorizationObject extends Dialog {

	/**
	 * One static params object is shared by every instance; it only sizes the WebView to fill its
	 * parent.
	 */
	final static FrameLayout.LayoutParams matchParentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	
	private WebView webView;
	private FrameLayout contentLayout;
	private PayCallback loginListener;
	private ProgressDialog progressDialog;
	private Activity activity;

	protected TalsaRenFaceBookHttpAuthorizationObject(Activity activity) {
		super(activity);
		this.activity = activity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress dialog is created only when absent, so a repeated onCreate reuses the
		// existing one.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getContext());
		}
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Loading...");
		// Window features must be requested before any content is added, or Android throws, so
		// this comes before addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentLayout = new FrameLayout(getContext());
		initWebView();
		GameConfig.log("LemonGamefbHttpObject", "LayoutParams.FILL_PARENT = "+ViewGroup.LayoutParams.FILL_PARENT);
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
		// The WebView stays hidden until onPageFinished makes it visible, so a half-loaded page is
		// never shown.
		webView.setVisibility(View.INVISIBLE);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		Bundle parameters = new Bundle();
		parameters.putString("client_id", AdConfig2.clientId);
		parameters.putString("redirect_uri", AdConfig2.redirectUri);
		parameters.putString("scope", "email,read_stream,status_update");
		// encodeUrl's output is appended directly to facebookAuthorizeUrl, so the URL is valid
		// only if that concatenation already carries the query separator.
		webView.loadUrl(OAuthUrls.facebookAuthorizeUrl + GameConfig.encodeUrl(parameters));
		webView.requestFocus();
		webLayout.addView(webView);
		contentLayout.addView(webLayout);
	}
	
	private class TYWebViewClient extends WebViewClient {
		/**
		 * Returning false lets the WebView load every link itself, so each navigation, including
		 * the redirect, reaches onPageStarted below.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The dialog is closed before failure code 1 is reported, and the progress dialog is
			// hidden last.
			dismiss();
			TalsaRenActivity.payCallback.onResult(1, "cmd_onReceivedError", "", "");
			progressDialog.dismiss();			
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.e("onPageStarted", url+"开始加载界面。。。。。");
			progressDialog.show();
			// The redirect is matched by prefix: with redirect R, a load of R + "?code=abc"
			// matches and yields code "abc". Loading is stopped so the redirect page itself is
			// never shown.
			if (url.startsWith(AdConfig2.redirectUri)) {
				view.cancelLongPress();
				view.stopLoading();
				// getQueryParameter returns null when the redirect has no code, and then the
				// thread below does nothing and no result is reported.
				final String code = Uri.parse(url).getQueryParameter("code");
				Log.e("LemonGamefbHttpObject", OAuthUrls.facebookAccessTokenUrl + code);
				dismiss();
				// The token exchange is a blocking network call, and Android forbids network
				// access on the main thread, so it runs on a new thread.
				new Thread() {
					public void run() {
						if (code != null) {
							Bundle params = new Bundle();
							params.putString("client_id", AdConfig2.clientId);
							params.putString("redirect_uri", AdConfig2.redirectUri);
							params.putString("client_secret", AdConfig2.clientSecret);
							// The code is appended after the encoded client id, redirect URI and
							// client secret as an extra "&code=" pair.
							String resp = HttpClient.request(OAuthUrls.facebookAccessTokenUrl + GameConfig.encodeUrl(params) + "&code=" + code, "");
							Log.e("Https地址", OAuthUrls.facebookAccessTokenUrl);
							Log.e("登录请求结果", resp);
							// The response is read as form-encoded pairs:
							// "access_token=abc&expires=100" gives first pair "access_token=abc",
							// and splitting that on "=" gives token "abc" at index 1.
							String accessTokenArray[] = new String(resp).split("&");
							GameLog.log("LemonGamefbHttpObject", accessTokenArray[0]);
							if (accessTokenArray.length > 1) {
								GameLog.log("LemonGamefbHttpObject", accessTokenArray[1]);
							}
							final String keyValue[] = new String(accessTokenArray[0]).split("=");
							GameLog.log("LemonGamefbHttpObject", keyValue[0]);
							// A first pair with no "=", such as an error body, leaves fewer than
							// two parts; this is reported as failure 1 and the profile request is
							// skipped.
							if (keyValue.length < 2) {
								TalsaRenActivity.payCallback.onResult(1, "cmd_onReceivedError", "", "");
								return;
							}
							GameLog.log("LemonGamefbHttpObject", keyValue[1]);
							Bundle params1 = new Bundle();
							params1.putString("access_token", keyValue[1]);
							// Request failures map to result codes: -4 for a malformed URL, -2 for
							// an I/O error and -3 for a missing resource.
							TalsaRenActivity.requestAsync(OAuthUrls.facebookMeUrl, params1, "GET", new AsyncCallback() {
								@Override
								public void onMalformedUrl(MalformedURLException e) {
									TalsaRenActivity.payCallback.onResult(-4, e.getMessage(), null, "");
								}
								
								@Override
								public void onIOException(IOException e) {
									TalsaRenActivity.payCallback.onResult(-2, e.getMessage(), null, "");
								}
								
								@Override
								public void onFileNotFound(FileNotFoundException e) {
									TalsaRenActivity.payCallback.onResult(-3, e.getMessage(), null, "");
								}
								
								@Override
								public void onSuccess(String response) {
									GameLog.log("LemonGamefbHttpObject", response);
									try {
										JSONObject jsonObject = new JSONObject(response);
										// If the response is not JSON or has no "id", the
										// exception is only logged and payCallback receives
										// nothing.
										String mobId = jsonObject.getString("id");
										submitLogin(getContext(), mobId, keyValue[1], TalsaRenActivity.payCallback);//进行登录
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
			// Each page start shows the progress dialog, and this hides it again once loading
			// completes.
			progressDialog.dismiss();
			GameLog.log("LemonGamefbHttpObject", "11111");
			// Colour 0 is fully transparent.
			contentLayout.setBackgroundColor(0);
			webView.setVisibility(View.VISIBLE);
		}

		
		
		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			String message = "A generic error occurred";
			// Only the listed error kinds get their own text; SSL_INVALID and any other code keep
			// the generic text. For example, SSL_EXPIRED shows "The certificate has expired. The
			// page cannot be loaded."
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
			// Both buttons cancel the handler, so a page with a certificate error is never loaded.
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
				TalsaRenActivity.payCallback.onResult(1, "cmd_OnBackPressed", "", "");
				progressDialog.dismiss();
			}
		});
		builder.setNegativeButton(TalsaRenActivity.cancelText, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});		
		builder.create().show();
	}
	
	
	/**
	 * 提交登录信息校验
	 */
	public static void submitLogin(Context context, final String mob_id, String c_id, final PayCallback callback) {
		// mob_id is sent as the id and c_id as the access token, together with the device IP and
		// the static game and channel fields from TalsaRenActivity.
		Bundle params = new Bundle();
		params.putString("mob_id", mob_id);
		params.putString("access_token", c_id);
		params.putString("ip", GameConfig.getIpAddress(context));
		params.putString("expand_mark", "facebook");
		params.putString("udid2", TalsaRenActivity.udid2);
		params.putString("product_id", TalsaRenActivity.productId);
		params.putString("union_id", TalsaRenActivity.unionId);
		params.putString("child_union_id", TalsaRenActivity.childUnionId);
		params.putString("game_code", TalsaRenActivity.gameCode);
		params.putString("v", "Android1.1.4");
		params.putString("user_lang", TalsaRenActivity.userLang);
		// The signature is the MD5 of mob_id, gameCode and appKey joined with no separator.
		params.putString("sign", GameConfig.md5(mob_id + TalsaRenActivity.gameCode + TalsaRenUrls.appKey));
		TalsaRenActivity.requestAsyncTicket(TalsaRenUrls.fplayUrl, params, "POST", new RequestCallback() {

			// Transport errors map to -3, -2 and -4, as in the profile request, and each result
			// carries mob_id.
			public void onFileNotFound(FileNotFoundException e) {
				callback.onResult(-3, e.getMessage(), null, mob_id);
			}

			public void onIOException(IOException e) {
				callback.onResult(-2, e.getMessage(), null, mob_id);
			}

			public void onMalformedUrl(MalformedURLException e) {
				callback.onResult(-4, e.getMessage(), null, mob_id);
			}

			public void onResponse(int code, String msg, String data) {
				GameLog.log("LemonGamefbHttpObject", "code:" + code);
				GameLog.log("LemonGamefbHttpObject", "msg:" + msg);
				GameLog.log("LemonGamefbHttpObject", "data:" + data);
				// On code 0, user_id and sign are stored in TalsaRenActivity before the callback
				// runs, so the callback can read them. If parsing fails, the exception is logged
				// and the callback still receives code 0.
				if (code == 0) {
					try {
						JSONObject json = new JSONObject(data);
						String userId = json.getString("user_id");
						String userSign = json.getString("sign");
						TalsaRenActivity.userId = userId;
						TalsaRenActivity.userSign = userSign;
					} catch (Exception e) {
						ErrorLogger.logException(e);
					}
				}
				callback.onResult(code, msg, data, mob_id);
			}

		});
	}


}
