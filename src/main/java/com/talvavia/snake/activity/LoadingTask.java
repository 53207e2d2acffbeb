/*
 * Runnable that calls LoadingActivity.showSplash when run; the activity given to create is held
 * until then.
 */
package com.talvavia.snake.activity;

final class LoadingTask implements Runnable {

    private final LoadingActivity activity;

    private LoadingTask(LoadingActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(LoadingActivity activity) {
        return new LoadingTask(activity);
    }

    @Override
    public void run() {
        activity.showSplash();
    }
}
