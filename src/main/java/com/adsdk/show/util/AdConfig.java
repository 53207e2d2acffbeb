package com.adsdk.show.util;

import android.util.Log;

/**
 * 广告SDK配置: the ad SDK's state, shared by AdManager and the network adapters. AdManager fills it
 * from the ad server's init answer (per network: app id, key and whether it plays rewarded ads);
 * the adapters read their ids from it.
 */
public class AdConfig {
	private static final String TAG = "AdSdk";

	/** ad type ids, as passed with readiness and click reports; compared with the reward flags */
	public static final int interstitialAdId = 0;
	public static final int rewardedAdId = 1;
	public static final int bannerAdId = 2;
	/** Vungle and InMobi play one ad for both types */
	public static final int unifiedAdId = 1;

	public static String gameId;
	public static String userId;
	public static boolean debug = false;

	/** 1002 AdMob: app id and ad unit id */
	public static String admobAppId;
	public static String admobUnitId;
	/** 1003 Unity Ads game id */
	public static String unityGameId;
	/** 1004 InMobi account id and placement id */
	public static String inmobiAccountId;
	public static Long inmobiPlacementId;
	/** 1001 Vungle app id */
	public static String vungleAppId;

	/** per network: 1 plays rewarded video, 0 plays interstitials */
	public static int adMobReward;
	public static int unityReward;
	public static int inMobiReward;
	public static int appLovinReward;
	public static int vungleReward;

	/**
	 * Unity Ads' game id, as its adapter sets it; the mediation's own gameId, which the server
	 * requests carry, stays the one AdManager.init was given.
	 */
	public static void setGameId(String id) {
		unityGameId = id;
	}

	/** Logs only in debug mode. */
	public static void log(String msg) {
		if (debug) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void logDebug(String msg) {
		if (debug) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void logInfo(String msg) {
		if (debug) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void logEvent(String msg) {
		if (debug) {
			Log.i(TAG, "event: " + msg);
		}
	}

	public static void logSection(String msg) {
		if (debug) {
			Log.i(TAG, "==== " + msg);
		}
	}
}
