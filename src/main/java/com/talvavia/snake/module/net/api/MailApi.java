/*
 * Mail requests: fetching the mail list behind a time-based cache, marking a mail read, and
 * claiming its attachment. getList takes one of three paths. It answers from the list stored by
 * MailPreUtil, or it downloads with the stored public-mail timestamp. When nothing is stored yet,
 * it requests with the highest read timestamp instead. Two static fields, the cache window and the
 * time of the last download, are shared by every caller in the process.
 */
package com.talvavia.snake.module.net.api;

import com.talvavia.snake.helper.pref.MailPreUtil;
import com.talvavia.snake.module.manager.ConfigManager;
import com.talvavia.snake.module.net.SkHttpClient;
import com.talvavia.snake.module.net.UrlConfig;
import com.talvavia.snake.module.net.handler.mail.MailGetListHandler;
import com.talvavia.snake.module.net.handler.mail.MailGetRewardHandler;
import com.talvavia.snake.module.net.handler.mail.MailReadHandler;

import java.util.HashMap;

/**
 * 邮件相关接口
 */
public class MailApi {

    /**
     * Cache window in milliseconds, recomputed from ConfigManager on each getList call that finds
     * a stored list.
     */
    private static long mCacheTimer = 0;
    /**
     * Wall-clock time of the last download request. It starts at 0, so on the first check the
     * elapsed time equals the full current epoch millis, and that check downloads unless the
     * window is larger still.
     */
    private static long mLastRequestTime = 0;

    /**
     * 获取邮件列表
     *
     * @param callback
     */
    public static void getList(MailGetListHandler.Callback callback) {
        if (MailPreUtil.hasMailList()) {
            // 读取缓存
            mCacheTimer = ConfigManager.getInstance().getExpireInfo().inbox_api.get_mail_list * 1000;
            // Example: a get_mail_list of 60 gives a 60000 ms window. A call 30000 ms after the
            // last download returns the stored list at once; a call 90000 ms after it downloads
            // again. On the cached path the callback is invoked directly, so it must not be null.
            if (System.currentTimeMillis() - mLastRequestTime < mCacheTimer) {
                callback.onSuccessful(MailPreUtil.getMailList());
            } else {
                getListDownload(callback);
                // The timestamp is recorded right after the request is posted, not when its
                // response arrives.
                mLastRequestTime = System.currentTimeMillis();
            }
        } else {
            // 首次阅读
            getListRead(callback);
        }
    }

    /**
     * 下载邮件
     *
     * @param callback
     */
    private static void getListDownload(MailGetListHandler.Callback callback) {
        HashMap<String, String> param = new HashMap<>();
        param.put("public_mail_time", String.valueOf(MailPreUtil.getPublicMailTimestamp()));
        SkHttpClient.post(UrlConfig.MAIL_API_LIST, param, new MailGetListHandler(callback));
    }

    /**
     * 阅读邮件
     *
     * @param callback
     */
    private static void getListRead(MailGetListHandler.Callback callback) {
        HashMap<String, String> param = new HashMap<>();
        param.put("public_mail_time", String.valueOf(MailPreUtil.getMaxPublicMailReadTimestamp()));
        SkHttpClient.post(UrlConfig.MAIL_API_LIST, param, new MailGetListHandler(callback));
    }


    /**
     * 邮箱已读
     *
     * @param mailType
     * @param mailId
     * @param mailTimestamp
     * @param callback
     */
    public static void markRead(int mailType, long mailId, long mailTimestamp, MailReadHandler.Callback
            callback) {
        HashMap<String, String> param = new HashMap<>();
        param.put("mail_type", String.valueOf(mailType));
        param.put("mail_id", String.valueOf(mailId));
        // mailTimestamp is not sent to the server. Only the handler receives it, together with
        // mailType.
        SkHttpClient.post(UrlConfig.MAIL_API_READ, param, new MailReadHandler(mailType, mailTimestamp, callback));
    }

    /**
     * 领取邮件附件
     *
     * @param mailType
     * @param mailId
     * @param mailTimestamp
     * @param callback
     */
    public static void getReward(int mailType, long mailId, long mailTimestamp,
                                 MailGetRewardHandler.Callback callback) {
        HashMap<String, String> param = new HashMap<>();
        param.put("mail_type", String.valueOf(mailType));
        param.put("mail_id", String.valueOf(mailId));
        // As in markRead, mailTimestamp goes only to the handler and not into the request
        // parameters.
        SkHttpClient.post(UrlConfig.MAIL_API_REWARD, param, new MailGetRewardHandler(mailType, mailTimestamp, callback));
    }

}
