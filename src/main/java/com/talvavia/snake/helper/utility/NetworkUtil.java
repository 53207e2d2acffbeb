/*
 * Reports whether the ConnectivityManager has an active network that also says it is available;
 * with no active network the result is false.
 */
package com.talvavia.snake.helper.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talvavia.snake.base.SkApplication;

public class NetworkUtil {
    public static boolean isNetworkAvailable() {
        ConnectivityManager mgr = (ConnectivityManager) SkApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mgr.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }
}
