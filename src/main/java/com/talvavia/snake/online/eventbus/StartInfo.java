/*
 * Holds a game's start time, render delay and turn time, copied from a startInfo protobuf message.
 */
package com.talvavia.snake.online.eventbus;

import com.talvavia.snake.online.net.tcp.packet.GamePackets;

public class StartInfo {

    public long start_time;
    public int render_delay;
    public int turn_time;

    public void initByProto(GamePackets.startInfo startInfo){
        this.start_time = startInfo.getStartTime();
        this.render_delay = startInfo.getRenderDelay();
        this.turn_time = startInfo.getTurnTime();
    }
}
