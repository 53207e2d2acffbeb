/*
 * Carries one tick's hours, minutes and seconds from the Timer thread to the countdown TextView's
 * UI thread, where run applies them through CountdownTask.updateCountdownText. The values are
 * fixed at creation, so each tick posts its own instance.
 */
package com.talvavia.snake.module.applebuy;

final class CountdownTextUpdater
        implements Runnable {

    private final CountdownTask task;
    private final int hours;
    private final int minutes;
    private final int seconds;

    private CountdownTextUpdater(CountdownTask task, int hours, int minutes, int seconds) {
        this.task = task;
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    public static Runnable create(CountdownTask task, int hours, int minutes, int seconds) {
        return new CountdownTextUpdater(task, hours, minutes, seconds);
    }

    public void run() {
        task.updateCountdownText(hours, minutes, seconds);
    }
}
