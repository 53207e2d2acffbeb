/*
 * Stand-in for the Unity Ads SDK's thread helper.
 */
package com.unity3d.ads.misc;

import android.os.Handler;
import android.os.Looper;

public final class Utilities {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Utilities() {
    }

    /** Runs r on the main thread: at once when already there, else posted. */
    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
