/*
 * Timer task that computes the time left until the item view's midnight target and hands the
 * result to the UI thread on each tick. It splits the remaining milliseconds into hours, minutes
 * and seconds and posts a CountdownTextUpdater. Once nothing remains it posts a
 * CountdownFinishedRunner instead, which grants one free claim and refreshes the item.
 */
package com.talvavia.snake.module.applebuy;

import com.talvavia.snake.module.login.UserStore;

import java.util.TimerTask;

class CountdownTask extends TimerTask {

    final AppleItemView itemView;

    CountdownTask(AppleItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void run() {
        long millisecond = itemView.countdownTarget.getTimeInMillis() - System.currentTimeMillis();
        // Example: 3,725,500 ms left gives hour 1, then 125,500 ms remain, giving minute 2; then
        // 5,500 ms remain, giving second 5.
        int hour = (int) (millisecond / 3600000);
        millisecond = millisecond - hour * 60 * 60 * 1000;
        int minute = (int) (millisecond / 60000);
        millisecond = millisecond - minute * 60 * 1000;
        int second = (int) (millisecond / 1000);
        // The test uses the leftover milliseconds rather than second, so 0 h, 0 min and 500 ms
        // left still posts an update that shows 00:00:00. Once the target has passed, every part
        // is zero or negative and the finished runner is posted instead.
        if (hour > 0 || minute > 0 || millisecond > 0) {
            itemView.freeCountdownText.post(CountdownTextUpdater.create(this, hour, minute, second));
        } else {
            itemView.post(CountdownFinishedRunner.create(this));
        }
    }

    /**
     * Zero-pads each part below 10, so 1, 2 and 5 become 01:02:05.
     */
    final void updateCountdownText(int hour, int minute, int second) {
        StringBuilder builder = new StringBuilder();
        if (hour < 10) {
            builder.append('0');
        }
        builder.append(hour);
        builder.append(":");
        if (minute < 10) {
            builder.append('0');
        }
        builder.append(minute);
        builder.append(":");
        if (second < 10) {
            builder.append('0');
        }
        builder.append(second);
        itemView.freeCountdownText.setText(builder.toString());
    }

    final void onCountdownFinished() {
        // Setting one claim makes refreshState switch to the free-ad state, which also stops this
        // task's timer.
        UserStore.setRemainAdDiamond(1);
        itemView.refreshState();
    }
}
