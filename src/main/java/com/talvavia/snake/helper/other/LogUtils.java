package com.talvavia.snake.helper.other;

import android.text.TextUtils;
import android.util.Log;

/**
 * Every line goes out under the one tag "snake". Null or empty messages are dropped and never
 * logged.
 */
public class LogUtils {
    private static final String TAG = "snake";
    private static final boolean LOG_OPEN = true;


    /**
     * verbose 打印
     *
     * @param msg log message
     */
    public static void v(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.v(TAG, msg);
        }
    }

    /**
     * 打印
     *
     * @param format  format data
     * @param objects format data
     */
    public static void v(String format, Object... objects) {
        // The message is formatted before the empty check, so a format that yields "" logs
        // nothing. A bad pattern throws from String.format.
        v(String.format(format, objects));
    }

    /**
     * info 打印
     *
     * @param msg log message
     */
    public static void i(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.i(TAG, msg);
        }
    }

    /**
     * 打印
     *
     * @param format  format data
     * @param objects format data
     */
    public static void i(String format, Object... objects) {
        i(String.format(format, objects));
    }

    /**
     * warn 打印
     *
     * @param msg log message
     */
    public static void w(String msg) {
        // Only warn and error check LOG_OPEN. Verbose and info log no matter how it is set.
        if (LOG_OPEN && !TextUtils.isEmpty(msg)) {
            Log.w(TAG, msg);
        }
    }

    /**
     * 打印
     *
     * @param format  format data
     * @param objects format data
     */
    public static void w(String format, Object... objects) {
        w(String.format(format, objects));
    }

    /**
     * error 打印
     *
     * @param msg log message
     */
    public static void e(String msg) {
        if (LOG_OPEN && !TextUtils.isEmpty(msg)) {
            Log.e(TAG, msg);
        }
    }

    /**
     * 打印
     *
     * @param format  format data
     * @param objects format data
     */
    public static void e(String format, Object... objects) {
        e(String.format(format, objects));
    }

}
