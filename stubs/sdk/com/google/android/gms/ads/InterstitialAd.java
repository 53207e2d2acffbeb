/*
 * Stand-in for the Google Mobile Ads (AdMob) SDK's full-screen interstitial. A load is filled with
 * a test ad after a short delay; show opens it, and it closes itself after a short play.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        if (loading || loaded) {
            return;
        }
        loading = true;
        MobileAds.MAIN.postDelayed(new Runnable() {
            public void run() {
                loading = false;
                if (adUnitId == null || adUnitId.length() == 0) {
                    if (listener != null) {
                        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    }
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        }, MobileAds.TEST_AD_DELAY_MS);
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdOpened();
        }
        MobileAds.MAIN.postDelayed(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        }, MobileAds.TEST_AD_DELAY_MS);
    }
}
