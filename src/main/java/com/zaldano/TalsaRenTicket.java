/*
 * Builds signed request tickets, sends them on a background thread and checks the signature on the
 * server's reply. The cert is an MD5 of the app key, the secret and an optional uid. It is kept in
 * a static field that every instance overwrites on construction and on setUid; toJson signs
 * requests with it and sendTicket checks replies with it. sendTicket wraps the caller's parameters
 * in a ticket, posts it as one "ticket" parameter through GameConfig.openUrl and parses code, msg,
 * ticket_sdata and ticket_sign from the reply. It then hands either a filled ticket or the
 * matching exception to the listener.
 */
package com.zaldano;

import android.os.Bundle;
import android.util.Log;

import com.talsaren.android.GameConfig;
import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.util.GameLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lemon Game Ticket 服务类型
 */
public class TalsaRenTicket {
	private static final String TAG = "TalsaRenTicket";
	private static final String APP_KEY = "LEMON";
	// 游戏密钥
	private static final String APP_SECRET = "APP_SECRET_PLACEHOLDER";
	// 业务加密验证串
	public static String cert;
	// 业务服务器返回码
	private int code;
	// 错误消息
	private String message;
	// 业务服务器返回的业务数据
	private String sData;
	// sData的签名
	private String sign;
	// 玩家唯一标识
	private String uid = "";
	// 客户端登录验证提交的业务数据
	private Bundle params;

	/**
	 * 构造类，初始化客户端登录验证所需相关的基本数据
	 */
	public TalsaRenTicket() {
		generateCert();
	}

	/**
	 *  Ticket 设置 uid 重新生成 cert
	 * 
	 * @param uid	用户ID
	 */
	public void setUid(String uid) {
		this.uid = uid;
		generateCert();
	}

	/**
	 * 客户端生成 cert: md5(app_key + app_secret), 设置 uid 后为 md5(app_key + app_secret + uid)
	 */
	private void generateCert() {
		// A null uid and an empty uid are treated alike and left out of the hashed string.
		String md5Source;

		if (uid == null || uid.equals(""))
			md5Source = APP_KEY + APP_SECRET;
		else
			md5Source = APP_KEY + APP_SECRET + uid;

		cert = GameConfig.md5(md5Source);
		GameLog.log(TAG, "generateCert done");
	}

	/**
	 * 设置请求参数
	 * 
	 * @param data	需要设置的参数
	 */
	public void setParams(Bundle data) {

		params = data;
	}

	/**
	 * 设置 服务器验证返回码 code
	 * 
	 * @param code	服务器验证返回码
	 */
	public void setCode(int code) {

		this.code = code;
	}

	/**
	 * 获取 服务器验证返回的 code
	 * 
	 * @return	返回 服务器验证码
	 */
	public int getCode() {

		return code;
	}

	/**
	 * 设置 服务器验证返回的message
	 * 
	 * @param message	服务器验证返回的 message
	 */
	public void setMessage(String message) {

		this.message = message;
	}

	/**
	 * 获取 服务器验证返回的message
	 * 
	 * @return	服务器验证返回的 message
	 */
	public String getMessage() {

		return message;
	}

	/**
	 * 设置 服务器验证返回的 ticket_sdata
	 * 
	 * @param sData	服务器验证返回的 ticket_sdata
	 */
	public void setSData(String sData) {

		this.sData = sData;
	}

	/**
	 * 获取 服务器验证返回的 ticket_sdata
	 * 
	 * @return 服务器验证返回的 ticket_sdata
	 */
	public String getSData() {

		return sData;
	}

	/**
	 * 设置 服务器验证返回的 ticket_sign
	 * 
	 * @param sign	服务器验证返回的 ticket_sign
	 */
	public void setSign(String sign) {

		this.sign = sign;
	}

	/**
	 * 获取 服务器验证返回的 ticket_sign
	 * 
	 * @return	服务器验证返回的 ticket_sign
	 */
	public String getSign() {

		return sign;
	}

