/*
 * Carries a result code, its description and a list of integer states.
 */
package com.talvavia.snake.online.eventbus;

import java.util.ArrayList;

public class FriendStateInfo {

    public int code;

    public String desc;

    public ArrayList<Integer> states = new ArrayList<>();


}
