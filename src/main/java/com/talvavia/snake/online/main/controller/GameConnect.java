/*
 * Owns the client's three sockets behind a lazily created single instance: one TCP link to the
 * match server for group and matchmaking requests, and TCP and UDP links to the relay node for the
 * game itself. The match link needs resetMatchThread to supply its address, and it re-sends the
 * bind request on every connect and reconnect. The relay links read host, ports and signature from
 * GameStatus.gameInfo, so the match event must have filled it first. Request methods build a
 * protobuf message and pass it to sendPacket, which reports a failure to the callback when the
 * target socket is absent.
 */
package com.talvavia.snake.online.main.controller;

import android.content.Context;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.net.tcp.base.BaseSocketThread;
import com.talvavia.snake.online.net.tcp.base.TcpSocketThread;
import com.talvavia.snake.online.net.tcp.base.UdpSocketThread;
import com.talvavia.snake.online.net.tcp.base.WriteCallback;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.net.tcp.thread.ConnectCallback;
import com.talvavia.snake.online.net.tcp.thread.HeartbeatThread;

import java.util.ArrayList;

/**
 * a class to manage all socket conn.
 */
public class GameConnect {

    private String default_host = "203.0.113.10";
    private int default_port = 10020;
    // Set by resetMatchThread; until then the default host above is never dialled.
    private boolean addressSet = false;

    /**
     * udp bind
     * time sync, action
     */
    private BaseSocketThread relayUdpThread;

    /**
     * tcp bind
     * bind relay, command, history frame, score
     */
    private BaseSocketThread relayTcpThread;

    /**
     * tcp conn to match server
     * group & match
     */
    private BaseSocketThread matchThread;

    /**
     * 心跳包的发送频率
     */
    public int heartBeatRate = 60;

    /**
     * current game's platform --> android
     */
    private static final int platform = 2;

    private static GameConnect instance;
    private Context context;
    /**
     * Starts at 0, so the first history request always goes out.
     */
    private long lastRqHistoryFrameTime;//请求历史帧 时间
    private HeartbeatThread heartbeatThread;

    private GameConnect(){
    }

    /**
     * Creates the single instance on first use and returns the same object afterwards.
     */
    public static GameConnect getInstance() {
        if (instance == null) {
            instance = new GameConnect();
        }
        return instance;
    }

    /**
     * Only the context is kept; initRelayUdpConnect passes it to the UDP socket thread, so this
     * must run before that.
     */
    public void initUserInfo(Context context, String uid, String sid) {
        this.context = context;
    }

    /**
     * init match conn.
     * set the default host & port
     */
    public void resetMatchThread(String host, int port) {
        Log.e("999", "------->resetMatchThread host=" + host + " port=" + port);
        default_host = host;
        default_port = port;
        addressSet = true;
        // Closes the previous match connection before a new one replaces the field.
        if (matchThread != null) {
            matchThread.disconnect();
        }
        initMatchConnect();
    }

    /**
     * init - connectionSocketThread
     */
    public void initMatchConnect() {
        // Without an address from resetMatchThread no thread is created and matchThread keeps its
        // previous value; if that is null, match requests fail through sendPacket.
        if (!addressSet) {
            Log.e("999", "----->GameConnect initMatchConnect: no match server address yet");
            return;
        }
        matchThread = new TcpSocketThread(default_host, default_port);
        matchThread.registerConnectCallback(new ConnectCallback() {
            @Override
            public void onConnectSuccess() {
                // Re-sends the bind with uid, sid and platform after both the first connect and
                // every reconnect, so requests on a rebuilt socket follow a bind.
                ms_bindMatch();
            }

            @Override
            public void onReconnect() {
                ms_bindMatch();
            }
        });
        matchThread.start();
        Log.i("999", "----->GameConnect initMatchConnect");
    }

    public void initRelayUdpConnect(ConnectCallback callBack) {
        // Relay host and UDP port come from GameStatus.gameInfo, so initByMatchEvent must have
        // run; the context from initUserInfo is passed along.
        relayUdpThread = new UdpSocketThread(
                context, GameStatus.gameInfo.relay_host, GameStatus.gameInfo.relay_udp_port);
        relayUdpThread.registerConnectCallback(callBack);
        relayUdpThread.start();
    }

    public void initRelayTcpConnect(ConnectCallback callBack) {
        // Same as the UDP link but using the relay TCP port, with the caller's callback deciding
        // what happens on connect.
        relayTcpThread = new TcpSocketThread(GameStatus.gameInfo.relay_host, GameStatus.gameInfo.relay_tcp_port);
        relayTcpThread.registerConnectCallback(callBack);
        relayTcpThread.start();
    }

