package com.talvavia.snake.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 签到结果: 本次签到得到的奖励和累计签到天数.
 */
public class SignInfo {

    public int coin;
    public int diamond;
    @SerializedName("skin_id")
    public int skinId;  //奖励皮肤, 0为无
    public int days;    //本月已签到天数
}
