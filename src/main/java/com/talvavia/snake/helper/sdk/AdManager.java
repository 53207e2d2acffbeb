/*
 * Wraps the ad SDK's own singleton behind a lazily created singleton. init registers one SDK
 * callback that sets the initSuccess and adLoaded flags. That callback also passes open, reward
 * and failure events to whichever AdCallback the latest showAd call stored. isAdReady needs both
 * flags, while showAd checks only initSuccess before asking the SDK to display. Request, show and
 * click counts go to TimesReporter as the events happen. One listener field serves every display,
 * so a later showAd replaces an earlier caller's callback, and clearListener drops it.
 */
package com.talvavia.snake.helper.sdk;

import android.app.Activity;
import android.util.Log;

import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.ad.TimesReporter;

/**
 * 初始化广告SDK，广告展示
 */
public class AdManager {
    /**
     * Set true only by the SDK's onReady callback, and set false by init and onError; showAd does
     * nothing while it is false.
     */
    private boolean initSuccess = false;
    /**
     * Set true by the SDK's onClosed callback and cleared only at the start of init, so it stays
     * true after the first such event.
     */
    private boolean adLoaded = false;
    /**
     * Read by the SDK callback when each event fires, not when the callback is registered, so
     * events reach the listener of the most recent showAd.
     */
    private AdCallback listener = null;

    /**
     * Holder idiom: the class loader creates the instance the first time InstanceHolder is
     * touched, without explicit locking.
     */
    public static AdManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 初始化广告数据
     */
    public void init(Activity activity) {
        //sdk初始化
        this.initSuccess = false;
        // Both flags are reset before the SDK reports back, so isAdReady returns false until
        // onReady and onClosed have both fired for this init.
        this.adLoaded = false;
        com.adsdk.show.AdManager.getInstance().init(activity, "YOUR_AD_APP_ID", new com.adsdk.channel.AdCallback() {
            @Override
            public void onReady() {
                initSuccess = true;
                Log.i("55555", "init success");
            }

            @Override
            public void onError(int code, String msg) {
                initSuccess = false;
                Log.i("55555", "init failed,error code:" + code + " msg:" + msg);
            }

            @Override
            public void onStartDetail(int chanel, int id, String msg) {
                Log.i("55555", "ad opened: channelId:" + chanel + " ad_id:" + id + "msg:" + msg);
                if (listener != null) {
                    listener.onOpened(chanel, msg);
                }
                // 实时计数
                TimesReporter.getInstance().updateShowTimes(1);
            }

            @Override
            public void onFailedDetail(int code, int chanel, int id, String msg) {
                Log.i("55555", "ad open fail code: " + code + "chanel: " + chanel + " ad_id:" + id + " msg:" + msg);
                if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onShownDetail(int code, int chanel, int id, String msg) {
                Log.i("55555", "ad closed code:" + code + " channelId:" + chanel + "ad_id:" + id + "msg:" + msg + "code :" + code);
                // Only close code 100050 leads to onRewarded; any other close code reaches the
                // listener as onFailed.
                if (code == 100050) {// 正常关闭
                    if (listener != null) {
                        listener.onRewarded(chanel, msg);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed();
                    }
                }
            }

            @Override
            public void onClick() {
                Log.i("55555", "ad clicked");
                TimesReporter.getInstance().updateTouchTimes(1);
            }

            @Override
            public void onClosed() {
                Log.i("55555", "ad 加载成功");
                adLoaded = true;
            }
        });
        com.adsdk.show.AdManager.getInstance().setDebugMode(false);
    }

    /**
     * 广告是否准备就绪
     */
    public boolean isAdReady() {
        return this.initSuccess && this.adLoaded;
    }

    /**
     * 展示广告
     */
    public void showAd(int channelId, AdCallback listener) {
        this.listener = listener;
        // When init has not succeeded, nothing is displayed and no request is counted, but the
        // listener has already been stored above.
        if (this.initSuccess) {
            String uid = UserStore.getUid();
            // The display key joins user id and channel with an underscore, e.g. uid "42" and
            // channel 3 give "42_3".
            com.adsdk.show.AdManager.getInstance().startDisplay(uid + "_" + channelId, channelId);
            Log.i("55555", "ad display:" + uid + "_" + channelId);
            // 实时计数
            TimesReporter.getInstance().updateRequestTimes(1);
        }
    }


    /**
     * pauseAd and resumeAd only forward to the SDK calls shown and change no local flags.
     */
    public void pauseAd() {
        com.adsdk.show.AdManager.getInstance().showRewardAd();
    }

    public void resumeAd() {
        com.adsdk.show.AdManager.getInstance().closeRewardAd();
    }

    public void clearListener() {
        if (this.listener != null) {
            this.listener = null;
        }
    }


    private static class InstanceHolder {
        static AdManager instance = new AdManager();
    }


    public interface AdCallback {
        void onOpened(int channelId, String msg);

        void onRewarded(int channelId, String msg);

        void onFailed();
    }
}
