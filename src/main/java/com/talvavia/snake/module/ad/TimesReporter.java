/*
 * Reports ad request, show and touch counts. Each update method logs the count, wraps it in a task
 * and posts that task to a handler. The task then calls the matching static report method, which
 * sends the count through AdApi.reportAdView with kind 1, 2 or 3. The single instance is created
 * lazily on the first getInstance call.
 */
package com.talvavia.snake.module.ad;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.module.api.endpoint.AdApi;

public class TimesReporter {
    private static TimesReporter instance;

    private int requestTimes = 7;

    private Handler handler;

    private TimesReporter() {
        // Bound to the looper of the thread that first calls getInstance, so every posted report
        // runs on that thread.
        handler = new Handler(Looper.myLooper());
        requestTimes = SnakePrefs.getInstance().getInt("key_ad_times", 7);
        Log.i("111", "default times: " + requestTimes);
    }

    public static TimesReporter getInstance() {
        if (instance == null) {
            instance = new TimesReporter();
        }
        return instance;
    }

    public void updateRequestTimes(int times) {
        Log.i("111", "updateRequestTimes: " + times);
        this.handler.post(RequestTimesTask.create(times));
    }

    static void reportRequestTimes(int times) {
        AdApi.reportAdView("2", 1, times, null);
    }

    public void updateShowTimes(int times) {
        Log.i("111", "updateShowTimes: " + times);
        this.handler.post(ShowTimesTask.create(times));
    }

    static void reportShowTimes(int times) {
        AdApi.reportAdView("2", 2, times, null);
    }

    public void updateTouchTimes(int times) {
        Log.i("111", "updateTouchTimes: " + times);
        this.handler.post(TouchTimesTask.create(times));
    }

    static void reportTouchTimes(int times) {
        AdApi.reportAdView("2", 3, times, null);
    }
}
