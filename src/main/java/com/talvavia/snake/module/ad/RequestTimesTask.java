/*
 * Runnable holding one request count; TimesReporter posts it to its handler, and run forwards the
 * count to reportRequestTimes.
 */
package com.talvavia.snake.module.ad;

final class RequestTimesTask implements Runnable {
    private final int times;

    private RequestTimesTask(int times) {
        this.times = times;
    }

    public static Runnable create(int times) {
        return new RequestTimesTask(times);
    }

    @Override
    public void run() {
        TimesReporter.reportRequestTimes(this.times);
    }
}
