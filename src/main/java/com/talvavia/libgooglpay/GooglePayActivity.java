/*
 * Runs one Google Play purchase for a single product id inside a short-lived activity and reports
 * the outcome to a static callback. The static start method stores the callback and launches the
 * activity, passing the key, product id and extra data as intent extras. onCreate builds the
 * billing helper and starts setup; the setup listener queries inventory, which either consumes a
 * purchase the user already owns or launches the purchase flow. The purchase flow's result comes
 * back through onActivityResult to the helper, and a successful purchase is consumed before it is
 * reported. Each terminal path reports at most once and closes the activity, and onDestroy
 * disposes the helper and clears the static state.
 */
package com.talvavia.libgooglpay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.talvavia.libgooglpay.callback.PayCallback;
import com.talvavia.libgooglpay.billing.BillingHelper;
import com.talvavia.libgooglpay.billing.BillingResult;
import com.talvavia.libgooglpay.billing.Inventory;
import com.talvavia.libgooglpay.billing.Purchase;
import com.talvavia.libgooglpay.billing.SkuDetails;

import java.util.ArrayList;

/**
 * google pay activity
 */
public class GooglePayActivity extends Activity {

    /**
     * activity实例，即弹出google pay购买的界面。
     */
    static GooglePayActivity instance;
    /**
     * 价格持有器
     */
    static class PriceHolder {
        /**
         * 价格文本值
         */
        static String priceText;
        /**
         * 价格总量（micros换算后的整数值）
         */
        static long priceAmount;
        /**
         * 货币代码
         */
        static String currencyCode;
    }
    /**
     * 全局pay回调对象，报告pay的状态回调
     */
    static volatile PayCallback callback;

    /**
     * 是否正在初始化状态
     */
    static boolean initializing;

    private LinearLayout layout;
    /**
     * Set in onCreate and nulled in onDestroy; every asynchronous listener below checks it for
     * null, so callbacks that arrive after destruction do nothing.
     */
    private BillingHelper helper;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If initializing is already true, the call returns right after super.onCreate with no
        // dialog, layout or helper; otherwise the flag stays true until the end of this method.
        if (!initializing) {
            initializing = true;
        } else {
            return;
        }

        // Kept static so finishIfActive and onActivityResult can tell whether the activity is
        // still live; onDestroy resets it to null.
        instance = this;

