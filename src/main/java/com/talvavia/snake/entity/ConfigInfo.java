/*
 * Share and promotion settings that Gson fills from the top-level config data; the initializers
 * supply fallbacks for keys the server omits.
 */
package com.talvavia.snake.entity;

import com.talvavia.snake.base.SkApplication;
import com.talvavia.snakeoff.R;

public class ConfigInfo {

    //分享配置(默认值，无网络等情况下使用)
    public String share_url = "http://share.example/u/link";
    public String share_logo_url = "http://cdn.example/logo.png";
    /**
     * Title and text come from app string resources when the object is built, so the application
     * instance must already exist.
     */
    public String share_title = SkApplication.getInstance().getString(R.string.You_should_play_this_super_addicting_game_Snake_Off_Ha_ha) + " 😝😝😝";
    public String share_text = SkApplication.getInstance().getString(R.string.Snake_Off_brand_new_challenging_gameplay_is_waiting_for_you);
    public String share_card_cover_url = "http://www.example/images/share_card_cover.png";

    //推广好友配置
    public String app_img_preview_url = "";
    public String app_link_url = "";

}
