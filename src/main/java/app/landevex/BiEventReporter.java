/*
 * Turns account, role, payment and spending events into single-line BI records and queues them for
 * local storage. Each log method starts a BiEventBuilder with the event name and appends fields in
 * a fixed order. Some fields come from DeviceInfo (IP, game id, channel id, device model, MAC) and
 * the rest are the caller's string arguments. The finished text goes to
 * LogUploadManager.writeLogAsync. Every record here lands in ltDJBasiclog.log, which
 * TimestampFetcher later uploads under the type "basic". Values are appended exactly as given, so
 * timestamps, dates and ids must already be formatted by the caller.
 */
package app.landevex;

import android.app.Activity;

/**
 * BI事件汇报类
 * 包括登录、角色登录、充值、消费等事件
 */
 public class BiEventReporter {
    /**
     * Manager fetched in the constructor; every record from this reporter is handed to it for the
     * background write.
     */
    private LogUploadManager logger;
    /**
     * Context used for the DeviceInfo lookups and passed on so the log file opens in this
     * activity's private storage.
     */
    private Activity activity;
    private static BiEventReporter instance;
    
    /**
     * The manager comes from LogUploadManager.getInstance, which also rebinds that shared manager
     * to this activity.
     */
    private BiEventReporter(Activity activity) {
        this.activity = activity;
        if (logger == null)
            logger = LogUploadManager.getInstance(activity);
    }
    
    /**
     * Returns the stored instance when there is one; otherwise it builds a reporter bound to the
     * given context and returns it without keeping it in instance, so such a call yields a fresh
     * reporter.
     */
    public static BiEventReporter getInstance(Activity context) {
        if (instance == null)
            return new BiEventReporter(context);
        return instance;
    }
    
    /**
     * 日活动统计
     * @param openid
     * @param login_timestamp
     * @param date
     * @param time
     */
    public void logLogin( String openid, String login_timestamp , String date , String time){
        // Record layout, traced through BiEventBuilder: starting from "BI_login",
        // appendField("openid", "u1") gives "BI_login|openid{u1}". Each later call adds another
        // |key{value} segment, so the call order below is the field order in the stored line.
        BiEventBuilder builder = new BiEventBuilder("BI_login");
        //ip
        builder.appendField("", DeviceInfo.getIpAddress(activity));
        // Game id and channel id are read from manifest meta-data on first use, then reused from
        // DeviceInfo's static fields.
        builder.appendField("gameid", DeviceInfo.getGameId(activity)); 
        //渠道号
        builder.appendField("snid", DeviceInfo.getChannelId(activity));
        builder.appendField("openid", openid);
        //设备机型
        builder.appendField("device", DeviceInfo.getDeviceModel());
        //系统版本号
        builder.appendField("", DeviceInfo.getOsVersion());
        // The MAC source depends on the API level: below 23 it comes from the Wi-Fi service,
        // otherwise from the network interfaces.
        builder.appendField("MAC", DeviceInfo.getMacAddress(activity));
        builder.appendField("login_timestamp", login_timestamp);
        builder.appendField("login_date", date);
        // Login timestamp, date and time are stored as passed; nothing here checks that they agree
        // with each other.
        builder.appendField("login_time", time);
        //使用日活动的日志存储器来存储
        logger.writeLogAsync(activity,"ltDJBasiclog.log", builder.getContent());

    }

    /**
     * 角色登录日志
     * @param clientid
     * @param roleid
     * @param level
     * @param openid
     * @param time_stamp
     * @param date
     * @param time
     */
    public void logRoleLogin(String clientid,String roleid,String level,String openid,String time_stamp, String date , String time){
        // Role-login record; it repeats the identity fields of the login record and adds the
        // caller's client, role and level values.
        BiEventBuilder builder = new BiEventBuilder("BI_role_login");
        builder.appendField("", DeviceInfo.getIpAddress(activity));
        builder.appendField("gameid",DeviceInfo.getGameId(activity));
        //用户游戏内标记
        builder.appendField("clientid", clientid);
        builder.appendField("snid", DeviceInfo.getChannelId(activity));
        // type and online_time are fixed at "1" and "0" for every role-login record; callers
        // cannot set them.
        builder.appendField("type", "1");
        builder.appendField("openid", openid);
        builder.appendField("roleid", roleid);
        builder.appendField("level", level);
        builder.appendField("online_time", "0");
        builder.appendField("rolelogin_timestamp", time_stamp);
        builder.appendField("rolelogin_date", date);
        builder.appendField("rolelogin_time", time);
        // Returns before anything is written; the record is appended on a background thread,
        // followed by \r\n, to the app-private file.
        logger.writeLogAsync(activity, "ltDJBasiclog.log", builder.getContent());

    }

    /**
     * 充值日志
     * @param clientid
     * @param roleid
     * @param level
     * @param vipLevel
     * @param amount
     * @param currency
     * @param val
     * @param transactionid
     * @param openId
     * @param pay_timestamp
     * @param date
     * @param time
     */
    public void logPayment(String clientid,String roleid,String level,String vipLevel,String amount,String currency,String val,String transactionid,String openId, String pay_timestamp, String date , String time){
        // Payment record. amount, currency and val are copied verbatim, so any numeric formatting
        // or currency code must be applied by the caller.
        BiEventBuilder builder = new BiEventBuilder("BI_payment");
        builder.appendField("", DeviceInfo.getIpAddress(activity));
        builder.appendField("gameid", DeviceInfo.getGameId(activity));
        //用户游戏内标记
        builder.appendField("clientid", clientid);
        builder.appendField("snid", DeviceInfo.getChannelId(activity));
        builder.appendField("openid", openId);
        builder.appendField("roleid", roleid);
        //角色等级
        builder.appendField("level", level);
        builder.appendField("vip_level", vipLevel);
        builder.appendField("amount", amount);
        builder.appendField("currency", currency);
        builder.appendField("val", val);
        // Nothing here checks that transactionid is unique, so logging the same payment twice
        // stores two records.
        builder.appendField("transactionid", transactionid);
        builder.appendField("payment_timestamp", pay_timestamp);
        builder.appendField("payment_date", date);
        builder.appendField("payment_time", time);
        logger.writeLogAsync(activity, "ltDJBasiclog.log", builder.getContent());
    }

    /**
     * 消费日志
     * @param clientid
     * @param roleid
     * @param level
     * @param vipLevel
     * @param consumeSum
     * @param ownAfter
     * @param goodsId
     * @param goodsPrice
     * @param goodsExtra
     * @param openId
     * @param consume_timestamp
     * @param date
     * @param time
     */
    public void logConsume(
            String clientid,
            String roleid,
            String level,
            String vipLevel,
            String consumeSum,
            String ownAfter,
            String goodsId,
            String goodsPrice,
            String goodsExtra,
            String openId,
            String consume_timestamp, String date , String time){
        // Spending record. Unlike the other records, consume_timestamp comes right after the
        // identity fields and before the sums, while date and time stay at the end.
        BiEventBuilder builder = new BiEventBuilder("BI_consume");
        builder.appendField("", DeviceInfo.getIpAddress(activity));
        builder.appendField("gameid", DeviceInfo.getGameId(activity));
        //用户游戏内标记
        builder.appendField("clientid", clientid);
        builder.appendField("snid", DeviceInfo.getChannelId(activity));
        builder.appendField("openid", openId);
        builder.appendField("roleid", roleid);
        //角色等级
        builder.appendField("level", level);
        builder.appendField("vip_level", vipLevel);

        builder.appendField("consume_timestamp", consume_timestamp);
        builder.appendField("consume_sum", consumeSum);
        builder.appendField("own_after", ownAfter);

        builder.appendField("goodsid", goodsId);
        builder.appendField("goodsprice", goodsPrice);
        builder.appendField("", goodsExtra);
        builder.appendField("consume_date", date);
        builder.appendField("consume_time", time);
        // Shares the same file as login, role-login and payment records, so all four kinds are
        // interleaved and uploaded together.
        logger.writeLogAsync(activity, "ltDJBasiclog.log", builder.getContent());

    }


}
