/*
 * Holds the server's update notice. The constructor sets version 0, a localized description from
 * app resources and not forced, and Config keeps these for any key the server leaves out.
 */
package com.talvavia.snake.entity;

import com.talvavia.snake.base.SkApplication;
import com.talvavia.snakeoff.R;

public class UpdateInfo {
    public int latest_version;  //最新版本号
    public String update_description;   //最新版本更新信息
    public boolean update_forced;   //是否强制更新

    public UpdateInfo() {
        latest_version = 0;
        update_description = SkApplication.getInstance().getString(R.string.New_version_available_Update_to_the_latest_version);
        update_forced = false;
    }

    @Override
    public String toString() {
        return "UpdateInfo{" +
                "latest_version=" + latest_version +
                ", update_description='" + update_description + '\'' +
                ", update_forced=" + update_forced +
                '}';
    }
}
