/*
 * Builds BI event reports for login, gold, diamond, payment and consumption and hands them to the
 * BiEventReporter and GoldEventReporter singletons obtained from the activity. Each report method
 * reads the device id, used as the session id, and the user id from shared stores at call time.
 * Each stamped event gets the three-part time from buildTimeStamps. Numeric arguments are
 * converted to strings, and many fixed fields are passed as literal "0", "1" or empty strings.
 * reportAppleConsume sends two events, one through each reporter, carrying the same substituted
 * values.
 */
package com.talvavia.snake.helper.sdk;

import android.app.Activity;
import android.util.Log;

import app.landevex.BiEventReporter;
import app.landevex.GoldEventReporter;
import app.landevex.LogUploadManager;

import com.talvavia.snake.helper.did.DeviceIdHelper;
import com.talvavia.snake.module.login.UserStore;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * bi 上报工具
 */
public class BiReport {
    // 开始游戏
    public static void reportStart(Activity activity) {
        // Starting a game only triggers a log upload; no ids or time stamps are sent here.
        LogUploadManager.getInstance(activity).uploadLog();
    }

    // 登录上报
    public static void reportLogin(Activity activity) {
        String[] time = buildTimeStamps();
        // The device id and the seconds, date and time strings are the only variable fields of the
        // login event.
        BiEventReporter.getInstance(activity).logLogin(DeviceIdHelper.getDid(), time[0], time[1], time[2]);
    }

    public static void reportOrder(Activity activity) {
        String sessionId = DeviceIdHelper.getDid();
        String[] time = buildTimeStamps();
        BiEventReporter.getInstance(activity).logRoleLogin("1", UserStore.getUid(), "0", sessionId, time[0], time[1], time[2]);
    }

    // 游戏金币更新
    public static void reportGoldConsume(Activity activity, int preGold, int afterGold, int type, String id) {
        Log.i("55555", "bi update gold consume");
        String sessionId = DeviceIdHelper.getDid();
        String uid = UserStore.getUid();
        String[] time = buildTimeStamps();
        // type appears twice: once formatted by formatSequence (7 becomes "1007") and once as its
        // plain decimal string.
        GoldEventReporter.getInstance(activity).logGoldConsume(sessionId, "1", uid, "0",
                "0", String.valueOf(preGold), String.valueOf(afterGold), "0",
                formatSequence(type), String.valueOf(1),
                String.valueOf(type), id, "1", "", "",
                time[0], time[1], time[2]);
    }

    public static void reportReserved(Activity activity, int from, int count) {

    }

    public static void reportPay(Activity activity, float payment, int count, String orderId) {
        Log.i("55555", "bi update pay :price" + payment + "count:" + count);
        String sessionId = DeviceIdHelper.getDid();
        String uid = UserStore.getUid();
        String[] time = buildTimeStamps();
        // Currency is fixed to "USD", and the float price is turned into text by String.valueOf,
        // e.g. 0.99f gives "0.99".
        BiEventReporter.getInstance(activity).logPayment("1", uid, "0", "0",
                String.valueOf(payment), "USD", String.valueOf(count), orderId,
                sessionId,
                time[0], time[1], time[2]);
    }

    // 获得钻石
    public static void reportDiamondGain(Activity activity, int count, int from, int itemId) {
        Log.i("55555", "bi update get diamond :num" + count + "type:" + from);
        String uid = UserStore.getUid();
        String sessionId = DeviceIdHelper.getDid();
        // The diamond balance is read from UserStore at report time, so whether it already
        // includes count depends on when the caller updated the store.
        int diamond = UserStore.getDiamond();
        String[] time = buildTimeStamps();
        String itemCode = buildPropCode(from, itemId);
        GoldEventReporter.getInstance(activity).logBlueDiamondGet(sessionId, "1", uid, "0",
                "0", String.valueOf(count), String.valueOf(diamond),
                itemCode,
                String.valueOf(from), "", "", time[0], time[1], time[2]);
    }

    /**
     * Maps a source type to an item code: type 1 uses the given item id, types 2 to 4 use the type
     * number itself, and any other type yields an empty string.
     */
    private static String buildPropCode(int type, int value) {
        String itemCode = "";
        switch (type) {
            case 1:
                itemCode = String.valueOf(value);
                break;
            case 2:
                itemCode = String.valueOf(2);
                break;
            case 3:
                itemCode = String.valueOf(3);
                break;
            case 4:
                itemCode = String.valueOf(4);
                break;
        }
        return itemCode;
    }

    public static void reportAppleConsume(Activity activity, int preGold, int afterGold, int goodsId, String price, int sourceType) {
        Log.i("55555", "bi update apple consume :count" + preGold + "extra:" + afterGold + " goodid" + goodsId + "goodprice" + price);
        String uid = UserStore.getUid();
        String sessionId = DeviceIdHelper.getDid();
        String[] time = buildTimeStamps();
        // When sourceType is 2, the goods id becomes "0", the price "10" and the sequence code
        // "2"; otherwise goodsId and price pass through and goodsId is formatted, e.g. 25 gives
        // "1025".
        GoldEventReporter.getInstance(activity).logConsumeD(sessionId, "1", uid, "0",
                "0", String.valueOf(preGold), String.valueOf(afterGold), "0",
                "0", "0", sourceType == 2 ? "0" : String.valueOf(goodsId),
                sourceType == 2 ? "10" : price, "1",
                sourceType == 2 ? String.valueOf(2) : formatSequence(goodsId), String.valueOf(sourceType), "", "", time[0], time[1], time[2]);
        // The second event gets the same substituted goods id and price and reuses the time array,
        // so both events carry identical stamps.
        sendReport(activity, uid, String.valueOf(preGold), String.valueOf(afterGold), sourceType == 2 ? "0" : String.valueOf(goodsId), sourceType == 2 ? "10" : price, sessionId, time);

    }

    private static void sendReport(Activity activity, String uid, String preGold, String afterGold, String goodsId, String price, String sessionId, String[] time) {
        BiEventReporter.getInstance(activity).logConsume("1", uid, "0", "0",
                preGold, afterGold, goodsId, price, "1", sessionId, time[0], time[1], time[2]);
    }

    // 左补零到三位，再加前缀 "1"
    private static String formatSequence(int type) {
        String sequenceCode = String.valueOf(type);
        // The loop re-reads the length on each pass and prepends zeros until there are at least
        // three characters, e.g. 5 becomes "005" and then "1005"; longer values are left as is, so
        // 1234 gives "11234".
        for (int i = sequenceCode.length(); i < 3; i = sequenceCode.length()) {
            sequenceCode = "0" + sequenceCode;
        }
        return "1" + sequenceCode;
    }

    /**
     * 获取时间戳
     *
     * @return 秒级时间戳、日期、时间
     */
    private static String[] buildTimeStamps() {
        String[] times = new String[3];
        // One clock read feeds all three fields so the seconds, date and time agree; both
        // formatters use the default time zone and locale.
        long currentTime = System.currentTimeMillis();
        // Whole seconds by integer division, e.g. 12345 ms gives "12".
        times[0] = String.valueOf(currentTime / 1000);
        times[1] = new SimpleDateFormat("yyyy-MM-dd").format(new Date(currentTime));
        times[2] = new SimpleDateFormat("HH:mm:ss").format(new Date(currentTime));
        return times;
    }

}
