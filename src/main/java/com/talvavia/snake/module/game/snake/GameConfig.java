/*
 * Static tuning values shared by the game: map size as multiples of the screen, grid dimensions,
 * snake counts and lengths, sizes in pixels, and turning and growth rates. Several are computed
 * from ScreenUtil when the class is initialized.
 */
package com.talvavia.snake.module.game.snake;

import com.talvavia.snake.module.game.util.ScreenUtil;

public class GameConfig {

    public static float MAP_WIDTH = 4;
    public static float MAP_HEIGHT = 4;

    // 单位像素
    public static int mapWidth = (int) (ScreenUtil.getScreenWidth()*MAP_WIDTH);
    public static int mapHeight = (int) (ScreenUtil.getScreenHeight()*MAP_HEIGHT);


    // 每个节点上的点数
    public static int PER_NODE_POINT_COUNT = getPerNodePointCount();
    // 每帧最大转向弧度
    public static final float per_frame_rad = 0.17453292f;



    /** 每隔多少帧掉落一个食物 */
    public static int FRAMES_COUNT_FOR_DROP_FOOD = 12;


    public static final int SNAKE_INIT_LENGTH = 5;


    //	X的初始长度范围从 AINitLenth - (AINitLenth+addRandom)
    // medium型AI
    public static final int MEDIUM_SNAKE_COUNT = 5;

    public static final int MEDIUM_SNAKE_INIT_LENGTH = 10;
    public static final int MEDIUM_SNAKE_INIT_LENGTH_ADD_RANDOM = 10;

    // bigger型AI
    public static final int BIG_SNAKE_COUNT = 3;

    public static final int BIG_SNAKE_INIT_LENGTH = 30;
    public static final int BIG_SNAKE_INIT_LENGTH_ADD_RANDOM = 20;

    public static final int INIT_SNAKE_COUNT = 20;
    public static final int INIT_FOOD_COUNT = 600;

    public static int DEFAULT_BODY_RADIUS = ScreenUtil.dpToPx(9); // scale=1的时候的默认蛇体大小
    public static int MAX_BODY_RADIUS = ScreenUtil.dpToPx(25);


    // 最大节点数量切换到蛇体扩大
    public static final int BODY_CHANGE_MAX_SCORE = 5200;

    // 网格地图的大小
    public static final int M = 16;
    public static final int N = 16;

    // 食物的圆型的图片大小
    public static final int foodWidth = ScreenUtil.dpToPx(3);
    public static float factor = 1;


    /**
     * 每吃多少个食物增加一个节点
     * */
    public static int getEatFoodForIncreaseNode(){
        return 6;
    }

    public static int getPerNodePointCount(){
        return 5;
    }
}
