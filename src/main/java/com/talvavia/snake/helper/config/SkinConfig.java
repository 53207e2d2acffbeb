/*
 * Describes one snake skin parsed from the config and tracks which skin is in use through the
 * skin_id user preference.
 */
package com.talvavia.snake.helper.config;

import com.talvavia.snake.helper.pref.UserPrefUtil;

import java.util.ArrayList;

public class SkinConfig {
    public int skin_id;
    public String name;
    public String imgurl;
    public int cost;
    public String snake_head_img_url;
    public String snake_tail_img_url;
    public ArrayList<String> snake_body_img_urls = new ArrayList<>();
    public ArrayList<String> snake_wreck_img_urls = new ArrayList<>();
    public String snake_food_img_url;
    public float snake_head_anchor_y_pos;

    public String headimgurl;
    public int need_filter_edge = 0;
    public int use_probability = 10;
    public int is_display = 0;

    public static int getInUserSkinId() {
        return UserPrefUtil.getInstance().getInt("skin_id", -1);
    }

    /**
     * The readers use different defaults: with nothing stored, getInUserSkinId returns -1, while
     * this method treats the skin with id 0 as in use.
     */
    public boolean isSkinInUse() {
        return UserPrefUtil.getInstance().getInt("skin_id", 0) == skin_id;
    }

    public void setSkinUsed(boolean isUsed) {
        // Clearing writes -1 whichever skin is current, so unsetting any skin clears the
        // selection.
        UserPrefUtil.getInstance().setInt("skin_id", isUsed ? skin_id : -1);
    }

    /**
     * 皮肤需要加载的图片数量
     */
    public int getNeedLoadImageCount() {
        // Three single images plus both lists, e.g. 4 body and 2 wreck images give 3 + 4 + 2 = 9.
        return 3 + snake_body_img_urls.size() + snake_wreck_img_urls.size();
    }

    public boolean isOpened() {
        return is_display == 1;
    }
}
