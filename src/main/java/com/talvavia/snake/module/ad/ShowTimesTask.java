/*
 * Runnable holding one show count; TimesReporter posts it to its handler, and run forwards it to
 * reportShowTimes.
 */
package com.talvavia.snake.module.ad;

final class ShowTimesTask implements Runnable {
    private final int times;

    private ShowTimesTask(int times) {
        this.times = times;
    }

    public static Runnable create(int times) {
        return new ShowTimesTask(times);
    }

    @Override
    public void run() {
        TimesReporter.reportShowTimes(this.times);
    }
}
