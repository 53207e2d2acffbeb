/*
 * Fills itself from a matchInfo packet: server host with TCP and UDP ports, seed, player limit,
 * rid, relay signature bytes and time limit. It then rebuilds userAttributes as one UserAttribute
 * per packet entry, keeping uid and skin id in packet order.
 */
package com.talvavia.snake.online.data;

import com.talvavia.snake.online.net.tcp.packet.GamePackets;

import java.util.ArrayList;
import java.util.List;

public class MatchInfoEvent {
    public String host;
    public int tcpPort;
    public int udpPort;
    public int seed;
    public int maxPlayerCount;
    public int rid;
    public byte[] relaySign;
    public int timeLimit;

    public ArrayList<UserAttribute> userAttributes = new ArrayList<UserAttribute>();

    public void parse(GamePackets.matchInfo p) {
        host = p.getHost();
        tcpPort = p.getTcpPort();
        udpPort = p.getUdpPort();
        seed = p.getSeed();
        maxPlayerCount = p.getMaxPlayerCount();
        rid = p.getRid();
        // toByteArray returns a new array, so these bytes share no storage with the packet.
        relaySign = p.getRelaySign().toByteArray();
        timeLimit = p.getTimeLimit();
        // Clearing first lets a reused event replace its list instead of appending to it.
        userAttributes.clear();
        // 用户基础属性
        List<GamePackets.userAttribute> listList = p.getUserAttributeListList();
        for (int i = 0, size = listList.size(); i < size; i++) {
            GamePackets.userAttribute packet = listList.get(i);
            UserAttribute user = new UserAttribute();
            user.uid = packet.getUid();
            user.skinId = packet.getSkinId();
            userAttributes.add(user);
        }

    }
}
