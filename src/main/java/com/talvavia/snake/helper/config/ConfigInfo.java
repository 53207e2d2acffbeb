/*
 * Holds the client configuration, with a default for every field, so a partly filled server config
 * still gives usable values. ConfigHandler overwrites these fields from the server response.
 * Several defaults are read from string resources through SkApplication.getInstance(), so creating
 * an instance needs the application object to be available.
 */
package com.talvavia.snake.helper.config;

import com.talvavia.snake.base.SkApplication;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;

public class ConfigInfo {

    public static class UpdateInfo {
        public int latest_version = 0;
        /**
         * Used as the update message when the server sends no update_description.
         */
        public String update_description = SkApplication.getInstance().getString(R.string.New_version_available_Update_to_the_latest_version);
        public boolean update_forced = false;
    }

    /**
     * Per-interface validity times in seconds, grouped by API; the constants are the JSON keys of
     * each group inside interface_expire.
     */
    public static class ExpireInfo {
        public static final String FRIEND_API = "friend_api";
        public static final String ACTIVITY_API = "activity_api";
        public static final String INBOX_API = "inbox_api";
        public static final String SHARE_API = "share_api";
        public static final String TOP_LIST_V2 = "top_list_v2";
        public static final String SCORE_API = "score_api";

        /**
         * Each group is created eagerly, so its defaults apply when the server omits that group.
         */
        public Friend_Api friend_api = new Friend_Api();
        public Activity_Api activity_api = new Activity_Api();
        public Inbox_Api inbox_api = new Inbox_Api();
        public Share_Api share_api = new Share_Api();
        public Top_list_v2 top_list_v2 = new Top_list_v2();
        public Score_Api score_api = new Score_Api();

        /**
         * The groups are inner, non-static classes, so each instance belongs to the ExpireInfo
         * that creates it.
         */
        public class Friend_Api {
            public int get_friend_list = 60; //默认过期时间60s
        }
        public class Activity_Api {
            public int get_latest_activity = 60; //默认过期时间60s
        }
        public class Inbox_Api {
            public int get_mail_list = 60; //默认过期时间60s
        }

        public class Share_Api {
            public int get_share_info = 60; //默认过期时间60s
        }

        public class Top_list_v2 {
            public int get_top_list = 60; //默认过期时间60s
        }

        public class Score_Api {
            public int get_rank = 60; //默认过期时间60s
            public int get_user_score_info = 30; //默认过期时间30s
        }
    }

    public String share_url = "http://link.gamesite.example/u/share";
    public String share_logo_url = "http://cdn.gamesite.example/snake_logo.png";
    public String share_title = SkApplication.getInstance().getString(R.string.You_should_play_this_super_addicting_game_Snake_Off_Ha_ha) + " \uD83D\uDE1D\uD83D\uDE1D\uD83D\uDE1D"; // \uD83D\uDE1D 表示"吐舌头"的emoji表情
    public String share_text = SkApplication.getInstance().getString(R.string.Snake_Off_brand_new_challenging_gameplay_is_waiting_for_you);
    public String share_card_cover_url = "http://www.gamesite.example/images/share_card_cover.png";

    /**
     * 应用预览图片URL及应用链接URL
     */
    public String app_img_preview_url = "";
    public String app_link_url = "";

    /**
     * 蛇的图片资源路径等信息
     */
    public ArrayList<SkinConfig> skinInfos = new ArrayList<>();

    /**
     * 过期信息，不同接口具备不同的有效时长
     */
    public ExpireInfo expireInfo = new ExpireInfo();

    /**
     * ConfigHandler fills this field by field; keys missing from the response leave these
     * defaults.
     */
    public UpdateInfo updateInfo = new UpdateInfo();
}
