/*
 * Carries the result code and description of a heartbeat reply.
 */
package com.talvavia.snake.online.eventbus;

public class HeartbeatEvent {

    public int code;
    public String desc;

}
