/*
 * Carries a result code, its description and a list of past turns as ActionInfo.
 */
package com.talvavia.snake.online.eventbus;

import java.util.ArrayList;

public class HistoryFrameInfo {

    public int code;
    public String desc;

    public ArrayList<ActionInfo> actions = new ArrayList<>();

}
