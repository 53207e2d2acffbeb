/*
 * Holds a relay bind result: its code, description, state, player uid and sid, and start timing.
 */
package com.talvavia.snake.online.eventbus;

public class RelayBindInfo {

    public static final int STATE_NOT_START = 1;
    public static final int STATE_GAMING = 2;
    public static final int STATE_GAME_OVER = 3;

    public int code;
    public String desc;

    /**
     * The state starts as STATE_NOT_START until a reply sets it.
     */
    public int state = STATE_NOT_START;

    public int player_uid;
    public int player_sid;

    public StartInfo startInfo = new StartInfo();

}
