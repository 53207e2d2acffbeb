package com.talvavia.snake.online.data;

import java.util.ArrayList;

/**
 * uid is a String while friendUids holds Integers; the list starts empty.
 */
public class FriendOnlineStateEvent {
	public int code;
	public String desc;
	// One state per uid asked for, in the order asked; starts empty.
	public ArrayList<Integer> stateList = new ArrayList<Integer>();
	public String uid;
	public int state;
	public ArrayList<Integer> friendUids = new ArrayList<Integer>();
}
