/*
 * Holds a group-creation reply: code, text, group id, member count and name.
 */
package com.talvavia.snake.online.data;

public class CreateGroupEvent {
	public int code;
	public String desc;
	public int groupId;
	public int memberCount;
	public String name;
}