    public void disConnectRelayTcp() {
        if (relayTcpThread != null) {
            // Clearing the field makes later relay TCP requests fail through sendPacket instead of
            // reaching the disconnected thread.
            relayTcpThread.disconnect();
            relayTcpThread = null;
        }
    }
    /**
     * 开始心跳包发送机制
     */
    public void startHeartBeat() {
        // Stops any running heartbeat thread before starting a new one, so repeated calls leave a
        // single heartbeat thread.
        if (heartbeatThread != null) {
            heartbeatThread.stopHeartBeat();
        }
        heartbeatThread = new HeartbeatThread();
        heartbeatThread.start();
    }

    /***
     * below is write methods.
     */
    public void ms_bindMatch() {
        GamePackets.rq_bindMatch message = GamePackets.rq_bindMatch.newBuilder()
                .setUid(UserStore.getUid())
                .setSid(UserStore.getSid())
                .setPlatform(platform)
                .build();
        sendPacket(matchThread, message, null);
    }

    public void ms_heartbeat() {
        GamePackets.rq_heartbeat message = GamePackets.rq_heartbeat.newBuilder().build();
        sendPacket(matchThread, message, null);
    }

    public void ms_createGroup() {
        GamePackets.rq_createGroup message = GamePackets.rq_createGroup.newBuilder().build();
        sendPacket(matchThread, message, null);
    }

    public void ms_rq_friendOnlineState(ArrayList<String> uid_list, WriteCallback writeCallback) {
        GamePackets.rq_friendOnlineState.Builder builder = GamePackets.rq_friendOnlineState.newBuilder();
        for (String uid : uid_list) {
            builder.addUidList(uid);
        }
        sendPacket(matchThread, builder.build(), writeCallback);
    }

    public void ms_inviteFriend(int group_id, String friend_uid) {
        GamePackets.rq_inviteFriend message = GamePackets.rq_inviteFriend.newBuilder()
                .setGroupId(group_id)
                .setFriendUid(friend_uid).build();
        sendPacket(matchThread, message, null);
    }

    public void ms_handleInvite(int group_id, String invite_uid, int handle_type) {
        GamePackets.rq_handleInvite message = GamePackets.rq_handleInvite.newBuilder()
                .setGroupId(group_id)
                .setInviteUid(invite_uid)
                .setHandleType(handle_type).build();
        sendPacket(matchThread, message, null);
    }

    public void ms_kickUser(int group_id, String kick_uid, WriteCallback writeCallback) {
        GamePackets.rq_kickUser message = GamePackets.rq_kickUser.newBuilder()
                .setGroupId(group_id)
                .setKickUid(kick_uid).build();
        sendPacket(matchThread, message, writeCallback);
    }

    public void ms_exitGroup(int group_id) {
        GamePackets.rq_exitGroup message = GamePackets.rq_exitGroup.newBuilder().setGroupId(group_id)
                .build();
        sendPacket(matchThread, message, null);
    }

    public void ms_rq_match(int group_id) {
        Log.i("999", "------>GameConnet rq_match group_id=" + group_id);
        GamePackets.rq_match.Builder builder = GamePackets.rq_match.newBuilder();
        // A group id of 0 or less, such as -1 when not in a group, leaves the field unset, so the
        // request carries no group.
        if (group_id > 0) {
            builder.setGroupId(group_id);
        }
        sendPacket(matchThread, builder.build(), null);
    }

    public void ms_rq_cancelMatch(int group_id) {
        // As in ms_rq_match, only ids above 0 are sent.
        GamePackets.rq_cancelMatch.Builder builder = GamePackets.rq_cancelMatch.newBuilder();
        if (group_id > 0) {
            builder.setGroupId(group_id);
        }
        sendPacket(matchThread, builder.build(), null);
    }

    public void ms_rq_uploadAttribute(int skin_id) {
        GamePackets.rq_uploadAttribute.Builder builder = GamePackets.rq_uploadAttribute.newBuilder();
        builder.setSkinId(skin_id);
        sendPacket(matchThread, builder.build(), null);
    }

    public void ms_rq_exitGame(WriteCallback writeCallback) {
        GamePackets.rq_exitGame.Builder builder = GamePackets.rq_exitGame.newBuilder();
        sendPacket(matchThread, builder.build(), writeCallback);
    }

