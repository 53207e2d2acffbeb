package com.talvavia.snake.online.data;

/**
 * Holds one key and its int value; both unset until assigned.
 */
public class CorrectMatchConfigEvent {
	public String key;
	public int value;
}
