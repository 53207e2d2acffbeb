/*
 * Carries the result code and description of a request; type tells which of the TYPE_ constants it
 * answers.
 */
package com.talvavia.snake.online.eventbus;

public class ResponseEvent {

    public static final int TYPE_GROUP_KICK   = 1;
    public static final int TYPE_GROUP_EXIT   = 2;
    public static final int TYPE_GAME_EXIT    = 3;
    public static final int TYPE_MATCH        = 4;
    public static final int TYPE_CANCEL_MATCH = 5;
    public static final int TYPE_UPLOAD_SKIN  = 6;
    public static final int TYPE_INVITE       = 7;

    public static final int TYPE_COMMAND      = 8;


    public int code;
    public String desc;

    /**
     * Takes one of the TYPE_ values, which lets a single event class serve kick, exit, match,
     * skin, invite and command replies.
     */
    public int type;

}
