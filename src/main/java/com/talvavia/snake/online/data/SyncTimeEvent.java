/*
 * Holds a time-sync reply: code, id, client send time and server time.
 */
package com.talvavia.snake.online.data;

public class SyncTimeEvent {
    public int code;
    public int id;
    //终端发起时间
	public long clientTime;
    //服务器时间
	public long serverTime;
}
