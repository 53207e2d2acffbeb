/*
 * Confirms a paid order with the server and credits diamonds once the order is finished, checking
 * up to five times. buy starts at attempt 1. Each failed check waits 1.5 s on a Handler and
 * retries, and after the fifth failure the caller's onVerifyFailed runs. A verified order adds
 * info.diamond to the local balance and posts UserInfoUpdateEvent, then refreshes the user from
 * the server and posts the event again.
 */
package com.talvavia.snake.module.applepay;

import android.os.Handler;

import com.talvavia.snake.entity.AppleInfo;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.module.api.endpoint.UserInfoApi;
import com.talvavia.snake.module.event.UserInfoUpdateEvent;
import com.talvavia.snake.module.login.LoginListener;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.purchase.callback.PaymentVerifyListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 校验苹果支付订单完成之后，给钻石
 */

public class AppleBuyHelper {

    /**
     * Id of the last order credited in this process; a second verification of that same id does
     * not add diamonds again.
     */
    private static String lastOrderId = "";

    public static void buy(final AppleInfo info, String orderId , final PaymentVerifyListener callback){
        buyWithRetry(info, orderId, 1, callback);
    }

    private static void buyWithRetry(final AppleInfo info, final String orderId, final int countEach, final PaymentVerifyListener customCallback){
        // Attempts 1 to 5 each query the server. After five failures, each followed by a 1.5 s
        // wait, countEach reaches 6 and this failure path runs.
        if (countEach > 5) {
            if (customCallback != null) {
                customCallback.onVerifyFailed();
            }
            reportFailure(orderId);
            return;
        }

        final int nextTime = countEach + 1;
        ApplePayApi.checkOrder(orderId, new PaymentVerifyListener() {
            @Override
            public void onVerified() {
                grantDiamonds(info, orderId);
                if (customCallback != null) {
                    customCallback.onVerified();
                }
            }

            @Override
            public void onVerifyFailed() {
                // The no-argument Handler binds to the calling thread's Looper, so onVerifyFailed
                // must arrive on a thread that has one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        buyWithRetry(info ,orderId, nextTime, customCallback);
                    }
                }, 1500);
            }
        });
    }

    private static void grantDiamonds(AppleInfo info, String orderId) {
        // Compares only with the most recently credited order id.
        if (!lastOrderId.equals(orderId)){
            lastOrderId = orderId;
            // The local balance is raised at once, so listeners of the first event see the new
            // amount before the server refresh returns.
            UserStore.setDiamond(UserStore.getDiamond() + info.diamond);
            EventBus.getDefault().post(new UserInfoUpdateEvent());
            UserInfoApi.refreshUserInfo(new LoginListener() {
                @Override
                public void onLoginSuccess(UserInfo userInfo) {
                    EventBus.getDefault().post(new UserInfoUpdateEvent());
                }

                @Override
                public void onLoginFailed(String errorMsg) {

                }
            });
        }
    }

    private static void reportFailure(String orderId) {
    }

}
