/*
 * Stand-in for the Adjust SDK's entry point (obfuscated as com.h.a.e in the SDK's AdTracker). The
 * real SDK cannot be had here; tracked events are written to the device log. Nothing is sent.
 */
package com.h.a;

import android.util.Log;

public class e {
    private static final String TAG = "Adjust";

    /** Tracks an event. */
    public static void a(h event) {
        if (event.revenue >= 0) {
            Log.i(TAG, "event " + event.token + " revenue " + event.revenue + " " + event.currency);
        } else {
            Log.i(TAG, "event " + event.token);
        }
    }
}
