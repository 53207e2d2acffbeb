/*
 * Stand-in for the Google Mobile Ads (AdMob) SDK's ad event listener. The real SDK cannot be had;
 * the stand-in ads here behave like AdMob test ads. Listeners override the events they need.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
