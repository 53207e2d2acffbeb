/*
 * Buckets snake body segments into a 4x4 grid over the world for collision checks. The static
 * fields hold the grid geometry, which is computed once from GameConfig and AngleUtil. cellIndex
 * maps a GL point to a cell, and cellX and cellY give a cell's left and top edges. Each frame the
 * caller clears the cells and then calls addSegments, which fills the cells and sorts sortedCells
 * by ascending segment count. indexOfCell maps a position in that sorted list back to the cell's
 * slot in cells.
 */
package com.talvavia.snake.module.game.world;

import com.talvavia.snake.module.game.util.AngleUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 碰撞检测网格划分
 */
public class BodyGrid {

    /** 网格单元格宽度与高度(GL坐标系) */
    public static float cellWidth;
    public static float cellHeight;
    public static int cellCount = 16;
    /** 世界地图最左边 */
    public static float originX;
    /** 世界地图最上边 */
    public static float originY;

    static {
        // originX and originY are half the world's width and height, so the world spans
        // -originX..originX and -originY..originY.
        originX = GameConfig.cellScaleX * AngleUtil.unitScale;
        originY = GameConfig.cellScaleY * AngleUtil.unitHeight;
        // The full width 2*originX is split into 4 columns and the full height into 4 rows, which
        // matches cellCount of 16.
        cellWidth = originX * 2 / 4;
        cellHeight = originY * 2 / 4;
    }

    public ArrayList<SegmentList> sortedCells;
    public SegmentList[] cells;
    private CellComparator comparator;

    public BodyGrid() {
        // cells and sortedCells hold the same SegmentList objects. Sorting only reorders
        // sortedCells, so cells keeps its index order.
        this.sortedCells = new ArrayList<>();
        this.comparator = new CellComparator();
        this.cells = new SegmentList[cellCount];
        for (int i = 0; i < cellCount; i++) {
            SegmentList result = new SegmentList();
            this.cells[i] = result;
            this.sortedCells.add(result);
        }
    }

    /** 清除所有单元格，将计数设置为0 */
    public void clearCells() {
        SegmentList segmentList;
        for (int i = 0, count = this.cells.length; i < count; i++) {
            segmentList = this.cells[i];
            // Only count is reset. The old references stay in the arrays and are overwritten by
            // later adds.
            segmentList.count = 0;
        }
    }

    public void addSegments(ArrayList<BodySegment> segments) {
        // Walks back from the tail end and takes every segmentStep-th segment. With 10 segments
        // and a step of 3 it adds indexes 7, 4 and 1. Index 0 is added only when the size is a
        // multiple of the step.
        for (int i = segments.size() - GameConfig.segmentStep; i >= 0; i -= GameConfig.segmentStep)
            addSegment(segments.get(i));
        // The sort runs after all adds, so the order reflects the final counts.
        Collections.sort(this.sortedCells, this.comparator);
    }

    /**
     * 根据分段计算所在单元格，并添加到单元格
     *
     * @param segment 待排序蛇体分段
     */
    public void addSegment(BodySegment segment) {
        int cellIndex = cellIndex(segment.posX, segment.posY);
        SegmentList items = this.cells[cellIndex];
        items.add(segment);
    }

    /**
     * 根据x和y计算对应单元格序号
     *
     * @param x x坐标
     * @param y y坐标
     * @return 返回计算结果
     */
    public static int cellIndex(float x, float y) {
        // Shifts x to start at the left edge and measures y down from the top edge, then divides
        // by the cell size. For example x = 0, y = 0 gives col 3 and row 3, so index 2 + 2*4 = 10.
        int col = (int) ((originX + x) / cellWidth) + 1;
        int row = (int) ((originY - y) / cellHeight) + 1;
        int index = (col - 1) + (row - 1) * 4;
        // Points outside the world are clamped into 0..cellCount-1.
        index = index < 0 ? 0 : index;
        return index > cellCount - 1 ? cellCount - 1 : index;
    }

    /** 根据已升序的单元格列表计算对应序号 */
    public int indexOfCell(int index) {
        // Finds the cell by reference with a linear scan. It falls back to 0 if no cell matches.
        SegmentList segmentList = this.sortedCells.get(index);
        for (int i = 0; i < cellCount; i++)
            if (this.cells[i] == segmentList)
                return i;
        return 0;
    }

    public static float cellX(int cellIndex) {
        // For cellIndex 6, col is 2, so the left edge is 2*cellWidth - originX = 0, and row 1
        // gives a top edge of originY - cellHeight.
        int col = cellIndex % 4;
        return col * cellWidth - originX;
    }

    public static float cellY(int cellIndex) {
        int row = cellIndex / 4;
        return originY - row * cellHeight;
    }

    /** 单元格比较 */
    class CellComparator implements Comparator {
        @Override
        public int compare(Object first, Object second) {
            return compareCounts((SegmentList) first, (SegmentList) second);
        }

        public int compareCounts(SegmentList a, SegmentList b) {
            int aCount = a.count;
            int bCount = b.count;
            // Gives ascending order by segment count. Equal counts compare as 0.
            return aCount == bCount ? 0 : aCount > bCount ? 1 : -1;
        }

    }
}
