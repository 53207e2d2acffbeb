/*
 * Stand-in for the AppLovin SDK entry point. The real SDK cannot be had; once initialised, the
 * stand-in serves test ads on the main thread, without any network.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppLovinSdk {
    /** delay of a test ad's load and of its play, in ms */
    public static final long TEST_AD_DELAY_MS = 200;
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static AppLovinSdk instance;
    private static boolean initialized;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static void initializeSdk(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
