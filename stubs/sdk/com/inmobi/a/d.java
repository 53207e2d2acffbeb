/*
 * Stand-in for the (obfuscated) InMobi SDK interstitial, com.inmobi.a.d: a() loads, b() shows.
 * The real SDK cannot be had; once the SDK is initialised, a load is filled with a test ad after a
 * short delay, and show plays it, completes its reward action and dismisses it. Everything runs on
 * the main thread, without any network.
 */
package com.inmobi.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class d {
    private static final long TEST_AD_DELAY_MS = 200;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final long placementId;
    private final b_2 listener;
    private boolean loaded;

    public d(Context context, long placementId, b_2 listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Loads an ad. */
    public void a() {
        MAIN.postDelayed(new Runnable() {
            public void run() {
                if (!com.inmobi.b.a_2.isInitialized() || placementId <= 0) {
                    listener.a(d.this, new c_2(placementId <= 0 ? "invalid placement id" : "SDK not initialized"));
                    return;
                }
                loaded = true;
                listener.a(d.this);
                listener.b(d.this);
            }
        }, TEST_AD_DELAY_MS);
    }

    /** Shows the loaded ad. */
    public void b() {
        if (!loaded) {
            listener.c(this);
            return;
        }
        loaded = false;
        listener.d(this);
        listener.e(this);
        MAIN.postDelayed(new Runnable() {
            public void run() {
                Map<Object, Object> rewards = new HashMap<Object, Object>();
                rewards.put("coins", 1);
                listener.a(d.this, rewards);
                listener.f(d.this);
            }
        }, TEST_AD_DELAY_MS);
    }

    /** Interstitial listener (obfuscated names). */
    public interface b_2 {
        /** load failed */
        void a(d ad, c_2 status);

        /** ad received */
        void a(d ad);

        /** load succeeded */
        void b(d ad);

        /** reward action completed */
        void a(d ad, Map<Object, Object> rewards);

        /** display failed */
        void c(d ad);

        /** will display */
        void d(d ad);

        /** displayed */
        void e(d ad);

        /** interaction */
        void b(d ad, Map<Object, Object> params);

        /** dismissed */
        void f(d ad);

        /** user left the app */
        void g(d ad);
    }
}
