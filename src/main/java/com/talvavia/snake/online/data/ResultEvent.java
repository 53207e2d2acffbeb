package com.talvavia.snake.online.data;

public class ResultEvent {
	/**
	 * uid is an int here; name and score stay unset until assigned.
	 */
	public int uid;
	public String name;
	public int score;
}
