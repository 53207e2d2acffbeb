/*
 * Opens UpdateActivity with the configured update info when its latest_version is strictly above
 * the installed version code; equal versions do not count as new.
 */
package com.talvavia.snake.helper.update;

import android.app.Activity;

import com.talvavia.snake.activity.UpdateActivity;
import com.talvavia.snake.helper.utility.AppInfoUtil;
import com.talvavia.snake.module.manager.ConfigManager;

public class UpdateChecker {

    public static boolean hasNewVersion() {
        ConfigManager config = ConfigManager.getInstance();
        return config.getUpdateInfo().latest_version > AppInfoUtil.getVersionCode();
    }

    public static void showUpdateIfNeeded(Activity activity) {
        // A null activity returns before any version check.
        if (activity == null) {
            return;
        }
        if (hasNewVersion()) {
            ConfigManager config = ConfigManager.getInstance();
            UpdateActivity.start(activity, config.getUpdateInfo());
        }
    }
}
