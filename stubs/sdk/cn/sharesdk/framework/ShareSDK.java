/*
 * Stand-in for the ShareSDK entry point (cn.sharesdk.framework.ShareSDK). The real ShareSDK comes
 * only from its vendor and cannot be had here; this keeps the calls the app makes: it remembers the
 * application context and hands out one platform object per platform name.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.facebook.Facebook;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static Context appContext;
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    /**
     * Initialises ShareSDK for the application of the given context.
     */
    public static synchronized void initSDK(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != appContext) {
            // Platforms keep their account in their application's storage.
            platforms.clear();
        }
        appContext = app;
    }

    /**
     * @param name a platform name, e.g. {@link Facebook#NAME}
     * @return the platform, or null for a platform this app does not bundle or before initSDK
     */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null && appContext != null && Facebook.NAME.equals(name)) {
            platform = new Facebook(appContext);
            platforms.put(name, platform);
        }
        return platform;
    }
}
