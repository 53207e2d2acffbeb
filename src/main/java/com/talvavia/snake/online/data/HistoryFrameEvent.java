package com.talvavia.snake.online.data;

import java.util.ArrayList;

public class HistoryFrameEvent {
	public int code;
	public String desc;
	public int frameId;

	/**
	 * pushEvents starts as an empty list; data stays null until assigned.
	 */
	public ArrayList<PushEvent> pushEvents = new ArrayList<PushEvent>();
	
	public String data;
}
