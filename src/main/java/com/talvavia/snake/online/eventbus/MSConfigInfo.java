/*
 * Holds a host and port pair for the match server address.
 */
package com.talvavia.snake.online.eventbus;

public class MSConfigInfo {

    public String host;
    public int port;

}
