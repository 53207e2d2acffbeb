/*
 * Carries the result code and description sent when a game ends.
 */
package com.talvavia.snake.online.eventbus;

public class GameEndEvent {

    public int code;
    public String desc;

}
