package com.talvavia.snake.online.net.tcp.base;

/**
 * 写数据结果回调
 */
public interface WriteCallback {

    void onWriteSuccess();

    void onWriteFailed();
}
