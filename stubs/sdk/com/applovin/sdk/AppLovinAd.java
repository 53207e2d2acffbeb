/*
 * Stand-in for the AppLovin SDK's loaded ad. The real SDK cannot be had; stand-in ads are test ads.
 */
package com.applovin.sdk;

public class AppLovinAd {
    private final boolean incentivized;

    public AppLovinAd(boolean incentivized) {
        this.incentivized = incentivized;
    }

    public boolean isVideoAd() {
        return true;
    }

    public boolean isIncentivized() {
        return incentivized;
    }
}
