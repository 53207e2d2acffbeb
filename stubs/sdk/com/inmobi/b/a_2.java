/*
 * Stand-in for the (obfuscated) InMobi SDK initialiser, com.inmobi.b.a_2.a(Context, accountId).
 * The real SDK cannot be had; this records the account so the stand-in interstitial can load.
 */
package com.inmobi.b;

import android.content.Context;

public final class a_2 {
    private static String accountId;

    private a_2() {
    }

    /** Initialises the SDK with the InMobi account id. */
    public static void a(Context context, String account) {
        accountId = account;
    }

    /** @return whether the SDK was initialised with an account */
    public static boolean isInitialized() {
        return accountId != null && accountId.length() > 0;
    }
}
