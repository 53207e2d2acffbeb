package com.talvavia.snake.online.data;

import java.util.ArrayList;

/**
 * uid is a String while friendUids holds Integers; the list starts empty.
 */
public class FriendOnlineStateEvent {
	public String uid;
	public int state;
	public ArrayList<Integer> friendUids = new ArrayList<Integer>();
}
