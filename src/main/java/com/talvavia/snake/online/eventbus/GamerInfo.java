/*
 * Holds one player's uid and skin id, filled in by MatchInfo.
 */
package com.talvavia.snake.online.eventbus;

public class GamerInfo {

    public String uid;
    public int skin_id;

}
