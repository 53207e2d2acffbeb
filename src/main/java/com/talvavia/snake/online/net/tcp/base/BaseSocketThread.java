package com.talvavia.snake.online.net.tcp.base;

import com.google.protobuf.GeneratedMessage;
import com.talvavia.snake.online.net.tcp.thread.ConnectCallback;

/**
 * 连接线程基类. A subclass opens its socket in run(), reads packets until disconnect(), and
 * reports each (re)connection to the registered ConnectCallback.
 */
public abstract class BaseSocketThread extends Thread {

    /**
     * Told of connections; null until registerConnectCallback is called.
     */
    protected ConnectCallback connectCallback;

    public void registerConnectCallback(ConnectCallback callback) {
        this.connectCallback = callback;
    }

    /**
     * 写数据. The callback, if not null, learns whether the bytes went out.
     */
    public abstract void write(byte[] buffer, WriteCallback callback);

    /**
     * 打包: the message as the bytes this connection sends.
     */
    public abstract byte[] packet(GeneratedMessage msg);

    /**
     * 解包: one received packet as its message.
     */
    public abstract GeneratedMessage parseMessage(byte[] buffer);

    /**
     * 断开连接 and end the thread.
     */
    public abstract void disconnect();
}
