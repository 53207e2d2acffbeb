/*
 * Stand-in for the AppLovin SDK's interstitial dialog. show delivers the test ad, plays it to the
 * end and hides it, reporting each step to the listeners set.
 */
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public final class AppLovinInterstitialAdDialog {
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdVideoPlaybackListener playbackListener;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdLoadListener(AppLovinAdLoadListener l) {
        loadListener = l;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener l) {
        displayListener = l;
    }

    public void setAdClickListener(AppLovinAdClickListener l) {
        clickListener = l;
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener l) {
        playbackListener = l;
    }

    public void show() {
        if (!AppLovinSdk.isInitialized()) {
            if (loadListener != null) {
                loadListener.failedToReceiveAd(-1);
            }
            return;
        }
        final AppLovinAd ad = new AppLovinAd(false);
        if (loadListener != null) {
            loadListener.adReceived(ad);
        }
        if (displayListener != null) {
            displayListener.adDisplayed(ad);
        }
        if (playbackListener != null) {
            playbackListener.videoPlaybackBegan(ad);
        }
        AppLovinSdk.MAIN.postDelayed(new Runnable() {
            public void run() {
                if (playbackListener != null) {
                    playbackListener.videoPlaybackEnded(ad, 100d, true);
                }
                if (displayListener != null) {
                    displayListener.adHidden(ad);
                }
            }
        }, AppLovinSdk.TEST_AD_DELAY_MS);
    }
}
