/*
 * Builds the render-side view of one skin. initByConfig copies fields from a SkinConfig and fills
 * the static, dynamic and local image holders from it and from a b_2 local config. initByConfig
 * must run first, because getExtraTextureIds reads snake_wreck_img_urls and wreckTypeCount, which
 * it sets. Body textures come from the network config of the chosen kind once its body images are
 * loaded, and otherwise from staticLocal. The class also produces texture id arrays for wreck,
 * food and speed-up images and defines the z-order of the snake's parts.
 */
package com.talvavia.snake.config.skin;

import android.graphics.Bitmap;

import b5.a_2;
import b5.b_2;

import com.talvavia.snake.config.SkinSkill;
import com.talvavia.snake.config.skin.base.DynamicConfig;
import com.talvavia.snake.config.skin.base.DynamicLocal;
import com.talvavia.snake.config.skin.base.StaticConfig;
import com.talvavia.snake.config.skin.base.StaticLocal;
import com.talvavia.snake.config.skin.frame.TextureInfo;
import com.talvavia.snakeoff.R;

import e5.c_2;

import java.util.ArrayList;

import x4.d_2;

public class SkinInfo {
    public int skin_id;
    public ArrayList<String> snake_wreck_img_urls;
    public String snake_food_img_url;
    /**
     * 是否正式外观
     */
    public int is_display = 0;
    /**
     * 是否是动画外观
     */
    public boolean is_dynamic_skin = false;
    /**
     * 该外观被选中的概率
     */
    public int use_probability;
    /**
     * 游戏中体型的数量
     */
    public int bodyTypeCount = 1;
    public int wreckTypeCount = 1;
    /**
     * 该外观在游戏中头像缩放的比例
     */
    public float team_head_adjust_scale = 1f;

    /**
     * 该皮肤独有的技能
     */
    public ArrayList<SkinSkill> skinSkills = new ArrayList<SkinSkill>();
    /**
     * Used by getExtraTextureIds whenever d_2.g returns 0 for a wreck or food URL.
     */
    public static int default_wreck_id = R.drawable.skin_1_body;
    public static int default_drop_id = R.drawable.skin_1_food;

    /**
     * 静态图
     */
    public StaticConfig staticConfig = new StaticConfig();
    public DynamicConfig dynamicConfig = new DynamicConfig();
    public StaticLocal staticLocal = new StaticLocal();
    public DynamicLocal dynamicLocal = new DynamicLocal();

    public TextureInfo textureInfo;

    public SkinInfo() {
    }

    /**
     * 是否是动画皮肤
     */
    public boolean useDynamicSkin() {
        return this.is_dynamic_skin;
    }

    public TextureInfo initTextureInfo() {
        textureInfo = new TextureInfo(this);

        return textureInfo;
    }

    /**
     * Dynamic skins fall back to staticLocal, not dynamicLocal, while their network body images
     * are not loaded yet.
     */
    private int[] getBodyTextures() {
        if (useDynamicSkin()) {
            if (dynamicConfig.isBodyImageLoaded()) {
                return dynamicConfig.getBodyTextures();
            } else {
                return staticLocal.getBodyTextures();
            }
        } else {
            if (staticConfig.isBodyImageLoaded()) {
                return staticConfig.getBodyTextures();
            } else {
                return staticLocal.getBodyTextures();
            }
        }
    }

    public int[] getExtraTextureIds() {
        // Wreck ids fill slots 0 to wreckTypeCount-1, and the food id goes in the last slot. For
        // example, wreckTypeCount 3 gives 4 slots: 0 to 2 for wrecks and 3 for food.
        int[] extraTextureIds = new int[wreckTypeCount + 1];
        // When URLs exist, initByConfig set wreckTypeCount to their count, so get(i) stays in
        // range.
        if (snake_wreck_img_urls.size() > 0) {
            for (int i = 0; i < wreckTypeCount; i++) {
                int bodyWreckId = d_2.g(snake_wreck_img_urls.get(i));
                if (bodyWreckId == 0) {
                    bodyWreckId = d_2.f(default_wreck_id);
                }
                extraTextureIds[i] = bodyWreckId;
            }
        } else {
            // With no wreck URLs, wreckTypeCount equals bodyTypeCount. Slots beyond the returned
            // body array's length get the default wreck image.
            int[] texureIds = getBodyTextures();
            for (int i = 0; i < wreckTypeCount; i++) {
                if (i < texureIds.length) {
                    extraTextureIds[i] = texureIds[i];
                } else {
                    extraTextureIds[i] = d_2.f(default_wreck_id);
                }
            }
        }

        int bodyDropId = d_2.g(snake_food_img_url);
        if (bodyDropId == 0) {
            bodyDropId = d_2.f(default_drop_id);
        }
        extraTextureIds[wreckTypeCount] = bodyDropId;

        return extraTextureIds;
    }


