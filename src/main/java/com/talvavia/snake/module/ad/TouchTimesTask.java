/*
 * Runnable holding one touch count; TimesReporter posts it to its handler, and run forwards it to
 * reportTouchTimes.
 */
package com.talvavia.snake.module.ad;

final class TouchTimesTask implements Runnable {
    private final int times;

    private TouchTimesTask(int times) {
        this.times = times;
    }

    public static Runnable create(int times) {
        return new TouchTimesTask(times);
    }

    @Override
    public void run() {
        TimesReporter.reportTouchTimes(this.times);
    }
}
