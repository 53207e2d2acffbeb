/*
 * Stand-in for the AppLovin SDK's rewarded ("incentivized") interstitial. preload fills it with a
 * test ad after a short delay; show plays it to the end, verifies the test reward
 * ({"currency":"coins","amount":"1"}) and hides it. It must be preloaded again afterwards.
 */
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public final class AppLovinIncentivizedInterstitial {
    private AppLovinAd ad;
    private boolean loading;
    private String userIdentifier;

    private AppLovinIncentivizedInterstitial() {
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(final AppLovinAdLoadListener listener) {
        if (loading || ad != null) {
            return;
        }
        loading = true;
        AppLovinSdk.MAIN.postDelayed(new Runnable() {
            public void run() {
                loading = false;
                if (!AppLovinSdk.isInitialized()) {
                    if (listener != null) {
                        listener.failedToReceiveAd(-1);
                    }
                    return;
                }
                ad = new AppLovinAd(true);
                if (listener != null) {
                    listener.adReceived(ad);
                }
            }
        }, AppLovinSdk.TEST_AD_DELAY_MS);
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void show(Activity activity, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener,
                     final AppLovinAdClickListener clickListener) {
        final AppLovinAd shown = ad;
        if (shown == null) {
            if (rewardListener != null) {
                rewardListener.validationRequestFailed(null, -300);
            }
            return;
        }
        ad = null;
        if (displayListener != null) {
            displayListener.adDisplayed(shown);
        }
        if (playbackListener != null) {
            playbackListener.videoPlaybackBegan(shown);
        }
        AppLovinSdk.MAIN.postDelayed(new Runnable() {
            public void run() {
                if (playbackListener != null) {
                    playbackListener.videoPlaybackEnded(shown, 100d, true);
                }
                if (rewardListener != null) {
                    Map<String, String> reward = new HashMap<String, String>();
                    reward.put("currency", "coins");
                    reward.put("amount", "1");
                    rewardListener.userRewardVerified(shown, reward);
                }
                if (displayListener != null) {
                    displayListener.adHidden(shown);
                }
            }
        }, AppLovinSdk.TEST_AD_DELAY_MS);
    }
}
