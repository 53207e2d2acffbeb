/*
 * Stand-in for the AppsFlyer attribution SDK (com.appsflyer.AppsFlyerLib), in the obfuscated
 * method names the SDK's AdTracker calls. The real SDK cannot be had here; this keeps the ids it is
 * given and writes started tracking and in-app events to the device log. Nothing is sent.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String customerUserId;
    private String deviceKey;
    private String currencyCode;
    private String packageName;
    private String devKey;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** Sets the customer user id sent with every event. */
    public void a(String customerUserId) {
        this.customerUserId = customerUserId;
    }

    /** Sets the second device key sent with every event. */
    public void b(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    /** Binds the SDK to the app of the given context. */
    public void a(Context context) {
        this.packageName = context.getPackageName();
    }

    /** Starts tracking the application with the developer key. */
    public void a(Application application, String devKey) {
        this.devKey = devKey;
        this.packageName = application.getPackageName();
        Log.i(TAG, "tracking started for " + packageName + " user=" + customerUserId
                + " key2=" + deviceKey);
    }

    /** Sets the currency code of the following revenue events. */
    public void c(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /** Records an in-app event with its values; ignored before tracking was started. */
    public void a(Context context, String eventName, Map<String, Object> eventValues) {
        if (devKey == null) {
            Log.i(TAG, "event " + eventName + " dropped: tracking not started");
            return;
        }
        Log.i(TAG, packageName + " event " + eventName + " " + eventValues + " currency=" + currencyCode);
    }
}
