/*
 * Completes a Google sign-in once an authorization code exists. requestAccessToken posts the code
 * to the token endpoint on a background thread through sendAsync and postRequest, which report a
 * status code and a body. On status 0 the access token goes to requestUserInfo, whose JSON gives
 * the account id and the display name kept in the static userName. submitLogin then sends the id
 * and token, with device and game fields, to the login verify service, stores the returned user
 * id, sign and raw response on TalsaRenActivity, saves the account and finally reports to the
 * ProductCallback. Status codes are 0 for success, -1 for HTTP or JSON failure, -2 for IO errors,
 * -3 for not found or an empty body, -4 for a bad URL and -5 for a bad user info response.
 */
package com.quavoto.authorization.googleplus;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.talsaren.android.GameConfig;
import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.TalsaRenActivity.AsyncCallback;
import com.talsaren.android.TalsaRenActivity.ProductCallback;
import com.talsaren.android.TalsaRenActivity.RequestCallback;
import com.talsaren.android.TalsaRenActivity.StatusCallback;
import com.talsaren.android.ad.AdConfig2;
import com.talsaren.android.ad.AdTracker;
import com.talsaren.android.util.GameLog;
import com.talsaren.android.util.SdkEnvironment;
import com.talsaren.urlconfig.TalsaRenUrls;
import com.quavoto.LoginDispatcher;
import com.quavoto.LoginPanel;
import com.quavoto.useragree.UserAgreeDialog;
import com.quavoto.useragree.UserAgreePrefs;
import com.quavoto.useragree.UserAgreeState;
import com.welberel.OAuthUrls;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 主要负责Google登录
 *
 */
public class GoogleHttpRequest
{
	/**
	 * Set by requestUserInfo and read later by submitLogin when saving the account, so it is
	 * shared by all calls and holds the name from the most recent sign-in.
	 */
	static String userName; //Google帐号用户名
	/**
	 * 请求access_token
	 * 
	 * @param code 换取access_key时所需的授权码
	 * @param context 调用此方法的Activity对象
	 * @param callback TalsaRenActivity.ProductCallback回调
	 */
	public static void requestAccessToken(final Context context, final String code, 
			final ProductCallback callback)
	{
		// The redirect URI must equal the one sent in the authorization request, or the token
		// endpoint rejects the code.
		Bundle parameters = new Bundle();
		parameters.putString("code", code );
		parameters.putString("client_id", AdConfig2.clientId);
		parameters.putString("client_secret", AdConfig2.clientSecret);
		parameters.putString("redirect_uri", "http://localhost");
		parameters.putString("grant_type", "authorization_code");
		
		String url = OAuthUrls.googleTokenUrl;
		String data = GameConfig.encodeUrl(parameters);

		Log.i("TalsaRenGoogleHttpRequest", "requestForAccessToken");
		sendAsync(url, data, new StatusCallback() {
			@Override
			public void onStatus(int resultCode, String response)
			{
				Log.i("TalsaRenGoogleHttpRequest", "code=" + resultCode);	
				// Status 0 is what postRequest maps an HTTP 200 to; any other status goes straight
				// to the caller with the body or the error text.
				if (resultCode == 0)
				{
					try
					{
						JSONObject jsonObject = new JSONObject(response);
						// getString throws JSONException when a key is missing, so a response
						// lacking any of these three fields ends in the -1 branch. Only
						// access_token is used later; the other two are read just for logging, yet
						// their absence still fails the login.
						String access_token = jsonObject.getString("access_token");
						String expires_in = jsonObject.getString("expires_in");
						String refresh_token = jsonObject.getString("id_token");

						Log.i("TalsaRenGoogleHttpRequest", "access_token received");
						Log.i("TalsaRenGoogleHttpRequest", "expires_in=" + expires_in );
						Log.i("TalsaRenGoogleHttpRequest", "id_token received");
						
						// Chains the next request; the callback is not called here but only by the
						// later steps.
						requestUserInfo(context, access_token, callback);
						
					} catch (JSONException e)
					{
						callback.onResult("google", -1, e.getMessage(), "");
						e.printStackTrace();
					}
				}
				else
				{
					callback.onResult("google", resultCode, response, "");
				}
			}
		});
	}
	

