package com.talvavia.snake.entity;

/**
 * One goods entry from the config goods lists, filled by Gson; the two negative constants label
 * the ad-reward kinds.
 */
public class AppleInfo {

    public static final int WATCH_AD_APPLE = -1; // 看广告领钻石
    public static final int WATCH_AD_COIN = -2;  // 看广告领金币

    public String goods_name = "";
    public int goods_id;
    public int diamond;
    public float goods_price;
    public int get_way;
    public String imgurl = "";
    public int type = 0;
}
