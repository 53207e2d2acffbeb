package com.talvavia.snake.online.data;

public class BindMatchEvent {
	public int code;
	public String desc;
	public int matchId;
	public int state;
	public String token;
	/**
	 * group and matchInfo are created up front, so their parse methods need no null check.
	 */
	public GroupUserEvent groupUser = new GroupUserEvent();
	public MatchInfoEvent matchInfo = new MatchInfoEvent();
}
