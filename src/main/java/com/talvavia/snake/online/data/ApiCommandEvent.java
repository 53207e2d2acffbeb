package com.talvavia.snake.online.data;

// api消息通知
public class ApiCommandEvent {
    // 命令: 1 好友列表变化, 2 好友申请变化
    public int type;

}
