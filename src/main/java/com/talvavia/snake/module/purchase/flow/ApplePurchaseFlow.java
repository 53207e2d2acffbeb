/*
 * Runs a full in-app purchase. pay records the goods, ApplePurchase obtains and pays an order, and
 * verifyAndDeliver asks AppleBuyHelper to check it. After that the caller's callback gets the
 * goods and BI records the payment and the diamond gain. pendingInfo and pendingCallback are
 * static state shared by pay, showRetryDialog and the failure paths; showRetryDialog sets the
 * callback and reset clears both. requestOrder wraps the order call in a loading dialog, and
 * showPaymentDialog shows a success view with a close listener supplied by the caller.
 */
package com.talvavia.snake.module.purchase.flow;

import android.app.Activity;
import android.content.Context;

import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.entity.AppleInfo;
import com.talvavia.snake.helper.dialog.Dismissable;
import com.talvavia.snake.helper.dialog.Dialogs;
import com.talvavia.snake.helper.dialog2.LoadingDialogHelper;
import com.talvavia.snake.helper.sdk.BiReport;
import com.talvavia.snake.module.applebuy.AppleBuyView;
import com.talvavia.snake.module.applebuy.BuySuccessView;
import com.talvavia.snake.module.applepay.AppleBuyHelper;
import com.talvavia.snake.module.applepay.ApplePayApi;
import com.talvavia.snake.module.applepay.OrderInfo;
import com.talvavia.snake.module.purchase.callback.PaymentCallback;
import com.talvavia.snake.module.purchase.callback.PaymentResultListener;
import com.talvavia.snake.module.purchase.callback.PaymentVerifyListener;
import com.talvavia.snake.module.purchase.callback.PurchaseCallback;
import com.talvavia.snakeoff.R;

public class ApplePurchaseFlow {
    /**
     * Set by pay and handed to pendingCallback.onPurchased when the retry dialog closes; it is
     * null until pay runs and again after reset.
     */
    public static AppleInfo pendingInfo;
    /**
     * Set only by showRetryDialog; failures from pay and verifyAndDeliver are reported through it,
     * so if no dialog has been opened since the last reset they reach no callback.
     */
    public  static PurchaseCallback pendingCallback;
    public static void showRetryDialog(Context context, PurchaseCallback callback) {
        pendingCallback = callback;
        AppleBuyView buyView = new AppleBuyView(context);
        // Closing the view reports pendingInfo to pendingCallback and then resets, so a second
        // close in the same cycle finds the callback null and does nothing.
        buyView.setCloseListener(new Dismissable() {
            @Override
            public void dismiss() {
                if (pendingCallback != null) {
                    // 钻石购买回调（成功）
                    pendingCallback.onPurchased(pendingInfo);
                }
                reset();
            }
        });
        Dialogs.showViewDialog(context, buyView, 1,
                null, false);
    }


    // 显示成功Dialog
    public static void showPaymentDialog(final Context context, final AppleInfo info, Dismissable listener) {

        BuySuccessView successView = new BuySuccessView(context);
        successView.show(info);
        successView.setCloseListener(listener);
        Dialogs.showViewDialog(context, successView,
                1,
                null, false);
    }


    // 开始支付流程（请求订单 -> 调用支付 -> 发货 -> 上报）
    public static void pay(final Context context, final AppleInfo info, final PurchaseCallback callback) {
        // Stored before the purchase starts so the retry dialog's close listener can report these
        // goods.
        ApplePurchaseFlow.pendingInfo = info;
        ApplePurchase.startPurchase(context, info, new PaymentResultListener() {
            @Override
            public void onSuccess(final OrderInfo orderInfo) {
                // 支付成功发货
                verifyAndDeliver(info, orderInfo, new PurchaseCallback() {
                    @Override
                    public void onPurchased(AppleInfo info) {
                        // 钻石购买回调（成功）
                        if (callback != null) {
                            callback.onPurchased(info);
                        }
                        // BI上报
                        BiReport.reportPay((Activity) context, info.goods_price, info.diamond, orderInfo.orderId);
                        BiReport.reportDiamondGain((Activity) context, info.diamond, 1, info.get_way);
                    }


                    @Override
                    public void onFailed(String msg) {
                        // 钻石购买回调（失败）
                        if (callback != null) {
                            callback.onFailed(msg);
                        }
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                // 支付失败回调
                if (ApplePurchaseFlow.pendingCallback != null) {
                    ApplePurchaseFlow.pendingCallback.onFailed(msg);
                }
            }
        });
    }

    // 校验订单并发货
    private static void verifyAndDeliver(final AppleInfo info, OrderInfo orderInfo, final PurchaseCallback callback) {
        // The message is read from resources before branching, so both failure paths report the
        // same localized text rather than the underlying cause.
        final String failedMsg = SkApplication.getInstance().getResources().getString(R.string.Payment_failed);
        // A null order reports failure without contacting AppleBuyHelper.
        if (orderInfo == null) {
            // 发货（verify）失败
            if (ApplePurchaseFlow.pendingCallback != null) {
                ApplePurchaseFlow.pendingCallback.onFailed(failedMsg);
            }
        } else {
            // Success goes to the callback passed in, which is called without a null check because
            // pay always supplies one, while failure goes to pendingCallback.
            AppleBuyHelper.buy(info, orderInfo.orderId, new PaymentVerifyListener() {
                @Override
                public void onVerified() {
                    // 校验成功
                    callback.onPurchased(info);
                }

                @Override
                public void onVerifyFailed() {
                    // 校验失败
                    if (ApplePurchaseFlow.pendingCallback != null) {
                        ApplePurchaseFlow.pendingCallback.onFailed(failedMsg);
                    }
                }
            });
        }
    }

    // 请求内购/礼包 订单
    public static void requestOrder(final Context context, AppleInfo info, int orderType, final PaymentCallback callback) {

        // A new helper is made per request and dismissed in both outcomes before the caller's
        // callback runs, so that callback starts with the loader already closed.
        final LoadingDialogHelper loadingDialog = new LoadingDialogHelper();
        loadingDialog.show(context, null, true);
        ApplePayApi.payGoods(info.goods_id, orderType, new PaymentCallback() {
            @Override
            public void onSuccess(OrderInfo orderInfo) {
                loadingDialog.dismiss();
                callback.onSuccess(orderInfo);
            }

            @Override
            public void onFailed(String msg) {
                loadingDialog.dismiss();
                callback.onFailed(msg);
            }
        });
    }

    // 清除待处理的商品和回调
    public static void reset() {
        pendingInfo = null;
        pendingCallback = null;
    }
}
