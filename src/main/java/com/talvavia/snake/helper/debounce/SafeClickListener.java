/*
 * Drops repeat clicks: onClick forwards to onSafeClick only after more than the interval, 300 ms
 * by default, has passed since the last forwarded click.
 */
package com.talvavia.snake.helper.debounce;

import android.view.View;

public abstract class SafeClickListener implements View.OnClickListener {
    private final long intervalMillis;
    private long lastClickTime;

    public SafeClickListener() {
        this.intervalMillis = 300L;
    }

    public SafeClickListener(final long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public abstract void onSafeClick(final View p0);

    @Override
    public final void onClick(final View v) {
        final long now = System.currentTimeMillis();
        // The test is strict: after a click accepted at 1000 with a 300 ms interval, a click at
        // 1300 is dropped and one at 1301 passes.
        if (now > this.lastClickTime + this.intervalMillis) {
            this.onSafeClick(v);
            this.lastClickTime = now;
        }
    }
}
