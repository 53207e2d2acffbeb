/*
 * Stand-in for the install-referrer receiver of Adjust (obfuscated as com.h.a.k in the SDK's
 * TalsaRenADReceiver). The real SDK cannot be had here; the referrer is kept in memory and written to
 * the device log. Nothing is sent.
 */
package com.h.a;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class k {
    /** The last install referrer received, or null. */
    public static String lastReferrer;

    public void onReceive(Context context, Intent intent) {
        lastReferrer = intent == null ? null : intent.getStringExtra("referrer");
        Log.i("Adjust", "install referrer " + lastReferrer);
    }
}