	/**
	 * 请求用户在Google上帐号的信息
	 * 
	 * @param context 调用此方法的Activity对象
	 * @param access_token Google 授权token，从此token中获取Google上登录用户的信息
	 * @param listener	TalsaRenActivity.ProductCallback回调 
	 */
	public static void requestUserInfo(final Context context, final String access_token, final ProductCallback listener)
	{
        Bundle parameters = new Bundle();
        parameters.putString("alt", "json");
        parameters.putString("access_token", access_token);
		TalsaRenActivity.requestAsync(OAuthUrls.googleUserInfoUrl, parameters, "GET", new AsyncCallback(){
			@Override
			public void onSuccess(String response) {
	    		Log.i("TalsaRenGoogleHttpRequest", "userinfo response:" + response);
	    		try{
	    			JSONObject json = new JSONObject(response);
					String authId = json.getString("id");
					userName = json.getString("name");
					submitLogin(context, authId, access_token, listener);							
				}catch(JSONException e){
					// -5 separates a bad user info response from the -1 used for a bad token
					// response.
					listener.onResult("google", -5, e.getMessage(), "");
					e.printStackTrace();
				}	
	    		// What 1 makes the open auth dialog dismiss itself through its messageHandler. It
	    		// is sent after both success and parse failure, but not from the network error
	    		// callbacks below. messageHandler is set only in that dialog's onCreate, so it is
	    		// null if no such dialog has been created.
	    		Message msgfinish = new Message();
				msgfinish.what = 1;
				TalsaRenLemonGoogleHttpAuthoOjbect.messageHandler.sendMessage(msgfinish);
			}
			@Override
			public void onFileNotFound(FileNotFoundException error)
			{
				// The network failure codes here (-3, -2, -4) match the ones sendAsync uses for
				// the token request.
				listener.onResult("google", -3, error.getMessage(), "");
				error.printStackTrace();
				
			}
			@Override
			public void onIOException(IOException error)
			{
				listener.onResult("google", -2, error.getMessage(), "");
				error.printStackTrace();
			}

			@Override
			public void onMalformedUrl(MalformedURLException error)
			{
				listener.onResult("google", -4, error.getMessage(), "");
				error.printStackTrace();				
			}
		});
	}
		
