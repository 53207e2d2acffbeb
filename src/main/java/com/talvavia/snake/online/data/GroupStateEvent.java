/*
 * Pairs a group id with its state, which starts at 1.
 */
package com.talvavia.snake.online.data;

public class GroupStateEvent {
	public int groupId;
	public int state = 1;
}
