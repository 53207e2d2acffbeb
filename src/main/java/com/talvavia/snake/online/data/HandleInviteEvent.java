package com.talvavia.snake.online.data;

/**
 * friendUid is a String; handleType stays 0 until assigned.
 */
public class HandleInviteEvent {
	public String friendUid;
	public int handleType;
}
