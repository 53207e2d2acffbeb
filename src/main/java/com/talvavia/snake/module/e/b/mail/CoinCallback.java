/*
 * Handles a coin claim reply. On success, it advances the public-mail read time for type 1 as the
 * claim callback does. It then reads remain_coin and an optional remain_invite_reward from data
 * for the listener. On failure, it tries to extract data.err_code and reports it with the message.
 */
package com.talvavia.snake.module.e.b.mail;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.helper.prefs.MailStorage;
import com.talvavia.snake.module.api.response.BaseHandler;

/**
 * <pre>
 * explain: 领取金币回调对象
 * </pre>
 */

public class CoinCallback extends BaseHandler {

    public interface CoinListener {
        void onRemainCoins(int coins, int inviteCoins);

        void onError(String s, int errCode);
    }

    private CoinListener listener;
    private long deadline = -1;
    private int type;

    public CoinCallback(int type, long deadline, CoinListener listener) {
        this.listener = listener;
        this.deadline = deadline;
        this.type = type;
    }

    @Override
    public void handleSuccess(JsonObject responseDict) {
        if (listener != null) {
            if (type == 1) {
                if (deadline > MailStorage.getPublicMailReadTime()) {
                    MailStorage.setPublicMailReadTime(deadline);
                }
            }
            JsonObject jsonObject = responseDict.get("data").getAsJsonObject();
            int coins = jsonObject.get("remain_coin").getAsInt();
            // remain_invite_reward defaults to 0 when absent. remain_coin must be present or
            // handleSuccess throws.
            int inviteCoins = jsonObject.has("remain_invite_reward") ?
                    jsonObject.get("remain_invite_reward").getAsInt() : 0;
            listener.onRemainCoins(coins, inviteCoins);
        }
    }

    @Override
    public void handleFailure(String msg, @Nullable JsonObject responseDict) {
        // Stays 0 when responseDict is null or lacks data.err_code. The exception is printed and
        // the listener is still told.
        int errCode = 0;
        try {
            errCode = responseDict.get("data").getAsJsonObject().get("err_code").getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onError(msg, errCode);
        }
    }
}
