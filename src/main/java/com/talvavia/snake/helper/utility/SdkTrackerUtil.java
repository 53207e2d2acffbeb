/*
 * Forwards a named event through TalsaRenActivity.shareEvent, but only once the Facebook SDK is
 * initialized; otherwise the event is dropped.
 */
package com.talvavia.snake.helper.utility;

import com.facebook.FacebookSdk;
import com.talsaren.android.TalsaRenActivity;
import com.talvavia.snake.base.SkApplication;

public class SdkTrackerUtil {
    public static void trackEvent(String eventName){
        if (FacebookSdk.isInitialized()) {
            TalsaRenActivity.shareEvent(SkApplication.getInstance(), eventName);
        }
    }
}
