/*
 * mark stores the current time, and each later log writes the milliseconds elapsed since that mark
 * to the info log.
 */
package com.talvavia.snake.module.game.util;

import android.util.Log;

public class TimeLog {
    private static long time;

    public static void mark() {
        time = System.currentTimeMillis();
    }

    public static void log(String tag) {
        Log.i("999", "----->TimeLog " + tag + " time=" + (System.currentTimeMillis() - time));
    }
}
