package com.talvavia.snake.online.data;

import java.util.ArrayList;

public class HistoryFrameEvent {
	public int frameId;

	/**
	 * events starts as an empty list; data stays null until assigned.
	 */
	public ArrayList<PushEvent> events = new ArrayList<PushEvent>();
	
	public String data;
}
