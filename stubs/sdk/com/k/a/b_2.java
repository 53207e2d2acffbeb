/*
 * Stand-in for the obfuscated third-party analytics session tracker (com.k.a.b_2) that BaseActivity
 * calls on every resume and pause. The real SDK cannot be had; this keeps the same calls and does the
 * local part of the job: it tracks the foreground activity and the length of each visit and logs them.
 * Nothing is sent anywhere.
 */
package com.k.a;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

public final class b_2 {
    private static final String TAG = "SessionTracker";

    /**
     * Name of the activity now in the foreground, or null between a pause and the next resume.
     */
    private static String currentPage;
    private static long resumedAt;

    private b_2() {
    }

    /**
     * Page start: called from onResume.
     */
    public static synchronized void b(Activity activity) {
        currentPage = activity.getClass().getSimpleName();
        resumedAt = SystemClock.elapsedRealtime();
        Log.d(TAG, "page start " + currentPage);
    }

    /**
     * Page end: called from onPause. Logs how long the page was shown.
     */
    public static synchronized void a(Activity activity) {
        String page = activity.getClass().getSimpleName();
        if (page.equals(currentPage)) {
            long shownMs = SystemClock.elapsedRealtime() - resumedAt;
            Log.d(TAG, "page end " + page + " after " + shownMs + " ms");
        } else {
            Log.d(TAG, "page end " + page + " without a matching start");
        }
        currentPage = null;
    }
}
