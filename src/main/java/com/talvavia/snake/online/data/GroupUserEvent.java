/*
 * Copies a groupUser packet's group id, owner and uid list. parse clears the list first, so
 * repeated calls never keep old uids.
 */
package com.talvavia.snake.online.data;

import com.talvavia.snake.online.net.tcp.packet.GamePackets;

import java.util.ArrayList;

public class GroupUserEvent {
	public int groupId;

	public String owner;

	public ArrayList<String> uidList = new ArrayList<String>();

	public void parse(GamePackets.groupUser p) {
		groupId = p.getGroupId();
		owner = p.getOwner();

		uidList.clear();
		uidList.addAll(p.getUidListList());
	}
}