	//Google帐号登录成功后提交服务器验证获取UserId、SignValue
	public static void submitLogin(final Context context, final String authId, final String access_token, 
			final ProductCallback callback)
	{		
		Bundle parameters = new Bundle();
		// The server request pairs the Google account id with the token, so it needs the id from
		// requestUserInfo.
		parameters.putString("mob_id", authId);
		parameters.putString("access_token", access_token);
		parameters.putString("ip", GameConfig.getIpAddress(context));
		parameters.putString("expand_mark", "google");

		// Uses the stored udid if there is one and creates one otherwise.
		if (GameConfig.getUdid(context) != null)
		{
			parameters.putString("udid", GameConfig.getUdid(context));
		}
		else
		{
			parameters.putString("udid", GameConfig.createUdid(context));
		}
		
		parameters.putString("udid2", TalsaRenActivity.udid2);
		parameters.putString("product_id", TalsaRenActivity.productId);
		parameters.putString("union_id", TalsaRenActivity.unionId);
		parameters.putString("child_union_id", TalsaRenActivity.childUnionId);
		parameters.putString("game_code", TalsaRenActivity.gameCode);
		parameters.putString("v", "Android1.1.4");
		parameters.putString("user_lang", TalsaRenActivity.userLang);
		// The sign is the MD5 of the account id, the game code and the app key joined with no
		// separator.
		parameters.putString("sign", GameConfig.md5(authId + TalsaRenActivity.gameCode + TalsaRenUrls.appKey));

		TalsaRenActivity.requestAsyncTicket(TalsaRenUrls.loginVerifyUrl, parameters, "POST", new RequestCallback(){
			@Override
			public void onResponse(int _code, String message, String _response) {
				
				// The global progress indicator is dismissed first, whatever the result code.
				Message msgfinish = new Message();
				msgfinish.what = SdkEnvironment.DISMISS_PROGRESS;
				TalsaRenActivity.restartHandler.sendMessage(msgfinish);
				
				if (_code == 0)
				{
					// With no saved accounts the root popup is dismissed, otherwise the login
					// dialog. The else-if test is always true when it is reached, so exactly one
					// of the two is dismissed.
					if (TalsaRenActivity.database.queryAccounts().getCount() == 0)
					{
						Message msgPopup = new Message();
						msgPopup.what = SdkEnvironment.DISMISS_POPUP;
						msgPopup.obj = LoginDispatcher.rootPopup;
						TalsaRenActivity.restartHandler.sendMessage(msgPopup);
					}
					else if (TalsaRenActivity.database.queryAccounts().getCount() != 0)
					{
						Message msgPopup = new Message();
						msgPopup.what = SdkEnvironment.DISMISS_DIALOG;
						msgPopup.obj = LoginPanel.loginDialog;
						TalsaRenActivity.restartHandler.sendMessage(msgPopup);
					}
					// Message 7, carrying the context, is sent on every successful login before
					// the response is parsed.
					Message msgflll = new Message();
					msgflll.what = 7;
					msgflll.obj = context;
					TalsaRenActivity.restartHandler.sendMessage(msgflll);

					try{
						// The response must carry user_id and sign. If either is missing, nothing
						// below is stored and only the progress dismissal is repeated, yet the
						// callback still receives code 0.
						JSONObject json = new JSONObject(_response);
						String userId = json.getString("user_id");
						String signvalue = json.getString("sign");
						
						TalsaRenActivity.userId = userId;
						TalsaRenActivity.userSign = signvalue;
						
						TalsaRenActivity.userData = _response;

						// The agreement dialog appears only when this user has no saved flag and
						// UserAgreeState.agreed is set.
						boolean userAgreement = UserAgreePrefs.getFlag(context, userId);
						GameLog.log("TalsaRenGoogleHttpRequest", "当前用户的userId：" + userId);
						GameLog.log("TalsaRenGoogleHttpRequest", "当前用户的UserAgree：" + userAgreement);
						if (!userAgreement && UserAgreeState.agreed)
						{
							UserAgreeDialog.showUserAgree(context, userId);
						}
						
						// Both branches make the same call, so the account is saved whether or not
						// the user already exists; the last-login record below works the same way.
						if (TalsaRenActivity.database.hasUser(userId))
							TalsaRenActivity.database.saveAccount("googleplus", userName, authId, access_token, userId);
						else
							TalsaRenActivity.database.saveAccount("googleplus", userName, authId, access_token, userId);
						
						if (TalsaRenActivity.database.queryLastLogin().getCount() == 0)
							TalsaRenActivity.database.saveLastLogin("googleplus", userName, authId, access_token, userId);
						else 
							TalsaRenActivity.database.saveLastLogin("googleplus", userName, authId, access_token, userId);
						
					}catch(Exception error){
						Message msgfinish2 = new Message();
						msgfinish2.what = SdkEnvironment.DISMISS_PROGRESS;
						TalsaRenActivity.restartHandler.sendMessage(msgfinish2);
						
						error.printStackTrace();
					}				
					// The login is recorded on every code 0, even when parsing above failed.
					AdTracker.recordLogin(context); 
				}
				// Always called, with the label "googleplus", unlike the "google" label used by
				// the earlier steps.
				callback.onResult("googleplus", _code, message, _response);
			}
			@Override
			public void onFileNotFound(FileNotFoundException error)
			{
				// Each failure path dismisses the global progress before reporting, because the
				// success path above is the only other place it is dismissed.
				Message msgfinish = new Message();
				msgfinish.what = SdkEnvironment.DISMISS_PROGRESS;
				TalsaRenActivity.restartHandler.sendMessage(msgfinish);
				
				callback.onResult("googleplus", -3, error.getMessage(), "");					
			}
			@Override
			public void onIOException(IOException error)
			{
				Message msgfinish = new Message();
				msgfinish.what = SdkEnvironment.DISMISS_PROGRESS;
				TalsaRenActivity.restartHandler.sendMessage(msgfinish);
				
				callback.onResult("googleplus", -2, error.getMessage(), "");
			}
			@Override
			public void onMalformedUrl(MalformedURLException error)
			{
				Message msgfinish = new Message();
				msgfinish.what = SdkEnvironment.DISMISS_PROGRESS;
				TalsaRenActivity.restartHandler.sendMessage(msgfinish);
				
				callback.onResult("googleplus", -4, error.getMessage(), "");					
			}
		});

	}
	
