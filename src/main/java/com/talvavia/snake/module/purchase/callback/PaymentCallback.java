/*
 * Callback for an order request: it gets the created OrderInfo or a failure message.
 */
package com.talvavia.snake.module.purchase.callback;

import com.talvavia.snake.module.applepay.OrderInfo;

public interface PaymentCallback {
    void onSuccess(OrderInfo orderInfo);
    void onFailed(String msg);
}
