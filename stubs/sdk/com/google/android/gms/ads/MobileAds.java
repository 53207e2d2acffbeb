/*
 * Stand-in for the Google Mobile Ads (AdMob) SDK entry point. The real SDK cannot be had; ads of
 * the stand-in load and play like AdMob test ads, on the main thread, without any network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    /** delay of a test ad's load and of its play, in ms */
    static final long TEST_AD_DELAY_MS = 200;
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static String appId;
    private static RewardedVideoAd rewardedVideoAd;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }

    /** @return the app id given to initialize, or null */
    public static String getApplicationId() {
        return appId;
    }

    /** @return the one rewarded video ad of the app */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd(MAIN, TEST_AD_DELAY_MS);
        }
        return rewardedVideoAd;
    }
}
