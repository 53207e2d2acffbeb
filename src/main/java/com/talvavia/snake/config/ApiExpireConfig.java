/*
 * Holds cache expire values for each endpoint, with one nested holder per API group and one field
 * per call, read from the "interface_expire" object of the config data. The constructor creates
 * every holder with its field defaults first. parseApiExpireConfig then overwrites the values in a
 * fixed order, and on any exception it returns what was set before the failure, with the rest left
 * at their defaults.
 */
package com.talvavia.snake.config;

import com.google.gson.JsonObject;

public class ApiExpireConfig {
    /**
     * Each constant is the key of a group object inside "interface_expire" and also the name of
     * the matching holder field below.
     */
    public static final String ACTIVITY_API = "activity_api";
    public static final String INBOX_API = "inbox_api";
    public static final String SHARE_API = "share_api";
    public static final String TOP_LIST_V2 = "top_list_v2";
    public static final String SCORE_API = "score_api";
    public static final String FRIEND_API = "friend_api";
    public Friend_Api friend_api;
    public Activity_Api activity_api;
    public Inbox_Api inbox_api;
    public Share_Api share_api;
    public Top_list_v2 top_list_v2;
    public Score_Api score_api;

    public ApiExpireConfig() {
        friend_api = new Friend_Api();
        activity_api = new Activity_Api();
        inbox_api = new Inbox_Api();
        share_api = new Share_Api();
        top_list_v2 = new Top_list_v2();
        score_api = new Score_Api();
    }

    public static ApiExpireConfig parseApiExpireConfig(JsonObject data) {
        ApiExpireConfig config = new ApiExpireConfig();
        // A missing object or key yields null, and the next call on it throws into the catch
        // below. Groups read before that point keep the server values and later ones keep the
        // defaults; e.g. with "share_api" absent, friend, activity and inbox use server values
        // while share, top list and score stay at 60, 60/60 and 30.
        try {
            // 从data里提取interface_expire，如果没有，使用默认expire值

            JsonObject interface_expire = data.getAsJsonObject("interface_expire");
            JsonObject friend_obj = interface_expire.getAsJsonObject(FRIEND_API);
            config.friend_api.get_friend_list = friend_obj.get("get_friend_list").getAsInt();

            JsonObject activity_obj = interface_expire.getAsJsonObject(ACTIVITY_API);
            config.activity_api.get_latest_activity = activity_obj.get("get_latest_activity").getAsInt();

            JsonObject inbox_obj = interface_expire.getAsJsonObject(INBOX_API);
            config.inbox_api.get_mail_list = inbox_obj.get("get_mail_list").getAsInt();

            JsonObject share_obj = interface_expire.getAsJsonObject(SHARE_API);
            config.share_api.get_share_info = share_obj.get("get_share_info").getAsInt();

            JsonObject top_list_v2_obj = interface_expire.getAsJsonObject(TOP_LIST_V2);
            config.top_list_v2.get_top_list = top_list_v2_obj.get("get_top_list").getAsInt();

            JsonObject score_api_obj = interface_expire.getAsJsonObject(SCORE_API);
            config.score_api.get_rank = score_api_obj.get("get_rank").getAsInt();
            config.score_api.get_user_score_info = score_api_obj.get("get_user_score_info").getAsInt();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return config;
    }

    /**
     * The holders are inner, non-static classes, so each one is created through the owning
     * ApiExpireConfig instance, as the constructor does.
     */
    public class Friend_Api {
        public int get_friend_list = 60;
    }

    public class Activity_Api {
        public int get_latest_activity = 60;
    }

    public class Inbox_Api {
        public int get_mail_list = 60;
    }

    public class Share_Api {
        public int get_share_info = 60;
    }

    public class Top_list_v2{
        public int get_top_list = 60;
    }

    public class Score_Api{
        public int get_rank = 60;
        /**
         * This is the only expire value whose default is not 60.
         */
        public int get_user_score_info = 30;
    }


}
