/*
 * Adapts the Vungle publisher SDK to AdChannel as a lazily created singleton in which plain and
 * rewarded requests take the same path. Both readiness checks ask isAdPlayable, and both show
 * calls go through playAd. init gets the VunglePub instance, initializes it with the app id from
 * the project settings, and installs one event listener that reports availability, start, end and
 * call-to-action clicks to AdManager. Two classes named AdConfig are used: the imported one is the
 * SDK's play options, and the fully qualified one holds this project's settings.
 */
package com.e.adapters;

import android.app.Activity;
import android.util.Log;

import com.adsdk.show.AdManager;
import com.adsdk.channel.AdChannel;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VunglePub;

public class VungleAdapter implements AdChannel {

    private static VungleAdapter instance;
    private VunglePub vunglePub;
    /**
     * Built once by buildAdConfig and reused for every playAd call.
     */
    private AdConfig adConfig;

    private VungleAdapter() {
    }

    public static VungleAdapter getInstance() {
        if (instance == null) {
            instance = new VungleAdapter();
        }
        return instance;
    }

    public void init(Activity activity, String placementId, boolean isTestMode) {
        vunglePub = VunglePub.getInstance();
        com.adsdk.show.util.AdConfig.logSection("Vungle appid:"+com.adsdk.show.util.AdConfig.vungleAppId);
        vunglePub.init(activity, com.adsdk.show.util.AdConfig.vungleAppId);
        vunglePub.setEventListeners(new EventListener() {
            @Override
            public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                // A successful view sends 100050; any other view sends 100051.
                if (wasSuccessfulView) {
                    AdManager.getInstance().notifySuccess(100050, "Vungle");
                } else {
                    AdManager.getInstance().notifySuccess(100051, "Vungle");
                }
                // A call-to-action click also sends onAdClick with channel 1001, so one ad end
                // can produce two notifications.
                if (wasCallToActionClicked){
                    AdManager.getInstance().onAdClick(1001, com.adsdk.show.util.AdConfig.unifiedAdId);
                }
            }

            @Override
            public void onAdPlayableChanged(boolean isStart) {
                // Only a change to playable is reported, through onAdShown with channel 1001.
                // Becoming unplayable sends nothing.
                if (isStart){
                    AdManager.getInstance().onAdShown(com.adsdk.show.util.AdConfig.unifiedAdId, 1001);
                }
            }

            @Override
            public void onAdStart() {
                AdManager.getInstance().notifyStart("Vungle");
            }

            @Override
            public void onAdUnavailable(String reason) {
            }

            @Override
            public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
            }
        });
    }

    private AdConfig buildAdConfig() {
        // Every play is incentivized with the user id read when the options are first built; later
        // changes to that user id are not picked up by the cached options.
        if (adConfig == null) {
            adConfig = new AdConfig();
            adConfig.setOrientation(Orientation.matchVideo);
            adConfig.setBackButtonImmediatelyEnabled(false);

            adConfig.setIncentivized(true);
            adConfig.setIncentivizedUserId(com.adsdk.show.util.AdConfig.userId);
            adConfig.setTransitionAnimationEnabled(true);
        }

        return adConfig;
    }

    private Boolean isAdPlayable() {
        // Returns false until init has set vunglePub.
        Boolean isAdPlayable = false;
        if (vunglePub != null) {
            isAdPlayable = vunglePub.isAdPlayable();
            Log.e("======", "" + isAdPlayable);
        }
        return isAdPlayable;
    }

    public void playAd() {
        boolean isAdPlayable = isAdPlayable();
        if (isAdPlayable) {
            if (vunglePub != null) {
                vunglePub.playAd(buildAdConfig());
            }
        }
    }

    /**
     * Forwards to the SDK once init has run; the host Activity's own onPause and onResume have to
     * call these.
     */
    public void onPause() {
        if (vunglePub != null) {
            vunglePub.onPause();
        }
    }

    public void onResume() {
        if (vunglePub != null) {
            vunglePub.onResume();
        }
    }

    @Override
    public boolean isLoaded() {
        return isAdPlayable();
    }

    @Override
    public void show() {
        playAd();
    }

    @Override
    public boolean isAvailableForReward() {
        return isAdPlayable();
    }

    @Override
    public void showForReward() {
        playAd();
    }
}
