/*
 * Stand-in for the Facebook SDK's share dialog (com.facebook.share.widget.ShareDialog), which
 * cannot be had here. There is no Facebook account or app behind it: a share completes at once,
 * as a test share would, and is recorded in the log.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

/**
 * Shares a link on Facebook from an activity.
 */
public final class ShareDialog {
    private static final String TAG = "ShareDialog";

    private ShareDialog() {
    }

    /**
     * Shares content from activity. The stand-in posts nowhere; it reports the share as done.
     */
    public static void show(Activity activity, ShareLinkContent content) {
        if (activity == null || content == null) {
            Log.w(TAG, "share refused: no activity or no content");
            return;
        }
        Log.i(TAG, "test share completed from " + activity.getClass().getSimpleName() + ": " + content);
    }
}