	// 将Bundle转换成Json对象
	private JSONObject paramToJsonData(Bundle bundle) {
		JSONObject json = new JSONObject();
		if (bundle != null) {
			Set<String> keys = bundle.keySet();
			for (String key : keys) {
				try {
					json.put(key, bundle.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("data", json);
			jsonData.put("plat", "android");
			jsonData.put("sdk_version", "Android1.1.4");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GameLog.log(TAG, "bundleToJson: jsonData=" + jsonData.toString());
		return jsonData;
	}

	/**
	 * 把Ticket对象转换成json数据
	 * 
	 * @return	json 数据
	 */
	public String toJson() {

		JSONObject jsonObject = new JSONObject();
		JSONObject jsonData = paramToJsonData(this.params);
		try {
			jsonObject.put("uid", this.uid);
			jsonObject.put("app_key", APP_KEY);
			// The sign is computed over the same jsonData string that is then placed under
			// ticket_sdata, with the cert in front of it.
			jsonObject.put("ticket_sign",
					GameConfig.md5(this.cert + jsonData.toString()));
			GameLog.log(TAG, "md5 sign data: "
					+ jsonData.toString());
			jsonObject.put("ticket_sdata", jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GameLog.log(TAG, "jsonObject.toString=" + jsonObject.toString());
		return jsonObject.toString();
	}

	/**
	 * 提取ticket_sData
	 * 
	 * @param response	服务器验证返回的数据
	 * @return	业务数据
	 */
	public static String extractTicketSdata(String response) {
		// Cuts the raw text between the ticket_sdata key and the following ticket_sign key, so the
		// reply is checked against the server's exact text and not a re-serialized object. For
		// {"ticket":{"ticket_sdata":{"a":1},"ticket_sign":"x"}} it returns {"a":1}. This needs
		// ticket_sign to follow ticket_sdata directly, with no spaces around the comma.
		String beginString = "\"ticket_sdata\":";
		String endString = ",\"ticket_sign\":";
		int iFrom = response.indexOf(beginString) + beginString.length();
		int iEnd = response.indexOf(endString);
		String result = response.substring(iFrom, iEnd);
		Log.i(TAG, "extractTicketSdata:" + result);
		return result;
	}

	/**
	 * 获取数据
	 * @param requestUrl		请求url
	 * @param parameters		请求参数
	 * @param httpMethod		请求方法
	 * @param requestListener	请求回调函数
	 */
	public static void sendTicket(final String requestUrl,
			final Bundle parameters, final String httpMethod,
			final TalsaRenActivity.TicketRequestListener requestListener) {
		// An empty URL returns at once, without calling any listener method.
		if (requestUrl.equals("")) {
			GameLog.log(TAG, "Async request url is empty.");
			return;
		}
		// All the work and every listener callback run on this new thread, never on the caller's
		// thread.
		new Thread() {
			@Override
			public void run() {
				try {
					TalsaRenTicket ticket = new TalsaRenTicket();
					// A non-empty uid parameter re-derives the static cert before signing, so both
					// the request and the reply check use the value that includes the uid.
					if (parameters != null) {
						String uid = parameters.getString("uid");
						if (uid != null && !uid.equals("")) {
							ticket.setUid(uid);
						}
					}
					ticket.setParams(parameters);
					Bundle ticketBundle = new Bundle();
					ticketBundle.putString("ticket", ticket.toJson());
					String response = GameConfig.openUrl(requestUrl,
							httpMethod, ticketBundle, "");

					Log.i(TAG, "sendTicket Response:" + response);

					JSONObject jsonObject = new JSONObject(response);
					JSONObject jsonObjectTicket = jsonObject
							.getJSONObject("ticket");
					int code = jsonObjectTicket.getInt("code");
					String message = jsonObjectTicket.getString("msg");
					String sData = jsonObjectTicket.getString("ticket_sdata");
					String sign = jsonObjectTicket.getString("ticket_sign");

					// 用响应原文中的 ticket_sdata 校验服务器签名
					String sDataToSign = extractTicketSdata(response);
					// The expected sign is the MD5 of cert, the raw sdata text, code and msg
					// joined together; e.g. sdata {"a":1}, code 1 and msg ok hash cert +
					// {"a":1}1ok.
					String mySign = GameConfig.md5(cert + sDataToSign + code
							+ message);

					GameLog.log(TAG, "服务器 md5Source：" + sDataToSign
							+ code + message);
					GameLog.log(TAG, "服务器sign：" + sign);
					GameLog.log(TAG, "客户端sign：" + mySign);

					// A mismatch does not stop delivery: onComplete still receives sData, but with
					// code -1 and a failure message.
					if (sign.equals(mySign)) {
						Log.i(TAG, "验证签名成功");
					} else {
						code = -1;
						message = "验证签名失败";
						Log.i(TAG, "验证签名失败");
					}

					ticket.setCode(code);
					ticket.setMessage(message);
					ticket.setSData(sData);
					ticket.setSign(sign);
					requestListener.onComplete(ticket);
				} catch (FileNotFoundException ex) {
					GameLog.log(TAG, "onFileNotFoundException:"+ ex.getMessage());
					requestListener.onFileNotFoundException(ex);
				} catch (MalformedURLException ex) {
					GameLog.log(TAG, "MalformedURLException:"+ ex.getMessage());
					requestListener.onMalformedURLException(ex);
				} catch (IOException ex) {
					GameLog.log(TAG, "IOException:"+ ex.getMessage());
					requestListener.onIOException(ex);
				} catch (JSONException e) {
					GameLog.log(TAG, "JSONException:" + e.getMessage());
					requestListener.onJSONException(e);
				}
			}
		}.start();
	}
}
