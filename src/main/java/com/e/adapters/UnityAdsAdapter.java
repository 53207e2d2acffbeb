/*
 * Adapts Unity Ads to AdChannel as a lazily created singleton. init registers one UnityAdsListener
 * and initializes the SDK with the game id from AdConfig and the given test flag. Placements are
 * not configured up front. onUnityAdsReady records the name of each ready interstitial or rewarded
 * zone it hears about, and both readiness checks and both show methods need that name plus the
 * SDK's ready state. Before each show the AdConfig user id is committed as player metadata, and
 * each finish state is turned into an AdManager result.
 */
package com.e.adapters;

import android.app.Activity;

import com.adsdk.show.AdManager;
import com.adsdk.channel.AdChannel;
import com.adsdk.show.util.AdConfig;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.log.DeviceLog;
import com.unity3d.ads.metadata.PlayerMetaData;
import com.unity3d.ads.misc.Utilities;

public class UnityAdsAdapter implements AdChannel {

    private static UnityAdsAdapter instance;
    private Activity activity;
    /**
     * Null until onUnityAdsReady sees one of the interstitial zone names, which keeps isLoaded
     * false until then.
     */
    private String interstitialPlacement;
    /**
     * Null until onUnityAdsReady sees one of the rewarded zone names, which keeps
     * isAvailableForReward false until then.
     */
    private String rewardedPlacement;

    private UnityAdsAdapter() {
    }

    public static UnityAdsAdapter getInstance() {
        if (instance == null) {
            instance = new UnityAdsAdapter();
        }
        return instance;
    }

    /**
     * placementId is not used. The same listener is set globally and also passed to initialize,
     * and debug mode is switched on for every init.
     */
    public void init(Activity activity, String placementId, boolean isTestMode) {
        AdConfig.logSection("==============");
        this.activity = activity;
        UnityAdsListener listener = new UnityAdsListener();
        UnityAds.setListener(listener);
        UnityAds.setDebugMode(true);

        AdConfig.setGameId(AdConfig.unityGameId);
        UnityAds.initialize(activity, AdConfig.unityGameId, listener, isTestMode);
    }

    private boolean isAdReady() {
        // isReady is asked without a placement, so this reports whether any placement is ready.
        boolean isAdsReady = UnityAds.isReady();
        boolean isReadyToShow = false;
        if (isAdsReady) {
            isReadyToShow = true;
            AdConfig.logDebug("----isReadyToShow----Ads is ready to show--" + isAdsReady);
        } else {
            AdConfig.logDebug("----isReadyToShow----Ads isn't ready to show--" + isAdsReady);
        }
        return isReadyToShow;
    }

    @Override
    public boolean isLoaded() {
        // The placement name has to be known first; readiness itself comes from the same isAdReady
        // check the rewarded path uses.
        return interstitialPlacement != null && isAdReady();
    }

    @Override
    public boolean isAvailableForReward() {
        return rewardedPlacement != null && isAdReady();
    }

    @Override
    public void show() {
        if (isLoaded()) {
            // The server id is committed before UnityAds.show so that it applies to this showing.
            PlayerMetaData playerMetaData = new PlayerMetaData(activity);
            playerMetaData.setServerId(AdConfig.userId);
            playerMetaData.commit();
            UnityAds.show(activity, interstitialPlacement);
        }
    }

    @Override
    public void showForReward() {
        if (isAvailableForReward()) {
            PlayerMetaData playerMetaData = new PlayerMetaData(activity);
            playerMetaData.setServerId(AdConfig.userId);
            playerMetaData.commit();
            UnityAds.show(activity, rewardedPlacement);
        }
    }

    private class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsFinish(final String zone, final UnityAds.FinishState result) {
            DeviceLog.debug("onUnityAdsFinish: " + zone + " - " + result);
            AdConfig.logDebug("----onUnityAdsFinish----" + zone + " " + result);
            // COMPLETED sends 100050 and SKIPPED sends 100051. Any other state is reported through
            // notifyFailed with 100042 and channel 1003.
            if (result.equals(UnityAds.FinishState.COMPLETED)) {
                AdManager.getInstance().notifySuccess(100050, "UnityAds");
            } else if (result.equals(UnityAds.FinishState.SKIPPED)) {
                AdManager.getInstance().notifySuccess(100051, "UnityAds");
            } else {
                AdManager.getInstance().notifyFailed(100042, 1003, "Unity dispaly err");
            }
        }

        @Override
        public void onUnityAdsReady(final String zone) {
            DeviceLog.debug("onUnityAdsReady: " + zone);
            AdConfig.logDebug("----onUnityAdsReady----" + zone);
            // The placement fields are written on the UI thread.
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Three zone names count as interstitial and three as rewarded. Any other zone
                    // is ignored, and AdManager is not told about it.
                    switch (zone) {
                        case "defaultZone":
                        case "video":
                        case "defaultVideoAndPictureZone":
                            interstitialPlacement = zone;
                            AdManager.getInstance().onAdShown(AdConfig.interstitialAdId, 1003);
                            break;
                        case "rewardedVideo":
                        case "incentivizedZone":
                        case "rewardedVideoZone":
                            rewardedPlacement = zone;
                            AdManager.getInstance().onAdShown(AdConfig.rewardedAdId, 1003);
                            break;
                    }
                }
            });
        }

        @Override
        public void onUnityAdsStart(String zone) {
            DeviceLog.debug("onUnityAdsStart:" + zone);
            AdConfig.logDebug("----onUnityAdsStart----" + zone);
            AdManager.getInstance().notifyStart("UnityAds");
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            DeviceLog.debug("onUnityAdsError: " + error + " - " + message);
            // Errors are only logged; AdManager is not notified.
            AdConfig.logDebug("----onUnityAdsError----" + error + " " + message);
        }
    }
}
