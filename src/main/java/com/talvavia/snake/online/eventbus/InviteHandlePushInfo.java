/*
 * Carries the handle type and the friend uid of an invite reply.
 */
package com.talvavia.snake.online.eventbus;

public class InviteHandlePushInfo {

    public int handle_type;
    public String friend_uid;

}
