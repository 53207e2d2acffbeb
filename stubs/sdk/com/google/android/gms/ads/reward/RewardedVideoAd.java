/*
 * Stand-in for the Google Mobile Ads (AdMob) SDK's rewarded video ad. A load is filled with a test
 * ad after a short delay; show plays it to the end, grants the test reward (1 "coins") and closes.
 */
package com.google.android.gms.ads.reward;

import android.os.Handler;

import com.google.android.gms.ads.AdRequest;

public final class RewardedVideoAd {
    private final Handler main;
    private final long delayMs;
    private RewardedVideoAdListener listener;
    private boolean loading;
    private boolean loaded;

    /** Made by MobileAds.getRewardedVideoAdInstance. */
    public RewardedVideoAd(Handler main, long delayMs) {
        this.main = main;
        this.delayMs = delayMs;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        if (loading || loaded) {
            return;
        }
        loading = true;
        main.postDelayed(new Runnable() {
            public void run() {
                loading = false;
                if (adUnitId == null || adUnitId.length() == 0) {
                    if (listener != null) {
                        listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    }
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        }, delayMs);
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
        }
        main.postDelayed(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onRewarded(new RewardItem() {
                        public String getType() {
                            return "coins";
                        }

                        public int getAmount() {
                            return 1;
                        }
                    });
                    listener.onRewardedVideoAdClosed();
                }
            }
        }, delayMs);
    }
}
