/*
 * Acknowledges a mail-read request. On success, for public mail (type 1), it raises the stored max
 * public read timestamp to the read mail's timestamp, then notifies the callback.
 */
package com.talvavia.snake.module.net.handler.mail;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.helper.pref.MailPreUtil;
import com.talvavia.snake.module.net.handler.BaseHandler;

public class MailReadHandler extends BaseHandler {

    private Callback callback;
    private long readTimeStamp = -1;
    private int mailType = -1;

    public MailReadHandler(int mailType, long mailTimestamp, Callback callback) {
        this.callback = callback;
        this.readTimeStamp = mailTimestamp;
        this.mailType = mailType;
    }

    @Override
    public void onOk(JsonObject res) {
        if (callback != null) {
            // The timestamp only ever increases, and it is updated only when a callback is
            // present.
            if (mailType == 1) {
                if (readTimeStamp > MailPreUtil.getMaxPublicMailReadTimestamp()) {
                    MailPreUtil.setMaxPublicMailReadTimestamp(readTimeStamp);
                }
            }
            callback.onSuccessful();
        }
    }

    /**
     * A failed read leaves the stored timestamp unchanged.
     */
    @Override
    public void onFail(String ret, @Nullable JsonObject data) {
        if (callback != null) {
            callback.onFailure(ret);
        }
    }

    public interface Callback {
        public void onSuccessful();

        public void onFailure(String ret);
    }
}
