/*
 * Keeps a growable list of body points. addBody appends at bodyIndex and, when full, copies into
 * an array 1000 entries larger, so the 1001st point makes it 2000.
 */
package com.talvavia.snake.module.game.snake;

/**
 * 用于重新生成蛇体时使用
 */
public class ReviveMeshInfo {
    private static final int PER_MESH_BODY_COUNT = 1000;

    public PointInfo[] bodyInfos = new PointInfo[PER_MESH_BODY_COUNT];

    public int bodyIndex = 0;

    public void addBody(PointInfo point) {
        int len = bodyInfos.length;
        if (bodyIndex >= len) {
            PointInfo[] newarray = new PointInfo[len + PER_MESH_BODY_COUNT];
            System.arraycopy(bodyInfos, 0, newarray, 0, len);
            bodyInfos = newarray;
        }
        bodyInfos[bodyIndex] = point;
        bodyIndex++;
    }


}
