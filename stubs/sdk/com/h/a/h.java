/*
 * Stand-in for the Adjust SDK's event (obfuscated as com.h.a.h in the SDK's AdTracker: an Adjust
 * event token with an optional revenue). The real SDK cannot be had here.
 */
package com.h.a;

public class h {
    final String token;
    double revenue = -1;
    String currency;

    /** @param token the Adjust event token */
    public h(String token) {
        this.token = token;
    }

    /** Sets the event's revenue and its currency. */
    public void a(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}
