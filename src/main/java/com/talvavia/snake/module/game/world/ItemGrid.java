/*
 * Buckets world objects into a 16x16 grid of EntityPool cells. It uses the same world extents as
 * BodyGrid but finer cells. Active particles are filed as food or wrecks, props only when normal,
 * and body segments one at a time. cellIndex maps a GL point to a cell, clamped to 0..255.
 * clearCells only zeroes the four per-kind counts in each pool, while updateCells calls each
 * pool's own clear.
 */
package com.talvavia.snake.module.game.world;

import com.talvavia.snake.helper.clip.ClipboardHelper;
import com.talvavia.snake.module.game.effect.Particle;
import com.talvavia.snake.module.game.effect.Prop;
import com.talvavia.snake.module.game.util.AngleUtil;

import java.util.ArrayList;

/**
 * 道具网格管理
 */
public class ItemGrid {

    /** 网格单元格宽度(GL坐标系) */
    public static float cellWidth;
    public static float cellHeight;
    /** 分区 */
    static int cellCount = 256;
    public EntityPool[] cells;
    /** 地图最左边的坐标 */
    public static float leftBound;
    /** 地图最上边的坐标 */
    public static float topBound;

    static {
        float worldWidth = GameConfig.cellScaleX * AngleUtil.unitScale;
        float worldHeight = GameConfig.cellScaleY * AngleUtil.unitHeight;
        leftBound = worldWidth;
        topBound = worldHeight;
        // The full world width of 2*worldWidth is split into 16 columns, and the height likewise
        // into 16 rows.
        cellWidth = worldWidth * 2 / 16;
        cellHeight = worldHeight * 2 / 16;
    }

    public ItemGrid() {
        cells = new EntityPool[cellCount];
        for (int i = 0; i < cellCount; i++) {
            EntityPool result = new EntityPool();
            cells[i] = result;
        }
    }

    public void clearCells() {
        EntityPool result;
        for (int i = 0, count = cells.length; i < count; i++) {
            result = cells[i];
            result.bodyCount = 0;
            result.foodCount = 0;
            result.wreckCount = 0;
            result.propCount = 0;
        }
    }

    /**
     * Returns ClipboardHelper's text unchanged. The grid is not read or changed.
     */
    public String getClipText() {
        return ClipboardHelper.getText();
    }

    public void updateCells() {
        for (int i = 0, count = cells.length; i < count; i++)
            cells[i].clear();
    }

    public static int cellIndex(float x, float y) {
        // Example: x = 0, y = 0 gives leftBound/cellWidth = 8, so col 9 and row 9, and index 8 +
        // 8*16 = 136.
        int col = (int) ((leftBound + x) / cellWidth) + 1;
        int row = (int) ((topBound - y) / cellHeight) + 1;
        int index = (col - 1) + (row - 1) * 16;
        // Points outside the world are clamped to 0..255.
        index = (index < 0) ? 0 : index;
        return index > cellCount - 1 ? cellCount - 1 : index;
    }

    /** 添加正常颗粒及其变形颗粒 */
    public void addOrbs(ArrayList<Particle> particles) {
        for (int i = 0, count = particles.size(); i < count; i++) {
            Particle particle = particles.get(i);
            // Inactive particles are skipped.
            if (particle.isActive()) {
                int cellIndex = cellIndex(particle.x, particle.y);
                cells[cellIndex].addFood(particle);
            }
        }
    }

    /** 添加道具 */
    public void addBoosts(ArrayList<Prop> boosts) {
        for (int i = 0, count = boosts.size(); i < count; i++) {
            Prop boost = boosts.get(i);
            // Only props whose isNormal() returns true are filed.
            if (boost.isNormal()) {
                int cellIndex = cellIndex(boost.x, boost.y);
                cells[cellIndex].addProp(boost);
            }
        }
    }

    /** 添加破碎颗粒 */
    public void removeOrbs(ArrayList<Particle> orbs) {
        for (int i = 0, count = orbs.size(); i < count; i++) {
            Particle orb = orbs.get(i);
            if (orb.isActive()) {
                // Each active particle goes into its cell's wreck bucket through addWreck. Nothing
                // is taken out of the grid here.
                int cellIndex = cellIndex(orb.x, orb.y);
                cells[cellIndex].addWreck(orb);
            }
        }
    }

    /** 添加蛇体 */
    public void addSegment(BodySegment segment) {
        int cellIndex = cellIndex(segment.posX, segment.posY);
        cells[cellIndex].addBody(segment);
    }

}
