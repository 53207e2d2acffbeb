/*
 * Carries the result code, its description and the id of the created group.
 */
package com.talvavia.snake.online.eventbus;

public class GroupCreateEvent {

    public int code;
    public String desc;

    public int group_id;

}
