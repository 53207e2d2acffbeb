/*
 * Reports game events to analytics SDKs through static helpers that keep no state of their own.
 * initTracking sets up the AppsFlyer instance with the user id and key from GameConfig.
 * recordPurchase sends one purchase to Facebook, to AppsFlyer, and to a third tracker when
 * AdConfig2 holds a purchase token. recordLogin and recordEvent log named events to Facebook, and
 * a login also goes to the token-gated tracker.
 */
package com.talsaren.android.ad;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.h.a.e;
import com.h.a.h;
import com.talsaren.android.GameConfig;
import com.talsaren.android.util.GameLog;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告工具类
 * 
 */
public class AdTracker {
	/**
	 * 充值统计
	 * 
	 * @param ctx 上下文
	 * @param productid    商品ID
	 * @param CurrencyCode 货币类型
	 * @param CurrencyCount 货币数量
	 * @param ContentType   商品内容类型
	 */
	public static void recordPurchase(Context ctx,String productid,String CurrencyCode,String CurrencyCount,String ContentType){
		GameLog.log("TalsaRenADSetting", "LemonAD商品ID："+productid);
		GameLog.log("TalsaRenADSetting", "LemonAD货币类型："+CurrencyCode);
		GameLog.log("TalsaRenADSetting", "LemonAD货币钱数："+CurrencyCount);
		// Facebook
		final AppEventsLogger logger = AppEventsLogger
				.newLogger(ctx);
		// The amount must be a plain decimal string such as "6.99": an empty or non-numeric value
		// throws NumberFormatException here. This step is outside any try, so that aborts the
		// reports below as well.
		BigDecimal purchaseAmount = new BigDecimal(CurrencyCount);
		// Needs an ISO 4217 code such as "USD"; an unknown code throws IllegalArgumentException.
		Currency currency = Currency.getInstance(CurrencyCode);
		logger.logPurchase(purchaseAmount, currency);
		try {
			// appsflyer--配置其他事件(加入购物车事件)
			AppsFlyerLib.getInstance().c(CurrencyCode);
			GameLog.log("TalsaRenADSetting", "Appsflyer Add to cart event");
			Map<String, Object> eventValues = new HashMap<String, Object>();
			// Revenue is passed on as the original string, not as the parsed BigDecimal.
			eventValues.put(AFInAppEventParameterName.REVENUE, CurrencyCount);
			eventValues.put(AFInAppEventParameterName.CONTENT_TYPE, ContentType);
			eventValues.put(AFInAppEventParameterName.CONTENT_ID, productid);
			eventValues.put(AFInAppEventParameterName.CURRENCY, CurrencyCode);
			AppsFlyerLib.getInstance().a(ctx,
					AFInAppEventType.PURCHASE, eventValues);
		} catch (Exception e){
			e.printStackTrace();
		}
		
		// Uses its own try, so a failure here is caught without affecting the reports already
		// sent.
		try{
			if(!TextUtils.isEmpty(AdConfig2.adjustPurchaseToken)){
				//Adjust 记录充值事件
				h event1 = new h(AdConfig2.adjustPurchaseToken);
				// The same amount string is parsed again, so "6.99" becomes 6.99.
				event1.a(Double.parseDouble(CurrencyCount), CurrencyCode);
				e.a(event1);
				Log.e("adjust", "adjust充值统计");
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Facebook 登陆事件
	 * 
	 * @param ctx 上下文
	 */
	public static void recordLogin(Context ctx) {
		AppEventsLogger logger = AppEventsLogger
				.newLogger(ctx);
		logger.logEvent("Login");
		// Adjust 登录事件
		if(!TextUtils.isEmpty(AdConfig2.adjustLoginToken)) {
			// Sent only when a login token is set. This call has no try, so an exception here
			// reaches the caller.
			h event = new h(AdConfig2.adjustLoginToken);
			e.a(event);
		}

	}

	/***
	 * 初始化第三方SDK
	 * 
	 * @param context
	 *            上下文
	 */
	public static void initTracking(Context context) {
		// Appsflyer 设置
		AppsFlyerLib.getInstance().a(GameConfig.getCustomUserId(context));
		AppsFlyerLib.getInstance().b(GameConfig.getCustomKey(context));
		AppsFlyerLib.getInstance().a(context);

		// Appsflyer 开发者Key
		AppsFlyerLib.getInstance().a((Application) context.getApplicationContext(),
				"YOUR_APPSFLYER_DEV_KEY");

	}
	/***
	 * 记录广告事件
	 * 
	 * @param ctx
	 *            上下文
	 * @param eventname
	 *            事件名称
	 */
	public static void recordEvent(Context ctx, String eventname) {
		GameLog.log("TalsaRenADSetting", "into adEvent--event="+eventname);
		// Facebook
		final AppEventsLogger logger = AppEventsLogger
				.newLogger(ctx);
		// A generic event goes to Facebook only.
		logger.logEvent(eventname);
	}
}
