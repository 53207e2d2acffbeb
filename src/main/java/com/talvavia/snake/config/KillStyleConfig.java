/*
 * Describes one kill style: its id, its store data (prices, discount, sale and use time limits)
 * and its game data (image URLs that are turned into texture ids). The style in use is one shared
 * value in UserPrefs under "kill_style_id", so setting it on one instance replaces the choice for
 * every other one. All time fields are in seconds and are compared with the current time in
 * seconds.
 */
package com.talvavia.snake.config;

import com.talvavia.snakeoff.R;

import com.talvavia.snake.base.SkApplication;

import com.talvavia.snake.helper.prefs.UserPrefs;

import com.talvavia.snake.module.game.graphics.TextureLoader;

import java.util.ArrayList;

public class KillStyleConfig {
    public int ks_id;

    public KillStyleInfo mKillStyleInfo = new KillStyleInfo();
    public KillStyleGameConfig mKillStyleGameConfig = new KillStyleGameConfig();

    public boolean isKillStyleInUse() {
        // If nothing has been saved yet the default is 0, so a style whose ks_id is 0 counts as in
        // use.
        return UserPrefs.getInstance().getInt("kill_style_id", 0) == ks_id;
    }

    public void setKillStyleUsed(boolean isUsed) {
        if (isUsed) {
            UserPrefs.getInstance().putInt("kill_style_id", ks_id);
        } else {
            // Writing -1 rather than leaving the key unset stops the default 0 from marking style
            // 0 as in use.
            UserPrefs.getInstance().putInt("kill_style_id", -1);
        }
    }

    public static int getInUseKillEffectId() {
        return UserPrefs.getInstance().getInt("kill_style_id", 0);
    }

    public int getNeedLoadImageCount() {
        return mKillStyleGameConfig.getImageUrls().size();
    }

    /**
     * This is an inner (non-static) class, so each instance is tied to its enclosing
     * KillStyleConfig.
     */
    public class KillStyleInfo {
        private static final int HOUR_TIME = 60 * 60;
        private static final int DAY_TIME = 60 * 60 * 24;
        public int base_ks_id;
        public String name;
        public String imgurl;
        public String desc;
        public String btn_text;
        public int cost;
        public int cost_diamond;
        public int get_method;
        public String get_method_desc;
        public int sell_limit;
        public int num;
        public String act_desc;
        public long add_time;
        public int discount;
        public int level;
        public String corner_desc;

        //use constraints
        public int use_dynamic;
        public int use_limit;

        private int type;

        /**
         * Turns a number of seconds into a day or hour label, rounding up. For example, 90000
         * seconds is 1 whole day with 3600 left over, which gives 2 days. 3601 seconds gives 1
         * hour with a remainder, which shows as 2 hours.
         */
        public String getPrivateLimitUseTime(int time) {
            if (time / DAY_TIME > 0) {
                int day1 = time / DAY_TIME + ((time % DAY_TIME) > 0 ? 1 : 0);
                return String.format(SkApplication.getInstance().getString(R.string.XX_Days), "" + day1);
            } else {
                int day2 = (time % DAY_TIME) / HOUR_TIME + (((time % DAY_TIME) % HOUR_TIME > 0) ? 1 : 0);
                // The value 24 only comes up for times over 23 hours but under a full day, such as
                // 86399 seconds, and that case is shown as 1 day.
                if (day2 == 24) {
                    return String.format(SkApplication.getInstance().getString(R.string.XX_Days), "1");
                }
                return String.format(SkApplication.getInstance().getString(R.string.XX_Hours), "" + day2);
            }
        }

        /**
         * Uses the same round-up rule on use_limit and returns an empty string when use is
         * unlimited. Unlike the method above it has no 24-hour check, so 86399 seconds shows as 24
         * hours.
         */
        public String getStoreLimitUseTime() {
            if (!isLimitUse()) {
                return "";
            } else if (use_limit / DAY_TIME > 0) {
                int day = use_limit / DAY_TIME + ((use_limit % DAY_TIME) > 0 ? 1 : 0);
                return String.format(SkApplication.getInstance().getString(R.string.XX_Days), "" + day);
            } else {
                int hour = (use_limit % DAY_TIME) / HOUR_TIME + (((use_limit % DAY_TIME) % HOUR_TIME > 0) ? 1 : 0);
                return String.format(SkApplication.getInstance().getString(R.string.XX_Hours), "" + hour);
            }
        }

