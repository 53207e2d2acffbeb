/*
 * Holds a group id and its state, one of three constants; it starts as STATE_GROUPING.
 */
package com.talvavia.snake.online.eventbus;

public class GroupPushState {

    // 分组中
    public static final int STATE_GROUPING = 1;
    // 正在匹配
    public static final int STATE_MATCHING = 2;
    // 取消匹配
    public static final int STATE_MATCH_CANCEL = 3;



    public int group_id;
    public int state = STATE_GROUPING;
}
