/*
 * Adapts an ad object of type d, kept in interstitialAd, to AdChannel as a lazily created
 * singleton, and uses that one object for both plain and rewarded showing. init stores the
 * Activity, passes the AdConfig account id to a_2.a when that id is non-empty, and copies the
 * placement id. loadAd, loadDefaultAd or reloadAd must then create the object before anything can
 * be shown. The adReady flag, set and cleared by the callbacks in adListener, is the only
 * readiness signal that isLoaded, isAvailableForReward and showInterstitial check.
 */
package com.e.adapters;

import android.app.Activity;

import com.adsdk.show.AdManager;
import com.adsdk.channel.AdChannel;
import com.adsdk.show.util.AdConfig;
import com.inmobi.a.c_2;
import com.inmobi.a.d;
import com.inmobi.b.a_2;

import java.util.Map;

public class InMobiAdapter implements AdChannel {

    private static InMobiAdapter instance;

    private d interstitialAd;
    /**
     * Taken from AdConfig at construction and read again in init. loadDefaultAd and reloadAd both
     * pass it to loadAd.
     */
    private Long placementIdLong = AdConfig.inmobiPlacementId;
    private String placementId;
    private Activity activity;
    /**
     * True only from the callback that sets it until the next display, dismissal or display
     * failure.
     */
    private boolean adReady;
    /**
     * Set by the reward callback and cleared on dismissal, so it covers one showing.
     */
    private boolean rewarded;

    private InMobiAdapter() {
    }

    public static InMobiAdapter getInstance() {
        if (instance == null) {
            instance = new InMobiAdapter();
        }
        return instance;
    }

    public void init(Activity activity, String placementId, boolean isTestMode) {
        this.activity = activity;
        this.placementId = AdConfig.inmobiAccountId;
        if (this.placementId != null && !"".equals(this.placementId))
            a_2.a(activity, this.placementId);

        this.placementIdLong = AdConfig.inmobiPlacementId;
    }

    public void loadAd(Long placementId) {
        // Each call replaces interstitialAd with a new object that is given adListener; adReady is
        // not changed here.
        interstitialAd = new d(activity, placementId, adListener);
        interstitialAd.a();
    }

    public void showInterstitial() {
        // Nothing happens until a callback has set adReady, and that can only follow loadAd, so
        // interstitialAd is non-null when b is called.
        if (adReady) {
            interstitialAd.b();
        }
    }

    public void loadDefaultAd() {
        loadAd(placementIdLong);
    }

    @Override
    public void show() {
        showInterstitial();
    }

    @Override
    public boolean isLoaded() {
        return adReady;
    }

    public void reloadAd (){
        loadAd(placementIdLong);
    }

    @Override
    public void showForReward() {
        showInterstitial();
    }

    @Override
    public boolean isAvailableForReward() {
        return adReady;
    }

    d.b_2 adListener = new d.b_2() {
        // Called when an ad request is loaded.
        @Override
        public void b(d ad) {
            AdConfig.logEvent("onAdLoadSucceeded");
            adReady = true;
            AdManager.getInstance().onAdShown(AdConfig.unifiedAdId, 1004);
        }

        @Override
        public void f(d ad) {
            AdConfig.logEvent("onAdDismissed");
            adReady = false;
            // Calls a() on the same object again after a dismissal, the same call loadAd makes
            // right after creating it.
            interstitialAd.a();
            // A reward is reported as 100050, and so is any dismissal while AdConfig.inMobiReward
            // is 0. For example, inMobiReward set to 1 with no reward callback gives 100051.
            AdManager.getInstance().notifySuccess(rewarded || AdConfig.inMobiReward == 0 ? 100050 : 100051,
                    "Inmobi");
            rewarded = false;
        }

        @Override
        public void c(d ad) {
            AdConfig.logEvent("onAdDisplayFailed");
            adReady = false;
            // A display failure clears adReady and reports 100042 with channel 1004.
            AdManager.getInstance().notifyFailed(100042, 1004,
                    "Inmobi\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u6ca5\ufffd\ufffd\ufffd\ucce3");
        }

        // Called when an ad request failed to load.
        @Override
        public void a(d ad, c_2 error) {
            AdConfig.logEvent("onAdLoadFailed");
        }

        // Called when an ad is shown to the user.
        @Override
        public void e(d ad) {
            AdConfig.logEvent("onAdDisplayed");
            adReady = false;
            AdManager.getInstance().notifyStart("Inmobi");
        }


        // Called after an ad request has been filled.
        @Override
        public void a(d ad) {
            AdConfig.logEvent("onAdReceived");

        }

        // Called when an ad will be shown to the user.
        @Override
        public void d(d ad) {
            AdConfig.logEvent("onAdWillDisplay");
        }

        // Called when the ad is interacted with.
        @Override
        public void b(d ad, Map<Object, Object> params) {
            AdConfig.logEvent("onAdInteraction");
        }

        // Called when the user is about to leave the application
        @Override
        public void g(d ad) {
            AdConfig.logEvent("onUserLeftApplication");
            AdManager.getInstance().onAdClick(1004, AdConfig.unifiedAdId);
        }

        // Logs and records each unlocked reward.
        @Override
        public void a(d ad, Map<Object, Object> rewards) {
            rewarded = true;
            AdConfig.logEvent("onAdRewardActionCompleted");

            AdConfig.logEvent("Ad rewards unlocked!");
            // Logs one line for each entry in the rewards map.
            for (Object key : rewards.keySet()) {
                AdConfig.logEvent("Unlocked " + rewards.get(key) + " " + key);
            }
        }

    };
}
