/*
 * Runnable that calls HomeActivity.checkLoginState when run, so the check can be posted or
 * delayed; it holds the activity until it runs.
 */
package com.talvavia.snake.activity;

final class CheckLoginStateTask implements Runnable {

    private final HomeActivity activity;

    private CheckLoginStateTask(HomeActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(HomeActivity activity) {
        return new CheckLoginStateTask(activity);
    }

    @Override
    public void run() {
        activity.checkLoginState();
    }
}
