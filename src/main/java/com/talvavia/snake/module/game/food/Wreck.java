/*
 * Scatters a dead snake's body into wreck pieces for one skin, reusing dead pieces through the
 * inherited pool. addWrecks samples one random point from each node-sized block of body points,
 * jitters it, skips it if it falls outside the borders, and cycles the z order through zorderStep
 * values. As in Drop, clearDieWreck runs each frame before refreshVertexArray writes 18 floats per
 * remaining piece.
 */
package com.talvavia.snake.module.game.food;

import com.talvavia.snake.module.game.snake.BaseVertexInfo;
import com.talvavia.snake.module.game.snake.CollisionUtil;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.snake.PointInfo;
import com.talvavia.snake.module.game.util.CoordUtil;

import java.util.ArrayList;
import java.util.Random;

public class Wreck extends RecyclePool {
    public ArrayList<FoodInfo> foodInfos = new ArrayList<>();
    public ArrayList<FoodInfo> tempInfos = new ArrayList<>();
    /**
     * Static quad side equal to four food widths in GL units, twice the side of a pellet, and
     * shared by every Wreck.
     */
    public static float ur;
    private int startZorder;
    private int zorderStep;

    private Random random = new Random();

    public Wreck(int start_zorder, int zorderStep) {
        ur = CoordUtil.screenSize2GLSize(GameConfig.foodWidth) * 2 * 2;
        startZorder = start_zorder;
        this.zorderStep = zorderStep;
    }

    public void reset() {
        foodInfos.clear();
        tempInfos.clear();
        clear();
    }

    public void clearDieWreck() {
        tempInfos.clear();
        int size = foodInfos.size();
        for (int i = 0; i < size; i++) {
            FoodInfo foodInfo = foodInfos.get(i);
            if (foodInfo.isDie()) {
                push(foodInfo);
            } else {
                tempInfos.add(foodInfo);
            }
        }
        foodInfos.clear();
        foodInfos.addAll(tempInfos);
    }

    public void refreshVertexArray(float[] destArray, int vindex) {
        int size = foodInfos.size();
        for (int i = 0; i < size; i++) {
            FoodInfo foodInfo = foodInfos.get(i);
            float x;
            float y;
            // A dead piece still in the list is placed at (-100, -100).
            if (foodInfo.isDie()) {
                x = -100;
                y = -100;
            } else if (foodInfo.isAniming()){
                x = foodInfo.getAnimX();
                y = foodInfo.getAnimY();
            } else {
                x = foodInfo.x;
                y = foodInfo.y;
            }
            float z = foodInfo.zorder;

            BaseVertexInfo.updateVertexBySize(destArray, vindex, x, y, ur, ur, z);
            vindex += 18;
        }
    }

    public void addWrecks(ArrayList<PointInfo> pointInfos) {
        int zorder = startZorder;
        int size = pointInfos.size();
        // Walks blocks from the tail. With 27 points and 5 per node, i takes the values 22, 17,
        // 12, 7 and 2, so the first 2 points are never sampled.
        for (int i = size - GameConfig.PER_NODE_POINT_COUNT; i >= 0; i -= GameConfig.PER_NODE_POINT_COUNT) {
            // The random offset stays inside the block, so index never exceeds size - 1.
            int index = i + random.nextInt(GameConfig.PER_NODE_POINT_COUNT);
            PointInfo pointInfo = pointInfos.get(index);
            float x = pointInfo.x;
            float y = pointInfo.y;
            // Jitter of -20 to 19 screen units on each axis.
            x += CoordUtil.screenSize2GLSize(random.nextInt(40) - 20);
            y += CoordUtil.screenSize2GLSize(random.nextInt(40) - 20);

            if (x < CollisionUtil.leftBorder || x > CollisionUtil.rightBorder ||
                    y > CollisionUtil.topBorder || y < CollisionUtil.bottomBorder) {
                // A skipped point does not advance the z order.
                continue;
            }

            Object recycleObj = popFoodInfo();
            FoodInfo foodInfo;
            if (recycleObj == null) {
                foodInfo = new FoodInfo(x, y);
                // Only new pieces get TYPE_WRECK and a 5-frame animation, while recycled pieces
                // keep their previous values.
                foodInfo.type = FoodInfo.TYPE_WRECK;
                foodInfo.anim_frame_count = 5;
            } else {
                foodInfo = (FoodInfo) recycleObj;
            }
            foodInfo.x = x;
            foodInfo.y = y;
            foodInfo.zorder = zorder;
            foodInfo.status = FoodInfo.STATUS_NORMAL;
            foodInfos.add(foodInfo);

            zorder++;

            // With a start of 1 and a step of 3, pieces get z orders 1, 2, 3, 1, 2 and so on.
            if (zorder - startZorder >= zorderStep) {
                zorder = startZorder;
            }
        }
    }
}
