/*
 * Turns a create-order response into an OrderInfo and hands it to the PaymentCallback, or forwards
 * the error message on failure. Only order_id is required in the data object; every other field
 * becomes an empty string when absent.
 */
package com.talvavia.snake.module.applepay;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.module.api.response.BaseHandler;
import com.talvavia.snake.module.purchase.callback.PaymentCallback;

public class OrderCallback extends BaseHandler {

    PaymentCallback callback;

    public OrderCallback(PaymentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleSuccess(JsonObject responseJs) {
        JsonElement data = responseJs.get("data");
        JsonObject dataobj = data.getAsJsonObject();
        // Gson's get returns null for a missing key, so a reply without order_id throws here and
        // the callback is never reached.
        String orderId = dataobj.get("order_id").getAsString();

        // Each optional key defaults to an empty string, so consumers can test for emptiness
        // instead of null.
        String prepayId = dataobj.has("prepay_id") ? dataobj.get("prepay_id").getAsString() : "";
        String other_openid = dataobj.has("other_openid") ? dataobj.get("other_openid").getAsString() : "";
        String url = dataobj.has("url") ? dataobj.get("url").getAsString() : "";
        String transid = dataobj.has("transid") ? dataobj.get("transid").getAsString() : "";
        String productId = dataobj.has("product_id") ? dataobj.get("product_id").getAsString() : "";

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.orderId = orderId;
        orderInfo.prepayId = prepayId;
        orderInfo.otherOpenid = other_openid;
        orderInfo.url = url;
        orderInfo.transId = transid;
        orderInfo.productId = productId;
        callback.onSuccess( orderInfo);
    }

    @Override
    public void handleFailure(String errorMsg, JsonObject responseJs) {
        callback.onFailed(errorMsg);
    }
}
