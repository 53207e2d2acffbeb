/*
 * Mediates ad display across five network adapters for one activity. init fetches per-channel
 * settings on a background thread. initHandler then runs on the Looper thread: it stores the
 * settings in AdConfig, starts each adapter, preloads ads and reports ready. startDisplay marks
 * which channels have nothing loaded and asks the server to choose one while excluding those, and
 * displayChannel shows the choice. When the server answer is unusable or the chosen channel is not
 * ready, a random locally ready channel is tried instead. Adapters report back through the public
 * notify and on* methods, which forward to the callback and post play-count events.
 */
package com.adsdk.show;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.landevex.DeviceInfo;

import com.e.adapters.AdMobAdapter;
import com.e.adapters.AppLovinAdapter;
import com.e.adapters.InMobiAdapter;
import com.e.adapters.UnityAdsAdapter;
import com.e.adapters.VungleAdapter;
import com.adsdk.channel.AdCallback;
import com.adsdk.channel.AdChannel;
import com.adsdk.show.net.http.HttpUtil;
import com.adsdk.show.util.AdConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {

	private static AdManager instance;

	private Activity activity;

	private AdCallback callback;

	/**
	 * Set by onAdShown and never cleared here, so onClosed reaches the callback at most once per
	 * instance.
	 */
	private boolean isShown = false;

	/**
	 * Channel ids as decimal strings. failedChannels is sent to the server as the exclusion list,
	 * and availableChannels is the local fallback pool for showNextAvailable. prepareChannels
	 * refills both before each display.
	 */
	private Set<String> failedChannels = new HashSet<String>();
	private Set<String> availableChannels = new HashSet<String>();

	/**
	 * Channel id last chosen by the server or by showNextAvailable; it is reported as channelid
	 * and passed to the callbacks.
	 */
	private int currentAdId = 0;

	/**
	 * Ad type passed to startDisplay, echoed back to the callback as the type argument.
	 */
	private int displayMode = 0;

	@SuppressLint("HandlerLeak")
	private Handler initHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj == null) {
					// A null body ends init with an error and no ready event.
					notifyError(100021, "服务器返回空");
				} else {
					// Preloading and the ready event happen only if every channel entry parsed;
					// parseInitConfig has already reported the error otherwise.
					if (parseInitConfig((String) msg.obj)) {
						applyRewardSettings();
						AdManager.getInstance().notifyAdReady();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler adHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Any unusable answer (null body, code other than 1, bad JSON) falls back to a random
			// locally ready channel instead of failing.
			if (msg.obj == null) {
				AdConfig.log("展示广告信息异常："+"'"+msg.obj+"'");
				showNextAvailable();
			} else {
				AdConfig.log((String) msg.obj);
				try {
					JSONObject resultObj = new JSONObject((String) msg.obj);
					if (resultObj.getInt("code") == 1) {
						// The server's chosen channel id; for example 1003 routes to
						// UnityAdsAdapter in displayChannel.
						currentAdId = resultObj.getInt("ad");
					} else {
						AdConfig.log("展示广告信息获取异常");
						showNextAvailable();
						return;
					}
				} catch (JSONException e) {
					AdConfig.log("广告展示信息解析异常");
					showNextAvailable();
					return;
				}
				displayChannel(currentAdId);
			}
		};
	};

	private AdManager() {
	}

	public static AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	/**
	 * The game id and activity are stored before the listener is checked. With a null listener no
	 * init request is sent, so onReady never fires.
	 */
	public void init(Activity activity, String gameId, AdCallback listener) {
		AdConfig.gameId = gameId;
		this.activity = activity;
		if (listener == null) {
			AdConfig.log("listener is null,please set it first");
		} else {
			this.callback = listener;
			requestInit(AdConfig.gameId);
		}
	}

	public void setDebugMode(boolean is) {
		AdConfig.debug = is;
	}

	/**
	 * HashSet.toString gives e.g. "[1002, 1004]", which is stripped to "1002,1004"; order follows
	 * HashSet iteration, not insertion.
	 */
	private String getFailedChannelIds() {
		return failedChannels.toString().replace("[", "").replace("]", "")
				.replace(" ", "");
	}

	/** The mediation server: the system property "snake.ad.base", else the placeholder host. */
	private static String adBase() {
		return System.getProperty("snake.ad.base", "http://sdk.adservice.example/");
	}

	/**
	 * The network call runs off the calling thread, and the result is handed to initHandler with
	 * what set to 1, the only case it handles.
	 */
	private void requestInit(final String gameId) {
		runAsync(new Runnable() {
			@Override
			public void run() {
				String resultString = HttpUtil.get(adBase() + "SDK/Show/init?gameid="
						+ gameId);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = resultString;
				initHandler.sendMessage(msg);
			}
		});
	}

	private boolean parseInitConfig(String resultString) {
		try {
			JSONObject resultObj = new JSONObject(resultString);
			if (resultObj.getInt("code") == 1) {
				// The channel field is itself a JSON string keyed by channel id. All five keys
				// 1001 to 1005 must be present, or getString throws and init fails with 100011.
				JSONObject channelObj = new JSONObject(
						resultObj.getString("channel"));

				JSONObject vungleObj = new JSONObject(channelObj.getString("1001"));
				// AppId 1002
				JSONObject admobObj = new JSONObject(channelObj.getString("1002"));
				// AppID 1003
				JSONObject unityObj = new JSONObject(channelObj.getString("1003"));
				// AppID 1004
				JSONObject inmobiObj = new JSONObject(channelObj.getString("1004"));
				// AppID 1005
				JSONObject applovinObj = new JSONObject(channelObj.getString("1005"));

				// Values go into global AdConfig fields, where applyRewardSettings,
				// prepareChannels and displayChannel later read the is_reward flags.
				AdConfig.admobAppId = admobObj.getString("appid");
				AdConfig.unityGameId = unityObj.getString("appid");
				AdConfig.inmobiAccountId = inmobiObj.getString("appid");
				AdConfig.vungleAppId = vungleObj.getString("appid");
				AdConfig.inmobiPlacementId = inmobiObj.getLong("appkey");
				AdConfig.admobUnitId = admobObj.getString("appkey");
				
				AdConfig.adMobReward = admobObj.getInt("is_reward") ;
				AdConfig.unityReward = unityObj.getInt("is_reward") ;
				AdConfig.inMobiReward = inmobiObj.getInt("is_reward") ;
				AdConfig.appLovinReward = applovinObj.getInt("is_reward") ;
				AdConfig.vungleReward = vungleObj.getInt("is_reward") ; 

				// AppLovin is started without an id from this config; the other four receive the
				// appid read above.
				AppLovinAdapter.getInstance().init(activity, null, false);
				AdMobAdapter.getInstance().init(activity, AdConfig.admobAppId, false);
				UnityAdsAdapter.getInstance().init(activity, AdConfig.unityGameId, false);
				InMobiAdapter.getInstance().init(activity, AdConfig.inmobiAccountId, false);
				VungleAdapter.getInstance().init(activity, AdConfig.vungleAppId, false);

			} else {
				notifyError(
						100010,
						"服务器异常"
								+ " with code:" + resultObj.getInt("code"));
				return false;
			}
		} catch (JSONException e) {
			notifyError(100011,
					"初始化解析参数异常" + ":" + e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Flag 0 preloads the non-rewarded format and 1 the rewarded one; any other value preloads
	 * nothing. Unity and Vungle get no preload call here.
	 */
	private void applyRewardSettings() {
		if (AdConfig.adMobReward == 0) {
			AdMobAdapter.getInstance().initInterstitial();
		} 
		if (AdConfig.adMobReward == 1) {
			AdMobAdapter.getInstance().initRewardedVideo();
		}

		if (AdConfig.appLovinReward == 0) {
			AppLovinAdapter.getInstance().loadBanner();
		} 
		if (AdConfig.appLovinReward == 1) {
			AppLovinAdapter.getInstance().initRewardedVideo();
		}

		if (AdConfig.inMobiReward == 0) {
			InMobiAdapter.getInstance().loadDefaultAd();
		} 
		if (AdConfig.inMobiReward == 1) {
			InMobiAdapter.getInstance().reloadAd();
		}
	}

	/**
	 * The caller's id is stored as displayMode and also sent to the server as adid.
	 */
	public void startDisplay(String userId, int adId) {
		AdConfig.userId = userId;
		displayMode = adId;
		prepareChannels();
		// prepareChannels has already notified failure in this case, so no server request is made.
		if (failedChannels.size() >= 5) {
			return;
		}
		AdConfig.log("Channel id of Failed to display:" + getFailedChannelIds());
		requestAd(adId, getFailedChannelIds());
	}

	/**
	 * Retries only among channels prepareChannels found ready. Each failed attempt in
	 * displayChannel removes one, so repeated calls end in the failure callback once the pool is
	 * empty.
	 */
	public void showNextAvailable() {
		int size = availableChannels.size();
		if (size >= 1) {
			// pick a random channel among the available ones
			int index = 0;
			int rand = new Random().nextInt(size);
			// Iteration stops after the element at position rand, so that one is chosen. With size
			// 3 and rand 1, positions 0 and 1 are assigned and position 2 breaks the loop.
			for (String sAdId : availableChannels) {
				if (index++ > rand) {
					break;
				}
				currentAdId = Integer.parseInt(sAdId);
			}
			displayChannel(currentAdId);
		} else {
			notifyFailed(100041, currentAdId,
					"本地无可以播放的广告");
		}
	}

	public void requestAd(final int adId, final String failedAdChannelId) {
		runAsync(new Runnable() {
			@Override
			public void run() {
				// failedAdChannelID carries the comma list from getFailedChannelIds so the server
				// can skip those channels; the reply goes to adHandler.
				String resultString = HttpUtil.get(adBase() + "SDK/Show?gameid="
						+ AdConfig.gameId 
						+ "&adid=" + adId
						+ "&failedAdChannelID=" + failedAdChannelId);
				Message msg = new Message();
				msg.obj = resultString;
				adHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Ids outside 1001 to 1005 do nothing and trigger no callback.
	 */
	private void displayChannel(int adId) {
		AdConfig.log("---now to display:" + adId);
		AdChannel channel = null;
		int rewared = 0;
		switch (adId) {
		case 1001:
			channel = VungleAdapter.getInstance();
			rewared = AdConfig.vungleReward;
			break;
		case 1002:
			channel = AdMobAdapter.getInstance();
			rewared = AdConfig.adMobReward;
			break;
		case 1003:
			channel = UnityAdsAdapter.getInstance();
			rewared = AdConfig.unityReward;
			break;
		case 1004:
			channel = InMobiAdapter.getInstance();
			rewared = AdConfig.inMobiReward;
			break;
		case 1005:
			channel = AppLovinAdapter.getInstance();
			rewared = AdConfig.appLovinReward;
			break;
		default:
			break;
		}
		if (channel != null) {
			// Flag 0 checks isLoaded and calls show; any other value checks and shows the rewarded
			// format.
			if (rewared==0) {
				if (channel.isLoaded()) {
					channel.show();
				} else {
					// Taking the id out of the pool before retrying keeps showNextAvailable from
					// choosing it again.
					failedChannels.add(String.valueOf(adId));
					availableChannels.remove(String.valueOf(adId));
					showNextAvailable();
				}
			} else {
				if (channel.isAvailableForReward()) {
					channel.showForReward();
				} else {
					availableChannels.remove(String.valueOf(adId));
					failedChannels.add(String.valueOf(adId));
					showNextAvailable();
				}
			}
		}
	}

	/**
	 * Rebuilds both sets from scratch. 1002 and 1004 are always counted as failed, so only 1001,
	 * 1003 and 1005 can become available, and the failed count reaches 5 exactly when all three
	 * are unready.
	 */
	private void prepareChannels() {
		failedChannels.clear();
		availableChannels.clear();
		failedChannels.add("1002");
		failedChannels.add("1004");
		if (AdConfig.appLovinReward==1) {
			if (!AppLovinAdapter.getInstance().isAvailableForReward()) {
				failedChannels.add("1005");
			} else {
				availableChannels.add("1005");
			}
		} else {
			if (!AppLovinAdapter.getInstance().isLoaded()) {
				failedChannels.add("1005");
			} else {
				availableChannels.add("1005");
			}
		}

		if (AdConfig.unityReward==1) {
			if (!UnityAdsAdapter.getInstance().isAvailableForReward()) {
				failedChannels.add("1003");
			} else {
				availableChannels.add("1003");
			}
		} else {
			if (!UnityAdsAdapter.getInstance().isLoaded()) {
				failedChannels.add("1003");
			} else {
				availableChannels.add("1003");
			}
		}

		if (AdConfig.vungleReward==1) {
			if (!VungleAdapter.getInstance().isAvailableForReward()) {
				failedChannels.add("1001");
			} else {
				availableChannels.add("1001");
			}
		} else {

			if (!VungleAdapter.getInstance().isLoaded()) {
				failedChannels.add("1001");
			} else {
				availableChannels.add("1001");
			}
		}
		if (failedChannels.size() >= 5) {
			notifyFailed(100041, currentAdId,
					"没有可以播放的广告");
		}
	}

	/**
	 * Starts a fresh thread per call with no pooling or error handling; callers hand results back
	 * through a Handler.
	 */
	public void runAsync(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.start();
	}

	private static enum AdEvent {
		displaySuccess, displayFailed, eventClick
	}

	/**
	 * Parameters, including device details read from the activity, are gathered on the calling
	 * thread, and only the POST runs in the background. channelid is currentAdId at the time of
	 * the call.
	 */
	public void reportPlayCount(AdEvent event) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("gameid", AdConfig.gameId));
		params.add(new BasicNameValuePair("channelid", currentAdId
				+ ""));
		params.add(new BasicNameValuePair("uid", AdConfig.userId));
		params.add(new BasicNameValuePair("IMEI", DeviceInfo.getImei(activity)));
		params.add(new BasicNameValuePair("Macaddress", DeviceInfo
				.getMacAddress(activity)));
		params.add(new BasicNameValuePair("DeviceType", DeviceInfo.getDeviceModel()));
		params.add(new BasicNameValuePair("DeviceRelease", DeviceInfo.getOsVersion()));
		params.add(new BasicNameValuePair("IPAddress", DeviceInfo
				.getIpAddress((Context) activity)));
		params.add(new BasicNameValuePair("NetType", DeviceInfo.getNetType((Context) activity)));
		params.add(new BasicNameValuePair("eventType", event.toString()));

		runAsync(new Runnable() {
			@Override
			public void run() {
				HttpUtil.post(adBase() + "SDK/Show/play_count", params);
			}
		});
	}

	public void notifyAdReady() {
		callback.onReady();
	}

	public void notifyError(int errCode, String errMsg) {
		callback.onError(errCode, errMsg);
	}

	public void notifyStart(String adName) {
		callback.onStartDetail(currentAdId, displayMode,
				adName + " start");
	}

	/**
	 * adId comes from the adapter and is sent as cid, while currentAdId is sent as aid.
	 */
	public void notifySuccess(int adId, String adName) {
		reportPlayCount(AdEvent.displaySuccess);
		callback.onShownDetail(adId, currentAdId, displayMode,
				adName + " end");
	}

	/**
	 * The given adId is forwarded to the callback, but the play-count event reports currentAdId.
	 */
	public void notifyFailed(int errCode, int adId, String errMsg) {
		reportPlayCount(AdEvent.displayFailed);
		callback.onFailedDetail(errCode, adId, displayMode, errMsg);
	}

	public void onAdClick(int adChannelId, int type) {
		AdConfig.log("onAdClick with:" + adChannelId + " mode:" + type);
		reportPlayCount(AdEvent.eventClick);
		callback.onClick();
	}
	
	/**
	 * Only the Vungle adapter is paused and resumed by these two methods.
	 */
	public void showRewardAd(){
		VungleAdapter.getInstance().onPause();
	}
	
	public void closeRewardAd(){
		VungleAdapter.getInstance().onResume();
	}
	
	// notifies the listener only once; type must match the channel's reward mode for 1005 and 1003
	public void onAdShown(int type, int adChannelId) {
		// Channel 1001 closes on any type, while 1005 and 1003 close only when type equals their
		// is_reward flag. For example, Unity with unityReward 1 ignores a call with type 0.
		if (!isShown) {
			if (adChannelId == 1001) {
				isShown = true;
				callback.onClosed();
			}else if (adChannelId == 1005&&type == AdConfig.appLovinReward) {
				isShown = true;
				callback.onClosed();
			}else if (adChannelId == 1003&&type == AdConfig.unityReward) {
				isShown = true;
				callback.onClosed();
			}
		}
	}

}
