/*
 * Maps an order-check response to the verify listener. finished equal to 1 means verified; any
 * other value, or a request failure, means not verified, which AppleBuyHelper treats as a reason
 * to retry.
 */
package com.talvavia.snake.module.applepay;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.module.api.response.BaseHandler;
import com.talvavia.snake.module.purchase.callback.PaymentVerifyListener;

public class PayCheckCallback extends BaseHandler {

    PaymentVerifyListener callback;

    public PayCheckCallback(PaymentVerifyListener callback) {
        this.callback = callback;
    }

    @Override
    public void handleSuccess(JsonObject responseJs) {
        JsonElement data = responseJs.get("data");
        JsonObject dataobj = data.getAsJsonObject();

        // A missing finished key makes get return null and throws here instead of reporting a
        // failure.
        int finished = dataobj.get("finished").getAsInt();
        if (finished == 1){//success
            callback.onVerified();
        }else {
            callback.onVerifyFailed();
        }
    }

    @Override
    public void handleFailure(String errorMsg, JsonObject responseJs) {
        callback.onVerifyFailed();
    }
}
