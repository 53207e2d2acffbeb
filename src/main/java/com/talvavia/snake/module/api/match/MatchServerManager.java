/*
 * Keeps the match server host and port and drives GameConnection toward them.
 * fetchServerAndConnect drops all connections and asks the config call for a host, port and
 * heartbeat rate. It then connects and starts the heartbeat, or reschedules itself on the main
 * looper after a failure. connectTo skips the fetch and connects straight to a given address, and
 * stop cancels queued retries and disconnects.
 */
package com.talvavia.snake.module.api.match;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.module.api.endpoint.BanWordApi;
import com.talvavia.snake.module.api.response.ServerConfigHandler;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.online.connection.GameConnection;

public class MatchServerManager {

    /**
     * Created lazily on the first getInstance call and then reused for the life of the process.
     */
    private static MatchServerManager instance = null;

    public static MatchServerManager getInstance() {
        if (instance == null) {
            instance = new MatchServerManager();
        }
        return instance;
    }

    /**
     * A successful fetch or connectTo overwrites these before each connect.
     */
    private String host = "203.0.113.10";
    private int port = 10020;

    /**
     * Bound to the main looper; stop clears its whole queue with a null token, which cancels any
     * retry that is waiting.
     */
    private final Handler retryHandler = new Handler(Looper.getMainLooper());

    public void fetchServerAndConnect() {
        GameConnection.getInstance().disconnectAll();
        BanWordApi.fetchBanWordList(new ServerConfigHandler.ServerConfigCallback() {
            @Override
            public void onSuccess(ServerConfigHandler.ServerConfig response) {
                host = response.host;
                port = response.port;
                // The rate is set before connecting, and startHeartbeat runs only after
                // connectToServer, so the heartbeat starts with the fetched rate.
                GameConnection.getInstance().setHeartbeatInterval(response.hbRate);
                Log.i("666", "------>MatchServerManager ms_host = " + host + "  ms_port = " + port + "  hb_rate = " + response.hbRate);
                // 连接游戏
                connectToServer();
                GameConnection.getInstance().startHeartbeat();
            }

            @Override
            public void onFailure(String errorMsg) {
                // Retries go on every 5000 ms on the main thread with no limit until a fetch
                // succeeds, stop() is called or the process ends.
                Log.i("666", "onFail: " + errorMsg);
                // 失败后5秒重试
                retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchServerAndConnect();
                    }
                }, 5000);
            }
        });
    }

    /**
     * Reads uid and sid from UserStore on every connect, and init always runs before
     * resetMatchConnection.
     */
    private void connectToServer() {
        String uid = UserStore.getUid();
        String sid = UserStore.getSid();
        GameConnection.getInstance().init(SkApplication.getInstance(), uid, sid);
        GameConnection.getInstance().resetMatchConnection(host, port);
    }

    /**
     * Unlike a fetch, this neither changes the heartbeat rate nor calls startHeartbeat.
     */
    public void connectTo(String host , int port){
        this.host = host;
        this.port = port;
        GameConnection.getInstance().disconnectAll();
        connectToServer();
    }

    /**
     * Clearing queued retries first keeps a waiting retry from fetching again after stop; a fetch
     * already in flight is not cancelled here.
     */
    public void stop() {
        retryHandler.removeCallbacksAndMessages(null);
        GameConnection.getInstance().disconnectAll();
    }
}
