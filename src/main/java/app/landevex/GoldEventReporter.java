package app.landevex;

import android.app.Activity;

public class GoldEventReporter {
    private LogUploadManager logger;
    private Activity activity;
    private static GoldEventReporter instance;

    private GoldEventReporter(Activity activity) {
        this.activity = activity;
        if (logger == null)
            logger = LogUploadManager.getInstance(activity);
    }

    public static GoldEventReporter getInstance(Activity context) {
        if (instance == null) {
            instance = new GoldEventReporter(context);
        }
        // The caller's activity replaces the one kept, so a finished activity is not held on to.
        instance.activity = context;
        return instance;
    }


    /**
     * 数值统计--金币消耗
     *
     * @param openid
     * @param clienid
     * @param roleid
     * @param level
     * @param vipLevel
     * @param goldSum
     * @param goldSum1
     * @param poundage
     * @param consumeWayid
     * @param consumeWayClassId
     * @param goodsId
     * @param goodsPrice
     * @param goodsExtra
     * @param gameBigVer
     * @param gameSmallVer
     * @param consumeTimestamp
     * @param consumeDate
     * @param consumeTime
     */

    public void logGoldConsume(String openid, String clienid, String roleid, String level, String vipLevel, String goldSum, String goldSum1, String poundage, String consumeWayid, String consumeWayClassId, String goodsId, String goodsPrice, String goodsExtra, String gameBigVer, String gameSmallVer, String consumeTimestamp, String consumeDate, String consumeTime) {
        BiEventBuilder builder = new BiEventBuilder("BI_gold_consume");
        //ip
        builder.appendField("", DeviceInfo.getIpAddress(activity));
        builder.appendField("gameid", DeviceInfo.getGameId(activity));
        //用户游戏标记
        builder.appendField("clientid", clienid);
        builder.appendField("snid", DeviceInfo.getChannelId(activity));
        builder.appendField("openid", openid);
        //该角色ＩＤ
        builder.appendField("roleid", roleid);
        //角色等级
        builder.appendField("level", level);
        //VIP等级
        builder.appendField("vip_level", vipLevel);
        builder.appendField("gold_sum", goldSum);
        //消耗后的剩余金币
        builder.appendField("gold_total", goldSum1);
        //手续费
        builder.appendField("poundage", poundage);
        //金币消耗途径id
        builder.appendField("consume_wayid", consumeWayid);
        //金币消耗途径分类
        builder.appendField("consume_wayclassid", consumeWayClassId);
        //物品ID
        builder.appendField("goodsid", goodsId);
        //物品金额
        builder.appendField("goodsprice", goodsPrice);
        //物品备注
        builder.appendField("", goodsExtra);
        //消耗时间戳
        builder.appendField("consume_timestamp", consumeTimestamp);
        builder.appendField("consume_date", consumeDate);
        builder.appendField("consume_time", consumeTime);
        builder.appendField("extend_1", gameBigVer);
        builder.appendField("extend_2", gameSmallVer);
        //存储
        logger.writeLogAsync(activity, "ltDJConsumelog.log", builder.getContent());

    }

    /**
     * 数值统计--蓝钻获取
     *
     * @param openid
     * @param clientid
     * @param roleid
     * @param level
     * @param vipLevel
     * @param bdiamondSum
     * @param bdiamondSum1
     * @param bdiamondWayId
     * @param bdiamondWayClassId
     * @param gameBigVer
     * @param gameSmallVer
     * @param getTimestamp
     * @param getDate
     * @param getTime
     */

    public void logBlueDiamondGet(String openid, String clientid, String roleid, String level, String vipLevel, String bdiamondSum, String bdiamondSum1,
                                  String bdiamondWayId, String bdiamondWayClassId, String gameBigVer, String gameSmallVer, String getTimestamp, String getDate, String getTime) {
        BiEventBuilder builder = new BiEventBuilder("BI_blue_diamond_get");
        builder.appendField("", DeviceInfo.getIpAddress(activity));
        builder.appendField("gameid", DeviceInfo.getGameId(activity));
        //用户游戏内标记
        builder.appendField("clientid", clientid);
        builder.appendField("snid", DeviceInfo.getChannelId(activity));
        builder.appendField("openid", openid);
        builder.appendField("roleid", roleid);
        builder.appendField("level", level);
        builder.appendField("vip_level", vipLevel);
        //该用户需即时截取钻石数额
        builder.appendField("bdiamond_sum", bdiamondSum);
        builder.appendField("bdiamond_total", bdiamondSum1);
        //钻石获取的途径ID
        builder.appendField("bdiamond_wayid", bdiamondWayId);
        //钻石获取途径分类ID
        builder.appendField("bdiamond_wayclassid", bdiamondWayClassId);
        // 游戏时间戳
        builder.appendField("get_timestamp", getTimestamp);
        builder.appendField("get_date", getDate);
        builder.appendField("get_time", getTime);
        // 预留字段
        builder.appendField("extend_1", gameBigVer);
        builder.appendField("extend_2", gameSmallVer);
        //存储
        logger.writeLogAsync(activity, "ltDJConsumelog.log", builder.getContent());

    }

    /**
     * 数值统计--蓝钻消费日志
     *
     * @param openid
     * @param clientid
     * @param roleid
     * @param level
     * @param vipLevel
     * @param consumeSumB
     * @param consumeSumBDesc
     * @param poundage
     * @param consumeSumFB
     * @param consumeSumFBDesc
     * @param goodsId
     * @param goodsPrice
     * @param goodsExtra
     * @param consumeWayId
     * @param consumeWayClassId
     * @param gameBigVer
     * @param gameSmallVer
     * @param consumeTimestamp
     * @param consumeDate
     * @param consumeTime
     */
    public void logConsumeD(String openid, String clientid, String roleid, String level, String vipLevel, String consumeSumB, String consumeSumBDesc, String poundage, String consumeSumFB, String consumeSumFBDesc, String goodsId, String goodsPrice, String goodsExtra, String consumeWayId, String consumeWayClassId, String gameBigVer, String gameSmallVer, String consumeTimestamp, String consumeDate, String consumeTime) {

        BiEventBuilder builder = new BiEventBuilder("BI_consume_d");
        builder.appendField("", DeviceInfo.getIpAddress(activity));
        builder.appendField("gameid", DeviceInfo.getGameId(activity));
        //用户游戏内标记
        builder.appendField("clientid", clientid);
        builder.appendField("snid", DeviceInfo.getChannelId(activity));
        builder.appendField("openid", openid);
        builder.appendField("roleid", roleid);
        builder.appendField("level", level);
        builder.appendField("vip_level", vipLevel);
        //游戏时间戳
        builder.appendField("consume_timestamp", consumeTimestamp);
        builder.appendField("consume_sum_b", consumeSumB);
        //蓝钻描述
        builder.appendField("", consumeSumBDesc);
        builder.appendField("consume_sum_fb", consumeSumFB);
        // 绑蓝描述
        builder.appendField("", consumeSumFBDesc);
        builder.appendField("poundage", poundage);
        builder.appendField("goodsid", goodsId);
        builder.appendField("goodsprice", goodsPrice);
        // 物品描述
        builder.appendField("", goodsExtra);
        builder.appendField("consume_wayid", consumeWayId);
        builder.appendField("consume_wayclassid", consumeWayClassId);
        builder.appendField("consume_date", consumeDate);
        builder.appendField("consume_time", consumeTime);
        // 预留字段
        builder.appendField("extend_1", gameBigVer);
        builder.appendField("extend_2", gameSmallVer);
        logger.writeLogAsync(activity, "ltDJConsumelog.log", builder.getContent());


    }

}
