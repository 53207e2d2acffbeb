/*
 * Stand-in for the Vungle (publisher 4.x API) SDK entry point. The real SDK cannot be had; after
 * init with an app id, a test ad becomes playable after a short delay. playAd plays it to the end
 * (a successful view, no call-to-action click), then the next test ad becomes playable. The pause
 * of the activity that forwards its lifecycle stops nothing: the ad plays over the screen that
 * asks for it (the game's revive, while the home screen is paused). Runs on the main thread,
 * without any network.
 */
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class VunglePub {
    private static final long TEST_AD_DELAY_MS = 200;
    private static final int TEST_AD_LENGTH_MS = 15000;
    private static final VunglePub instance = new VunglePub();

    private final Handler main = new Handler(Looper.getMainLooper());
    private EventListener[] listeners = new EventListener[0];
    private String appId;
    private boolean playable;
    private boolean playing;

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String id) {
        appId = id;
        if (id == null || id.length() == 0) {
            return;
        }
        fill();
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners = eventListeners == null ? new EventListener[0] : eventListeners;
    }

    public boolean isAdPlayable() {
        return playable && !playing;
    }

    public void playAd(AdConfig config) {
        if (!isAdPlayable()) {
            for (EventListener l : listeners) {
                l.onAdUnavailable("no ad playable");
            }
            return;
        }
        playing = true;
        setPlayable(false);
        for (EventListener l : listeners) {
            l.onAdStart();
        }
        main.postDelayed(new Runnable() {
            public void run() {
                playing = false;
                for (EventListener l : listeners) {
                    l.onVideoView(true, TEST_AD_LENGTH_MS, TEST_AD_LENGTH_MS);
                    l.onAdEnd(true, false);
                }
                fill();
            }
        }, TEST_AD_DELAY_MS);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    private void fill() {
        main.postDelayed(new Runnable() {
            public void run() {
                setPlayable(true);
            }
        }, TEST_AD_DELAY_MS);
    }

    private void setPlayable(boolean value) {
        if (playable != value) {
            playable = value;
            for (EventListener l : listeners) {
                l.onAdPlayableChanged(value);
            }
        }
    }
}
