/*
 * Finds the match server's address and opens the game connection to it. connect first drops any
 * current GameConnect link, then asks ConfigApi for the host, port and heartbeat rate. On success
 * it stores them, starts the match connection and then the heartbeat. On failure it asks again
 * after 5 seconds on the main looper. reConnect skips the lookup and reuses a given address, and
 * disConnect cancels pending retries before closing the link.
 */
package com.talvavia.snake.module.net.socket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.net.api.ConfigApi;
import com.talvavia.snake.module.net.handler.GetMsAddressHandler;
import com.talvavia.snake.online.main.controller.GameConnect;

public class MatchServerManager {
    private static MatchServerManager instance;

    private String mHost = "203.0.113.10";
    private int mPort   = 10020;
    private final Handler retryHandler = new Handler(Looper.getMainLooper());

    /**
     * Creates the single instance lazily on first call; every caller shares its host, port and
     * retry handler.
     */
    public static MatchServerManager getInstance() {
        if (instance == null) {
            instance = new MatchServerManager();
        }
        return instance;
    }

    public void connect(){
        // Closes the existing link before the lookup, so a repeated connect never leaves two match
        // threads running.
        GameConnect.getInstance().disconnect();
        ConfigApi.getMsAddress(new GetMsAddressHandler.Callback() {
            @Override
            public void onSuccess(GetMsAddressHandler.AddressInfo addressInfo) {
                mHost = addressInfo.ms_host;
                mPort = addressInfo.ms_port;
                GameConnect.getInstance().setHeartBeatRate(addressInfo.hb_rate);

                Log.i("666", "------>MatchServerManager ms_host = " + mHost + "  ms_port = " + mPort + "  hb_rate = " + addressInfo.hb_rate);
                // The host and port must be stored before this call, since connectServer reads the
                // fields; the heartbeat starts only after the match thread has been reset.
                connectServer();
                GameConnect.getInstance().startHeartBeat();
            }

            @Override
            public void onFail(String msg) {
                Log.i("666", "onFail: " + msg);
                // 5s 重新连接
                retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Repeats the whole lookup, including the disconnect, and keeps retrying
                        // every 5 seconds until a lookup succeeds or disConnect clears the queue.
                        connect();
                    }
                }, 5*1000);
            }
        });
    }

    private void connectServer() {
        // User identity is set before the thread reset, so the new match thread uses the current
        // uid and sid.
        GameConnect.getInstance().initUserInfo(SkApplication.getInstance(), LoginHelper.getUid(), LoginHelper.getSid());
        GameConnect.getInstance().resetMatchThread(mHost, mPort);
    }


    /**
     * Uses the given address without a lookup, does not restart the heartbeat, and leaves any
     * queued retry in place.
     */
    public void reConnect(String host, int port){
        this.mHost = host;
        this.mPort = port;

        GameConnect.getInstance().disconnect();
        connectServer();
    }

    public void disConnect(){
        // Removing every queued retry first stops an earlier onFail from reconnecting after this
        // disconnect.
        retryHandler.removeCallbacksAndMessages(null);
        GameConnect.getInstance().disconnect();
    }

}
