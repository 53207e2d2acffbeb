package com.talvavia.snake.helper.utility;

import com.talsaren.android.b_2;
import com.talvavia.snake.base.SkApplication;

public class SdkTrackerUtil {
    public static void trackEvent(String eventName){
        // Events are sent only when this check passes; otherwise they are dropped.
        if (com.facebook.h.a()) {
            b_2.a(SkApplication.getInstance(), eventName);
        }
    }
}
