/*
 * Carries a result code together with the server and client times.
 */
package com.talvavia.snake.online.eventbus;

public class SynTimeEvent {

    public int code;
    public long server_time;
    public long client_time;

}
