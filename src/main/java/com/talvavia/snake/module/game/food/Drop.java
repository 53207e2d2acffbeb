/*
 * Keeps the food pellets dropped by snakes of one skin, reusing dead pellets through the inherited
 * recycle pool. addDrop places a pellet only inside the collision borders, taking a pooled
 * FoodInfo when one is available. Each frame clearDieDrop moves pellets marked dead into the pool,
 * then refreshVertexArray writes one quad per remaining pellet into a vertex array shared with the
 * wrecks. clearDieDrop must run before refreshVertexArray so that the count the caller uses to
 * size the array matches the quads written.
 */
package com.talvavia.snake.module.game.food;

import com.talvavia.snake.module.game.snake.BaseVertexInfo;
import com.talvavia.snake.module.game.snake.CollisionUtil;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.util.CoordUtil;

import java.util.ArrayList;

/**
 * 食物掉落
 *
 */
public class Drop extends RecyclePool {
    /**
     * Static, so it is shared by every Drop and rewritten by each constructor.
     */
    public static float food_radius;
    public ArrayList<FoodInfo> foodInfos = new ArrayList<>();
    /**
     * Scratch list reused by clearDieDrop so that no new list is allocated each frame.
     */
    public ArrayList<FoodInfo> tempInfos = new ArrayList<>();
    private int zorder;

    public Drop(int drop_zorder) {
        food_radius = CoordUtil.screenSize2GLSize(GameConfig.foodWidth);
        this.zorder = drop_zorder;
    }

    public void reset() {
        foodInfos.clear();
        tempInfos.clear();
        clear();
    }

    public void clearDieDrop() {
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

    /**
     * Each pellet fills 18 floats starting at vindex, as a square whose side is twice food_radius.
     * For example, 3 pellets starting at vindex 36 fill indices 36 to 89, so the caller must size
     * destArray to fit.
     */
    public void refreshVertexArray(float[] destArray, int vindex) {
        int size = foodInfos.size();
        float ur = food_radius * 2;
        for (int i = 0; i < size; i++) {
            FoodInfo foodInfo = foodInfos.get(i);
            float x;
            float y;
            if (foodInfo.isAniming()) {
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

    /**
     * 添加一个食物掉落
     */
    public void addDrop(float x, float y) {
        // A point outside the borders is ignored without creating a pellet, and topBorder is
        // treated as the upper y limit.
        if (x < CollisionUtil.leftBorder || x > CollisionUtil.rightBorder ||
                y > CollisionUtil.topBorder || y < CollisionUtil.bottomBorder) {
            return;
        }

        Object recycleObj = popFoodInfo();
        FoodInfo foodInfo;
        if (recycleObj == null) {
            foodInfo = new FoodInfo(x, y);
            // Only newly created objects are given TYPE_DROP, while a recycled object keeps its
            // existing type.
            foodInfo.type = FoodInfo.TYPE_DROP;
        } else {
            foodInfo = (FoodInfo) recycleObj;
        }
        foodInfo.x = x;
        foodInfo.y = y;
        foodInfo.zorder = zorder;
        // Resetting the status lets a recycled pellet that was dead be drawn again.
        foodInfo.status = FoodInfo.STATUS_NORMAL;
        foodInfos.add(foodInfo);
    }

}
