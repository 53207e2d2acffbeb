/*
 * Abstract purchase callback: it receives the purchased AppleInfo on success or a failure message.
 */
package com.talvavia.snake.module.purchase.callback;

import com.talvavia.snake.entity.AppleInfo;

public abstract class PurchaseCallback {
    abstract public void onPurchased(AppleInfo goodsInfo);
    abstract public void onFailed(String msg);
}