        /**
         * Days are counted by whole days only, so 100000 seconds left shows 1 day. Hours are
         * rounded up. If less than a full hour is left, including a zero or negative remaining
         * time, it shows 1 hour.
         */
        public String getLimitSellTime() {
            long currentTime = System.currentTimeMillis() / 1000;
            long time = sell_limit - currentTime;
            if (time / DAY_TIME > 0) {
                String day = "" + time / DAY_TIME;
                return String.format(SkApplication.getInstance().getString(R.string.Limited_Time_Sale_XX_Days_Remaining), day);
            } else {
                String hour = (time / HOUR_TIME) + (time % HOUR_TIME > 0 ? 1 : 0) + "";
                if (time / HOUR_TIME <= 0) {
                    hour = "1";
                }
                return String.format(SkApplication.getInstance().getString(R.string.Limited_Time_Sale_XX_Hours_Remaining), hour);
            }
        }

        /**
         * sell_limit=-1 非限时
         */
        public boolean isLimitSell() {
            // Once the sale end has passed, this check clears sell_limit to -1 and discount to 0,
            // which also changes what getSellCost and getSellDiamond return afterwards.
            if (sell_limit != -1) {
                long currentTime = System.currentTimeMillis() / 1000;
                if (sell_limit - currentTime <= 0) {
                    sell_limit = -1;
                    discount = 0;
                }
            }
            return sell_limit != -1;
        }

        public int getSellCost() {
            // discount is a percentage and integer division truncates the result; for example,
            // cost 150 at discount 75 gives 11250 / 100 = 112.
            return cost * discount / 100;
        }

        public int getSellDiamond() {
            return cost_diamond * discount / 100;
        }

        public int getType() {
            return type;
        }

        public void setType(int mType) {
            this.type = mType;
        }

        public boolean isLimitUse() {
            // A use_limit of -1 means use has no time limit.
            return use_limit != -1;
        }

        public boolean isNeedBuy() {
            // A get_method of 0 means the style must be bought, and -1 (checked below) means it is
            // not for sale.
            return get_method == 0;
        }

        public boolean isNotSell() {
            return get_method == -1;//禁售
        }

    }

    public static class KillStyleGameConfig {
        public int[] ks_turn_time = new int[0];
        public ArrayList<String> mUrls = new ArrayList<>();
        public int use_probability;

        /**
         * Each image index gets its own one-element rule; for example, 3 URLs give {{0},{1},{2}}.
         */
        public int[][] getRules() {
            int length = mUrls.size();
            int[][] newRules = new int[length][];
            for (int index = 0; index < length; index++) {
                newRules[index] = new int[]{index};
            }
            return newRules;
        }

        public int[] getKsTextureId() {
            int length = mUrls.size();
            int[] id_array = new int[length];
            for (int index = 0; index < length; index++) {
                int id = TextureLoader.loadTextureFromPath(mUrls.get(index));
                // A texture id of 0 counts as a failed load and is replaced by the bundled
                // drawable, so the array always has one usable id per URL, in URL order.
                if (id == 0) {
                    id = TextureLoader.loadTextureFromResource(R.drawable.ol_kill_effect_doge);
                }
                id_array[index] = id;
            }
            return id_array;
        }

        public ArrayList<String> getImageUrls() {
            // Returns the live list, so changes made by the caller also change this config and the
            // image count.
            return mUrls;
        }
    }

    public static class KillStyleLimit {
        public int expire_time;
        public int kill_id;

        public boolean isOutLimit() {
            long currentTime = System.currentTimeMillis() / 1000;
            // The limit counts as expired as soon as expire_time is at or before the current time
            // in seconds.
            return expire_time <= currentTime;
        }
    }
}
