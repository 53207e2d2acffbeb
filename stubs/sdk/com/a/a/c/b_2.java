/*
 * Stand-in for the install-referrer receiver of a tracker SDK (obfuscated as com.a.a.c.b_2 in the SDK's
 * TalsaRenADReceiver). The real SDK cannot be had here; the referrer is kept in memory and written to
 * the device log. Nothing is sent.
 */
package com.a.a.c;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class b_2 {
    /** The last install referrer received, or null. */
    public static String lastReferrer;

    public void onReceive(Context context, Intent intent) {
        lastReferrer = intent == null ? null : intent.getStringExtra("referrer");
        Log.i("a tracker SDK", "install referrer " + lastReferrer);
    }
}
