/*
 * Runnable posted to the item view when the countdown reaches zero. It forwards to
 * CountdownTask.onCountdownFinished, so that method runs on the UI thread rather than on the Timer
 * thread.
 */
package com.talvavia.snake.module.applebuy;

final class CountdownFinishedRunner
        implements Runnable {

    private final CountdownTask task;

    private CountdownFinishedRunner(CountdownTask task) {
        this.task = task;
    }

    public static Runnable create(CountdownTask task) {
        return new CountdownFinishedRunner(task);
    }

    public void run() {
        task.onCountdownFinished();
    }
}
