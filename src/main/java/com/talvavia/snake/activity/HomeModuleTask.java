package com.talvavia.snake.activity;

import com.talvavia.snake.module.login.LoginDialogView;

/**
 * Runnable that hands the given login dialog to HomeActivity.loadUserInfo when run. Both
 * references are fixed when it is created and held until it runs.
 */
final class HomeModuleTask implements Runnable {

    private final HomeActivity activity;
    private final LoginDialogView module;

    private HomeModuleTask(HomeActivity activity, LoginDialogView module) {
        this.activity = activity;
        this.module = module;
    }

    public static Runnable create(HomeActivity activity, LoginDialogView module) {
        return new HomeModuleTask(activity, module);
    }

    @Override
    public void run() {
        activity.loadUserInfo(module);
    }
}
