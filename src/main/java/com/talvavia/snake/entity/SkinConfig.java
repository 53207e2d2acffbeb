/*
 * Describes one snake skin from the store config and ties it to the selected skin id kept in
 * UserPrefs under "skin_id". StoreConfig replaces both image lists after Gson mapping, and
 * getNeedLoadImageCount sizes the image loading from them.
 */
package com.talvavia.snake.entity;

import com.talvavia.snake.helper.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.Random;

public class SkinConfig {
    public int skin_id;
    public int use_probability; //使用概率
    public int cost;    //花费金币
    public int cost_diamond;  // 花费钻石
    public int get_method;  // 获取方式
    public int is_display;  // 显示标识(仅1是显示)
    public String snake_head_img_url;
    public String snake_food_img_url;
    public float snake_head_anchor_y_pos;   //蛇头锚点的y位置
    public ArrayList<String> snake_body_img_urls;
    public String snake_tail_img_url;
    public ArrayList<String> snake_wreck_img_urls;

    public int need_filter_edge = 0;

    //图片 url
    public String imgurl;
    public String headimgurl; // 商城显示大图url
    public String name; //商城显示名字

    public SkinConfig() {
        snake_body_img_urls = new ArrayList<>();
        snake_wreck_img_urls = new ArrayList<>();
        need_filter_edge = 0;
        use_probability = 10;
        is_display = 0;
    }


    public boolean isSkinInUse() {
        // Reads with default 0, so when nothing is stored only a skin with id 0 counts as in use.
        return UserPrefs.getInstance().getInt("skin_id", 0) == skin_id;
    }

    public void setSkinUsed(boolean isUsed) {
        // Clearing stores -1 rather than removing the key, and getInUserSkinId treats -1 as no
        // choice.
        UserPrefs.getInstance().putInt("skin_id", isUsed ? skin_id : -1);
    }

    public static int getInUserSkinId() {
        int skinID = UserPrefs.getInstance().getInt("skin_id", -1);
        if (skinID == -1) {
            // nextInt(5) + 1 gives an id from 1 to 5, drawn again on each call, so results can
            // differ until a skin is stored.
            skinID = new Random().nextInt(5) + 1; //随机
        }
        return skinID;
    }

    public int getNeedLoadImageCount() {
        // Counts the head, food and tail images plus each body and wreck URL; e.g. 3 body and 2
        // wreck URLs give 1 + 1 + 1 + 3 + 2 = 8.
        return 1 + 1 + 1 + snake_body_img_urls.size() + snake_wreck_img_urls.size();
    }

    public boolean isOpened() {
        return is_display == 1;
    }

    public boolean isNotSell() {
        return get_method == -1;
    }
}
