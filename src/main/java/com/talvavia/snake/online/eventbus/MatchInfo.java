/*
 * Copies a matchInfo protobuf message into plain fields. These are the relay host, its TCP and UDP
 * ports, the seed, rid, the player limit, the time limit, the relay signature bytes and one
 * GamerInfo per player attribute.
 */
package com.talvavia.snake.online.eventbus;

import com.talvavia.snake.online.net.tcp.packet.GamePackets;

import java.util.ArrayList;
import java.util.List;

public class MatchInfo {

    public ArrayList<GamerInfo> gamerInfos = new ArrayList<>();

    public int max_player_count;
    public int time_limit;

    public String host;
    public int tcp_port;
    public int udp_port;
    public int seed;
    public int rid;

    public byte[] relay_sign;

    public void initByProto(GamePackets.matchInfo matchInfo){
        this.host    = matchInfo.getHost();
        this.tcp_port = matchInfo.getTcpPort();
        this.udp_port = matchInfo.getUdpPort();
        this.seed = matchInfo.getSeed();
        this.max_player_count = matchInfo.getMaxPlayerCount();
        this.rid = matchInfo.getRid();
        // toByteArray copies the protobuf ByteString, so this array does not depend on the
        // message.
        this.relay_sign = matchInfo.getRelaySign().toByteArray();
        this.time_limit = matchInfo.getTimeLimit();

        // Cleared first and refilled in the message's order, so a reused instance replaces its
        // players instead of adding to them.
        this.gamerInfos.clear();
        List<GamePackets.userAttribute> userAttributes = matchInfo.getUserAttributeListList();
        int attributeSize = userAttributes.size();
        for (int i = 0; i < attributeSize; i++) {
            GamePackets.userAttribute userAttribute = userAttributes.get(i);
            GamerInfo gamerInfo = new GamerInfo();
            gamerInfo.uid = userAttribute.getUid();
            gamerInfo.skin_id = userAttribute.getSkinId();
            this.gamerInfos.add(gamerInfo);
        }
    }
}
