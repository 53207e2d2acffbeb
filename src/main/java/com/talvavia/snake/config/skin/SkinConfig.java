/*
 * Holds one skin's shop and usage settings: its prices, discount, timed sale, use period and how
 * it is obtained. Time limits are in seconds and are turned into display text by filling day or
 * hour counts into templates from m_2.a. The selected skin id is kept under the key "skin_id":
 * setSkinUsed writes it through d_2.b().h, and the static getters and isSkinInUse read it back
 * through d_2.b().c. Questions about images are passed on to resourceConfig.
 */
package com.talvavia.snake.config.skin;

import b5.c_2;

import com.talvavia.snake.config.SkinSkill;
import com.talvavia.snakeoff.R;

import g4.m_2;

import j4.d_2;

import java.util.ArrayList;
import java.util.Random;

public class SkinConfig {

    /**
     * Seconds per day and per hour. sell_limit, use_limit and System.currentTimeMillis()/1000 are
     * all in seconds, so these divide them directly.
     */
    private static final int DAY_TIME = 86400;
    private static final int HOUR_TIME = 3600;

    /**
     * 皮肤id
     */
    public int skin_id;

    /**
     * 皮肤名字
     */
    public String name;

    /**
     * 皮肤描述
     */
    public String desc;

    /**
     * 图片地址
     */
    public String imgurl;

    /**
     * 动态图片地址
     */
    public String dynamic_imgurl;

    /**
     * 排行榜头像图片地址
     */
    public String headimgurl;

    /**
     * 基础SkinId
     */
    public int base_skin_id;

    /**
     * 皮肤等级
     */
    public int skin_level;

    /**
     * 随机使用的概率
     */
    public int use_probability = 10;

    /**
     * 金币
     */
    public int cost;

    /**
     * 钻石
     */
    public int cost_diamond;

    /**
     * 折扣(0-100)
     */
    public int discount;

    /**
     * 销售结束时间(-1表示长期有效，否则表示结束时间,自1970.1.1 00:00:00后的时间戳)
     */
    public int sell_limit;

    /**
     * 使用期限(-1表示长期有效，否则表示可使用的秒数)
     */
    public int use_limit;

    public int num;

    /**
     * 商店页显示
     */
    public int is_display = 0;


    /**
     * 游戏中头像缩放
     */
    public float team_head_adjust_scale = 1f;


    /**
     * 该皮肤独有的技能
     */
    public ArrayList<SkinSkill> skinSkills = new ArrayList<>();

    /**
     * 获取方式描述
     */
    public String get_method_desc;

    /**
     * 额外信息
     */
    public String corner_desc;

    /**
     * 获取方式 0需要购买, -1不可购买
     */
    public int get_method;

    /**
     * 购买按钮文案
     */
    public String btn_text;


    /**
     * isDynamicSkin and getNeedLoadImageCount use this without a null check, so it must be
     * assigned before either is called.
     */
    public SkinResourceConfig resourceConfig;

    /**
     * 限时皮肤及其过期时间
     */
    public static class LimitSkin {

        public int skin_id;
        public int expire_time;

        /**
         * Both sides are whole seconds, so an entry whose expire_time equals the current second
         * already counts as out of limit.
         */
        public boolean isOutLimit() {
            return expire_time <= System.currentTimeMillis() / 1000L;
        }
    }


    /**
     * 获得正在使用的皮肤id，未设置时随机返回1-5
     */
    public static int getInUserSkinId() {
        // A result of -1 means no skin has been stored. Each such call draws a new id from 1 to 5
        // and does not save it, so two calls can return different ids.
        int skinId = d_2.b().c("skin_id", -1);
        if (skinId == -1) {
            skinId = new Random().nextInt(5) + 1;
        }
        return skinId;
    }

    public static int getSkinIdInUseOrRandomWithoutProbability() {
        int skinId = d_2.b().c("skin_id", -1);
        if (skinId == -1) {
            // When no id is stored, this falls back to the skin_id of the object returned by
            // c_2.a().c() instead of a random draw.
            skinId = c_2.a().c().skin_id;
        }
        return skinId;
    }

