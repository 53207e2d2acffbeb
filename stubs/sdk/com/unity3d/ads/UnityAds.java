/*
 * Stand-in for the Unity Ads (2.x API) SDK entry point. The real SDK cannot be had; after
 * initialize the stand-in has test ads ready in the placements "video" and "rewardedVideo".
 * show plays one to the end (COMPLETED), and the placement is ready again afterwards, as test ads
 * are. Everything runs on the main thread, without any network.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, VIDEO_PLAYER_ERROR, INIT_SANITY_CHECK_FAIL,
        AD_BLOCKER_DETECTED, FILE_IO_ERROR, DEVICE_ID_ERROR, SHOW_ERROR, INTERNAL_ERROR
    }

    static final String[] TEST_PLACEMENTS = {"video", "rewardedVideo"};
    private static final long TEST_AD_DELAY_MS = 200;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static IUnityAdsListener listener;
    private static boolean debugMode;
    private static boolean testMode;
    private static String gameId;
    private static boolean ready;
    private static boolean showing;

    private UnityAds() {
    }

    public static void setListener(IUnityAdsListener l) {
        listener = l;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean getDebugMode() {
        return debugMode;
    }

    public static void initialize(Activity activity, String id, IUnityAdsListener l, boolean test) {
        listener = l;
        gameId = id;
        testMode = test;
        if (id == null || id.length() == 0) {
            MAIN.post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "game id is empty");
                    }
                }
            });
            return;
        }
        fill();
    }

    public static boolean isReady() {
        return ready && !showing;
    }

    public static void show(Activity activity, final String placementId) {
        if (!isReady()) {
            if (listener != null) {
                listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "no ad ready in " + placementId);
            }
            return;
        }
        showing = true;
        ready = false;
        if (listener != null) {
            listener.onUnityAdsStart(placementId);
        }
        MAIN.postDelayed(new Runnable() {
            public void run() {
                showing = false;
                if (listener != null) {
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
                fill();
            }
        }, TEST_AD_DELAY_MS);
    }

    private static void fill() {
        MAIN.postDelayed(new Runnable() {
            public void run() {
                ready = true;
                for (String placement : TEST_PLACEMENTS) {
                    if (listener != null) {
                        listener.onUnityAdsReady(placement);
                    }
                }
            }
        }, TEST_AD_DELAY_MS);
    }
}
