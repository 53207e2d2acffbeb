/*
 * Pairs a player's uid with a skin id; MatchInfoEvent fills one per packet entry.
 */
package com.talvavia.snake.online.data;

public class UserAttribute {

	public String uid;

	public int skinId;

}
