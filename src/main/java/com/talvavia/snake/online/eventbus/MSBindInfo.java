/*
 * Holds a bind result code, its description and state, with group and match details already
 * created so they can be filled in.
 */
package com.talvavia.snake.online.eventbus;

public class MSBindInfo {

    public static final int STATE_IN_GAME = 5;

    public int code;
    public String desc;

    public int state;

    public GroupUserInfo groupUser = new GroupUserInfo();
    public MatchInfo matchInfo = new MatchInfo();

}
