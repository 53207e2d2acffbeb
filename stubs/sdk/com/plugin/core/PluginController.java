/*
 * Stand-in for the Adjust session controller (com.plugin.core.PluginController: the SDK calls it where
 * Adjust's onPause/onResume belong). The real SDK cannot be had here; it keeps whether the session is
 * in the foreground and logs the changes. Nothing is sent.
 */
package com.plugin.core;

import android.util.Log;

public class PluginController {
    private static final String TAG = "Adjust";
    private static boolean resumed;

    /** The app went to the background: the session is paused. */
    public static synchronized void pause() {
        if (resumed) {
            resumed = false;
            Log.i(TAG, "session paused");
        }
    }

    /** The app came to the foreground: the session goes on. */
    public static synchronized void resume() {
        if (!resumed) {
            resumed = true;
            Log.i(TAG, "session resumed");
        }
    }
}
