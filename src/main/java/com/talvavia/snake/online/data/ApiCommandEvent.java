package com.talvavia.snake.online.data;

// api消息通知
public class ApiCommandEvent {
    // 命令
    public int command;

}
