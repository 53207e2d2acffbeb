/*
 * Builds the weekly reward settlement message in the device's local time. getCurrentUTC turns the
 * default zone's offset into a "+HH:MM" string. Both settle methods parse that string, convert
 * midnight at UTC+8 into local clock time, and format it into one of two string resources, taking
 * the second when the local time passes into the next day. The string arrays are read from
 * SkApplication when the class loads, so the application instance must exist before first use.
 */
package com.talvavia.snake.helper.other;

import android.util.Log;

import com.talvavia.snake.base.SkApplication;
import com.talvavia.snakeoff.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * Index 0 is used when the converted time is at or before 24:00, and index 1 when it passes
     * midnight; each resource receives the time string through String.format.
     */
    private static final String[] sWeekTime = {SkApplication.getInstance().getString(R.string.Rewards_Calculated_at_XX_on_Saturday), SkApplication.getInstance().getString(R.string.Rewards_Calculated_at_XX_on_Sunday)};
    private static final String[] sRuleWeekTime = {SkApplication.getInstance().getString(R.string.Rewards_calculated_at_midnight_every_Saturday_The_number_and_ranking_of_your_friends_with_points_will_affect_rewards_See_below), SkApplication.getInstance().getString(R.string.Rewards_calculated_at_midnight_every_Sunday_The_number_and_ranking_of_your_friends_with_points_will_affect_rewards_See_below)};
    private static final String TAG = "UTC";
    /**
     * Hour offset of the zone whose midnight is the settlement moment; LOCAL_TIME is the hour
     * count used to wrap smaller offsets back onto the previous day.
     */
    private static final int LOCAL_UTC = 8;
    private static final int LOCAL_TIME = 24;


    public static String getCurrentUTC() {
        TimeZone timeZone = TimeZone.getTimeZone("UTC");//获取时间区
        Calendar calendar = Calendar.getInstance(timeZone, Locale.getDefault());//将时间区应用到日历中
        // The formatter uses the default time zone rather than the calendar's, so the output is
        // the device's own offset, e.g. "+0530", which the return line reshapes to "+05:30".
        SimpleDateFormat format = new SimpleDateFormat("Z");//日期格式化
        String date = format.format(calendar.getTime());
        return date.substring(0, 3) + ":" + date.substring(3, 5);//+08:45;
    }

    public static String getSettleTime() {
        String utc = TimeUtils.getCurrentUTC();
        Log.i(TAG, utc);
        String[] times = utc.split(":");
        // Takes the two hour digits after the sign and applies the sign: "-05" gives -5, "+09"
        // gives 9.
        int utcTime = Integer.valueOf(times[0].substring(1, 3)) * (times[0].contains("+") ? 1 : -1);
        int extra = Integer.valueOf(times[1]);
        Log.i(TAG, "utc:" + utcTime + "\t extra:" + extra);

        // Midnight at UTC+8 expressed in local time, with the minutes copied as they are for
        // positive offsets.
        // Examples: +09:30 gives "1:30" (Sunday text), +08:45 gives "0:45" (Sunday), +08:00 gives
        // "24:00" (Saturday), -05:00 gives "11:00" (Saturday).
        if (times[0].contains("-") && extra > 0) {
            // For negative offsets with minutes, the hour steps down by one and the minutes become
            // their complement: -05:30 becomes hour -6 and "30", which the next line turns into 24
            // - (8 + 6) = 10, giving "10:30".
            utcTime--;
            times[1] = String.format(Locale.US, "%02d", 60 - extra);
        }
        String time = utcTime > LOCAL_UTC ? utcTime - LOCAL_UTC + ":" + times[1] : (extra > 0 && utcTime == LOCAL_UTC ? utcTime - LOCAL_UTC : LOCAL_TIME - (LOCAL_UTC - utcTime)) + ":" + times[1];
        String tips = String.format(utcTime > LOCAL_UTC ? sWeekTime[1] : (extra > 0 && utcTime == LOCAL_UTC ? sWeekTime[1] : sWeekTime[0]), time);
        return tips;
    }

    public static String getRuleSettleTime() {
        String utc = TimeUtils.getCurrentUTC();
        Log.i(TAG, utc);
        String[] times = utc.split(":");
        int utcTime = Integer.valueOf(times[0].substring(1, 3)) * (times[0].contains("+") ? 1 : -1);
        int extra = Integer.valueOf(times[1]);
        Log.i(TAG, "utc:" + utcTime + "\t extra:" + extra);

        if (times[0].contains("-") && extra > 0) {
            utcTime--;
            times[1] = String.format(Locale.US, "%02d", 60 - extra);
        }
        // Same conversion as getSettleTime; only the resource pair differs, so a change to one
        // method needs the same change in the other.
        String time = utcTime > LOCAL_UTC ? utcTime - LOCAL_UTC + ":" + times[1] : (extra > 0 && utcTime == LOCAL_UTC ? utcTime - LOCAL_UTC : LOCAL_TIME - (LOCAL_UTC - utcTime)) + ":" + times[1];
        String tips = String.format(utcTime > LOCAL_UTC ? sRuleWeekTime[1] : (extra > 0 && utcTime == LOCAL_UTC ? sRuleWeekTime[1] : sRuleWeekTime[0]), time);
        return tips;
    }
}