    /**
     * 获取皮肤信息，来自外观配置和本地默认配置
     */
    public void initByConfig(SkinConfig skinConfig, b_2 skinLocalConfig) {
        // The order matters. The three fromConfig calls must run before bodyTypeCount is read from
        // staticConfig or dynamicConfig, and bodyTypeCount must be set before wreckTypeCount and
        // the local holders use it.
        skin_id = skinConfig.skin_id;
        // 皮肤静态图的网络配置
        staticConfig.fromConfig(skinConfig);
        //皮肤静态图的本地配置
        staticLocal.fromConfig(skinLocalConfig);
        // 皮肤动态图的网络配置
        dynamicConfig.fromConfig(skinConfig);
        // The same list object as in skinConfig, not a copy, so changes to it show in both places.
        skinSkills = skinConfig.skinSkills;
        use_probability = skinConfig.use_probability;
        is_display = skinConfig.is_display;
        // Goes through skinConfig.resourceConfig, so that field must not be null here.
        is_dynamic_skin = skinConfig.isDynamicSkin();
        team_head_adjust_scale = skinConfig.team_head_adjust_scale;

        SkinResourceConfig skinResourceConfig = skinConfig.resourceConfig;
        snake_wreck_img_urls = skinResourceConfig.snake_wreck_img_urls;
        snake_food_img_url = skinResourceConfig.snake_food_img_url;

        bodyTypeCount = useDynamicSkin() ? dynamicConfig.getBodyTypeCount() : staticConfig.getBodyTypeCount();
        // An empty wreck list reuses the body count. Otherwise there is one wreck type per URL.
        wreckTypeCount = snake_wreck_img_urls.size() == 0 ? bodyTypeCount : snake_wreck_img_urls.size();

        staticLocal.setBodyTypeCount(bodyTypeCount);
        dynamicLocal.setBodyTypeCount(bodyTypeCount);
    }

    public void initDynamicLocal(a_2 localConfig) {
        dynamicLocal.fromConfig(localConfig);
    }

    public void setDynamicLocalHeadAnchor(float anchor) {
        this.dynamicLocal.setHeadAnchor(anchor);
    }

    public void setLocalHeadAnchor(float anchor) {
        this.staticLocal.setHeadAnchor(anchor);
    }

    /**
     * 加速贴图，以及贴图相对画布的宽高比例
     */
    public int[] speed_ids = {R.drawable.online_speedup_body, R.drawable.ol_speed_buff_normal, R.drawable.ol_speed_buff_speedup};
    /**
     * Holds a width/height pair for each speed id: entries 2i and 2i+1 belong to speed_ids[i].
     * Each is the bitmap size doubled and divided by the canvas size. For example, a 64 px wide
     * bitmap on a 640 px canvas gives 0.2.
     */
    public double[] speedRateArray = new double[speed_ids.length * 2];
    private boolean speedInit = false;
    public int[] getSpeedTextures(int canvasWidth, int canvasHeight) {
        // Ratios are computed on the first call only. Later calls with a different canvas size
        // keep the first call's values.
        if (!speedInit) {
            speedInit = true;
            for (int i = 0; i < speed_ids.length; i++) {
                Bitmap bmp = c_2.a(speed_ids[i]);
                speedRateArray[i * 2] = bmp.getWidth() * 2.0 / canvasWidth;
                speedRateArray[i * 2 + 1] = bmp.getHeight() * 2.0 / canvasHeight;
            }
        }

        // The three slots are filled by fixed index, so speed_ids must keep exactly three entries.
        int[] speedUpTextereIds = new int[speed_ids.length];
        speedUpTextereIds[0] = d_2.f(speed_ids[0]);
        speedUpTextereIds[1] = d_2.f(speed_ids[1]);
        speedUpTextereIds[2] = d_2.f(speed_ids[2]);

        return speedUpTextereIds;
    }


    /**
     * Z轴渲染的层级顺序
     */
    public static final int Z_ORDER_NAME = 1;

    public static final int Z_ORDER_HEAD = 2;
    public static final int Z_ORDER_TAIL = 3;
    public static final int Z_ORDER_BODY0 = 4;
    public static final int Z_ORDER_BODY1 = 5;
    public static final int Z_ORDER_BODY2 = 6;
    public static final int Z_ORDER_BODY3 = 7;
    public static final int Z_ORDER_BODY4 = 8;
    public static final int Z_ORDER_BODY5 = 9;
    public static final int Z_ORDER_BODY6 = 10;

    /**
     * Holds seven entries, Z_ORDER_BODY0 to Z_ORDER_BODY6 (4 to 10).
     */
    public static int[] bodyZIndexArray = new int[]{
            SkinInfo.Z_ORDER_BODY0,
            SkinInfo.Z_ORDER_BODY1,
            SkinInfo.Z_ORDER_BODY2,
            SkinInfo.Z_ORDER_BODY3,
            SkinInfo.Z_ORDER_BODY4,
            SkinInfo.Z_ORDER_BODY5,
            SkinInfo.Z_ORDER_BODY6
    };
    /**
     * Also holds seven entries, but it starts with HEAD and TAIL (2 and 3) and therefore stops at
     * BODY4.
     */
    public static int[] bodyZIndexArrayOl = new int[] {
            SkinInfo.Z_ORDER_HEAD,
            SkinInfo.Z_ORDER_TAIL,
            SkinInfo.Z_ORDER_BODY0,
            SkinInfo.Z_ORDER_BODY1,
            SkinInfo.Z_ORDER_BODY2,
            SkinInfo.Z_ORDER_BODY3,
            SkinInfo.Z_ORDER_BODY4
    };
}
