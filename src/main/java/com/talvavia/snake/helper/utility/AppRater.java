package com.talvavia.snake.helper.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * 应用商店跳转: opens this app's page in the Play Store (market:// link), or in the browser when no
 * store app handles it. Works from any context, the application context included.
 */
public class AppRater {
    private static final String TAG = "AppRater";

    /**
     * Opens the store page, where the user can update the app.
     */
    public static void openMarket(Context context) {
        String pkg = context.getPackageName();
        if (!startView(context, "market://details?id=" + pkg)) {
            startView(context, "https://play.google.com/store/apps/details?id=" + pkg);
        }
    }

    /**
     * Opens the store page, where the user can rate the app.
     */
    public static void openRatePage(Context context) {
        openMarket(context);
    }

    private static boolean startView(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no activity for " + uri);
            return false;
        }
    }
}
