/*
 * Wraps the Google Mobile Ads interstitial and rewarded-video APIs behind the AdChannel interface
 * as a lazily created singleton. init must run first. It stores the Activity, initializes
 * MobileAds with the app id from AdConfig, and caches the unit id that initInterstitial and
 * initRewardedVideo both use. Each ad kind is loaded at its init call and requested again from its
 * close callback. The interstitial is also requested from show when nothing is ready. Listener
 * callbacks forward lifecycle events to AdManager: a load goes to onAdShown with channel 1002,
 * opening to notifyStart, closing to notifySuccess, and leaving the app to onAdClick.
 */
package com.e.adapters;

import android.app.Activity;
import android.util.Log;

import com.adsdk.show.AdManager;
import com.adsdk.channel.AdChannel;
import com.adsdk.show.util.AdConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Unified api for googleAd
 */

public class AdMobAdapter implements AdChannel {

    /**
     * Holds the one adapter that getInstance returns, created on the first call.
     */
    private static AdMobAdapter instance;
    /**
     * Set by init. Both ad objects are built against it, so init must come before initInterstitial
     * and initRewardedVideo.
     */
    private Activity activity;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Copied from AdConfig.admobUnitId in init and shared by the interstitial and the rewarded
     * video. A null or empty value makes initInterstitial return without creating anything.
     */
    private String adUnitId;

    private AdMobAdapter() {
    }

    public static AdMobAdapter getInstance() {
        if (instance == null) {
            instance = new AdMobAdapter();
        }
        return instance;
    }

    /**
     * placementId and isTestMode are not read here; the app id and unit id come from AdConfig
     * instead.
     */
    public void init(Activity activity, String placementId, boolean isTestMode) {
        this.activity = activity;
        MobileAds.initialize(activity, AdConfig.admobAppId);
        adUnitId = AdConfig.admobUnitId;
    }

