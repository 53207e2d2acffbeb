package com.talvavia.snake.online.data;

public class BindMatchEvent {
	public int matchId;
	public int status;
	public String token;
	/**
	 * group and matchInfo are created up front, so their update methods need no null check.
	 */
	public GroupUserEvent group = new GroupUserEvent();
	public MatchInfoEvent matchInfo = new MatchInfoEvent();
}
