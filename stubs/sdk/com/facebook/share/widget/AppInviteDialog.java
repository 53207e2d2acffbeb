/*
 * Stand-in for the Facebook SDK's app invite dialog (com.facebook.share.widget.AppInviteDialog),
 * which cannot be had here. There is no Facebook account or app behind it: once the SDK stand-in
 * is initialised an invite can be "shown", and it completes at once, as a test invite would, and
 * is recorded in the log.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;

/**
 * Invites friends to the app through Facebook.
 */
public final class AppInviteDialog {
    private static final String TAG = "AppInviteDialog";

    private AppInviteDialog() {
    }

    /**
     * Whether an invite dialog can be shown: only after the SDK has been initialised.
     */
    public static boolean canShow() {
        return FacebookSdk.isInitialized();
    }

    /**
     * Sends the invite. The stand-in sends it nowhere; it reports the invite as done.
     */
    public static void show(Activity activity, AppInviteContent content) {
        if (activity == null || content == null || !canShow()) {
            Log.w(TAG, "invite refused: no activity, no content or SDK not initialised");
            return;
        }
        Log.i(TAG, "test invite completed from " + activity.getClass().getSimpleName() + ": " + content);
    }
}
