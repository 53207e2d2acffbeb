/*
 * Carries the id of the group that was dissolved in this event.
 */
package com.talvavia.snake.online.eventbus;

public class GroupDissolveEvent {

    public int group_id;

}
