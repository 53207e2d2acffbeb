/*
 * Holds a group's id, its owner uid and its member uids, copied from a groupUser protobuf message.
 */
package com.talvavia.snake.online.eventbus;

import com.talvavia.snake.online.net.tcp.packet.GamePackets;

import java.util.ArrayList;

public class GroupUserInfo {

    public int group_id;
    public String owner_uid;
    public ArrayList<String> uid_list = new ArrayList<>();

    public void initByProto(GamePackets.groupUser groupUser){
        this.group_id = groupUser.getGroupId();
        this.owner_uid = groupUser.getOwner();

        // Clearing the list first means a reused instance replaces its members instead of adding
        // to them.
        this.uid_list.clear();
        this.uid_list.addAll(groupUser.getUidListList());
    }
}
