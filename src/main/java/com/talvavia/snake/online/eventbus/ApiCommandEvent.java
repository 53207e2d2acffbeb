/*
 * Carries one integer command code to whoever handles API command events.
 */
package com.talvavia.snake.online.eventbus;

public class ApiCommandEvent {

    public int command;

}
