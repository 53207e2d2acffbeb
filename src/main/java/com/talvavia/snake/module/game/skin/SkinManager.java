/*
 * Singleton that builds a SkinInfo for each skin config. Each config is paired with bundled
 * drawable ids from parallel tables indexed by skin id minus one. The first getInstance loads the
 * configs from ConfigManager, and initRemoteSkins can be called again to rebuild the state. It
 * keeps every skin in one list and the opened skins in a second list, along with their summed
 * use_probability. That sum drives the weighted choice in getRandomSkin, while getSkin looks a
 * skin up by id with a random fallback.
 */
package com.talvavia.snake.module.game.skin;

import com.talvavia.snake.helper.config.SkinConfig;
import com.talvavia.snake.module.manager.ConfigManager;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

/**
 * 皮肤管理
 */

public class SkinManager {

    private static SkinManager instance;
    private static Random r = new Random();

    /**
     * The tables below are parallel: row k holds the resources for skin id k+1.
     */
    private static int[] headArray = new int[]{
            R.drawable.skin_1_head,
            R.drawable.skin_2_head,
            R.drawable.skin_3_head,
            R.drawable.skin_4_head,
            R.drawable.skin_5_head,
            R.drawable.skin_6_head,
            R.drawable.skin_7_head,
            R.drawable.skin_8_head,
            R.drawable.skin_9_head,
            R.drawable.skin_10_head,
            R.drawable.skin_11_head,
            R.drawable.skin_12_head,
            R.drawable.skin_13_head,
            R.drawable.skin_14_head,
            R.drawable.skin_15_head,
            R.drawable.skin_16_head,
            R.drawable.skin_17_head,
            R.drawable.skin_18_head,
    };

    /**
     * One food drawable per skin. Several skins share the same node image.
     */
    private static int[] foodArray = new int[]{
            R.drawable.node7,
            R.drawable.node8,
            R.drawable.node4,
            R.drawable.node1,
            R.drawable.node10,
            R.drawable.node8,
            R.drawable.node8,
            R.drawable.skin_8_food,
            R.drawable.node7,
            R.drawable.node8,
            R.drawable.node1,
            R.drawable.node4,
            R.drawable.node10,
            R.drawable.node1,
            R.drawable.node1,
            R.drawable.node1,
            R.drawable.node5,
            R.drawable.node1,
    };

    /**
     * Rows hold one to three body images, e.g. skin 17 has three.
     */
    private static int[][] bodyArray = new int[][]{
            {R.drawable.skin_1_body},
            {R.drawable.skin_2_body},
            {R.drawable.skin_3_body},
            {R.drawable.skin_4_body},
            {R.drawable.skin_5_body},
            {R.drawable.skin_6_body},
            {R.drawable.skin_7_body1,R.drawable.skin_7_body2},
            {R.drawable.skin_8_body},
            {R.drawable.skin_9_body1,R.drawable.skin_9_body2},
            {R.drawable.skin_10_body},
            {R.drawable.skin_11_body},
            {R.drawable.skin_12_body},
            {R.drawable.skin_13_body1,R.drawable.skin_13_body2},
            {R.drawable.skin_14_body1,R.drawable.skin_14_body2},
            {R.drawable.skin_15_body1,R.drawable.skin_15_body2},
            {R.drawable.skin_16_body},
            {R.drawable.skin_17_body1,R.drawable.skin_17_body2, R.drawable.skin_17_body3},
            {R.drawable.skin_18_body1,R.drawable.skin_18_body2},
    };

    /**
     * One wreck row per skin. Most rows reuse that skin's body images.
     */
    private static int[][] wreckArray = new int[][]{
            {R.drawable.skin_1_body},
            {R.drawable.skin_2_body},
            {R.drawable.skin_3_body},
            {R.drawable.skin_4_body},
            {R.drawable.skin_5_body},
            {R.drawable.skin_6_wreck1,R.drawable.skin_6_wreck2},
            {R.drawable.skin_7_body1,R.drawable.skin_7_body2},
            {R.drawable.skin_8_wreck},
            {R.drawable.skin_9_body1,R.drawable.skin_9_body2},
            {R.drawable.skin_10_wreck},
            {R.drawable.skin_11_body},
            {R.drawable.skin_12_body},
            {R.drawable.skin_13_body1,R.drawable.skin_13_body2},
            {R.drawable.skin_14_body1,R.drawable.skin_14_body2},
            {R.drawable.skin_15_body1,R.drawable.skin_15_body2},
            {R.drawable.skin_16_body},
            {R.drawable.skin_17_body1,R.drawable.skin_17_body2, R.drawable.skin_17_body3},
            {R.drawable.skin_18_body1,R.drawable.skin_18_body2},
    };

    //各个皮肤使用的概率，越大，使用的全率越大
    private static int[] probabilityArray = new int[]{300,300,300,300,300,60,50,20,10,6,60,60,60,60,60,60,60,60};

