/*
 * Buys one Google Play product and then asks the game server to credit it. startPurchase reports
 * the attempt, resolves the billing key, builds the shared helper and chains setup, a one-product
 * inventory query, and then either consumes an already owned purchase or runs a new purchase flow
 * followed by a consume. After a successful consume, provisionItem posts the purchase and the
 * cached price to the pay endpoint and reports the outcome through the global pay callback. The
 * static helper and price fields carry state between these steps. The context must be an Activity,
 * since most outcomes cast it and finish it.
 */
package com.iap.googleinapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iap.googleinapp.util.IabHelper;
import com.iap.googleinapp.util.IabResult;
import com.iap.googleinapp.util.Inventory;
import com.iap.googleinapp.util.Purchase;
import com.iap.googleinapp.util.SkuDetails;
import com.iap.googleinapp.pay.PurchasePayReporter;
import com.iap.googleinapp.verify.PurchaseVerifier;
import com.data.AccountDatabase;
import com.union.constants.UnionProviderKeys;
import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.ad.AdConfig2;
import com.talsaren.android.ad.AdTracker;
import com.talsaren.android.util.ErrorLogger;
import com.talsaren.android.util.GameLog;
import com.talsaren.urlconfig.TalsaRenUrls;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

public class GoogleInAppPurchase extends Activity{

	/**
	 * Shared with the host activity, which forwards its activity results here; every listener
	 * below checks it for null before going on, so clearing it makes pending steps stop quietly.
	 */
	public static IabHelper iabHelper = null;
	/**
	 * Whole currency units taken from the micro amount by integer division, so the fraction is
	 * dropped: 4990000 micros gives 4.
	 */
	static long priceAmount;
	/**
	 * Set only when the inventory query returns details for the product; otherwise it keeps
	 * whatever an earlier call left, or null on the first call. provisionItem and writeLog both
	 * read it.
	 */
	static String payAmount;
	static String payCurrency;

