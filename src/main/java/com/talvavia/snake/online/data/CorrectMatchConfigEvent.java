package com.talvavia.snake.online.data;

/**
 * The match server address to switch to; both unset until assigned.
 */
public class CorrectMatchConfigEvent {
	public String host;
	public int port;
}
