/*
 * Starts a Google Play purchase through TalsaRenActivity for one order and reports the outcome to
 * a PayCallback on the main thread. The user id and order id travel as a JSON string of extra
 * parameters alongside the product id and a fixed version string. Result code 0 counts as success.
 */
package com.talvavia.snake.helper.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.applepay.OrderInfo;
import com.talvavia.snakeoff.R;

public class PaymentHelper {

    public static void pay(Context context, OrderInfo orderInfo, final PayCallback callback) {

        String uid = UserStore.getUid();
        String productId = orderInfo.productId;
        // The version argument is always the string "1000".
        String version = String.valueOf(1000);
        JsonObject extparams = new JsonObject();
        extparams.addProperty("uid", uid);
        // Serialized below as a JSON object with "uid" and "order_id" keys.
        extparams.addProperty("order_id", orderInfo.orderId);

        com.talsaren.android.TalsaRenActivity.googlePlayV3Pay(context, extparams.toString(), productId, version, new com.talsaren.android.TalsaRenActivity.ResultCallback() {
            @Override
            public void onResult(final int code, String msg) {

                Log.d("longtu_pay", "code:" + code);
                Log.d("longtu_pay", "message:" + msg);
                // The result is reposted to the main looper before the callback is touched, and a
                // null callback is ignored.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            if (callback != null) callback.onSuccess();
                        } else {
                            // The SDK's message is only logged; the callback receives the
                            // localized Payment_failed string instead.
                            if (callback != null)
                                callback.onFailure(context.getResources().getString(R.string.Payment_failed));
                        }
                    }
                });
            }
        });
    }

    public interface PayCallback {
        void onSuccess();

        void onFailure(String error);
    }
}
