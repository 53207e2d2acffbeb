package com.talvavia.snake.online.data;

public class ResultEvent {
	public int code;
	public String desc;
	// 1 kickUser, 2 exitGroup, 3 exitGame, 4 match, 5 cancelMatch, 6 uploadAttribute, 7 inviteFriend, 8 command
	public int type;
	/**
	 * uid is an int here; name and score stay unset until assigned.
	 */
	public int uid;
	public String name;
	public int score;
}
