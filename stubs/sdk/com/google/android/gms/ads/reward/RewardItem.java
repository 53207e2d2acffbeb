/*
 * Stand-in for the Google Mobile Ads (AdMob) SDK's reward of a rewarded video.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
