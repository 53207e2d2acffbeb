/*
 * Forwards login, custom, level and purchase events to the Facebook app-events logger, Adjust and
 * AppsFlyer. The Adjust event tokens come from static fields of TalsaRenAdstrack, so those fields
 * must be filled before the methods are called. Purchase reporting runs AppsFlyer and then Adjust
 * in separate try blocks.
 */
package com.talsaren.android.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.sdk.adjust.Adjust;
import com.sdk.adjust.AdjustEvent;

import java.util.HashMap;
import java.util.Map;

public class TalsaRenADSetting {
	private static final String TAG="TalsaRenADSetting";
	public static void adInit(Context mContext){
	}
	public static void adLogin(Context mContext){
		AppEventsLogger.newLogger(mContext).logEvent("Login");

		// The Facebook event is always logged, but the Adjust event is sent only when the token is
		// neither null nor empty.
		if(!TextUtils.isEmpty(TalsaRenAdstrack.AdujustEventToken)){
			AdjustEvent adjustEvent = new AdjustEvent(TalsaRenAdstrack.AdujustEventToken);
			Adjust.trackEvent(adjustEvent);
		}
	}


	public static void adEvent(Context mContext,String event){
		TalsaRenLogUtil.i(TAG, "into adEvent--event="+event);
		AppEventsLogger logger=AppEventsLogger.newLogger(mContext);
		logger.logEvent(event);
	}
	public static void adLevelEvent(Context mContext){
		try {
			// Any exception raised while building or tracking the level event is caught and logged
			// here, so callers never see it.
			AdjustEvent adjustEvent = new AdjustEvent(TalsaRenAdstrack.AdujustEventToken_level);
			Adjust.trackEvent(adjustEvent);
			TalsaRenLogUtil.i(TAG, "adLevelEvent--adjust--OK" );
		} catch (Exception e) {
			e.printStackTrace();
			TalsaRenLogUtil.i(TAG, "adLevelEvent--adjust--Exception:"+e.getMessage() );
		}
	}
	public static void adPurchase(Context mContext,String pay_chargeId,String pay_currency,String pay_amount,long pay_quantity,String payway){
		TalsaRenLogUtil.i(TAG,"LemonAD商品ID："+pay_chargeId);
		TalsaRenLogUtil.i(TAG,"LemonAD货币类型："+pay_currency);
		TalsaRenLogUtil.i(TAG,"LemonAD货币钱数："+pay_amount);
		try {
			AppsFlyerLib.setCurrencyCode(pay_currency);
			AppsFlyerLib.sendTrackingWithEvent(mContext.getApplicationContext(), "purchase", pay_amount);

			TalsaRenLogUtil.i(TAG, "Appsflyer Add to cart event");

			// This map carries the purchase details as AppsFlyer event values, with the charge id
			// as content id and the payment way stored under two keys.
			Map<String, Object> tracking_purchase = new HashMap<String, Object>();
			tracking_purchase.put("af_price", pay_amount);
			tracking_purchase.put("af_content_type", payway);
			tracking_purchase.put("purchase_type", payway);
			tracking_purchase.put("af_content_id", pay_chargeId);
			tracking_purchase.put("af_currency", pay_currency);
			tracking_purchase.put("af_quantity", 1);
			AppsFlyerLib.trackEvent(mContext, "af_purchase", tracking_purchase);

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// This is a separate try block, so a failure in the AppsFlyer calls above does not stop
		// the Adjust revenue event, and the reverse also holds.
		try {
			if(!TextUtils.isEmpty(TalsaRenAdstrack.AdjustPurchaseEventToken)){
				AdjustEvent adjustPayment = new AdjustEvent(TalsaRenAdstrack.AdjustPurchaseEventToken);
				// pay_amount "4.99" becomes revenue 4.99 in pay_currency. A null or non-numeric
				// amount makes parseDouble throw, the catch below takes it, and no Adjust purchase
				// event is sent.
				adjustPayment.setRevenue(Double.parseDouble(pay_amount), pay_currency);
				Adjust.trackEvent(adjustPayment);
				Log.e("adjust", "adjust充值统计");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
