/*
 * Compares the latest version code from the cached config with the installed version code. When
 * the config is newer, it opens UpdateActivity with that update info.
 */
package com.talvavia.snake.helper.update;

import android.app.Activity;

import com.talvavia.snake.activity.UpdateActivity;
import com.talvavia.snake.helper.other.PacketUtil;
import com.talvavia.snake.module.manager.ConfigManager;

public class UpdateUtil {
    public static boolean checkIfNeedUpdate() {
        return ConfigManager.getInstance().getUpdateInfo().latest_version > PacketUtil.getVersionCode();
    }

    public static void checkUpdate(Activity activity) {
        // A null activity skips the check entirely.
        if (activity == null) return;
        if (checkIfNeedUpdate()) {
            UpdateActivity.start(activity, ConfigManager.getInstance().getUpdateInfo());
        }
    }
}
