package com.talvavia.snake.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 本月签到状态.
 * <p>
 * state: 1 = not signed in today, 2 = signed in today.
 * </p>
 */
public class SignInStateInfo {

    public static final int STATE_NOT_SIGNED = 1;
    public static final int STATE_SIGNED = 2;

    public int coin;        //每日签到金币
    public int diamond;     //每日签到钻石
    @SerializedName("month_day")
    public int dayCount;    //本月天数
    public int days;        //本月已签到天数
    public int state;
    @SerializedName("special_reward")
    public List<SpecialReward> specialReward;

    public boolean isSigned() {
        return state == STATE_SIGNED;
    }

    public void setIsSign(boolean signed) {
        state = signed ? STATE_SIGNED : STATE_NOT_SIGNED;
    }

    /**
     * 累计签到第day天的额外奖励
     */
    public static class SpecialReward {
        public int coin;
        public int diamond;
        @SerializedName("skin_id")
        public int skinId;
        public int day;
        public String url;  //奖励图标
    }
}
