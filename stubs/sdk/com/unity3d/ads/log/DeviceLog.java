/*
 * Stand-in for the Unity Ads SDK's logger.
 */
package com.unity3d.ads.log;

import android.util.Log;

public final class DeviceLog {
    private DeviceLog() {
    }

    public static void debug(String message) {
        Log.d("UnityAds", String.valueOf(message));
    }
}
