/*
 * Holds one grid cell's contents: the body points, foods and wrecks in it, each in an array with a
 * count of used slots. Only the first count entries are valid, and readers stop at the count, so
 * slots beyond it may hold stale entries. Each add method appends and, when the array is full,
 * grows it by one fixed chunk, copying the old entries.
 */
package com.talvavia.snake.module.game.snake;

import android.util.Log;

import com.talvavia.snake.module.game.food.FoodInfo;

public class MeshInfo {
    private static final int PER_MESH_BODY_COUNT = 200;
    private static final int PER_MESH_FOOD_COUNT = 50;
    private static final int PER_MESH_WRECK_COUNT = 50;

    public PointInfo[] bodyInfos = new PointInfo[PER_MESH_BODY_COUNT];
    public FoodInfo[] foodInfos = new FoodInfo[PER_MESH_FOOD_COUNT];
    public FoodInfo[] wreckInfos = new FoodInfo[PER_MESH_WRECK_COUNT];

    public int foodIndex = 0;
    public int wreckIndex = 0;
    public int bodyIndex = 0;

    /**
     * 重置所有元素
     */
    public void reset() {
        // Unlike MeshUtil.resetIndex, this also clears references; grown arrays keep their larger
        // length.
        foodIndex = 0;
        bodyIndex = 0;
        wreckIndex = 0;

        int len = bodyInfos.length;

        for (int i = 0; i < len; i++) {
            bodyInfos[i] = null;
        }


        len = foodInfos.length;
        for (int i = 0; i < len; i++) {
            foodInfos[i] = null;
        }

        len = wreckInfos.length;
        for (int i = 0; i < len; i++) {
            wreckInfos[i] = null;
        }

    }

    public void addFood(FoodInfo foodInfo) {
        int len = foodInfos.length;
        // Example: the 51st food finds foodIndex 50 equal to the length, so the array grows to 100
        // before the food is stored at index 50.
        if (foodIndex >= len) {
            FoodInfo[] newarray = new FoodInfo[len + PER_MESH_FOOD_COUNT];
            System.arraycopy(foodInfos, 0, newarray, 0, len);
            foodInfos = newarray;
            Log.i("999", "----->foodarray expand len=" + len + " index=" + foodIndex);
        }
        foodInfos[foodIndex] = foodInfo;
        foodIndex++;
    }

    public void addWreck(FoodInfo foodInfo) {
        int len = wreckInfos.length;
        if (wreckIndex >= len) {
            FoodInfo[] newarray = new FoodInfo[len + PER_MESH_WRECK_COUNT];
            System.arraycopy(wreckInfos, 0, newarray, 0, len);
            wreckInfos = newarray;
            Log.i("999", "----->wreckArray expand len=" + len + " index=" + wreckIndex);
        }
        wreckInfos[wreckIndex] = foodInfo;
        wreckIndex++;
    }

    public void addBody(PointInfo point) {
        int len = bodyInfos.length;
        // Body storage grows in steps of 200: the 201st point turns a 200-slot array into 400.
        if (bodyIndex >= len) {
            PointInfo[] newarray = new PointInfo[len + PER_MESH_BODY_COUNT];
            System.arraycopy(bodyInfos, 0, newarray, 0, len);
            bodyInfos = newarray;
            Log.i("999", "----->bodyarray expand len=" + len + " index=" + bodyIndex);
        }
        bodyInfos[bodyIndex] = point;
        bodyIndex++;
    }
}