    public void initInterstitial() {
        // Without a unit id no InterstitialAd is created, so interstitialAd stays null, isLoaded
        // returns false, and show's fallback load does nothing.
        if (adUnitId == null || "".equals(adUnitId)) {
            return;
        }
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adUnitId);
        // The listener is attached before the first load so that the callbacks from that request
        // reach AdManager.
        interstitialAd.setAdListener(interstitialListener);
        loadInterstitial();
    }

    //load
    private void loadInterstitial() {
        // Skips the request while one is in flight or an ad is already waiting, so repeated show
        // calls on an unready ad do not start extra loads.
        if (interstitialAd != null && !interstitialAd.isLoading() && !isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public boolean isLoaded() {
        // Reports false before initInterstitial has created the ad.
        return interstitialAd != null ? interstitialAd.isLoaded() : false;
    }

    @Override
    public void show() {
        AdConfig.logDebug("---is ready\ufffd\ufffd" + isLoaded());
        // When nothing is ready, show requests a load instead of displaying, so the caller has to
        // call show again later to see an ad.
        if (interstitialAd != null && isLoaded()) {
            interstitialAd.show();
        } else {
            loadInterstitial();
        }
    }


    //初始化
    public void initRewardedVideo() {
        // If activity is null only an error is logged, and the SDK call below still receives that
        // null.
        AdConfig.log(adUnitId);
        if (activity == null)
            Log.e("===","==========activity is null==========");

        rewardedVideoAd =
                MobileAds.getRewardedVideoAdInstance(activity);

        // The listener is set before loading so the load result is reported through
        // rewardedListener.
        rewardedVideoAd.setRewardedVideoAdListener(rewardedListener);
        loadRewardedVideo(adUnitId);
    }

    private void loadRewardedVideo(String unitId) {
        // A new request is made only when no rewarded ad is already loaded, which keeps the close
        // callback's reload from replacing a ready ad.
        if (!isAvailableForReward()) {
            rewardedVideoAd.loadAd(unitId,
                    new AdRequest.Builder().build());
        }
    }

    @Override
    public boolean isAvailableForReward() {
        // Returns false, with a log line, when initRewardedVideo has not run yet.
        boolean result = false;
        if (rewardedVideoAd == null) {
            AdConfig.log("mRewardedVideoAd is null_point");
        } else {
            if (rewardedVideoAd.isLoaded()) {
                AdConfig.log("Admob true");
                result = true;
            } else {
                AdConfig.log("Admob false");
            }
        }
        return result;
    }

    @Override
    public void showForReward() {
        // When no rewarded ad is available nothing happens; unlike show, no load is started here.
        if (isAvailableForReward()) {
            rewardedVideoAd.show();
        }
    }

    /**
     * Reports to AdManager under AdConfig.bannerAdId with channel 1002, mapping errors the same
     * way as the other two listeners.
     */
    private AdListener bannerListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            AdConfig.log("onAdLoaded");
            AdManager.getInstance().onAdShown(AdConfig.bannerAdId, 1002);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            String err;
            // Codes 0 to 3 are given names, and any other code is logged as "normal err". For
            // example, errorCode 3 logs ERROR_CODE_NO_FILL.
            switch (errorCode) {
                case 0:
                    err = "ERROR_CODE_INTERNAL_ERROR";
                    break;
                case 1:
                    err = "ERROR_CODE_INVALID_REQUEST";
                    break;
                case 2:
                    err = "ERROR_CODE_NETWORK_ERROR";
                    break;
                case 3:
                    err = "ERROR_CODE_NO_FILL";
                    break;
                default:
                    err = "normal err";
            }

            AdConfig.log(err);
        }

        @Override
        public void onAdOpened() {
            AdConfig.log("onAdOpened");
            AdManager.getInstance().notifyStart("Admob");
        }

        @Override
        public void onAdClosed() {
            AdConfig.log("BannerAds onAdClosed");
            AdManager.getInstance().notifySuccess(100050, "Admob");
        }

        @Override
        public void onAdLeftApplication() {
            AdConfig.log("onAdLeftApplication");
            AdManager.getInstance().onAdClick(1002, AdConfig.bannerAdId);
        }

    };

    /**
     * Attached in initInterstitial. It reports the interstitial under AdConfig.interstitialAdId
     * with channel 1002.
     */
    private AdListener interstitialListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            AdConfig.log("insterstitialAds onAdLoaded");
            AdManager.getInstance().onAdShown(AdConfig.interstitialAdId, 1002);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            String err = "";
            switch (errorCode) {
                case 0:
                    err = "ERROR_CODE_INTERNAL_ERROR";
                    break;
                case 1:
                    err = "ERROR_CODE_INVALID_REQUEST";
                    break;
                case 2:
                    err = "ERROR_CODE_NETWORK_ERROR";
                    break;
                case 3:
                    err = "ERROR_CODE_NO_FILL";
                    break;
                default:
                    err = "normal err";
            }

            AdConfig.log("insterstitialAds " + err);
        }

        @Override
        public void onAdOpened() {
            AdConfig.log("insterstitialAds onAdOpened");
            AdManager.getInstance().notifyStart("Admob");
        }

        @Override
        public void onAdClosed() {
            AdConfig.log("insterstitialAds onAdClosed");
            // Requests the next interstitial as soon as one closes, before AdManager is notified,
            // so isLoaded can become true again without another show call.
            loadInterstitial();
            // 100050 is the code every adapter sends when an ad closes or finishes. Leaving the
            // app goes to onAdClick with channel 1002 instead.
            AdManager.getInstance().notifySuccess(100050, "Admob");
        }

        @Override
        public void onAdLeftApplication() {
            AdConfig.log("insterstitialAds onAdLeftApplication");
            AdManager.getInstance().onAdClick(1002, AdConfig.interstitialAdId);
        }
    };

    private RewardedVideoAdListener rewardedListener = new RewardedVideoAdListener() {
        // Set by onRewarded and cleared after each close, so it covers one showing and decides
        // between 100050 and 100051.
        private boolean rewardEarned;

        @Override
        public void onRewardedVideoAdLeftApplication() {
            AdConfig.log("rewarded onRewardedVideoAdLeftApplication");
            AdManager.getInstance().onAdClick(1002, AdConfig.rewardedAdId);
        }

        @Override
        public void onRewardedVideoAdClosed() {
            AdConfig.log("rewarded onRewardedVideoAdClosed");
            // The reload comes first and the reset comes last, because rewardEarned has to be read
            // by notifySuccess before it is cleared. For example, onRewarded followed by a close
            // sends 100050, and a close without onRewarded sends 100051.
            loadRewardedVideo(adUnitId);
            AdManager.getInstance().notifySuccess(rewardEarned ? 100050 : 100051, "Admob");
            rewardEarned = false;
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            String err;
            // Uses the same code-to-name mapping as the interstitial listener, with "rewarded" in
            // front of it in the log.
            switch (errorCode) {
                case 0:
                    err = "ERROR_CODE_INTERNAL_ERROR";
                    break;
                case 1:
                    err = "ERROR_CODE_INVALID_REQUEST";
                    break;
                case 2:
                    err = "ERROR_CODE_NETWORK_ERROR";
                    break;
                case 3:
                    err = "ERROR_CODE_NO_FILL";
                    break;
                default:
                    err = "normal err";
                    break;
            }
            AdConfig.log("rewarded " + err);
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            AdConfig.log("rewarded onRewardedVideoAdLoaded");
            // A finished rewarded load is reported through onAdShown with AdConfig.rewardedAdId
            // and channel 1002.
            AdManager.getInstance().onAdShown(AdConfig.rewardedAdId, 1002);
        }

        @Override
        public void onRewardedVideoAdOpened() {
            AdConfig.log("rewarded onRewardedVideoAdOpened");
            AdManager.getInstance().notifyStart("Admob");
        }

        // The reward is logged and recorded. AdManager hears of completion only through the close
        // callback (100050 after a reward, else 100051).
        @Override
        public void onRewarded(RewardItem rewardItem) {
            rewardEarned = true;
            AdConfig.log("rewarded onRewarded! currency: "
                    + rewardItem.getType() + "amount: " + rewardItem.getAmount());
        }

        @Override
        public void onRewardedVideoStarted() {
            AdConfig.log("rewarded onRewardedVideoStarted");
        }
    };
}
