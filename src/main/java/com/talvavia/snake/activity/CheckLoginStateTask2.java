/*
 * Runnable with the same effect as CheckLoginStateTask: running it calls
 * HomeActivity.checkLoginState on the activity captured by create.
 */
package com.talvavia.snake.activity;

final class CheckLoginStateTask2 implements Runnable {

    private final HomeActivity activity;

    private CheckLoginStateTask2(HomeActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(HomeActivity activity) {
        return new CheckLoginStateTask2(activity);
    }

    @Override
    public void run() {
        activity.checkLoginState();
    }
}
