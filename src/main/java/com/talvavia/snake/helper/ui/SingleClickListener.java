/*
 * A click listener that forwards a click to onClicked only if more than interval milliseconds have
 * passed since the last forwarded click.
 */
package com.talvavia.snake.helper.ui;

import android.view.View;

/**
 * 在指定的时间间隔(interval)内，只会回调onClicked方法一次
 * 防止多击回调
 */
public abstract class SingleClickListener implements View.OnClickListener {
    public static final int DEFAULT_INTERVAL = 300;

    //时间间隔
    private final long interval;

    private long lastClickedTimestamp;

    public SingleClickListener() {
        this.interval = DEFAULT_INTERVAL;
    }

    public SingleClickListener(long interval) {
        this.interval = interval;
    }

    @Override
    public final void onClick(View v) {
        long now = System.currentTimeMillis();

        // 如果当前时间超出最后一次有效点击的时间间隔
        if (now > lastClickedTimestamp + interval) {
            onClicked(v);

            //更新点击时间戳
            lastClickedTimestamp = now;
        }
    }

    public abstract void onClicked(View v);
}
