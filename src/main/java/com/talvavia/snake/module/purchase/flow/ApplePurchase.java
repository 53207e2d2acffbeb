/*
 * Chains an order request into the payment helper. ApplePurchaseFlow.requestOrder creates an order
 * of type 2 for the goods, and PaymentHelper.pay runs only once that order exists. A failure in
 * ordering or in paying goes to the listener's onFailed, and a paid order goes to onSuccess.
 */
package com.talvavia.snake.module.purchase.flow;

import android.content.Context;

import com.talvavia.snake.entity.AppleInfo;
import com.talvavia.snake.helper.sdk.PaymentHelper;
import com.talvavia.snake.module.applepay.OrderInfo;
import com.talvavia.snake.module.purchase.callback.PaymentCallback;
import com.talvavia.snake.module.purchase.callback.PaymentResultListener;

public class ApplePurchase {

    // 开始支付流程（请求订单 -> 调用支付）
    public static void startPurchase(final Context context, AppleInfo info, final PaymentResultListener listener) {
        // The order type is fixed at 2 here, and requestOrder shows a loading dialog until the
        // order call answers.
        ApplePurchaseFlow.requestOrder(context, info, 2, new PaymentCallback() {
            @Override
            public void onSuccess(OrderInfo orderInfo) {
                PaymentHelper.pay(context, orderInfo, new PaymentHelper.PayCallback() {
                    @Override
                    public void onSuccess() {
                        // The listener may be null; each of the three outcomes checks it, so a
                        // null listener simply drops the result.
                        if (listener != null) {
                            listener.onSuccess(orderInfo);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (listener != null) {
                            listener.onFailed(msg);
                        }
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                if (listener != null) {
                    listener.onFailed(msg);
                }
            }
        });
    }
}
