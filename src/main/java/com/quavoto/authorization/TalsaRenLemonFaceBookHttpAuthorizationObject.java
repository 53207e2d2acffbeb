/*
 * Runs a Facebook sign-in inside a dialog that holds a WebView. The dialog loads the OAuth
 * authorize page and watches for the configured redirect URI. It then exchanges the returned code
 * for an access token on a background thread, fetches the user's profile, and posts the Facebook
 * id to the game server through the static login method. Profile fields live in static fields:
 * they are written when the profile arrives and read by login when it builds the account. Every
 * failure sends DISMISS_PROGRESS to TalsaRenActivity.restartHandler and reports text through
 * callback.onReply tagged "facebook"; a successful server login ends in callback.onBuy.
 */
package com.quavoto.authorization;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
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

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

import com.talsaren.urlconfig.TalsaRenUrls;
import com.talsaren.android.GameConfig;
import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.SdkHolder;
import com.talsaren.android.ad.AdConfig2;
import com.talsaren.android.ad.AdTracker;
import com.talsaren.android.util.ErrorLogger;
import com.talsaren.android.util.GameLog;
import com.talsaren.android.util.SdkEnvironment;
import com.quavoto.LoginDispatcher;
import com.welberel.OAuthUrls;
import com.welberel.http.HttpClient;

@SuppressLint("SetJavaScriptEnabled")
public class TalsaRenLemonFaceBookHttpAuthorizationObject extends Dialog {
	/**
	 * Fields from the latest profile reply. Being static, they outlive the dialog and are shared
	 * by every instance, and login reads gender and userName from them when it builds the account.
	 * Keys missing from the JSON are stored as empty strings.
	 */
	private static String userId;
	private static String userName;
	private static String gender;
	private static String email;
	private static String link;
	private static String verified;

