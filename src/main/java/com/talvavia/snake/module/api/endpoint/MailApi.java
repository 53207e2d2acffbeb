/*
 * Mail calls, with a time-based cache for the mail list. fetchMailList serves stored mail while
 * the cache is fresh and otherwise asks the server. It sends the last public mail time when mail
 * is stored and the public mail read time when none is. The two claim calls send a mail type and
 * id, and they pass the type and the clicked index on to their callbacks. The cache state lives in
 * two static fields shared by every caller.
 */
package com.talvavia.snake.module.api.endpoint;

import com.talvavia.snake.helper.prefs.MailStorage;
import com.talvavia.snake.module.api.ApiClient;
import com.talvavia.snake.module.api.ApiUrls;
import com.talvavia.snake.module.e.b.mail.ClaimCallback;
import com.talvavia.snake.module.e.b.mail.CoinCallback;
import com.talvavia.snake.module.e.b.mail.MailCallback;
import com.talvavia.snake.module.manager.ConfigManager;

import java.util.HashMap;

/**
 * 邮件相关接口
 *
 */
public class MailApi {

    /**
     * Cache lifetime in milliseconds, read again from the config on each list call while mail is
     * stored.
     */
    private static long cacheTtlMillis = 0;
    /**
     * Start time of the last server fetch on the cached path. It is 0 until then, so the first
     * such call goes to the server.
     */
    private static long lastFetchTime = 0;

    /**
     * 获取邮件列表
     *
     * @param listener 获取邮件列表后的回调
     */
    public static void fetchMailList(final MailCallback.MailListener listener) {
        // 1.有缓存时间已到，重新拉取
        // 2.缓存未到，本地有邮件
        if (MailStorage.hasMail()) {
            // The config value is in seconds, so 300 becomes 300000 ms. A call made 120 s after
            // the last fetch is then answered from MailStorage without a request.
            cacheTtlMillis = ConfigManager.getInstance().getApiExpireConfig().inbox_api.get_mail_list * 1000;
            if (System.currentTimeMillis() - lastFetchTime < cacheTtlMillis) {
                listener.onMails(MailStorage.getMails());
            } else {
                fetchMailListFromServer(listener);
                // The timestamp is set when the request is sent, not when it answers, so a failed
                // fetch also starts a new cache window.
                lastFetchTime = System.currentTimeMillis();
            }
        } else {
            // With no stored mail the server is always asked, and lastFetchTime is left unchanged.
            fetchMailListFromLocal(listener);
        }
    }

    /**
     * 从服务器拉取邮件列表
     *
     * @param listener 获取邮件列表后的回调
     */
    private static void fetchMailListFromServer(final MailCallback.MailListener listener) {
        HashMap<String, String> params = new HashMap<>();
        long time = MailStorage.getLastPublicMailTime();
        params.put("public_mail_time", String.valueOf(time));
        ApiClient.request(ApiUrls.MAIL_LIST, params, new MailCallback(listener));
    }

    /**
     * 本地无邮件时, 从服务器拉取邮件列表
     *
     * @param listener 获取邮件列表后的回调
     */
    private static void fetchMailListFromLocal(final MailCallback.MailListener listener) {
        HashMap<String, String> params = new HashMap<>();
        long time = MailStorage.getPublicMailReadTime();
        params.put("public_mail_time", String.valueOf(time));
        ApiClient.request(ApiUrls.MAIL_LIST, params, new MailCallback(listener));
    }

    /**
     * 拉取邮件奖励
     *
     * @param mailType 邮件类型
     * @param mailId   邮件id
     * @param index    当前点击按钮的位置
     * @param listener 请求后的回调
     */
    public static void claimMailReward(int mailType, long mailId, long index, final ClaimCallback.ClaimListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mail_type", String.valueOf(mailType));
        params.put("mail_id", String.valueOf(mailId));
        // mailType and index are handed to the callback along with the listener.
        ApiClient.request(ApiUrls.CLAIM_MAIL_REWARD, params, new ClaimCallback(mailType, index, listener));
    }

    /**
     * 拉取金币奖励
     *
     * @param coinType 金币种类
     * @param mailId   金币邮件id
     * @param index    当前点击按钮的位置
     * @param listener 请求后的回调
     */
    public static void claimMailCoins(int coinType, long mailId, long index, final CoinCallback.CoinListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // The coin type is sent under the mail_type key.
        params.put("mail_type", String.valueOf(coinType));
        params.put("mail_id", String.valueOf(mailId));
        ApiClient.request(ApiUrls.CLAIM_MAIL_COINS, params, new CoinCallback(coinType, index, listener));
    }
}
