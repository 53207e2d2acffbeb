/*
 * Maps GL coordinates onto a 16 by 16 grid covering the map and holds one MeshInfo per cell,
 * numbered row by row from the top-left as row × 16 + column. The refresh and add methods append
 * foods, wrecks and body points to their cells. Counts must be cleared with resetIndex or resetAll
 * before refilling, or entries accumulate as duplicates. CollisionUtil reads the cells around each
 * head.
 */
package com.talvavia.snake.module.game.snake;

import com.talvavia.snake.module.game.food.FoodInfo;
import com.talvavia.snake.module.game.util.CoordUtil;

import java.util.ArrayList;

/**
 * 工具类, 用来计算 某个点对象的网格位置 M
 */
public class MeshUtil {
    public static float withHalfBorder = GameConfig.MAP_WIDTH * CoordUtil.camera_left;
    public static float heightHalfBorder = GameConfig.MAP_HEIGHT * CoordUtil.camera_top;

    /**
     * Cell width and height are the full map span divided by the grid size.
     */
    public static float unitx = withHalfBorder * 2 / GameConfig.M;
    public static float unity = heightHalfBorder * 2 / GameConfig.N;

    // 网格总数
    static int len = GameConfig.M * GameConfig.N;

    public MeshInfo[] meshInfos = new MeshInfo[len];

    public MeshUtil() {
        for (int i = 0; i < len; i++) {
            MeshInfo meshInfo = new MeshInfo();
            meshInfos[i] = meshInfo;
        }
    }

    public void resetIndex() {
        int len = meshInfos.length;
        for (int i = 0; i < len; i++) {
            MeshInfo meshInfo = meshInfos[i];
            meshInfo.bodyIndex = 0;
            meshInfo.foodIndex = 0;
            meshInfo.wreckIndex = 0;
        }
    }

    public void resetAll() {
        int len = meshInfos.length;
        for (int i = 0; i < len; i++) {
            MeshInfo meshInfo = meshInfos[i];
            meshInfo.reset();
        }
    }


    /**
     * Columns count from the left edge and rows from the top edge, with y decreasing downward.
     * Example with half width W: unitx is W/8, and point (0,0) gives column 8 and row 8, so index
     * 136. Results outside 0..255 are clamped to that range.
     */
    public static int getMeshNum(float x, float y) {
        int width = (int) ((withHalfBorder + x) / unitx) + 1;
        int height = (int) ((heightHalfBorder - y) / unity) + 1;

        int num = (height - 1) * (GameConfig.M) + width - 1;

        if (num < 0) {
            num = 0;
        }
        if (num > len - 1) {
            num = len - 1;
        }
        return num;
    }

    /**
     * 根据编号返回网格的左上坐标
     */
    @SuppressWarnings("unused")
    public static float getMeshStartX(int meshNum) {
        // This is the inverse of getMeshNum's column step; for example, column 8 gives 8·W/8 − W =
        // 0.
        int m = meshNum % GameConfig.M;
        return unitx * m - withHalfBorder;
    }

    /**
     * 根据编号返回网格的左上坐标
     */
    @SuppressWarnings("unused")
    public static float getMeshStartY(int meshNum) {
        int n = meshNum / GameConfig.M;
        // y falls by one cell height per row, starting from the top edge.
        return heightHalfBorder - unity * n;
    }

    public void  refreshFoodMesh(ArrayList<FoodInfo> foodInfos){
        int size = foodInfos.size();
        for (int i = 0; i < size; i++) {
            FoodInfo foodInfo = foodInfos.get(i);
            // Only foods that report isNormal are placed into cells.
            if(foodInfo.isNormal()){
                int num = getMeshNum(foodInfo.x,foodInfo.y);
                MeshInfo meshInfo = meshInfos[num];
                meshInfo.addFood(foodInfo);
            }
        }
    }

    public void refreshWreckMesh(ArrayList<FoodInfo> wreckInfos){
        int size = wreckInfos.size();
        for (int i = 0; i < size; i++) {
            FoodInfo foodInfo = wreckInfos.get(i);
            if(foodInfo.isNormal()){
                int num = getMeshNum(foodInfo.x,foodInfo.y);
                MeshInfo meshInfo = meshInfos[num];
                meshInfo.addWreck(foodInfo);
            }
        }
    }

    public void addBodyMesh(PointInfo pointInfo) {
        int num = getMeshNum(pointInfo.x, pointInfo.y);
        MeshInfo meshInfo = meshInfos[num];
        meshInfo.addBody(pointInfo);
    }

}
