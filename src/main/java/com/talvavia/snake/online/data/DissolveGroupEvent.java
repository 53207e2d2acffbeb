/*
 * Carries only the id of the group being dissolved.
 */
package com.talvavia.snake.online.data;

public class DissolveGroupEvent {
	public int groupId;
}
