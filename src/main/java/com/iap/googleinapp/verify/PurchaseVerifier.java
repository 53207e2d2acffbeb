/*
 * Posts purchase data to TalsaRenUrls.googleVerifyUrl for the current product and logs the
 * server's reply.
 */
package com.iap.googleinapp.verify;

import android.os.Bundle;

import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.util.GameLog;
import com.talsaren.urlconfig.TalsaRenUrls;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class  PurchaseVerifier{
	
	private static String TAG = "TalsaRenGooglePurchaseVerify";
	
	public static void verifyPurchase(String signedData, String signature,String token){
		 //google支付校验
		Bundle params = new Bundle();
		// Values go under the keys shown, so signedData is sent as item and signature as
		// package_name.
		params.putString("item", signedData);
		params.putString("package_name", signature);
		params.putString("token", token);
		// productId becomes a path segment, and the URL ends in "?".
		String googleVerifyUrl = TalsaRenUrls.googleVerifyUrl+"/"+TalsaRenActivity.productId+"?";
		TalsaRenActivity.requestAsync( googleVerifyUrl, params, "POST",
				new TalsaRenActivity.AsyncCallback() {
					// The three error callbacks are empty, so a failed request leaves no trace;
					// only a successful reply is logged.
					@Override
					public void onIOException(IOException e) {

					}

					@Override
					public void onFileNotFound(FileNotFoundException e) {

					}

					@Override
					public void onMalformedUrl(MalformedURLException e) {

					}

					@Override
					public void onSuccess(String json) {
						GameLog.log(TAG, json);
					}
				});
	}
}
