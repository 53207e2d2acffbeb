/*
 * Runnable that calls HomeActivity.refreshHomeView when run, holding the activity passed to create
 * until the task executes.
 */
package com.talvavia.snake.activity;

final class RefreshHomeViewTask implements Runnable {

    private final HomeActivity activity;

    private RefreshHomeViewTask(HomeActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(HomeActivity activity) {
        return new RefreshHomeViewTask(activity);
    }

    @Override
    public void run() {
        activity.refreshHomeView();
    }
}
