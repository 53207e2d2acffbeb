/*
 * Stand-in for the Facebook Android SDK core entry point (com.facebook.FacebookSdk). The real SDK
 * cannot be had here; this keeps the calls the app makes: initialisation records the application
 * context and the initialised state. It talks to no server.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    /**
     * Initialises the SDK for the application of the given context.
     */
    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    /**
     * @return whether {@link #sdkInitialize} has run in this process
     */
    public static boolean isInitialized() {
        return applicationContext != null;
    }
}
