/*
 * Copies start time, render delay and per-turn time from a startInfo packet; each parse call
 * overwrites all three fields.
 */
package com.talvavia.snake.online.data;

import com.talvavia.snake.online.net.tcp.packet.GamePackets;

public class StartEvent {
    // 开始时间
    public long startTime;
    // 渲染延迟
    public int renderDelay;
    // 一个循环帧耗时
    public int turnTime;

    public void parse(GamePackets.startInfo p) {
        startTime = p.getStartTime();
        renderDelay = p.getRenderDelay();
        turnTime = p.getTurnTime();
    }
}
