/*
 * Builds localized reward-time sentences by converting 00:00 at UTC+8 into the device's UTC
 * offset. getUtcOffset formats that offset as ±HH:MM. Each getter parses it, computes an
 * hour:minute string and picks one of two texts from its array. The second text is picked when the
 * converted time falls past local midnight.
 */
package com.talvavia.snake.helper.utility;

import android.util.Log;

import com.talvavia.snake.base.SkApplication;
import com.talvavia.snakeoff.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeZoneHelper {

    /**
     * Resolved from resources once at class load, so SkApplication must already have an instance
     * when this class is first touched.
     */
    private static final String[] SATURDAY_TEXTS = new String[]{
            SkApplication.getInstance().getString(R.string.Rewards_Calculated_at_XX_on_Saturday),
            SkApplication.getInstance().getString(R.string.Rewards_Calculated_at_XX_on_Sunday)
    };

    private static final String[] SUNDAY_TEXTS = new String[]{
            SkApplication.getInstance().getString(R.string.Rewards_calculated_at_midnight_every_Saturday_The_number_and_ranking_of_your_friends_with_points_will_affect_rewards_See_below),
            SkApplication.getInstance().getString(R.string.Rewards_calculated_at_midnight_every_Sunday_The_number_and_ranking_of_your_friends_with_points_will_affect_rewards_See_below)
    };


    public static String getUtcOffset(){
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.getDefault());
        // The formatter uses the default time zone, not the Calendar's, so this is the device's
        // current offset; "+0530" becomes "+05:30".
        String offset = new SimpleDateFormat("Z").format(cal.getTime());
        offset = offset.substring(0,3) + ":"  + offset.substring(3,5);
        return offset;
    }

    public static String getSaturdayRewardTime(){
        String utcStr = TimeZoneHelper.getUtcOffset();
        Log.i("UTC", utcStr);

        // UTC+08:00  UTC+08:45  UTC-09:30
        String[] utcList = utcStr.split(":");
        // The sign comes from the first field, the hours from its two digits and the minutes from
        // the second field; "-09:30" gives utcOffset -9 and extraOffset 30.
        boolean positive = utcList[0].contains("+");
        int utcOffset = Integer.valueOf(utcList[0].substring(1, 3));
        utcOffset = utcOffset * (positive ? +1 : -1);

        int extraOffset = Integer.valueOf(utcList[1]);

        Log.i("UTC", "utc:" + utcOffset + "\t extra:" + extraOffset);

        String hour;
        // Offsets above +8 land after midnight, for example +09:00 gives "1:00".
        if (utcOffset > 8) {
            hour = (utcOffset - 8) + ":" + utcList[1];
        } else {
            // Otherwise the hour is 24 minus the gap to +8: +00:00 gives 16, -05:00 gives 11, and
            // +05:30 gives "21:30".
            int localHour = 24 - (8-utcOffset);
            // +08:xx is ahead of the reference by its minutes only, so the hour becomes 0; +08:45
            // gives "0:45".
            if (extraOffset > 0 && utcOffset == 8) {
                localHour = utcOffset - 8;
            }
            String minutes = utcList[1];
            // Negative offsets with minutes go back one more hour and take the complement minutes.
            // For example, -09:30 gives 24-17=7, then 6 and 30, so "6:30".
            if (!positive && extraOffset > 0) {
                localHour -= 1;
                minutes = String.format(Locale.US, "%02d", 60 - extraOffset);
            }
            hour = localHour + ":" + minutes;
        }

        String text = SATURDAY_TEXTS[0];
        // The second text goes with the two past-midnight cases above: an offset over +8, or +8
        // with extra minutes.
        if (utcOffset > 8) {
            text = SATURDAY_TEXTS[1];
        } else if (extraOffset > 0 && utcOffset == 8) {
            text = SATURDAY_TEXTS[1];
        }

        // The computed hour string fills the format placeholder of the chosen text.
        return String.format(text, hour);
    }

    /**
     * Same conversion as getSaturdayRewardTime; only the text array differs.
     */
    public static String getSundayRewardTime(){
        String utcStr = TimeZoneHelper.getUtcOffset();
        Log.i("UTC", utcStr);

        // UTC+08:00  UTC+08:45  UTC-09:30
        String[] utcList = utcStr.split(":");
        boolean positive = utcList[0].contains("+");
        int utcOffset = Integer.valueOf(utcList[0].substring(1, 3));
        utcOffset = utcOffset * (positive ? +1 : -1);

        int extraOffset = Integer.valueOf(utcList[1]);

        Log.i("UTC", "utc:" + utcOffset + "\t extra:" + extraOffset);

        String hour;
        if (utcOffset > 8) {
            hour = (utcOffset - 8) + ":" + utcList[1];
        } else {
            int localHour = 24 - (8-utcOffset);
            if (extraOffset > 0 && utcOffset == 8) {
                localHour = utcOffset - 8;
            }
            String minutes = utcList[1];
            if (!positive && extraOffset > 0) {
                localHour -= 1;
                minutes = String.format(Locale.US, "%02d", 60 - extraOffset);
            }
            hour = localHour + ":" + minutes;
        }

        String text = SUNDAY_TEXTS[0];
        if (utcOffset > 8) {
            text = SUNDAY_TEXTS[1];
        } else if (extraOffset > 0 && utcOffset == 8) {
            text = SUNDAY_TEXTS[1];
        }

        return String.format(text, hour);
    }


}
