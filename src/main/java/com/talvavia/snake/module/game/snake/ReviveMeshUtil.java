/*
 * Divides the GL map into a 4x4 grid of 16 cells and bins a snake's body into them, one sample
 * point per node. The same cell objects live in two containers: meshInfos keeps them in
 * cell-number order, while meshInfoArray is re-sorted by bodyIndex after each refreshMeshInfo, and
 * getMinSelfBodyMeshNum maps a sorted position back to its cell number. The static block derives
 * the half-borders and cell sizes from GameConfig and CoordUtil, and the static helpers convert
 * between coordinates and cell numbers.
 */
package com.talvavia.snake.module.game.snake;

import com.talvavia.snake.module.game.util.CoordUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ReviveMeshUtil {
    /**
     * Orders cells by ascending bodyIndex, so after sorting, meshInfoArray.get(0) is the cell with
     * the smallest bodyIndex.
     */
    class MeshComparator implements Comparator<ReviveMeshInfo> {
        @Override
        public int compare(ReviveMeshInfo ml, ReviveMeshInfo mr) {
            int leftIndex = ml.bodyIndex;
            int rightIndex = mr.bodyIndex;
            if (leftIndex == rightIndex) {
                return 0;
            }
            if (leftIndex > rightIndex) {
                return 1;
            }
            return -1;
        }
    }

    private static final int REVIVE_M = 4;
    private static final int REVIVE_N = 4;
    public static float heightHalfBorder = 0.0f;
    public static int len = 16;
    public static float unitx = 0.0f;
    public static float unity = 0.0f;
    public static float withHalfBorder = 0.0f;
    private MeshComparator comparator = new MeshComparator();
    public ReviveMeshInfo[] meshInfos = new ReviveMeshInfo[len];
    public ArrayList<ReviveMeshInfo> meshInfoArray = new ArrayList<>();

    static {
        withHalfBorder = ((float) GameConfig.MAP_WIDTH) * CoordUtil.camera_left;
        heightHalfBorder = ((float) GameConfig.MAP_HEIGHT) * CoordUtil.camera_top;
        // Each cell spans a quarter of the full width, so unitx is half of withHalfBorder; unity
        // is derived from the height the same way.
        unitx = (2.0f * withHalfBorder) / 4.0f;
        unity = (2.0f * heightHalfBorder) / 4.0f;
    }

    /**
     * Fills both containers with the same 16 instances, so a change made through one is seen
     * through the other.
     */
    public ReviveMeshUtil() {
        for (int i = 0; i < len; i++) {
            ReviveMeshInfo meshInfo = new ReviveMeshInfo();
            this.meshInfos[i] = meshInfo;
            this.meshInfoArray.add(meshInfo);
        }
    }

    /**
     * Clears bodyIndex on every cell; meshInfoArray is not re-sorted here.
     */
    public void reset() {
        int len = this.meshInfos.length;
        for (int i = 0; i < len; i++) {
            this.meshInfos[i].bodyIndex = 0;
        }
    }

    public void refreshMeshInfo(ArrayList<PointInfo> pointArray) {
        // Walks node-start points from the tail back to the head, e.g. with 20 points and 4 points
        // per node it visits indices 16, 12, 8, 4 and 0.
        for (int i = pointArray.size() - GameConfig.PER_NODE_POINT_COUNT; i >= 0; i -= GameConfig.PER_NODE_POINT_COUNT) {
            addBodyMesh(pointArray.get(i));
        }
        // Sorting only reorders meshInfoArray; meshInfos keeps its cell order, which getMeshNum's
        // results index into.
        Collections.sort(this.meshInfoArray, this.comparator);
    }

    public void addBodyMesh(PointInfo pointInfo) {
        ReviveMeshInfo meshInfo = this.meshInfos[getMeshNum(pointInfo.x, pointInfo.y)];
        meshInfo.addBody(pointInfo);
    }

    // Maps a GL coordinate to a cell of the 4x4 grid, numbered row by row from the top left.
    public static int getMeshNum(float x, float y) {
        // The int cast truncates toward zero, so x = -withHalfBorder gives column 1 and x = 0
        // gives column 3; the clamp below applies only to the combined number, not to each axis.
        int column = ((int) ((withHalfBorder + x) / unitx)) + 1;
        int line = ((int) ((heightHalfBorder - y) / unity)) + 1;
        int num = ((line - 1) * 4) + (column - 1);
        if (num < 0) {
            num = 0;
        }
        if (num > len - 1) {
            return len - 1;
        }
        return num;
    }

    /**
     * Searches by identity for the cell at sorted position index, returning 0 if no match is
     * found.
     */
    public int getMinSelfBodyMeshNum(int index) {
        ReviveMeshInfo meshInfo = this.meshInfoArray.get(index);
        for (int i = 0; i < len; i++) {
            if (this.meshInfos[i] == meshInfo) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Left edge of the cell's column, e.g. cell 6 lies in column 2, so its edge is 2 * unitx -
     * withHalfBorder = 0.
     */
    public static float getMeshStartX(int meshNum) {
        return (((float) (meshNum % 4)) * unitx) - withHalfBorder;
    }

    /**
     * Top edge of the cell's row, e.g. cell 6 lies in row 1, so its edge is heightHalfBorder -
     * unity, which is half of heightHalfBorder.
     */
    public static float getMeshStartY(int meshNum) {
        return heightHalfBorder - (((float) (meshNum / 4)) * unity);
    }
}
