/*
 * Carries the group id and the inviter uid of an invite push.
 */
package com.talvavia.snake.online.eventbus;

public class InvitePushInfo {

    public int group_id;
    public String invite_uid = "";

}
