/*
 * Keeps the single shared list of skins, built from ConfigManager's skin configs when the instance
 * is first created and rebuilt whenever updateSkins is called. Each config is paired with a local
 * resource set chosen by its skin id, turned into a SkinInfo and added to allSkins. Opened skins
 * also go to openedSkins, and their use_probability is added to a running total. getSkin finds a
 * skin by id with fallbacks, and pickRandomSkin draws from the opened skins weighted by those
 * probabilities.
 */
package com.talvavia.snake.module.game.entity;

import com.talvavia.snake.entity.SkinConfig;
import com.talvavia.snake.module.manager.ConfigManager;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class SkinManager {
    private static Random random = new Random();
    /**
     * Created lazily by getInstance; the constructor reads the configs immediately.
     */
    private static SkinManager instance;
    private ArrayList<SkinInfo> allSkins = new ArrayList<>();
    private ArrayList<SkinInfo> openedSkins = new ArrayList<>();
    /**
     * Sum of use_probability over openedSkins; updateSkins resets it to 0 and rebuilds it, so the
     * starting value of 100 is overwritten during construction.
     */
    private int totalProbability = 100;

    // 默认皮肤
    static int noTailResId = 0;
    static int defaultHeadResId = R.drawable.skin_1_head;
    static int[] defaultBodyResIds = {R.drawable.skin_1_body};
    static int[] defaultWreckResIds = {R.drawable.skin_1_body};
    static int defaultFoodResId = R.drawable.skin_1_food;

    // 本地皮肤资源
    static SkinResources[] skins = {
            new SkinResources(R.drawable.skin_1_head, new int[]{R.drawable.skin_1_body}, new int[]{R.drawable.skin_1_body}, R.drawable.skin_1_food, noTailResId),
            new SkinResources(R.drawable.skin_2_head, new int[]{R.drawable.skin_2_body}, new int[]{R.drawable.skin_2_body}, R.drawable.skin_2_food, noTailResId),
            new SkinResources(R.drawable.skin_3_head, new int[]{R.drawable.skin_3_body}, new int[]{R.drawable.skin_3_body}, R.drawable.skin_3_food, noTailResId),
            new SkinResources(R.drawable.skin_4_head, new int[]{R.drawable.skin_4_body}, new int[]{R.drawable.skin_4_body}, R.drawable.skin_4_food, noTailResId),
            new SkinResources(R.drawable.skin_5_head, new int[]{R.drawable.skin_5_body}, new int[]{R.drawable.skin_5_body}, R.drawable.skin_5_food, noTailResId),
            new SkinResources(R.drawable.skin_6_head, new int[]{R.drawable.skin_6_body}, new int[]{R.drawable.skin_6_wreck1, R.drawable.skin_6_wreck2}, R.drawable.skin_6_food, R.drawable.skin_6_tail),
            new SkinResources(R.drawable.skin_7_head, new int[]{R.drawable.skin_7_body1, R.drawable.skin_7_body2}, new int[]{R.drawable.skin_7_body1, R.drawable.skin_7_body2}, R.drawable.skin_7_food, noTailResId),
            new SkinResources(R.drawable.skin_8_head, new int[]{R.drawable.skin_8_body}, new int[]{R.drawable.skin_8_wreck}, R.drawable.skin_8_food, R.drawable.skin_8_tail),
            new SkinResources(R.drawable.skin_9_head, new int[]{R.drawable.skin_9_body1, R.drawable.skin_9_body2}, new int[]{R.drawable.skin_9_body1, R.drawable.skin_9_body2}, R.drawable.skin_9_food,noTailResId),
            new SkinResources(R.drawable.skin_10_head, new int[]{R.drawable.skin_10_body}, new int[]{R.drawable.skin_10_wreck}, R.drawable.skin_10_food, R.drawable.skin_10_tail),
            new SkinResources(R.drawable.skin_11_head, new int[]{R.drawable.skin_11_body}, new int[]{R.drawable.skin_11_body}, R.drawable.skin_11_food, noTailResId),
            new SkinResources(R.drawable.skin_12_head, new int[]{R.drawable.skin_12_body}, new int[]{R.drawable.skin_12_wreck}, R.drawable.skin_12_food, noTailResId),
            new SkinResources(R.drawable.skin_13_head, new int[]{R.drawable.skin_13_body1, R.drawable.skin_13_body2}, new int[]{R.drawable.skin_13_body1, R.drawable.skin_13_body2}, R.drawable.skin_13_food, noTailResId),
            new SkinResources(R.drawable.skin_14_head, new int[]{R.drawable.skin_14_body1, R.drawable.skin_14_body2}, new int[]{R.drawable.skin_14_body1, R.drawable.skin_14_body2}, R.drawable.skin_14_food, noTailResId),
            new SkinResources(R.drawable.skin_15_head, new int[]{R.drawable.skin_15_body1, R.drawable.skin_15_body2}, new int[]{R.drawable.skin_15_body1, R.drawable.skin_15_body2}, R.drawable.skin_15_food, noTailResId),
            new SkinResources(R.drawable.skin_16_head, new int[]{R.drawable.skin_16_body}, new int[]{R.drawable.skin_16_body}, R.drawable.skin_16_food, noTailResId),
            new SkinResources(R.drawable.skin_17_head, new int[]{R.drawable.skin_17_body1, R.drawable.skin_17_body2, R.drawable.skin_17_body3}, new int[]{R.drawable.skin_17_body1, R.drawable.skin_17_body2, R.drawable.skin_17_body3}, R.drawable.skin_17_food, noTailResId),
            new SkinResources(R.drawable.skin_18_head, new int[]{R.drawable.skin_18_body1, R.drawable.skin_18_body2}, new int[]{R.drawable.skin_18_body1, R.drawable.skin_18_body2}, R.drawable.skin_18_food, noTailResId)
    };

    private static int[] buffResIds = new int[]{R.drawable.online_speedup_body, R.drawable.ol_speed_buff_normal, R.drawable.ol_speed_buff_speedup};


    public static SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    private SkinManager() {
        initSkins();
    }

    private void initSkins() {
        ArrayList<SkinConfig> skinInfos = ConfigManager.getInstance().getSkinInfos();
        updateSkins(skinInfos);
    }

    /**
     * Replaces the previous contents entirely, so a call with an empty list leaves no skins and a
     * total of 0.
     */
    public void updateSkins(ArrayList<SkinConfig> skinConfigs) {
        allSkins.clear();
        openedSkins.clear();
        totalProbability = 0;
        SkinConfig skinConfig;
        SkinInfo skinInfo;
        int resIndex;
        for (int i = 0, l = skinConfigs.size(); i < l; i++) {
            skinConfig = skinConfigs.get(i);
            skinInfo = new SkinInfo();

            // Local resources are looked up by position skin_id - 1, so skin id 7 uses the seventh
            // entry of skins; ids of 0 or below are clamped to the first entry.
            resIndex = skinConfig.skin_id - 1;
            if (resIndex < 0) {
                resIndex = 0;
            }

            if (resIndex < skins.length) {
                skinInfo.applyConfig(skinConfig, skins[resIndex]);
            } else {
                // 没有对应的本地资源，使用第一个本地皮肤资源
                skinInfo.applyConfig(skinConfig, skins[0]);
                // Set after applyConfig, which would otherwise overwrite it with the config
                // anchor; it takes effect only when this skin falls back to local textures.
                skinInfo.headAnchorYLocal = 0.5f;
            }

            // Only opened skins take part in random picks, and their weights are summed in the
            // same pass.
            if (skinConfig.isOpened()){
                openedSkins.add(skinInfo);
                totalProbability += skinConfig.use_probability;
            }
            allSkins.add(skinInfo);
        }
    }

    /**
     * Looks up the exact id first, then a random id from 1 to 5, then returns the first skin in
     * configuration order.
     */
    public SkinInfo getSkin(int skinId) {
        for (SkinInfo skinInfo : allSkins) {
            if (skinInfo.skinId == skinId) {
                return skinInfo;
            }
        }

        int defaultSkinId = random.nextInt(5) + 1;
        for (SkinInfo skinInfo : allSkins) {
            if (skinInfo.skinId == defaultSkinId) {
                return skinInfo;
            }
        }

        return allSkins.get(0);
    }

    /**
     * Weighted draw: each opened skin's weight is subtracted from the roll until the remainder
     * falls below one. Example with weights 30, 50, 20 and a roll of 65: 65 is not below 30,
     * leaving 35, which is below 50, so the second skin is chosen.
     */
    public SkinInfo pickRandomSkin() {
        int randomProbability = random.nextInt(totalProbability);
        int level = randomProbability;
        SkinInfo pickSkin;
        for (int i = 0, l = openedSkins.size(); i < l; i++) {
            pickSkin = openedSkins.get(i);
            if (level < pickSkin.useProbability) {
                return pickSkin;
            } else {
                level -= pickSkin.useProbability;
            }
        }
        return openedSkins.get(0);
    }
}
