/*
 * Reports a completed purchase to TalsaRenUrls.payMarkUrl. reportPay copies the purchase
 * arguments, plus player and game fields held in static fields of TalsaRenActivity, into a Bundle
 * and logs them. It then passes the Bundle to TalsaRenActivity.requestAsyncTicket as a POST, and
 * the callback only logs the outcome.
 */
package com.iap.googleinapp.pay;

import android.os.Bundle;
import android.util.Log;

import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.util.ErrorLogger;
import com.talsaren.urlconfig.TalsaRenUrls;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class PurchasePayReporter {

	private static String TAG = "TalsaRenPurchasePayMark";




	/**
	 * 订购后用于上报支付
	 * @param payExt 订购携带的额外参数
	 */
	public static void reportPay(final String payExt, final String payAmount, final String payCurrency,
								 final String serverId, final String item) {

		Log.d(TAG,"TalsaRenPurchasePayMark begin.");


		Bundle params = new Bundle();
		// Most keys mirror the log line built by PurchaseLogFiles.buildLogEntry; uid and udid2 are
		// sent only here, and udid2 is never logged.
		params.putString("uid", TalsaRenActivity.userId);
		params.putString("product_id", TalsaRenActivity.productId);
		params.putString("union_id", TalsaRenActivity.unionId);
		params.putString("child_union_id", TalsaRenActivity.childUnionId);
		params.putString("game_code",TalsaRenActivity.gameCode);
		params.putString("v", "Android1.1.4");
		params.putString("sign", TalsaRenActivity.userSign);
		params.putString("pay_ext", payExt);
		params.putString("udid2", TalsaRenActivity.udid2);
		params.putString("cid", "13");
		params.putString("pay_amount", payAmount);
		params.putString("pay_currency", payCurrency);
		params.putString("server_id", serverId);
		params.putString("item", item);


		Log.i(TAG, "uid:" + TalsaRenActivity.userId);
		Log.i(TAG, "product_id:" + TalsaRenActivity.productId);
		Log.i(TAG, "union_id:" + TalsaRenActivity.unionId);
		Log.i(TAG, "child_union_id:" + TalsaRenActivity.childUnionId);
		Log.i(TAG, "game_code:" + TalsaRenActivity.gameCode);
		Log.i(TAG, "sdk:" + "Android1.1.4");
		// 签名不输出到日志
		Log.i(TAG, "sign:" + (TalsaRenActivity.userSign == null ? "null" : "***"));
		Log.i(TAG, "server_id:" + serverId);
		Log.i(TAG, "pay_ext:" + payExt);

		Log.i(TAG, "pay_amount:" + payAmount);
		Log.i(TAG, "pay_currency:" + payCurrency);
		Log.i(TAG, "item:" + item);


		
		try {
			
			TalsaRenActivity.requestAsyncTicket( TalsaRenUrls.payMarkUrl, params, "POST",
					new TalsaRenActivity.RequestCallback() {

						@Override
						public void onIOException(IOException e) {
							// Transport errors are only printed as stack traces; reportPay has
							// already returned and cannot tell its caller.
							e.printStackTrace();
						}

						@Override
						public void onFileNotFound(FileNotFoundException e) {
							e.printStackTrace();
						}

						@Override
						public void onMalformedUrl(MalformedURLException e) {
							e.printStackTrace();
						}

						@Override
						public void onResponse(
								int status, String json,String ticket) {
							try {
								// Status 0 counts as success; any other value is logged as a
								// failure, and nothing is retried.
								if (status == 0) {
									Log.d(TAG,"TalsaRenPurchasePayMark successful.");
								} else {
									Log.d(TAG,"TalsaRenPurchasePayMark fail.");
								}
							} catch (Exception e) {
								ErrorLogger.logException(e);
							}
						
						}

					});
		} catch (Exception e) {
			// Catches errors raised while handing off the request; errors after that arrive
			// through the callbacks.
			ErrorLogger.logException(e);
		}
	}
}
