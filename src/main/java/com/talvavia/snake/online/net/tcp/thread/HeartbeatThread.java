package com.talvavia.snake.online.net.tcp.thread;

import android.util.Log;

import com.talvavia.snake.online.connection.GameConnection;

/**
 * 心跳线程. Until stopped, sends a heartbeat on the match connection every
 * GameConnection.getHeartbeatInterval() seconds, the first one interval after start.
 */
public class HeartbeatThread extends Thread {
    private static final String TAG = HeartbeatThread.class.getSimpleName();

    private volatile boolean isRunning = true;

    @Override
    public void run() {
        while (isRunning) {
            // Read each round, so a new interval from the server takes effect on the next beat.
            int interval = GameConnection.getInstance().getHeartbeatInterval();
            try {
                Thread.sleep(Math.max(1, interval) * 1000L);
            } catch (InterruptedException e) {
                // stopHeartBeat interrupts the sleep; the loop test ends the thread.
            }
            if (isRunning) {
                Log.d(TAG, "send heartbeat");
                GameConnection.getInstance().sendHeartbeat();
            }
        }
    }

    /**
     * 停止心跳
     */
    public void stopHeartBeat() {
        isRunning = false;
        interrupt();
    }
}
