/*
 * Creates and draws the fixed set of system food pellets scattered over the map. The constructor
 * builds one MultiNode with ten textures and fills sysFoodInfos with 600 / 10 = 60 pellets per
 * resource, each group having its own z order. drawSelf refreshes the vertex array every frame,
 * and any pellet marked dead is moved there to a new random spot. As a result the pellet count
 * never changes and eaten food reappears on the next draw. reset scatters every pellet again.
 */
package com.talvavia.snake.module.game.food;

import com.talvavia.snake.module.game.main.MultiNode;
import com.talvavia.snake.module.game.snake.BaseVertexInfo;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.snake.MeshUtil;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * 食物工厂，负责系统食物的生成和绘制
 *
 */
public class FoodFactory {
    public MultiNode systemFoodNode;
    /**
     * Static, so it is shared with any other instance and rewritten by each constructor.
     */
    public static float food_radius;

    /**
     * Read once when the class loads, so later changes to the GameConfig map size do not reach
     * these values.
     */
    private static int mapWidth = GameConfig.mapWidth;
    private static int mapHeight = GameConfig.mapHeight;

    // 系统食物
    private ArrayList<FoodInfo> sysFoodInfos = new ArrayList<>();

    // 系统食物
    private static Object[] systemFoodResArray = new Object[]{
            R.drawable.node1,
            R.drawable.node2,
            R.drawable.node3,
            R.drawable.node4,
            R.drawable.node5,
            R.drawable.node6,
            R.drawable.node7,
            R.drawable.node8,
            R.drawable.node9,
            R.drawable.node10,
    };

    /**
     * Single generator shared by the static position helpers.
     */
    private static Random r = new Random();

    public FoodFactory() {
        food_radius = CoordUtil.screenSize2GLSize(GameConfig.foodWidth);
        systemFoodNode = new MultiNode(600);
        systemFoodNode.initTextures(systemFoodResArray);

        initSystemFoods();
    }

    private void initSystemFoods() {
        int len = systemFoodResArray.length;
        for (int i = 0; i < len; i++) {
            // Groups get z orders 1 through len, in resource order.
            int zorder = i + 1;
            // Integer division gives each group 600 / len pellets, which is 60 for 10 resources
            // and 600 in total, matching the node capacity.
            ArrayList<FoodInfo> foodInfos = initFoodPoints(600 / len, zorder);
            sysFoodInfos.addAll(foodInfos);
        }
    }

    public void reset() {
        int size = sysFoodInfos.size();
        for (int i = 0; i < size; i++) {
            FoodInfo foodInfo = sysFoodInfos.get(i);
            float fx = getRandomFoodX();
            float fy = getRandomFoodY();
            foodInfo.x = fx;
            foodInfo.y = fy;
            foodInfo.status = FoodInfo.STATUS_NORMAL;
        }
    }

    public void drawSelf() {
        // Sized for every pellet because system food is never removed from the list, only
        // repositioned.
        float[] vertexArray = systemFoodNode.getVertexArray(sysFoodInfos.size());
        refreshVertexArray(vertexArray);

        systemFoodNode.refreshVertexBuffer();
        systemFoodNode.drawSelf(0.0f);
    }

    public void initFoodMesh(MeshUtil meshUtil) {
        meshUtil.refreshFoodMesh(sysFoodInfos);
    }

    private void refreshVertexArray(float[] destArray) {
        float ur = food_radius * 2;
        int size = sysFoodInfos.size();
        int vindex = 0;
        for (int i = 0; i < size; i++) {
            FoodInfo foodInfo = sysFoodInfos.get(i);
            float x;
            float y;


            // 处理被吃掉的生成
            if (foodInfo.isDie()) {
                x = getRandomFoodX();
                y = getRandomFoodY();
                foodInfo.x = x;
                foodInfo.y = y;
                foodInfo.status = FoodInfo.STATUS_NORMAL;
            } else if (foodInfo.isAniming()){
                x = foodInfo.getAnimX();
                y = foodInfo.getAnimY();
            } else {
                x = foodInfo.x;
                y = foodInfo.y;
            }
            float z = foodInfo.zorder;

            // Each pellet takes 18 floats, so pellet i starts at index 18 * i.
            BaseVertexInfo.updateVertexBySize(destArray, vindex, x, y, ur, ur, z);
            vindex += 18;
        }
    }


    /**
     * 初始化食物节点信息
     *
     * @param count 个数
     */
    private ArrayList<FoodInfo> initFoodPoints(int count, int zorder) {
        ArrayList<FoodInfo> foodInfos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            float fx = getRandomFoodX();
            float fy = getRandomFoodY();

            FoodInfo foodInfo = new FoodInfo(fx, fy);
            foodInfo.zorder = zorder;
            foodInfos.add(foodInfo);
        }

        return foodInfos;
    }

    /**
     * The magnitude is drawn from 0 to mapWidth / 2 - 1, then 3 * foodWidth is subtracted and the
     * sign is flipped half the time. For example, with a map width of 2000 and a food width of 20
     * the raw value lies in -60 to 939 before the sign is applied, and it is then converted to GL
     * units.
     */
    public static float getRandomFoodX() {
        int x = r.nextInt(mapWidth / 2) - GameConfig.foodWidth * 3;
        return CoordUtil.screenSize2GLSize(x * (r.nextInt(2) == 0? -1: 1));

    }

    public static float getRandomFoodY() {
        // Works like getRandomFoodX but uses mapHeight.
        int y = r.nextInt(mapHeight / 2) - GameConfig.foodWidth * 3;
        return CoordUtil.screenSize2GLSize(y * (r.nextInt(2) == 0? -1: 1));

    }



}
