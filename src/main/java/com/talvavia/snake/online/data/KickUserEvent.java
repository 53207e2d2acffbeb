package com.talvavia.snake.online.data;

/**
 * uid is an int here, unlike the String uid of other events.
 */
public class KickUserEvent {
	public int uid;
	public int groupId;
}
