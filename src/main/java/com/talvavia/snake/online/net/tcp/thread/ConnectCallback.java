package com.talvavia.snake.online.net.tcp.thread;

/**
 * 连接结果回调
 */
public interface ConnectCallback {

    /**
     * 连接成功 (also after a reconnect).
     */
    void onConnectSuccess();

    /**
     * 重新连接
     */
    void onReconnect();
}