	/**
	 * 线程方式发送异步请求
	 *
	 * @param url 请求的url地址
	 * @param data 请求携带的数据
	 * @param callback StatusCallback回调 
	 */
	public static void sendAsync(final String url, final String data, final StatusCallback callback)
	{
		// An empty url is only logged and the callback is never called, so the caller gets no
		// result.
		if (url.equals(""))
		{
			GameConfig.log("TalsaRenGoogleHttpRequest", "Async request url is empty.");				
		}
		else
		{
			// The request runs on a new thread so network I/O stays off the caller's thread; the
			// callback therefore runs on this background thread.
			Thread thread = new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						// postRequest reports through the callback itself when it returns
						// normally. These catches cover exceptions thrown before a response is
						// read, such as opening the connection or writing the body. The two
						// subclasses are caught before IOException so each keeps its own code.
						postRequest(url, data, callback);
					}
					catch (FileNotFoundException e)
					{
						GameConfig.log("TalsaRenGoogleHttpRequest", "onFileNotFoundException:" + e.getMessage());
						callback.onStatus(-3, e.getMessage());
					}
					catch (MalformedURLException e)
					{
						GameConfig.log("TalsaRenGoogleHttpRequest", "MalformedURLException:" + e.getMessage());
						callback.onStatus(-4, e.getMessage());
					}
					catch (IOException e)
					{
						GameConfig.log("TalsaRenGoogleHttpRequest", "IOException:" + e.getMessage());
						callback.onStatus(-2, e.getMessage());
					}
				}
			};
			thread.start();
		}
	}

	/**
	 * POST请求方式
	 * 
	 * @param url 请求url地址
	 * @param data 请求携带的数据
	 * @param callback StatusCallback回调
	 * @return 请求结果
	 * @throws IOException
	 */
	public static String postRequest(String url, String data, StatusCallback callback) throws IOException
	{
		GameConfig.log("TalsaRenGoogleHttpRequest", "POST URL: " + url);
		HttpURLConnection connection = (HttpURLConnection) new URL(url)
				.openConnection();

		// Content-Length below must be the byte length of this array, not the string length,
		// because non-ASCII characters take several bytes.
		byte[] dataBytesTmp = data.getBytes();

		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

		connection.setRequestProperty("Content-Length", String.valueOf(dataBytesTmp.length));
		connection.setRequestProperty("Accept-Charset", "UTF-8");

		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setRequestProperty("Connection", "Keep-Alive");
		connection.connect();

		OutputStream out = new BufferedOutputStream(connection.getOutputStream());
		out.write(dataBytesTmp);
		out.flush();

		int responseCode;
		String result;

		try
		{
			// getResponseCode completes the request. A 200 becomes 0 and the normal body is read;
			// any other code becomes -1 with the error body.
			responseCode = connection.getResponseCode();

			Log.e("TalsaRenGoogleHttpRequest", "response code:" + responseCode);

			if (responseCode == 200)
			{
				responseCode = 0;
				result = readStream(connection.getInputStream());

			} else
			{
				result = readStream(connection.getErrorStream());
				responseCode = -1;
			}
		} catch (FileNotFoundException e)
		{
			Log.i("TalsaRenGoogleHttpRequest", "FileNotFoundException connection responseMessage=" + connection.getResponseMessage());
			result = readStream(connection.getErrorStream());
			responseCode = -1;
		} catch (IOException e)
		{
			responseCode = -2;
			Log.i("TalsaRenGoogleHttpRequest", "IOException connection responseMessage=" + connection.getResponseMessage());
			result = readStream(connection.getErrorStream());
		}

		// An empty body overrides any earlier code with -3 and "Network error". For example, a 500
		// response with no error body ends as -3, not -1.
		if(result.equals("") || result == null)
		{
			responseCode = -3;
			result = "Network error";
		}
		GameConfig.log("TalsaRenGoogleHttpRequest", "Response received");
		// The callback fires exactly once per completed request; the same text is also returned.
		callback.onStatus(responseCode , result);
		return result;
	}
	
	/**
	 * 以字符串形式读取数据流
	 *
	 * @param inputStream 要读取的数据流，为null时返回空字符串
	 * @return 请求结果字符串
	 * @throws IOException
	 */
	private static String readStream(InputStream inputStream) throws IOException
	{
		// A null stream gives "", which postRequest then turns into -3.
		if (inputStream != null)
		{
			StringBuilder sb = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(	inputStream), 1024);

			// readLine drops line terminators, so a multi-line body is joined into one string
			// without newlines.
			for (String data = reader.readLine(); data != null; data = reader.readLine())
			{
				sb.append(data);
			}
			inputStream.close();
			return sb.toString();
		}
		else
		{
			return "";
		}
	}
}
