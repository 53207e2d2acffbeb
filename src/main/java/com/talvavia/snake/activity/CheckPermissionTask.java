/*
 * Runnable that calls HomeActivity.checkPermission when run, keeping the activity given to create
 * referenced until then.
 */
package com.talvavia.snake.activity;

final class CheckPermissionTask implements Runnable {

    private final HomeActivity activity;

    private CheckPermissionTask(HomeActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(HomeActivity activity) {
        return new CheckPermissionTask(activity);
    }

    @Override
    public void run() {
        activity.checkPermission();
    }
}