    //蛇头的位置修正值
    private static float[] headAnchorArray = new float[]{0.5f,0.5f,0.5f,0.5f,0.5f,0.5f,0.5f,0.5f,0.5f,0.5f
            ,0.647f,0.647f,0.647f,0.647f,0.647f,0.647f,0.647f,0.647f};

    /**
     * Only skins 6, 8 and 10 get a local tail id. The others keep tail_id 0 and fall back to an
     * empty tail bitmap.
     */
    private static HashMap<Integer,Integer> tailMap = new HashMap<>();
    private static HashMap<Integer,Float> renderMap = new HashMap<>();

    static{
        tailMap.put(6, R.drawable.skin_6_tail);
        tailMap.put(8, R.drawable.skin_8_tail);
        tailMap.put(10, R.drawable.skin_10_tail);

        //特殊的图片，需要滤边
        renderMap.put(6, 1.0f);
        renderMap.put(7, 1.0f);
        renderMap.put(10, 1.0f);

        renderMap.put(13, 1.0f);
        renderMap.put(14, 1.0f);
        renderMap.put(17, 1.0f);
        renderMap.put(18, 1.0f);

    }

    private ArrayList<SkinInfo> skinArray = new ArrayList<>();

    private ArrayList<SkinInfo> openSkinArray = new ArrayList<>();
    private int openWeight = 100;

    /**
     * Private, so instances come only from getInstance, whose first call loads the skins.
     */
    private SkinManager(){
        init();
    }

    /**
     * Lazy creation with a plain null check and no locking.
     */
    public static SkinManager getInstance(){
        if(instance == null){
            instance = new SkinManager();
        }
        return instance;
    }

    private void init(){
        ArrayList<SkinConfig> localSkins = ConfigManager.getInstance().getAllSkins();
        initRemoteSkins(localSkins);
    }

    //更新远程数据
    public void initRemoteSkins(ArrayList<SkinConfig> list){
        // The lists and the weight are reset, so repeated calls replace the skins rather than
        // append to them.
        skinArray.clear();
        openSkinArray.clear();
        openWeight = 0;
        int size = list.size();
        int len = headArray.length;
        for(int i = 0; i < size; ++i){
            SkinConfig serverInfo = list.get(i);

            SkinInfo info = new SkinInfo();
            int id = serverInfo.skin_id;
            info.skin_id = id;
            info.snake_head_img_url = serverInfo.snake_head_img_url;
            info.snake_body_img_urls = serverInfo.snake_body_img_urls;
            info.snake_tail_img_url = serverInfo.snake_tail_img_url;
            info.snake_wreck_img_urls = serverInfo.snake_wreck_img_urls;
            info.snake_food_img_url = serverInfo.snake_food_img_url;
            info.render_tag = serverInfo.need_filter_edge;
            info.snake_head_anchor_y_pos = serverInfo.snake_head_anchor_y_pos;
            info.use_probability = serverInfo.use_probability;
            info.is_display = serverInfo.is_display;

            //设置的皮肤比本地多，做个容错
            int skinIndex = id - 1;
            if(skinIndex >= len){
                skinIndex = 0;
            }
            if(skinIndex < 0){
                skinIndex = 0;
            }
            info.head_id = headArray[skinIndex];
            info.body_ids = bodyArray[skinIndex];
            info.drop_id = foodArray[skinIndex];
            info.wreck_ids = wreckArray[skinIndex];
            // The tail lookup uses the raw id, not the clamped index.
            if(tailMap.containsKey(id)){
                int tempId = tailMap.get(id);
                info.tail_id = tempId;
            }

            // Only opened skins enter the weighted pool and add to openWeight.
            if(serverInfo.isOpened()){
                openSkinArray.add(info);

                //解锁的皮肤的总概率
                openWeight += serverInfo.use_probability;
            }

            skinArray.add(info);
        }
    }

    //获取指定皮肤
    public SkinInfo getSkin(int skinId){
        // Linear scan that returns the first skin with a matching id.
        Iterator<SkinInfo> iterator = skinArray.iterator();
        while(iterator.hasNext()){
            SkinInfo info = iterator.next();
            if(info.skin_id == skinId){
                return info;
            }
        }
        //找不到时，随机返回1~5号皮肤之一，都没有则返回第一个
        int index = r.nextInt(5) + 1;
        for(SkinInfo info : skinArray){
            if(info.skin_id == index){
                return info;
            }
        }
        return skinArray.get(0);
    }

    public SkinInfo getRandomSkin(){
        //取个随机数
        int value = r.nextInt(openWeight);

        //按权重累加扫描
        int size = openSkinArray.size();
        int sum = 0;
        // Cumulative scan: with weights 300, 300, 60 (total 660) and value 610, the checks 610<300
        // and 610<600 fail and 610<660 succeeds, so the third skin is chosen.
        for(int i=0; i < size; ++i){
            SkinInfo info= openSkinArray.get(i);
            int probability = info.use_probability;
            if(value < sum + probability){
                return info;
            }
            else {
                sum += probability;
                continue;
            }
        }
        // Reached only when the scan picks no skin, in which case the first opened skin is
        // returned.
        return openSkinArray.get(0);
    }
}
