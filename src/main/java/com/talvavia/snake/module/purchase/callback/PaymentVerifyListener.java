/*
 * Outcome of verifying a paid order; neither callback carries any detail.
 */
package com.talvavia.snake.module.purchase.callback;

public interface PaymentVerifyListener {
    void onVerified();
    void onVerifyFailed();
}