	/**
	 * Shown on every page start and hidden on every page finish, so it covers each hop of the
	 * authorize flow.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Shared layout params that make the WebView fill its container.
	 */
	final static FrameLayout.LayoutParams fillParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.FILL_PARENT,
			FrameLayout.LayoutParams.FILL_PARENT);
	private WebView webView;
	private FrameLayout container;
	private SdkHolder.SdkCallbacks callback;
	private Activity activity;
	
	/**
	 * Keeps the activity for the later server login and the callback that receives every outcome.
	 * Nothing loads until the dialog is first shown and onCreate runs.
	 */
	public TalsaRenLemonFaceBookHttpAuthorizationObject(Activity activity, SdkHolder.SdkCallbacks callback) {
		super(activity);
		this.activity = activity;
		this.callback = callback;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(getContext());
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Loading...");
		// The title-less feature has to be requested before any content is added to the window, so
		// it comes before addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The container must exist before initWebView runs, because initWebView adds the WebView
		// into it.
		container = new FrameLayout(getContext());
		initWebView();
		GameConfig.log("LemonGamefbHttpObject", "LayoutParams.FILL_PARENT = "
				+ ViewGroup.LayoutParams.FILL_PARENT);
		addContentView(container, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

	private void initWebView() {
		Context context = getContext();
		LinearLayout webViewContainer = new LinearLayout(context);
		webView = new WebView(context);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new TYWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setLayoutParams(fillParams);
		// Kept invisible until onPageFinished, so a half-loaded page is never shown.
		webView.setVisibility(View.INVISIBLE);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);

		// The authorize request carries the client id, the redirect URI and the email and
		// public_profile scopes. They are encoded by GameConfig.encodeUrl and appended to
		// facebookAuthorizeUrl.
		Bundle parameters = new Bundle();
		parameters.putString("client_id", AdConfig2.clientId);
		parameters.putString("redirect_uri", AdConfig2.redirectUri);
		parameters.putString("scope", "email,public_profile");
		String url = OAuthUrls.facebookAuthorizeUrl;
		webView.loadUrl(url + GameConfig.encodeUrl(parameters));
		webView.requestFocus();
		webViewContainer.addView(webView);
		container.addView(webViewContainer);
	}

	private class TYWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView follow every navigation itself. This way the
			// redirect to redirectUri still passes through onPageStarted, where it is caught.
			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// A load failure closes the sign-in, clears the progress state and reports a network
			// error; nothing retries.
			dismiss();
			Message message = new Message();
			message.what = SdkEnvironment.DISMISS_PROGRESS;
			TalsaRenActivity.restartHandler.sendMessage(message);
			callback.onReply("facebook", "WebView Network error.");

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.e("onPageStarted", url+"开始加载界面。。。。。");
			progressDialog.show();
			// Only the redirect URI is intercepted. Loading stops there, and the "code" query
			// parameter drives the rest of the flow; it is null when the redirect carries none.
			if (url.startsWith(AdConfig2.redirectUri)) {
				view.cancelLongPress();
				view.stopLoading();
				final Uri uri = Uri.parse(url);
				final String code = uri.getQueryParameter("code");
				Log.e("LemonGamefbHttpObject",
						OAuthUrls.facebookAccessTokenUrl + code);
				//登录界面消失
				dismiss();
				// WebViewClient callbacks run on the UI thread, so the blocking token request
				// moves to a new thread.
				new Thread() {
					@Override
					public void run() {
						// 在这里进行 http request.网络请求相关操作
						if (code != null) {
							Bundle parameters = new Bundle();
							parameters.putString("client_id", AdConfig2.clientId);
							parameters.putString("redirect_uri",
									AdConfig2.redirectUri);
							parameters.putString("client_secret",
									AdConfig2.clientSecret);
							// The code is appended after the encoded client parameters, with no
							// further encoding.
							String json = HttpClient.request(OAuthUrls.facebookAccessTokenUrl+GameConfig.encodeUrl(parameters)+"&code="+code, "");
							Log.e("Https地址",OAuthUrls.facebookAccessTokenUrl);
							// A null reply becomes an empty string so that split and tokenPair can
							// run on it. An empty reply then yields no token and the "Access token
							// not found." reply.
							if (json == null) {
								json = "";
							}
							
							String[] strings = new String(json).split("&");
							if (strings.length > 1) {
								GameLog.log("LemonGamefbHttpObject",
										strings[1]);
							}
							
							// tokenPair returns a {name, value} pair; only the value at index 1 is
							// used as the token.
							String[] strings2 = tokenPair(json);
							if (strings2 == null) {
								Message message = new Message();
								message.what = SdkEnvironment.DISMISS_PROGRESS;
								TalsaRenActivity.restartHandler.sendMessage(message);
								callback.onReply("facebook", "Access token not found.");
								return;
							}
							GameLog.log("LemonGamefbHttpObject",
									strings2[0]);
							// Stored globally because login sends AdConfig2.accessToken to the
							// server, so this assignment must happen before login is called.
							AdConfig2.accessToken = strings2[1];
							Bundle params = new Bundle();
							params.putString("access_token", strings2[1]);
							// Fetches the profile with the new token. The "id" key is required,
							// while name, gender, email, link and verified fall back to empty
							// strings when absent.
							TalsaRenActivity.requestAsync(OAuthUrls.facebookMeUrl, params, "GET", new TalsaRenActivity.AsyncCallback() {
								
								@Override
								public void onSuccess(String response) {
									GameLog.log("LemonGamefbHttpObject", "FB-response:"+response);
									try {
										JSONObject jsonObject = new JSONObject(response);
										String userId = jsonObject.getString("id");
										TalsaRenLemonFaceBookHttpAuthorizationObject.userId = userId;
										
										if (jsonObject.has("name")) {
											userName = jsonObject.getString("name");
										} else {
											userName = "";
										}
										
										if (jsonObject.has("gender")) {
											gender = jsonObject.getString("gender");
										} else {
											gender = "";
										}
										if (jsonObject.has("email")) {
											email = jsonObject.getString("email");
										} else {
											email = "";
										}
										if (jsonObject.has("link")) {
											link = jsonObject.getString("link");
										} else {
											link = "";
										}
										if (jsonObject.has("verified")) {
											verified = jsonObject.getString("verified");
										} else {
											verified = "";
										}
										// Reached only after the static profile fields are set,
										// which login's success path depends on.
										TalsaRenLemonFaceBookHttpAuthorizationObject.login(activity, userId, strings2.toString(), callback);
									} catch (Exception e) {
										ErrorLogger.logException(e);
									}
								}
								
								@Override
								public void onMalformedUrl(MalformedURLException e) {
									Message message = new Message();
									message.what = SdkEnvironment.DISMISS_PROGRESS;
									TalsaRenActivity.restartHandler.sendMessage(message);
									callback.onReply("facebook", e.getMessage());
								}
								
								@Override
								public void onIOException(IOException e) {
									Message message = new Message();
									message.what = SdkEnvironment.DISMISS_PROGRESS;
									TalsaRenActivity.restartHandler.sendMessage(message);
									callback.onReply("facebook", e.getMessage());
								}
								
								@Override
								public void onFileNotFound(FileNotFoundException e) {
									Message message = new Message();
									message.what = SdkEnvironment.DISMISS_PROGRESS;
									TalsaRenActivity.restartHandler.sendMessage(message);
									callback.onReply("facebook", e.getMessage());
								}
							});
						} else {
							// A redirect without a code means the user did not grant access.
							Message message = new Message();
							message.what = SdkEnvironment.DISMISS_PROGRESS;
							TalsaRenActivity.restartHandler.sendMessage(message);
							callback.onReply("facebook", "Authorization denied.");
						}
					}
				}.start();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Each finished page hides the spinner, clears the container background and reveals
			// the WebView.
			progressDialog.dismiss();
			GameLog.log("LemonGamefbHttpObject", "11111");
			container.setBackgroundColor(Color.TRANSPARENT);
			webView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedSslError(final WebView view,
				final SslErrorHandler handler, SslError error) {
			// Every SSL error is shown with a reason taken from its primary error type. For
			// example, an expired certificate shows "The certificate has expired. The page cannot
			// be loaded." Both buttons call handler.cancel(), so the load never continues past a
			// certificate error.
			final AlertDialog.Builder builder = new AlertDialog.Builder(
					getContext());
			String message;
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
			
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
						}
					});
			builder.setNegativeButton("cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
						}
					});
			AlertDialog dialog1 = builder.create();
			dialog1.show();
		}

	}

	/**
	 * Accepts either a JSON reply or a form-encoded one. A JSON reply returns {"access_token",
	 * value}. A form-encoded reply returns its first name=value pair split on '='; for example
	 * "access_token=abc&expires=100" gives {"access_token", "abc"}. An empty reply, or a first
	 * segment without '=', gives null. JSON that cannot be parsed or lacks access_token is logged
	 * and gives null. The reply must not be null.
	 */
	private static String[] tokenPair(String reply) {
		try {
			if (reply.trim().startsWith("{")) {
				return new String[] { "access_token",
						new JSONObject(reply).getString("access_token") };
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
			return null;
		}
		String[] pair = reply.split("&")[0].split("=");
		return pair.length > 1 ? pair : null;
	}

	@Override
	public void onBackPressed() {
		// Asks for confirmation before abandoning the sign-in. Choosing cancel leaves the dialog
		// open and the flow untouched.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(TalsaRenActivity.closePageMessage);
		builder.setPositiveButton(TalsaRenActivity.okText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				TalsaRenLemonFaceBookHttpAuthorizationObject.this.dismiss();
				// Reports result code 1 with "cmd_OnBackPressed" to LoginDispatcher.loginCallback,
				// not to this dialog's callback.
				LoginDispatcher.loginCallback.onResult("facebook",1,"cmd_OnBackPressed","");
				Message message = new Message();
				message.what = SdkEnvironment.DISMISS_PROGRESS;
				TalsaRenActivity.restartHandler.sendMessage(message);
			}
		});
		builder.setNegativeButton(TalsaRenActivity.cancelText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	/**
	 * Signs the Facebook id in with the game server by a POST to isAndFaceBookUrl. Before calling,
	 * AdConfig2.accessToken must be set. The static profile fields must also be filled, because
	 * the account built on success reads them.
	 */
	public static void login(final Context context,String faceId, String access_token, final SdkHolder.SdkCallbacks callback) {
		Bundle params = new Bundle();
		params.putString("faceId", faceId);
		// mobId and udid both use the device id, falling back to the MAC address when GameConfig
		// returns null for it.
		params.putString("mobId", GameConfig.getDeviceId(context) != null ? GameConfig.getDeviceId(context) : GameConfig.getMacAddress(context));
		params.putString("access_token", AdConfig2.accessToken);
		params.putString("ip", GameConfig.getIpAddress(context));
		params.putString("expand_mark", "facebook");
		params.putString("udid", GameConfig.getDeviceId(context) != null ? GameConfig.getDeviceId(context) : GameConfig.getMacAddress(context));
		
		params.putString("udid2", TalsaRenActivity.udid2);
		params.putString("product_id", TalsaRenActivity.productId);
		params.putString("union_id", TalsaRenActivity.unionId);
		params.putString("child_union_id", TalsaRenActivity.childUnionId);
		params.putString("game_code", TalsaRenActivity.gameCode);
		params.putString("v", "Android1.1.4");
		params.putString("user_lang", TalsaRenActivity.userLang);
		// The request is signed with the md5 of faceId followed by gameCode and appKey.
		params.putString("sign",GameConfig.md5(faceId+TalsaRenActivity.gameCode+TalsaRenUrls.appKey));
		
		TalsaRenActivity.requestAsyncTicket(TalsaRenUrls.isAndFaceBookUrl, params, "POST", new TalsaRenActivity.RequestCallback() {
			
			@Override
			public void onResponse(int code, String msg, String data) {
				GameLog.log("LemonGamefbHttpObject", "code:"+code);
				GameLog.log("LemonGamefbHttpObject", "msg:"+msg);
				GameLog.log("LemonGamefbHttpObject", "data:"+data);
				// The progress state is cleared before the code is checked, so both success and
				// server-side failure end with it dismissed.
				Message message = new Message();
				message.what = SdkEnvironment.DISMISS_PROGRESS;
				TalsaRenActivity.restartHandler.sendMessage(message);
				// Code 0 means success. The data must be JSON with "user_id" and "token", which
				// become the session's static user id and sign, alongside the raw data, before the
				// account is passed to callback.onBuy.
				if (code==0) {
					// 登录成功
					try {
						JSONObject datajsonObject = new JSONObject(data);
						String userId = datajsonObject.getString("user_id");
						String sign = datajsonObject.getString("token");
						
						TalsaRenActivity.userId = userId;
						TalsaRenActivity.userSign = sign;
						TalsaRenActivity.userData = data;		
						callback.onBuy("facebook", new LongtuAccount(userId, sign, gender, userName, faceId), null);
					} catch (Exception e) {
						Message message1 = new Message();
						message1.what = SdkEnvironment.DISMISS_PROGRESS;
						TalsaRenActivity.restartHandler.sendMessage(message1);
						callback.onReply("facebook", e.getMessage());
						ErrorLogger.logException(e);
					}
					// Sits outside the try block, so the login is recorded for any code 0 reply,
					// even when the data could not be parsed.
					AdTracker.recordLogin(context);	
				} else {
					// Any other code passes the server's message through unchanged.
					callback.onReply("facebook", msg);
				}
			}
			
			@Override
			public void onMalformedUrl(MalformedURLException e) {
				Message message = new Message();
				message.what = SdkEnvironment.DISMISS_PROGRESS;
				TalsaRenActivity.restartHandler.sendMessage(message);
				callback.onReply("facebook", e.getMessage());
			}
			
			@Override
			public void onIOException(IOException e) {
				Message message = new Message();
				message.what = SdkEnvironment.DISMISS_PROGRESS;
				TalsaRenActivity.restartHandler.sendMessage(message);
				callback.onReply("facebook", e.getMessage());
			}
			
			@Override
			public void onFileNotFound(FileNotFoundException e) {
				Message message = new Message();
				message.what = SdkEnvironment.DISMISS_PROGRESS;
				TalsaRenActivity.restartHandler.sendMessage(message);
				callback.onReply("facebook", e.getMessage());
			}
		});
	}
}
