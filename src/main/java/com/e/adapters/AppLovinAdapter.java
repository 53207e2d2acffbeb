/*
 * Adapts the AppLovin SDK to AdChannel as a lazily created singleton that covers a plain
 * interstitial and an incentivized one. init must run first. It keeps the Activity, both directly
 * and through a WeakReference, and initializes the SDK. The interstitial relies on the SDK's
 * static readiness check and builds a fresh dialog with new listeners on each show. The rewarded
 * ad is created and preloaded by initRewardedVideo, or on demand by isAvailableForReward, and is
 * preloaded again each time it is hidden. Events reach AdManager as onAdShown with channel 1005,
 * notifyStart, notifySuccess with 100050 or 100051, and onAdClick.
 */
package com.e.adapters;

import android.app.Activity;

import com.adsdk.show.AdManager;
import com.adsdk.channel.AdChannel;
import com.adsdk.show.util.AdConfig;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AppLovinAdapter implements AdChannel {

    private static AppLovinAdapter instance;
    /**
     * Obtained from the application context in init and passed to AppLovinInterstitialAd.create on
     * every show.
     */
    private AppLovinSdk sdk;
    private AppLovinInterstitialAdDialog interstitialDialog;
    private AppLovinIncentivizedInterstitial incentivizedAd;
    private Activity activity;
    /**
     * Every readiness and display call passes activityRef.get(), which returns null once the
     * Activity has been collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Cleared just before each rewarded show and set by userRewardVerified. adHidden reads it to
     * choose between 100050 and 100051.
     */
    private boolean rewardVerified;

    private AppLovinAdapter() {
    }

    public static AppLovinAdapter getInstance() {
        if (instance == null) {
            instance = new AppLovinAdapter();
        }
        return instance;
    }

    /**
     * placementId and isTestMode are not used. activity must be non-null, because its application
     * context is read here.
     */
    public void init(Activity activity, String placementId, boolean isTestMode) {
        this.activity = activity;
        activityRef = new WeakReference<>(this.activity);
        sdk = AppLovinSdk.getInstance(this.activity.getApplicationContext());
        AppLovinSdk.initializeSdk(activity);
    }

    public void loadBanner() {
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes from the SDK's static check for the held Activity, not from any ad
        // object this adapter loaded.
        AdConfig.logInfo("is ready to show: " + AppLovinInterstitialAd.isAdReadyToDisplay(activityRef.get()));
        return AppLovinInterstitialAd.isAdReadyToDisplay(activityRef.get());
    }

    @Override
    public void show() {
        if (isLoaded()) {
            // A new dialog with new listeners is created on each show, and it replaces the one
            // kept in interstitialDialog.
            interstitialDialog = AppLovinInterstitialAd.create(sdk, activityRef.get());
            interstitialDialog.setAdLoadListener(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {

                    AdManager.getInstance().onAdShown(AdConfig.interstitialAdId, 1005);
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    // Code 204 is logged as no fill; any other code is logged with its number.
                    if (errorCode == 204) {
                        AdConfig.logInfo("No-fill: No ads are currently available for this device/country");
                    } else {
                        AdConfig.logInfo("Interstitial failed to load with error code " + errorCode);
                    }
                }
            });

            interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    AdConfig.logInfo("Interstitial Displayed");
                    AdManager.getInstance().notifyStart("Applovin");
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    AdConfig.logInfo("Interstitial Hidden");
                    // Hiding the interstitial sends 100050 with no reward check, unlike the
                    // rewarded path.
                    AdManager.getInstance().notifySuccess(100050, "Applovin");
                }
            });

            interstitialDialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    // A click is reported through onAdClick with channel 1005, the way the other
                    // adapters report leaving the app.
                    AdManager.getInstance().onAdClick(1005, AdConfig.interstitialAdId);
                }
            });

            interstitialDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                }

                @Override
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {

                }
            });
            interstitialDialog.show();
        }
    }

    public void initRewardedVideo() {
        // Uses the application context of the Activity stored by init, so init has to run first.
        incentivizedAd = AppLovinIncentivizedInterstitial.create(activity.getApplicationContext());
        loadRewardedVideo();
    }

    private void loadRewardedVideo() {
        // Does nothing until initRewardedVideo has created incentivizedAd.
        if (incentivizedAd != null) {
            incentivizedAd.preload(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    AdConfig.logInfo("---Rewarded video success");
                    // A received preload is reported through onAdShown with AdConfig.rewardedAdId
                    // and channel 1005.
                    AdManager.getInstance().onAdShown(AdConfig.rewardedAdId, 1005);
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    if (errorCode == 204) {
                        // Looks like there's no fill for the given ad size / placement.
                        AdConfig.logInfo("---Rewrad :No-fill: No ads are currently available for this device/country");
                    } else {
                        AdConfig.logInfo("---Rewarded video failed to load with error code " + errorCode);
                    }
                }
            });
        }
    }

    @Override
    public boolean isAvailableForReward() {
        // On the first query this creates the ad and starts its preload, then asks the SDK whether
        // it is ready to display.
        if (incentivizedAd == null){
            initRewardedVideo();
        }
        return incentivizedAd == null ? false : incentivizedAd.isAdReadyToDisplay();
    }

    @Override
    public void showForReward() {
        if (isAvailableForReward()) {
            // The listeners are built fresh for each show. Of them, only userRewardVerified
            // changes adapter state.
            AppLovinAdRewardListener listener = new AppLovinAdRewardListener() {
                @Override
                public void userRewardVerified(final AppLovinAd appLovinAd, final Map map) {
                    // Currency and amount are cast to String and used only for the log line; they
                    // do not change what AdManager receives.
                    String currency = (String) map.get("currency");
                    String amountGivenStr = (String) map.get("amount");
                    AdConfig.logInfo("---Rewarded " + amountGivenStr + " " + currency);
                    rewardVerified = true;
                }

                @Override
                public void userOverQuota(final AppLovinAd appLovinAd, final Map map) {
                    AdConfig.logInfo("---userOverQuota");
                }

                @Override
                public void userRewardRejected(final AppLovinAd appLovinAd, final Map map) {
                    AdConfig.logInfo("---userRewardRejected");
                }

                @Override
                public void validationRequestFailed(final AppLovinAd appLovinAd, final int errorCode) {
                    // Only -600, -500, -400 and -300 get a named log line; any other code logs
                    // nothing.
                    if (errorCode == -600) {
                        AdConfig.logInfo("---validationRequestFailed for USER_CLOSED_VIDEO");
                    } else if (errorCode == -500 || errorCode == -400) {
                        AdConfig.logInfo("---validationRequestFailed for SERVER_TIMEOUT");
                    } else if (errorCode == -300) {
                        AdConfig.logInfo("---validationRequestFailed for NO_AD_PRELOADED");
                    }
                }

                @Override
                public void userDeclinedToViewAd(final AppLovinAd appLovinAd) {
                    AdConfig.logInfo("---userDeclinedToViewAd");
                }
            };
            AppLovinAdVideoPlaybackListener playbackListener = new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd) {

                }

                @Override
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {

                }
            };

            AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    AdConfig.logInfo("Ad Displayed");
                    AdManager.getInstance().notifyStart("Applovin");
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    AdConfig.logInfo("Ad Dismissed");
                    // Preloads the next rewarded ad, then sends 100050 for a verified reward and
                    // 100051 otherwise.
                    loadRewardedVideo();
                    AdManager.getInstance().notifySuccess(rewardVerified ? 100050 : 100051, "Applovin");
                }
            };
            AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {

                @Override
                public void adClicked(AppLovinAd ad) {
                    AdManager.getInstance().onAdClick(1005, AdConfig.rewardedAdId);
                }
            };
            // Cleared before showing so that a reward from an earlier showing cannot make this one
            // report 100050.
            rewardVerified = false;
            // The user id from AdConfig is attached before showing, so it applies to this showing.
            incentivizedAd.setUserIdentifier(AdConfig.userId);
            incentivizedAd.show(activityRef.get(), listener, playbackListener, displayListener, clickListener);
        }
    }


}
