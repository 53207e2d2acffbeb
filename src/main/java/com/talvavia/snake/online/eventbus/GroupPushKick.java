/*
 * Carries the id of the group that a kick push refers to.
 */
package com.talvavia.snake.online.eventbus;

public class GroupPushKick {

    public int group_id;
}
