/*
 * Reports the outcome of an order-and-payment run, passing the paid OrderInfo on success.
 */
package com.talvavia.snake.module.purchase.callback;

import com.talvavia.snake.module.applepay.OrderInfo;

public interface PaymentResultListener {
    void onSuccess(OrderInfo orderInfo);
    void onFailed(String msg);
}
