/*
 * Writes non-empty messages to the verbose log under a fixed tag, but only while the static
 * enabled switch is true.
 */
package com.talvavia.snake.helper.utility;

import android.text.TextUtils;
import android.util.Log;

public class Logger {

    private static boolean enabled = true;

    public static void logVerbose(String msg) {

        String TAG = "55555" ;
        if(enabled && !TextUtils.isEmpty(msg)) {
            Log.v(TAG , msg );
        }
    }


}
