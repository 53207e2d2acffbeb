/*
 * Stand-in for the install-referrer receiver of InMobi analytics (obfuscated as com.inmobi.commons.analytics.a.b_2 in the SDK's
 * TalsaRenADReceiver). The real SDK cannot be had here; the referrer is kept in memory and written to
 * the device log. Nothing is sent.
 */
package com.inmobi.commons.analytics.a;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class b_2 {
    /** The last install referrer received, or null. */
    public static String lastReferrer;

    public void onReceive(Context context, Intent intent) {
        lastReferrer = intent == null ? null : intent.getStringExtra("referrer");
        Log.i("InMobi analytics", "install referrer " + lastReferrer);
    }
}
