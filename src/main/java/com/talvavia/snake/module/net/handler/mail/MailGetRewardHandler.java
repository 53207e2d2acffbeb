/*
 * Handles the reply to a mail reward claim. On success it records the claimed mail's timestamp as
 * read when the mail is public (type 1), then reports the remaining coin and invite reward. On
 * failure it pulls an err_code out of the error body and passes it on with ret.
 */
package com.talvavia.snake.module.net.handler.mail;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.helper.pref.MailPreUtil;
import com.talvavia.snake.module.net.handler.BaseHandler;

public class MailGetRewardHandler extends BaseHandler {
    /**
     * Codes a caller can compare with the errcode passed to Callback.onFailure.
     */
    public static final int ERROR_EMAIL_UNEXIST = 1;
    public static final int ERROR_ALREADY_REWARD = 2;
    public static final int ERROR_TYPE = 3;
    public static final int ERROR_OVERTIME = 4;

    private Callback callback;
    private long publicTimestamp = -1;
    private int mailType = -1;

    public MailGetRewardHandler(int type, long publicTimestamp, Callback callback) {
        this.callback = callback;
        this.publicTimestamp = publicTimestamp;
        this.mailType = type;
    }

    @Override
    public void onOk(JsonObject res) {
        if (callback != null) {
            // The stored max read timestamp only moves forward: with 500 stored, a claim at 400
            // leaves 500. The whole block sits inside the callback null check, so a handler
            // without a callback records nothing.
            if (mailType == 1) {
                if (publicTimestamp > MailPreUtil.getMaxPublicMailReadTimestamp()) {
                    MailPreUtil.setMaxPublicMailReadTimestamp(publicTimestamp);
                }
            }

            JsonObject data = res.get("data").getAsJsonObject();
            int remainCoin = data.get("remain_coin").getAsInt();
            // remain_invite_reward is optional in the response and reported as 0 when absent.
            int remainInviteReward = 0;
            if (data.has("remain_invite_reward")) {
                remainInviteReward = data.get("remain_invite_reward").getAsInt();
            }

            callback.onSuccessful(remainCoin, remainInviteReward);
        }
    }

    @Override
    public void onFail(String ret, @Nullable JsonObject data) {
        // errCode stays 0 when data is null or lacks data.err_code. The exception is caught so
        // onFailure still runs.
        int errCode = 0;
        try {
            errCode = data.get("data").getAsJsonObject().get("err_code").getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (callback != null) {
            callback.onFailure(ret, errCode);
        }
    }

    public interface Callback {
        void onSuccessful(int remainCoin, int remainInviteReward);

        void onFailure(String ret, int errcode);
    }
}