    public void re_bindRelay() {
        // relay_sign and the other fields come from initByMatchEvent; copyFrom copies the bytes
        // and throws NullPointerException if relay_sign was never set. setNum carries getSelfNum,
        // the user's 1-based place in gamerInfos.
        ByteString bs = ByteString.copyFrom(GameStatus.gameInfo.relay_sign);
        GamePackets.rq_bindRelay message = GamePackets.rq_bindRelay.newBuilder()
                .setUid(UserStore.getUid())
                .setRid(GameStatus.gameInfo.rid)
                .setSeed(GameStatus.gameInfo.seed)
                .setMaxPlayerCount(GameStatus.gameInfo.player_count)
                .setRelaySign(bs)
                .setNum(GameStatus.gameInfo.getSelfNum())
                .setTimeLimit(GameStatus.gameInfo.time_limit).build();
        sendPacket(relayTcpThread, message, null);
    }

    public void re_syncTime() {
        // player_uid and player_sid stay 0 until initByBindRelayEvent has run, so time sync
        // belongs after the relay bind reply.
        GamePackets.rq_syncTime message = GamePackets.rq_syncTime.newBuilder()
                .setPlayerUid(GameStatus.gameInfo.player_uid)
                .setPlayerSid(GameStatus.gameInfo.player_sid)
                .setClientTime(System.currentTimeMillis())
                .build();
        sendPacket(relayUdpThread, message, null);
    }

    public void re_rq_action(byte[] action) {
        ByteString bs = ByteString.copyFrom(action);
        GamePackets.rq_action message = GamePackets.rq_action.newBuilder().setAction(bs).build();
        // Actions go over UDP, while commands, history requests and scores use the relay TCP link.
        sendPacket(relayUdpThread, message, null);
    }

    public void re_rq_revival() {
        // Revival and resume send the same rq_command message, differing only in the command value
        // taken from GameStatus.
        GamePackets.rq_command message = GamePackets.rq_command.newBuilder().setCommand(GameStatus.COMMAND_RELIVE).build();
        sendPacket(relayTcpThread, message, null);
    }

    public void re_rq_resume_game() {
        GamePackets.rq_command message = GamePackets.rq_command.newBuilder().setCommand(GameStatus.COMMAND_RESUME_GAME).build();
        sendPacket(relayTcpThread, message, null);
    }

    public void re_rq_historyFrame(int startTurnNum) {
        long time = System.currentTimeMillis();
        // Requests less than 3000 ms after the last sent one are dropped silently; e.g. calls at
        // 10000, 11500 and 13000 ms send only the first and the third.
        if (time - lastRqHistoryFrameTime >= 3000L) {
            lastRqHistoryFrameTime = time;
            GamePackets.rq_historyFrame message = GamePackets.rq_historyFrame.newBuilder().setStartActionNo(startTurnNum).build();
            sendPacket(relayTcpThread, message, null);
            Log.e("999", "------->historyFrameA send, time=" + System.currentTimeMillis() + " num=" + startTurnNum);
        }
    }

    public void re_reportScore(int[] killArray, int[] lengthArray) {
        Log.e("999", "------>re_reportScore len=" + killArray.length);
        GamePackets.rq_reportScore.Builder builder = GamePackets.rq_reportScore.newBuilder();
        // Loops over killArray's length, so lengthArray needs at least as many entries or the
        // indexing throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < killArray.length; i++) {
            builder.addKillList(killArray[i]);
            builder.addLengthList(lengthArray[i]);
            Log.i("999", "------>re_reportScore kill=" + killArray[i] + " len=" + lengthArray[i] + " index=" + i);
        }
        sendPacket(relayTcpThread, builder.build(), null);
    }


    /**
     * send the net-package
     */
    private void sendPacket(BaseSocketThread socketThread, GeneratedMessage message, WriteCallback cb) {
        // Asks the socket thread to encode the message, then hands the bytes and the callback to
        // its write.
        if (socketThread != null) {
            byte[] data = socketThread.packet(message);
            socketThread.write(data, cb);
        } else {
            // With no socket the message is dropped, and only a supplied callback hears of it
            // through onWriteFailed.
            if (cb != null) {
                cb.onWriteFailed();
            }
        }
    }

    /**
     * disconnect the socket
     */
    public void disconnect() {
        // Each field is nulled after disconnect, so any later send fails through sendPacket until
        // the init methods build new threads; the heartbeat thread is not stopped here.
        if (matchThread != null) {
            matchThread.disconnect();
            matchThread = null;
        }
        if (relayUdpThread != null) {
            relayUdpThread.disconnect();
            relayUdpThread = null;
        }
        if (relayTcpThread != null) {
            relayTcpThread.disconnect();
            relayTcpThread = null;
        }
    }

    public void setHeartBeatRate(int rate) {
        this.heartBeatRate = rate;
    }

    public int getHeartBeatRate() {
        return heartBeatRate;
    }
}
