/*
 * Runnable that calls HomeActivity.checkUpdate when run; create captures the activity, which stays
 * referenced until the task runs.
 */
package com.talvavia.snake.activity;

final class CheckUpdateTask implements Runnable {

    private final HomeActivity activity;

    private CheckUpdateTask(HomeActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(HomeActivity activity) {
        return new CheckUpdateTask(activity);
    }

    @Override
    public void run() {
        activity.checkUpdate();
    }
}
