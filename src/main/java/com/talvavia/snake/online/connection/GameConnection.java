/*
 * Manages one process-wide connection to the match server. resetMatchConnection records the server
 * address and rebuilds the TCP socket thread. That thread's connect and reconnect callbacks send
 * the bind packet built from UserStore's uid and sid. Outgoing messages go through send, which
 * turns the protobuf message into bytes on the target thread and writes them, or reports failure
 * when that thread is absent. The heartbeat thread is managed apart from the socket threads.
 */
package com.talvavia.snake.online.connection;

import android.content.Context;
import android.util.Log;

import com.google.protobuf.GeneratedMessage;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.online.net.tcp.base.BaseSocketThread;
import com.talvavia.snake.online.net.tcp.base.TcpSocketThread;
import com.talvavia.snake.online.net.tcp.base.WriteCallback;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.net.tcp.thread.ConnectCallback;
import com.talvavia.snake.online.net.tcp.thread.HeartbeatThread;

public class GameConnection {


    private BaseSocketThread matchThread;//匹配线程
    private BaseSocketThread secondThread;//副线程
    private BaseSocketThread thirdThread;//第三线程
    private HeartbeatThread heartbeatThread;

    private Context context;

    private String host = "203.0.113.10";
    private int port = 10020;
    public int heartbeatInterval = 60;
    // Set by resetMatchConnection; until then the default host above is never dialled.
    private boolean addressSet = false;


    private static GameConnection instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards; the private
     * constructor leaves no other way to get one.
     */
    public static GameConnection getInstance() {
        if (instance == null) {
            instance = new GameConnection();
        }
        return instance;
    }

    private GameConnection() {

    }

    public void init(Context appcontext, String host, String port) {
        this.context = appcontext;
    }

    //重置匹配线程
    public void resetMatchConnection(String matchHost, int matchPort) {
        Log.e("999", "------->resetMatchThread host=" + matchHost + " port=" + matchPort);
        host = matchHost;
        port = matchPort;
        // The flag must be set before initMatchConnect runs, because otherwise that method returns
        // without connecting.
        addressSet = true;
        // The previous socket thread is disconnected before the field is overwritten, since after
        // that this object holds no reference to it.
        if (matchThread != null) {
            matchThread.disconnect();
        }
        initMatchConnect();
    }


    /******************************************Match/匹配***************************************/

    public void initMatchConnect() {
        // Until resetMatchConnection has supplied an address this does nothing, so matchThread
        // stays as it was and sends on a null thread fail.
        if (!addressSet) {
            Log.e("999", "----->GameConnect initMatchConnect: no match server address yet");
            return;
        }
        matchThread = new TcpSocketThread(this.host, this.port);
        // The callback is registered before start, so the very first connection already sends the
        // bind. Reconnects send it again, so each new socket carries the user's uid and sid.
        matchThread.registerConnectCallback(new ConnectCallback() {
            @Override
            public void onConnectSuccess() {
                sendBindMatch();
            }

            @Override
            public void onReconnect() {
                sendBindMatch();
            }
        });
        matchThread.start();
        Log.i("999", "----->GameConnect initMatchConnect");
    }


    /**
     * 开启心跳线程
     */
    public void startHeartbeat() {
        // stopHeartBeat is called on the earlier thread before the field is replaced, because
        // afterwards nothing here can reach it.
        if (heartbeatThread != null) {
            heartbeatThread.stopHeartBeat();
        }
        heartbeatThread = new HeartbeatThread();
        heartbeatThread.start();
    }


    /**
     * 绑定用户
     */
    public void sendBindMatch(){
        // uid and sid are read from UserStore at send time, so a reconnect binds with whatever
        // values are current then.
        GamePackets.rq_bindMatch rqBindMatch = GamePackets.rq_bindMatch.newBuilder()
                .setUid(UserStore.getUid())
                .setSid(UserStore.getSid())
                .setPlatform(2)
                .build();
        send(matchThread, rqBindMatch, null);
    }


    /**********************************************心跳********************************************/

    /**
     * 心跳
     */
    public void sendHeartbeat() {
        GamePackets.rq_heartbeat packet = GamePackets.rq_heartbeat.newBuilder()
                .build();
        send(matchThread, packet, null);
    }

    /**
     * Turns the message into bytes with the thread's packet method and writes them with the
     * optional callback. When the thread is null the callback gets onWriteFailed; with a null
     * callback, as both callers here pass, the message is dropped without notice.
     */
    private void send(BaseSocketThread thread, GeneratedMessage packet, WriteCallback callback) {

        if (thread != null) {
            byte[] bytes = thread.packet(packet);
            thread.write(bytes, callback);
        } else {
            if (callback != null) {
                callback.onWriteFailed();
            }
        }

    }

    /*************************************停止********************************/

    /**
     * 断开所有连接
     */
    public void disconnectAll() {
        // Each field is set to null after disconnecting, so later sends take the failure branch in
        // send instead of writing to a disconnected thread.
        if (matchThread != null) {
            matchThread.disconnect();
            matchThread = null;
        }
        if (secondThread != null) {
            secondThread.disconnect();
            secondThread = null;
        }
        if (thirdThread != null) {
            thirdThread.disconnect();
            thirdThread = null;
        }
    }


    public void setHeartbeatInterval(int serverInterval) {
        this.heartbeatInterval = serverInterval;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }


}