    /**
     * Days are rounded down and hours are rounded up. For example, 100000 s left shows 1 day, and
     * 5400 s left gives 1 hour plus a remainder, so it shows 2 hours.
     */
    public String getLimitSellTime() {
        long nowTime = System.currentTimeMillis() / 1000;
        long remainSecondTime = this.sell_limit - nowTime;
        long days = (remainSecondTime) / DAY_TIME;
        if (days > 0) {
            return String.format(m_2.a(R.string.Limited_Time_Sale_XX_Days_Remaining), "" + (days));
        } else {
            String remainTime = "";
            long hours = (remainSecondTime) / HOUR_TIME;
            // If fewer than one whole hour remains, including zero or a negative remainder after
            // the deadline, hours is 0 or less and the text shows 1.
            hours = hours > 0 ? hours + ((remainSecondTime) % HOUR_TIME > 0 ? 1 : 0) : 1;
            remainTime = hours + "";
            return String.format(m_2.a(R.string.Limited_Time_Sale_XX_Hours_Remaining), remainTime);
        }
    }

    public String getPrivateLimitUseTime(int time) {
        // Both branches round up. For example, 90000 s gives 1 day plus a remainder, so it shows 2
        // days.
        int dayCount = time / DAY_TIME;
        if (dayCount > 0) {
            dayCount += time % DAY_TIME > 0 ? 1 : 0;
            return String.format(m_2.a(R.string.XX_Days), "" + (dayCount));
        } else {
            String remainTime;
            int hourCount = time % DAY_TIME / HOUR_TIME;
            hourCount += time % DAY_TIME % HOUR_TIME > 0 ? 1 : 0;
            // Any time from 82801 to 86399 s rounds up to 24 hours, which is shown as 1 day
            // instead. A time of 0 shows 0 hours.
            if (hourCount == 24) {
                return String.format(m_2.a(R.string.XX_Days), "1");
            }
            remainTime = "" + hourCount;

            return String.format(m_2.a(R.string.XX_Hours), remainTime);
        }
    }

    public String getStoreLimitUseTime() {
        if (!isLimitUse()) {
            return "";
        }
        // The rounding is the same as in getPrivateLimitUseTime, but without the 24-hour check, so
        // 86000 s shows as 24 hours.
        int time = this.use_limit;
        int dayCount = time / DAY_TIME;
        if (dayCount > 0) {
            dayCount += time % DAY_TIME > 0 ? 1 : 0;
            return String.format(m_2.a(R.string.XX_Days), "" + (dayCount));
        } else {
            String remainTime;
            int hourCount = time % DAY_TIME / HOUR_TIME;
            hourCount += time % DAY_TIME % HOUR_TIME > 0 ? 1 : 0;
            remainTime = "" + hourCount;

            return String.format(m_2.a(R.string.XX_Hours), remainTime);
        }
    }

    public boolean isLimitSell() {
        // Once the deadline has passed, this also resets the state: sell_limit becomes -1 and
        // discount becomes 0. After that, getSellCost and getSellDiamond return 0.
        if (sell_limit != -1) {
            long nowTime = System.currentTimeMillis() / 1000;
            long remainSecondTime = this.sell_limit - nowTime;
            if (remainSecondTime <= 0) {
                sell_limit = -1;
                discount = 0;
            }
        }
        return sell_limit != -1;
    }

    public boolean isLimitUse() {
        return use_limit != -1;
    }

    public boolean isDynamicSkin() {
        return this.resourceConfig.isDynamicSkin();
    }

    public int getNeedLoadImageCount() {
        return this.resourceConfig.getNeedLoadImageCount();
    }

    /**
     * 该皮肤不售卖
     */
    public boolean isNotSell() {
        return get_method == -1;
    }

    /**
     * 该皮肤需要购买
     */
    public boolean isNeedBuy() {
        return get_method == 0;
    }

    public int getSellCost() {
        // discount is the percentage of the price that is charged, with integer division. For
        // example, cost 250 with discount 30 gives 75, and cost 99 with discount 33 gives 32.
        return cost * discount / 100;
    }

    public int getSellDiamond() {
        return cost_diamond * discount / 100;
    }

    /**
     * 设置使用该外观
     */
    public void setSkinUsed(boolean isUsed) {
        // Passing false stores -1, which makes the static getters above treat the id as unset.
        d_2.b().h("skin_id", isUsed ? skin_id : -1);
    }


    public boolean isSkinInUse() {
        // The fallback here is 0, not -1. So when nothing is stored, only a skin with skin_id 0
        // matches.
        return d_2.b().c("skin_id", 0) == skin_id;
    }

    public boolean isOpened() {
        return is_display == 1;
    }

    /**
     * Stays -1 until setSkinType is called.
     */
    private int skin_type = -1;

    public void setSkinType(int type) {
        this.skin_type = type;
    }

    public int getSkinType() {
        return this.skin_type;
    }
}
