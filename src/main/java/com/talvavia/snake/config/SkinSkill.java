/*
 * Holds one skin ability as a type code and a value. It maps type codes to description strings and
 * computes the initial length after the ability is applied.
 */
package com.talvavia.snake.config;

import com.talvavia.snakeoff.R;

import com.talvavia.snake.base.SkApplication;

/**
 * 皮肤技能
 */
public class SkinSkill {
    public static final int TYPE_INIT_LENGTH            = 1;//初始长度
    public static final int TYPE_REVIVE_REMAIN_LENGTH  = 2;//复活剩余长度
    public static final int TYPE_STAR_SCORE             = 3;//增加星星分数
    public static final int TYPE_FOOD_SCORE             = 4;//增加食物分数
    public static final int TYPE_SPEEDUP_EXPEND         = 5;//增加加速消耗

    /**
     * Entry i describes type i+1. Only type 1 has an entry, so every other type gets an empty
     * description.
     */
    private static String[] sSkinSkill = new String[]{
            SkApplication.getInstance().getString(R.string.Increase_initial_length_XX),
    };

    public int type;    // 1：初始长度  2：复活剩余长度   3：增加星星分数  4：增加食物分数  5：增加加速消耗
    public double value;   // 功能值


    /**
     * 皮肤技能描述
     */
    public static String getSkinSkillDesc(int type) {
        // Any type outside 1 to the array length returns an empty string.
        if (type > 0 && type <= sSkinSkill.length) {
            return sSkinSkill[type - 1];
        }

        return "";
    }


    /**
     * 获得增加初始长度后的实际长度
     *
     * @param skinLength  皮肤初始长度
     * @param ability     功能值
     */
    public static double getInitLength(int skinLength, double ability) {
        // The ability value is a fractional increase; for example, length 10 with ability 0.2
        // gives 10 × 1.2 = 12.0.
        return skinLength * (1 + ability);
    }

}
