/*
 * Holds a relay-binding reply: code, text, player and session ids, relay host and port, room, and
 * start info. state starts at 1.
 */
package com.talvavia.snake.online.data;

public class BindRelayEvent {
    public int code;
    public String desc;
    public int playerUid;
    public int playerSid;
    //转发主机
    public String host;
    //转发端口
    public int port;
    public int roomId;
    public int sessionId;
    public int state = 1;
    //游戏开始信息
    public StartEvent startInfo = new StartEvent();
}
