/*
 * Builds requests for the order endpoints. payGoods sends the goods id and pay platform to create
 * an order, and OrderCallback parses the reply. checkOrder sends an order id, and PayCheckCallback
 * turns the reply into verified or failed. Numbers are sent as decimal strings because the
 * parameter map holds only strings.
 */
package com.talvavia.snake.module.applepay;

import com.talvavia.snake.module.api.ApiClient;
import com.talvavia.snake.module.api.ApiUrls;
import com.talvavia.snake.module.purchase.callback.PaymentCallback;
import com.talvavia.snake.module.purchase.callback.PaymentVerifyListener;

import java.util.HashMap;

public class ApplePayApi {

    public static void payGoods(final int goodsId, final int type, final PaymentCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", goodsId + "");
        params.put("pay_platform", type + "");
        ApiClient.request(ApiUrls.CREATE_ORDER, params, new OrderCallback(callback));
    }

    public static void checkOrder(String orderId, PaymentVerifyListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        ApiClient.request(ApiUrls.CHECK_ORDER, params, new PayCheckCallback(listener));
    }

}