        // The dialog stays up for the whole purchase flow and is only dismissed in onDestroy.
        progressDialog = new ProgressDialog(instance);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout has no children, so the whole window acts as one area for the tap listener
        // below.
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);

        Intent intent = getIntent();
        // These keys must match the ones written by start; an extra that is missing comes back as
        // null.
        String google_pay_key = intent.getStringExtra("google_pay_key");
        String productId = intent.getStringExtra("productId");
        String pay_ext = intent.getStringExtra("pay_ext");

        String serverId = intent.getStringExtra("serverId");
        helper = new BillingHelper(this, google_pay_key);
        helper.enableDebugLogging(true);

        // Everything after this point, including the inventory query and the purchase, runs from
        // the setup listener rather than from onCreate.
        startSetup(productId, pay_ext, serverId);

        // 点击界面时报告结果码99并关闭界面
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If an outcome was already reported, the callback is null and the tap only closes
                // the activity.
                reportResult(99);
                finishIfActive();
            }
        });

        initializing = false;
    }

    /**
     * 启动初始化
     */
    private void startSetup(final String productId, final String pay_ext, String serverId) {
        try {
            if (helper != null)
                helper.startSetup(new BillingHelper.OnSetupFinishedListener() {
                    @Override
                    public void onSetupFinished(BillingResult result) {
                        // A failed setup reports 100, and the activity closes without querying
                        // anything.
                        if (!result.isSuccess()) {
                            reportResult(100);
                            logMessage("Google pay初始化失败");
                            finishIfActive();
                        } else {
                            if (helper == null) return;
                            logMessage("Setup successful. Querying inventory.");
                            // The query only starts when the helper says setup is done and it has
                            // not been disposed.
                            if (helper.isSetupDone() && !helper.isDisposed()) {
                                queryInventory(productId, pay_ext);
                            }
                        }
                    }
                });
        } catch (Exception e) {
            // An exception thrown while starting setup reports 98 instead of a setup result.
            reportResult( 98);
            finishIfActive();
        }
    }

    /**
     * 查询库存
     */
    private void queryInventory(final String productId, final String pay_ext) {
        try {
            // Only the requested product id is passed, so the purchase and SKU detail lookups
            // below are both keyed by it.
            ArrayList<String> additionalSkuList = new ArrayList<>();
            additionalSkuList.add(productId);
            helper.queryInventoryAsync(true,
                    additionalSkuList,
                    null, new BillingHelper.OnInventoryListener() {
                        @Override
                        public void onQueryInventoryFinished(BillingResult result,
                                      Inventory inventory) {
                            logMessage("Query inventory finished." + productId);
                            logMessage("Query inventory finished." + inventory);
                            if (helper == null) return;
                            // A failed query reports 101 and closes the activity, so neither
                            // consumption nor a new purchase is attempted.
                            if (result.isFailure()) {
                                logMessage("Query inventory finished." + productId + ",data" + result);
                                reportResult( 101);
                                finishIfActive();
                                return;
                            }
                            Purchase myPurchase = null;
                            if (inventory.hasPurchase(productId)) {
                                myPurchase = inventory.getPurchase(productId);
                                logMessage(" myPurchase:" + myPurchase);
                                if (myPurchase != null) {
                                    logMessage("Query inventory was successful myPurchase=====");
                                    logMessage(" myPurchase.itemType():" + myPurchase.getItemType());
                                    logMessage(" myPurchase.getOrderId():" + myPurchase.getOrderId());
                                    logMessage(" myPurchase.getOriginalJson():" + myPurchase.getOriginalJson());
                                    logMessage(" myPurchase.getPurchaseState():" + myPurchase.getPurchaseState());
                                    logMessage(" myPurchase.getPurchaseTime():" + myPurchase.getPurchaseTime());
                                    logMessage(" myPurchase.getSku():" + myPurchase.getSku());
                                    logMessage(" myPurchase.getToken():" + myPurchase.getToken());
                                    logMessage(" myPurchase.getSignature():" + myPurchase.getSignature());

                                    logMessage(" myPurchase.getPackageName():" + myPurchase.getPackageName());
                                    logMessage(" myPurchase.getDeveloperPayload():" + myPurchase.getDeveloperPayload());

                                }
                            }

                            if (inventory.hasDetails(productId)) {
                                SkuDetails skuDetails = inventory.getSkuDetails(productId);
                                logMessage("skuDetails my:" + skuDetails);
                                if (skuDetails != null) {
                                    logMessage("Query inventory was successful skuDetails=====");
                                    logMessage("skuDetails.getDescription():" + skuDetails.getDescription());
                                    logMessage("skuDetails.getPrice():" + skuDetails.getPrice());
                                    logMessage("skuDetails.getSku():" + skuDetails.getSku());
                                    logMessage("skuDetails.getTitle():" + skuDetails.getTitle());
                                    logMessage("skuDetails.getType():" + skuDetails.getType());


                                    logMessage("skuDetails.getType():" + skuDetails.getType());
                                    logMessage("skuDetails.getPriceCurrencyCode():" + skuDetails.getPriceCurrencyCode());
                                    logMessage("skuDetails.getPriceAmountMicros():" + skuDetails.getPriceAmountMicros());

                                    // Micros are divided with long division, so the fractional
                                    // part is dropped: 1,990,000 micros gives priceAmount 1 and
                                    // priceText "1". These static fields are overwritten on every
                                    // query that returns details.
                                    PriceHolder.currencyCode = skuDetails.getPriceCurrencyCode();
                                    PriceHolder.priceAmount = skuDetails.getPriceAmountMicros() / 1000000;
                                    PriceHolder.priceText = String.valueOf( PriceHolder.priceAmount );
                                }
                            }

                            // An owned purchase of this product is consumed instead of being
                            // bought again; its consumption result decides what gets reported.
                            if (myPurchase != null && verifyPayload(myPurchase)) {
                                if (helper == null) return;
                                Purchase ownedPurchase = inventory.getPurchase(productId);
                                consumePurchase(ownedPurchase);
                            }

                            // The purchase flow starts only when the inventory holds no purchase
                            // of this product.
                            if (myPurchase == null) {
                                launchPurchase( productId, pay_ext);
                            }
                        }
                    });
        } catch (BillingHelper.BillingException e) {
            // A BillingException raised while starting the query reports 101.
            e.printStackTrace();
            reportResult(101);
            finishIfActive();
        }
    }

    /**
     * 发起购买
     */
    private void launchPurchase(String productId, String pay_ext) {
        // The same request code reaches onActivityResult, which passes it to the helper together
        // with the result data.
        int RC_REQUEST = 10001; // request code for the purchase flow
        try {
            helper.launchPurchaseFlow(
                    this, productId,
                    RC_REQUEST,
                    new BillingHelper.OnPurchaseFinishedListener() {
                        @Override
                        public void onPurchaseFinished(BillingResult result,
                                      Purchase purchase) {
                            logMessage("Purchase finished: " + result + ", purchase: "
                                    + purchase);
                            if (helper == null) return;
                            // The success branch is empty, so success and any result that is
                            // neither success nor failure both continue; only a failure reports 98
                            // and closes.
                            if (result.isSuccess()) {

                            } else if (result.isFailure()) {
                                reportResult( 98);
                                finishIfActive();
                                return;
                            }

                            // When this check fails, the method returns without reporting or
                            // closing, so the activity stays open until a tap or the back key.
                            if (!verifyPayload(purchase)) {
                                logMessage("!verifyDeveloperPayload(purchase)");
                                return;
                            }
                            logMessage("Purchase successful.");

                            logMessage("sku:" + purchase.getSku());
                            logMessage("token:" + purchase.getToken());
                            logMessage("json:" + purchase.getOriginalJson());
                            logMessage("orderid:" + purchase.getOrderId());

                            logMessage("Purchase successful finish.");
                            // Consumption runs only when the returned SKU equals the requested
                            // product id; otherwise nothing is reported and the activity stays
                            // open.
                            if (purchase.getSku()
                                    .equals(productId)) {
                                logMessage("Purchase. Starting consumption.");
                                consumePurchase(purchase);
                            }
                        }

                    }, pay_ext);

        } catch (BillingHelper.BillingException e) {
            e.printStackTrace();
            reportResult(101);
            finishIfActive();
        }
    }

    /**
     * 消耗购买
     */
    private void consumePurchase(Purchase data) {
        try {
            // The consume listener makes the final report for both the owned-purchase path and the
            // new-purchase path.
            helper.consumeAsync(data,
                    new BillingHelper.OnConsumeFinishedListener() {
                        @Override
                        public void onConsumeFinished(Purchase purchase,
                                      BillingResult result) {
                            logMessage("Consumption finished. Purchase: " + purchase + ", result: "
                                    + result);

                            logMessage("sku:" + purchase.getSku());
                            logMessage("token:" + purchase.getToken());
                            logMessage("json:" + purchase.getOriginalJson());
                            logMessage("orderid:" + purchase.getOrderId());

                            logMessage("consumAsync successful finish.");
                            if (helper == null) return;

                            // The caller receives the purchase only after consumption succeeds; a
                            // failed consumption closes the activity without any report, and
                            // onDestroy then drops the callback.
                            if (result.isSuccess()) {
                                reportPurchase(purchase);
                                finishIfActive();
                            } else {
                                logMessage("Consumption error.");
                                finishIfActive();
                            }
                            logMessage("End consumption flow.");
                        }
                    });
        } catch (BillingHelper.BillingException e) {
            // An exception here closes the activity without reporting a result.
            e.printStackTrace();
            finishIfActive();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        logMessage("on activity result");
        try {
            if (helper == null)
                return;
            // The helper gets the first chance at every activity result; the default handling runs
            // only when the helper says it did not handle the result.
            if (!helper
                    .handleActivityResult(requestCode, resultCode, intent)) {
                super.onActivityResult(requestCode, resultCode, intent);
            } else {
                logMessage("onActivityResult handled by IabHelper");
            }
        } catch (Exception e) {
            // Any exception while handling the result closes the activity if it is still
            // registered, and no outcome is reported.
            if (instance != null) {
                finish();
            }
            e.printStackTrace();
        }
    }

    // 按返回键时关闭当前界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean dealt = false;
        // Key code 4 is KeyEvent.KEYCODE_BACK, and the repeat-count check means only the first
        // press acts. Closing this way reports nothing, because onDestroy clears the callback.
        if (keyCode == 4 && event.getRepeatCount() == 0) {
            finish();
            dealt = true;
        } else {
            dealt = super.onKeyDown(keyCode, event);
        }
        return dealt;
    }

    private void finishIfActive() {
        // Several paths can finish the activity, and late callbacks can arrive after onDestroy has
        // nulled instance. This check avoids calling finish on an activity that is already closing
        // or has been torn down.
        if (instance != null && !instance.isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive its window.
        progressDialog.dismiss();
        super.onDestroy();
        try {
            if (helper != null) {
                // Disposing and then nulling the helper makes listeners that return later stop at
                // their helper null checks.
                helper.dispose();
                helper = null;
            }
            // A caller that has not received an outcome by now never receives one.
            if (callback != null) {
                callback = null;
            }
            if (instance != null) {
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        logMessage("onDestroy");
    }

    /**
     * 校验开发者payload，目前总是通过
     */
    static boolean verifyPayload(Purchase purchase) {
        String payload = purchase.getDeveloperPayload();
        return true;
    }

    /**
     * 报告结果码
     */
    void reportResult(int result) {
        // The callback is used only once: it is cleared after onResult, so a later terminal path
        // cannot report a second outcome.
        if (callback != null) {
            callback.onResult(result);
            callback = null;
        }
    }

    /**
     * 报告购买
     */
    void reportPurchase(Purchase data) {
        // Clearing the callback here too means each start delivers at most one of a purchase or a
        // result code.
        if (callback != null) {
            callback.onPurchaseSuccess(data);
            callback = null;
        }
    }

    private static void logMessage(String p) {
        // Every flow message, including purchase tokens, signatures and JSON, is logged at info
        // level under one tag.
        Log.i("google_pay_tag", p);
    }

    /**
     * 启动
     *
     * @param context          上下文
     * @param google_pay_key   pay key
     * @param productId        产品id
     * @param pay_ext          扩展数据
     * @param serverId         服务器id
     */
    public static void start(final Context context,
                             String google_pay_key,
                             String productId,
                             String pay_ext,
                             String serverId,
                             PayCallback payCallback) {
        // The callback is static, so it is set before the activity starts, and a later call
        // replaces it.
        callback = payCallback;
        Intent intent = new Intent(context, GooglePayActivity.class);
        intent.putExtra("google_pay_key", google_pay_key);
        intent.putExtra("productId", productId);
        intent.putExtra("pay_ext", pay_ext);
        intent.putExtra("serverId", serverId);
        context.startActivity(intent);
    }
}