	public static void startPurchase(final Context context, final String productId,
                                     final String pay_ext, final String serverId,
									 final TalsaRenActivity.ResultCallback resultCallback) {
		// Reports the attempt at once with an empty amount and currency; a second report with the
		// real price follows once the product details arrive.
		PurchasePayReporter.reportPay(pay_ext, "", "", serverId, productId);
		try {
			GameLog.log("LemonGameGoogleInAppPurchaseV3", ">>>>>>>>>>>>>>>");
			GameLog.log("LemonGameGoogleInAppPurchaseV3", "开始调用googleInAppPurchasev3()方法");
			GameLog.log("LemonGameGoogleInAppPurchaseV3", "Creating IAB helper."+productId);
			// The database is read only while no key has been set. If the key is already set, or
			// there is no database, the else branch just logs the current value.
			if(TalsaRenActivity.database != null && AdConfig2.googlePlayKey == null) {

				if (TalsaRenActivity.database.hasRecord(UnionProviderKeys.defaultUnionConfigName, UnionProviderKeys.googlePlayKey)) {
					GameLog.log("LemonGameGoogleInAppPurchaseV3", "sqlite中有googleplay对应的数据");
					HashMap map = AccountDatabase.queryMap(UnionProviderKeys.defaultUnionConfigName, UnionProviderKeys.googlePlayKey);
					// The key is stored in the record's "number1" column, and it stays cached in
					// AdConfig2 for later calls.
					AdConfig2.googlePlayKey = map.get("number1").toString();
					GameLog.log("LemonGameGoogleInAppPurchaseV3", "从数据库取googleplay数据：" + map.get("number1").toString());
				}
			}else {
				GameLog.log("LemonGameGoogleInAppPurchaseV3", "从网络取googleplay对应的数据");
				GameLog.log("LemonGameGoogleInAppPurchaseV3", "从网络取googleplay对应的数据："+AdConfig2.googlePlayKey);
			}
			GameLog.log("LemonGameGoogleInAppPurchaseV3", "google_play_key:"+AdConfig2.googlePlayKey );

			// A new helper replaces the shared one on every call, so a purchase started later
			// takes over the field that earlier listeners check.
			iabHelper = new IabHelper(context, AdConfig2.googlePlayKey);
			iabHelper.enableDebugLogging(true);

			GameLog.log("LemonGameGoogleInAppPurchaseV3", "Starting setup.");
			iabHelper.startSetup(new IabHelper.SetupListener() {
				public void onSetupFinished(IabResult result) {
					GameLog.log("LemonGameGoogleInAppPurchaseV3", "Setup finished."+productId);

					// A failed setup reports code 1 to the caller's callback and closes the host
					// activity; nothing further is queried.
					if (!result.isSuccess()) {
						resultCallback.onResult(1, "支付初始化失败");
						((Activity)context).finish();
						GameLog.log("LemonGameGoogleInAppPurchaseV3",
								"Problem setting up in-app billing:" + result);
						return;

					} else if (iabHelper == null) {
						return;
					}
					GameLog.log("LemonGameGoogleInAppPurchaseV3", "Setup successful. Querying inventory."+productId);
					//商品SKU数组
					ArrayList<String> inappLists = new ArrayList<String>();
					inappLists.add(productId);

					// If setup is not done or another async call is still running, this returns
					// without calling any callback, so the host activity stays open until the user
					// closes it.
					if(!iabHelper.isSetupDone() || iabHelper.isAsyncInProgress()) {
						return;
					}
					// The first argument asks for product details as well as owned purchases, and
					// the list holds only the requested product.
					iabHelper.queryInventoryAsync(true,inappLists,new IabHelper.InventoryListener() {
						public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
							GameLog.log("LemonGameGoogleInAppPurchaseV3", "Query inventory finished."+productId);
							GameLog.log("LemonGameGoogleInAppPurchaseV3", "Query inventory finished."+inventory);
							// Have we been disposed of in the meantime? If so, quit.
							if (iabHelper == null){
								return;
							}
						    if (result.isFailure()) {
						    	GameLog.log("LemonGameGoogleInAppPurchaseV3", "Query inventory finished."+productId+",data"+result);
								resultCallback.onResult(1, "查询失败");
								((Activity)context).finish();
								return;
						    }
						    else {
								Purchase myPurchase = null;

								// A purchase found here was bought earlier but never consumed, so
								// it must be consumed and credited before the product can be
								// bought again.
								if(inventory.hasPurchase(productId)){
									myPurchase = inventory.getPurchase(productId);
									GameLog.log("LemonGameGoogleInAppPurchaseV3", " myPurchase:"+myPurchase);
									if(myPurchase != null){
										GameLog.log("LemonGameGoogleInAppPurchaseV3", "Query inventory was successful myPurchase=====");
										GameLog.log("LemonGameGoogleInAppPurchaseV3", " myPurchase.itemType():"+myPurchase.getItemType());
										GameLog.log("LemonGameGoogleInAppPurchaseV3", " myPurchase.getOrderId():"+myPurchase.getOrderId());
										GameLog.log("LemonGameGoogleInAppPurchaseV3", " myPurchase.getOriginalJson():"+myPurchase.getOriginalJson());
										GameLog.log("LemonGameGoogleInAppPurchaseV3", " myPurchase.getPurchaseState():"+myPurchase.getPurchaseState());
										GameLog.log("LemonGameGoogleInAppPurchaseV3", " myPurchase.getPurchaseTime():"+myPurchase.getPurchaseTime());
										GameLog.log("LemonGameGoogleInAppPurchaseV3", " myPurchase.getSku():"+myPurchase.getSku());
										GameLog.log("LemonGameGoogleInAppPurchaseV3", " myPurchase.getToken():"+myPurchase.getToken());
										GameLog.log("LemonGameGoogleInAppPurchaseV3", " myPurchase.getSignature():"+myPurchase.getSignature());
										GameLog.log("LemonGameGoogleInAppPurchaseV3", " myPurchase.getPackageName():"+myPurchase.getPackageName());
										GameLog.log("LemonGameGoogleInAppPurchaseV3", " myPurchase.getDeveloperPayload():"+myPurchase.getDeveloperPayload());
									}
								}

								
								if(inventory.hasDetails(productId)){
									SkuDetails skuDetails = inventory.getSkuDetails(productId);
									GameLog.log("LemonGameGoogleInAppPurchaseV3", "skuDetails my:"+skuDetails);

									if(skuDetails != null){
										GameLog.log("LemonGameGoogleInAppPurchaseV3", "Query inventory was successful skuDetails=====");
										GameLog.log("LemonGameGoogleInAppPurchaseV3", "skuDetails.getDescription():"+skuDetails.getDescription());
										GameLog.log("LemonGameGoogleInAppPurchaseV3", "skuDetails.getPrice():"+skuDetails.getPrice());
										GameLog.log("LemonGameGoogleInAppPurchaseV3", "skuDetails.getSku():"+skuDetails.getSku());
										GameLog.log("LemonGameGoogleInAppPurchaseV3", "skuDetails.getTitle():"+skuDetails.getTitle());
										GameLog.log("LemonGameGoogleInAppPurchaseV3", "skuDetails.getType():"+skuDetails.getType());
										GameLog.log("LemonGameGoogleInAppPurchaseV3", "skuDetails.getType():"+skuDetails.getType());
										GameLog.log("LemonGameGoogleInAppPurchaseV3", "skuDetails.getPriceCurrencyCode():"+skuDetails.getPriceCurrencyCode());
										GameLog.log("LemonGameGoogleInAppPurchaseV3", "skuDetails.getPriceAmountMicros():"+skuDetails.getPriceAmountMicros());

										// Price worked example: 4990000 micros gives currency from
										// the details, priceAmount 4 and payAmount "4.99", because
										// BigDecimal with scale 6 gives 4.990000 and
										// stripTrailingZeros removes the padding. 1000000 micros
										// gives "1".
										payCurrency = skuDetails.getPriceCurrencyCode();
										priceAmount = skuDetails.getPriceAmountMicros()/1000000L;
										payAmount = java.math.BigDecimal.valueOf(skuDetails.getPriceAmountMicros(), 6).stripTrailingZeros().toPlainString();

										//上报购买事件
										PurchasePayReporter.reportPay(pay_ext, payAmount,
												payCurrency, serverId, skuDetails.getSku());
									}
								}

								// An owned purchase is consumed and credited here. It never goes
								// through launchPurchaseFlow, because the block below runs only
								// when no purchase was found.
								if(myPurchase != null){
									//消耗购买

									if(! verifyDeveloperPayload2(myPurchase)){
										return;
									}else{

										if(iabHelper != null) {
											// endAsync is called while still inside the inventory
											// listener, before the next async request is started
											// on the same helper.
											iabHelper.endAsync();
										}

										// inventory.getPurchase(productId) returns the same
										// purchase held in myPurchase.
										iabHelper.consumeAsync(inventory.getPurchase(productId), new IabHelper.ConsumeListener(){

											@Override
											public void onConsumeFinished(
													Purchase purchase,
													IabResult result) {
												GameLog.log("LemonGameGoogleInAppPurchaseV3", "Consumption finished. Purchase: "+purchase+", result: " + result );

												//上报支付成功
												TalsaRenActivity.googlePayV3Helper.writeLog(context, pay_ext, payAmount, payCurrency, serverId,
														purchase.getSku(), purchase.getPackageName(), purchase.getOrderId(), purchase.getToken());

											    if (iabHelper == null) {
											    	return;
											    }
											    if (result.isSuccess()) {
											    	// Crediting happens only after a successful consume;
											    	// a failed consume just closes the host activity and
											    	// sends no callback.
											    	provisionItem(context, serverId, purchase, pay_ext);

											    }
											    else {
											    	((Activity)context).finish();
											    	GameLog.log("LemonGameGoogleInAppPurchaseV3", "Consumption error.");
											    }
											    GameLog.log("LemonGameGoogleInAppPurchaseV3", "End consumption flow.");

											  }
									
										});
									}
									
									
								}

								//发起购买
								if(myPurchase == null){

									if(iabHelper != null) {
										iabHelper.endAsync();
									}

										// Request code 10001 comes back through the host
										// activity's onActivityResult, which forwards it to
										// iabHelper.handleActivityResult so that this listener can
										// run. The last argument is an empty payload.
										iabHelper.launchPurchaseFlow((Activity) context, productId, 10001, new IabHelper.PurchaseListener() {
									    	public void onIabPurchaseFinished(IabResult result, Purchase purchase)
											{
										    	GameLog.log("LemonGameGoogleInAppPurchaseV3", "Purchase finished: " + result + ", purchase: " + purchase);

									        	// if we were disposed of in the meantime, quit.
									        	if (iabHelper == null){
													return;
												}

												// Both tests of the result are joined by OR, so the
												// branch is entered whenever the result is not a
												// failure.
												if (result.isSuccess() || !result.isFailure()) {

										           if (!verifyDeveloperPayload2(purchase)){

										        	   GameLog.log("LemonGameGoogleInAppPurchaseV3", "!verifyDeveloperPayload(purchase)");
										           }
										           else{
										               GameLog.log("LemonGameGoogleInAppPurchaseV3", "Purchase successful.");

										               GameLog.log("LemonGameGoogleInAppPurchaseV3", "sku:"+purchase.getSku());
										               GameLog.log("LemonGameGoogleInAppPurchaseV3", "token:"+purchase.getToken());
										               GameLog.log("LemonGameGoogleInAppPurchaseV3", "json:"+purchase.getOriginalJson());
										               GameLog.log("LemonGameGoogleInAppPurchaseV3", "orderid:"+purchase.getOrderId());

										               GameLog.log("LemonGameGoogleInAppPurchaseV3", "Purchase successful finish.");

										               // The purchase is consumed only if the returned SKU
										               // matches the requested one; on a mismatch nothing
										               // is reported and the activity stays open.
										               if(purchase.getSku().equals(productId)){
											               GameLog.log("LemonGameGoogleInAppPurchaseV3", "Purchase. Starting consumption.");

														   iabHelper.consumeAsync(purchase, new IabHelper.ConsumeListener(){

													           public void onConsumeFinished(Purchase purchase, IabResult result)
													           {
													        	   GameLog.log("LemonGameGoogleInAppPurchaseV3", "Consumption finished. Purchase: "+purchase+", result: " + result );

													        	   GameLog.log("LemonGameGoogleInAppPurchaseV3", "sku:"+purchase.getSku());
													        	   GameLog.log("LemonGameGoogleInAppPurchaseV3", "token:"+purchase.getToken());
													        	   GameLog.log("LemonGameGoogleInAppPurchaseV3", "json:"+purchase.getOriginalJson());
													        	   GameLog.log("LemonGameGoogleInAppPurchaseV3", "orderid:"+purchase.getOrderId());

													        	   GameLog.log("LemonGameGoogleInAppPurchaseV3", "consumAsync successful finish.");

													        	   //上报支付成功
														    		TalsaRenActivity.googlePayV3Helper.writeLog(context, pay_ext, payAmount, payCurrency, serverId,
														    				purchase.getSku(), purchase.getPackageName(), purchase.getOrderId(), purchase.getToken());

													               if (iabHelper == null) {
													            	   return;
													               }
													               if (result.isSuccess()) {
													            	   provisionItem(context, serverId, purchase, pay_ext);

													               }
													               else {
													            	   ((Activity)context).finish();
													            	   GameLog.log("LemonGameGoogleInAppPurchaseV3", "Consumption error.");
													               }
													               GameLog.log("LemonGameGoogleInAppPurchaseV3", "End consumption flow.");

													           }
													       });

										                }
										           }
									           }
									           else {
									           	// A failed purchase flow, for example one the user
									           	// cancels, is reported through the global callback
									           	// rather than the resultCallback parameter; the host
									           	// activity passes that same global callback as
									           	// resultCallback.
									           	TalsaRenActivity.googlePayCallback.onResult(1, "" + result);
												   ((Activity)context).finish();
									           }
									       }
									   }, "");
								}

						    }
						}
					});
				}
			});
		} catch (IllegalStateException illegalStateException) {
			// Catches only what is thrown while the helper is being built and started in this
			// call. The activity is finished only if it is not already finishing.
			ErrorLogger.logException(illegalStateException);
			GameLog.log("LemonGameGoogleInAppPurchaseV3", "google支付出现异常...1");

	    	if(context != null && !((Activity)context).isFinishing()){
	    		((Activity)context).finish();
	        }

		}catch (Exception  e) {
			ErrorLogger.logException(e);
			GameLog.log("LemonGameGoogleInAppPurchaseV3", "google支付出现异常...2");

	    	if(context != null && !((Activity)context).isFinishing()){
	    		((Activity)context).finish();
	        }

		}
	}

	/**
	 * 读取 developer payload，不做校验，所有购买均视为有效
	 */
	static boolean verifyDeveloperPayload2(final Purchase p) {
		p.getDeveloperPayload();
		return true;
	}

	/**
	 * Sends the consumed purchase to the game server's pay endpoint. The user and session fields
	 * come from TalsaRenActivity statics, and the price comes from the payAmount and payCurrency
	 * fields cached by startPurchase.
	 */
	static void provisionItem(final Context context, final String serviceId, final Purchase purchase,
                              final String pay_ext) {
    	GameLog.log("LemonGameGoogleInAppPurchaseV3", "Consumption successful. Provisioning.");

		//调取game server pay接口
		Bundle bundle = new Bundle();
		bundle.putString("uid", TalsaRenActivity.userId);
		bundle.putString("udid2", TalsaRenActivity.udid2);
		bundle.putString("product_id", TalsaRenActivity.productId);
		bundle.putString("union_id", TalsaRenActivity.unionId);
		bundle.putString("child_union_id", TalsaRenActivity.childUnionId);
		bundle.putString("game_code", TalsaRenActivity.gameCode);
		bundle.putString("v", "Android1.1.4");
		bundle.putString("sign", TalsaRenActivity.userSign);
		bundle.putString("pay_ext", pay_ext);
		bundle.putString("user_lang", TalsaRenActivity.userLang);

		bundle.putString("cid", "13");
		// If the product details were missing, this is a value left by an earlier purchase, or
		// null.
		bundle.putString("pay_amount", payAmount);//google的商品的价格
		bundle.putString("pay_currency", payCurrency);
		bundle.putString("server_id", serviceId);

		bundle.putString("item", purchase.getSku());
		bundle.putString("package_name", purchase.getPackageName());
		bundle.putString("orderId",purchase.getOrderId());
		bundle.putString("token",purchase.getToken());
		
		Log.i("LemonGameGoogleInAppPurchaseV3", "2222222222");
		Log.i("LemonGameGoogleInAppPurchaseV3", "uid:"+TalsaRenActivity.userId);
		Log.i("LemonGameGoogleInAppPurchaseV3", "product_id:"+TalsaRenActivity.productId);
		Log.i("LemonGameGoogleInAppPurchaseV3", "union_id:"+TalsaRenActivity.unionId);
		Log.i("LemonGameGoogleInAppPurchaseV3", "child_union_id:"+TalsaRenActivity.childUnionId);
		Log.i("LemonGameGoogleInAppPurchaseV3", "game_code:"+TalsaRenActivity.gameCode);
		Log.i("LemonGameGoogleInAppPurchaseV3", "sdk:Android1.1.4");
		// The sign value, and the token below, are replaced with a placeholder in these log lines.
		Log.i("LemonGameGoogleInAppPurchaseV3", "sign:<hidden>");
		Log.i("LemonGameGoogleInAppPurchaseV3", "server_id:"+serviceId);
		Log.i("LemonGameGoogleInAppPurchaseV3", "item:"+purchase.getSku());
		Log.i("LemonGameGoogleInAppPurchaseV3", "package_name:"+purchase.getPackageName());
		Log.i("LemonGameGoogleInAppPurchaseV3", "orderId:"+purchase.getOrderId());
		Log.i("LemonGameGoogleInAppPurchaseV3", "token:<hidden>");
		
		Log.i("LemonGameGoogleInAppPurchaseV3", "pay_amount:"+payAmount);
		Log.i("LemonGameGoogleInAppPurchaseV3", "pay_currency:"+payCurrency);
		
		try {
			TalsaRenActivity.requestAsyncTicket(TalsaRenUrls.payUrl, bundle, "POST", new TalsaRenActivity.RequestCallback() {
						
				public void onResponse(final int code, final String respBody, final String data) {
					
					((Activity)context).finish();
					try {
						GameLog.log("LemonGameGoogleInAppPurchaseV3", "code:"+code);
						
						// Code 0 means the server credited the purchase, and the sale is also
						// recorded for ad tracking; 104 and 105 mean the purchase ticket failed
						// server checks, which starts a separate verification; any other code is
						// reported as failure.
						if(code == 0){//充值成功
							TalsaRenActivity.googlePayCallback.onResult(0, "支付成功");
							AdTracker.recordPurchase(context, purchase.getSku(), payCurrency, payAmount, "google");
							if(context != null){
				    			((Activity)context).finish();
				            }
						}else if(code == 104 || code == 105){
							TalsaRenActivity.googlePayCallback.onResult(1, "验证票据失败");
							PurchaseVerifier.verifyPurchase(purchase.getSku(), purchase.getPackageName(), purchase.getToken());
						}else {
							TalsaRenActivity.googlePayCallback.onResult(1,"支付失败");
						}


					} catch (Exception ex) {
						// 支付异常
						GameLog.log("LemonGameGoogleInAppPurchaseV3", "google支付出现异常...3");
						ErrorLogger.logException(ex);
					}
				}
				
				@Override
				public void onMalformedUrl(MalformedURLException e) {
					// Network failures only print a stack trace: no callback is called and the
					// activity is not finished here.
					e.printStackTrace();
				}
				
				@Override
				public void onIOException(IOException e) {
					e.printStackTrace();
				}

				@Override
				public void onFileNotFound(FileNotFoundException e) {
					e.printStackTrace();
				}
			});
		} catch (Exception e) {
			// 支付异常
			GameLog.log("LemonGameGoogleInAppPurchaseV3", "google支付出现异常...4");
			ErrorLogger.logException(e);
		}
    }

}
