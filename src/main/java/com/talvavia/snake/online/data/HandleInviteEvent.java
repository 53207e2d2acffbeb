package com.talvavia.snake.online.data;

/**
 * uid is a String; result stays 0 until assigned.
 */
public class HandleInviteEvent {
	public String uid;
	public int result;
}
