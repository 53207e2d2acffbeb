/*
 * Stand-in for the Facebook App Events logger (com.facebook.appevents.AppEventsLogger). The real
 * SDK cannot be had here; this keeps the calls the app makes: events, purchases and the
 * activate/deactivate markers are written to the device log Nothing is sent.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private final String packageName;

    private AppEventsLogger(Context context) {
        this.packageName = context.getPackageName();
    }

    /**
     * @return a logger for the application of the given context
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    /** Marks the app as active (foreground). */
    public static void activateApp(Context context) {
        Log.i(TAG, "activateApp " + context.getPackageName());
    }

    /** Marks the app as inactive (background). */
    public static void deactivateApp(Context context) {
        Log.i(TAG, "deactivateApp " + context.getPackageName());
    }

    /** Logs a named event. */
    public void logEvent(String eventName) {
        Log.i(TAG, packageName + " event " + eventName);
    }

    /** Logs a purchase of the given amount. */
    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.i(TAG, packageName + " purchase " + purchaseAmount.toPlainString() + " "
                + currency.getCurrencyCode());
    }
}
