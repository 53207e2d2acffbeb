/*
 * Handles a mail claim reply. On success with type 1, it advances the stored public-mail read time
 * to deadline if that is later, then notifies the listener. Failures forward the message.
 */
package com.talvavia.snake.module.e.b.mail;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.helper.prefs.MailStorage;
import com.talvavia.snake.module.api.response.BaseHandler;

/**
 * <pre>
 * explain: 邮件领取完毕回调对象
 * </pre>
 */

public class ClaimCallback extends BaseHandler {

    public interface ClaimListener {
        void onSuccess();

        void onError(String s);
    }

    private ClaimListener listener;

    private long deadline = -1;
    private int type;

    public ClaimCallback(int type, long deadline, ClaimListener listener) {
        this.listener = listener;
        this.deadline = deadline;
        this.type = type;
    }

    @Override
    public void handleSuccess(JsonObject responseDict) {

        // The read-time update sits inside the listener check, so a null listener leaves the
        // stored time unchanged.
        if (listener != null) {
            if (type == 1) {
                // The time only moves forward: with 300 stored, a deadline of 500 is saved and a
                // deadline of 200 is not.
                if (deadline > MailStorage.getPublicMailReadTime()) {
                    MailStorage.setPublicMailReadTime(deadline);
                }
            }
            listener.onSuccess();
        }
    }

    @Override
    public void handleFailure(String msg, @Nullable JsonObject responseDict) {
        if (listener != null) {
            listener.onError(msg);

        }
    }
}
