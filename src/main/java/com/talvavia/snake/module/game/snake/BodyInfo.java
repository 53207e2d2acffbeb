/*
 * Holds one snake's body as a flat list of points, head first, where each node spans
 * GameConfig.PER_NODE_POINT_COUNT consecutive points, plus one z-order value per node. Moving
 * prepends new head points and keeps the dropped tail points as spares for the next move. Growing
 * or shrinking adds or drops a node at the tail and refreshes the width; the player's length also
 * sets the global map scale GameConfig.factor. The points feed both the vertex array for drawing
 * and the collision mesh, and doRevive swaps in revive points prepared elsewhere.
 */
package com.talvavia.snake.module.game.snake;

import com.talvavia.snake.module.game.skin.SkinInfo;
import com.talvavia.snake.module.game.util.CoordUtil;

import java.util.ArrayList;

public class BodyInfo {
    /**
     * factor falls from 1.00057 by this much per unit of length and is clamped at 0.5; at length
     * 1000 it is about 0.9044.
     */
    private static final float MAP_SCALE_RATE = 9.6153846e-05f;

    //坐标系统中默认与最大的身体宽度
    private static final float BODY_GL_WIDTH_DEFAULT = CoordUtil.screenSize2GLSize(GameConfig.DEFAULT_BODY_RADIUS);
    private static final float BODY_GL_WIDTH_MAX = CoordUtil.screenSize2GLSize(GameConfig.MAX_BODY_RADIUS);
    /**
     * Width grows by this per unit of length and is then clamped at BODY_GL_WIDTH_MAX.
     */
    private static final float BODY_SCALE_RATE = CoordUtil.screenSize2GLSize(GameConfig.MAX_BODY_RADIUS -
            GameConfig.DEFAULT_BODY_RADIUS) / 5200.0f;

    public ArrayList<PointInfo> pointArray = new ArrayList<>();
    /**
     * One z value per node; addNode and removeNode change it together with pointArray so the two
     * stay in step.
     */
    public ArrayList<Integer> zOrderArray = new ArrayList<>();
    private SnakeInfo snakeInfo;

    //复活的点的数据
    public ArrayList<PointInfo> reviveArray = new ArrayList<>();

    //用于移动时的缓存点
    private PointInfo movePoint0 = new PointInfo();
    private PointInfo movePoint1 = new PointInfo();

    public float bodyGlWith = BODY_GL_WIDTH_DEFAULT;
    public float initX = 0;
    public float initY = 0;
    public int zIndex = 0;
    public int bodyTypeCount = 1;

    public BodyInfo(SnakeInfo snakeInfo) {
        bindSnake(snakeInfo);
    }

    public void initBodyPoints(ArrayList<PointInfo> array) {
        pointArray.clear();
        pointArray.addAll(array);
    }

    private void bindSnake(SnakeInfo snakeInfo) {
        this.snakeInfo = snakeInfo;
        // The spares are tied to this snake because they become body points on the next move.
        movePoint0.snakeInfo = snakeInfo;
        movePoint1.snakeInfo = snakeInfo;
        //皮肤球的种类
        SkinInfo skinInfo = snakeInfo.skinInfo;
        bodyTypeCount = skinInfo.bodyTypeCount;
    }

    public PointInfo getHeadPoint() {
        return pointArray.get(0);
    }

    public PointInfo getTailPoint() {
        // Returns the first point of the last node, not the last point in the list.
        return pointArray.get(pointArray.size() - GameConfig.PER_NODE_POINT_COUNT);
    }

    /**
     * Angle of the vector from the second node's first point to the head; the list needs more than
     * PER_NODE_POINT_COUNT points.
     */
    public float getFirstTwoPointAngle() {
        PointInfo pointInfo0 = pointArray.get(0);
        PointInfo pointInfo1 = pointArray.get(GameConfig.PER_NODE_POINT_COUNT);
        float dx = pointInfo0.x - pointInfo1.x;
        float dy = pointInfo0.y - pointInfo1.y;
        return CoordUtil.getAngle(dx, dy);
    }

    public void moveBody(float dx, float dy, int speedRate, float dir) {
        PointInfo pointInfo = pointArray.get(0);

        if (pointInfo == null) {
            return;
        }
        float x = pointInfo.x;
        float y = pointInfo.y;

        //一个点移动，需要计算出点四个点的坐标
        if (speedRate == 1) {
            // Head at (0, 0) with (dx, dy) = (0.1, 0) puts the new head at (0.1, 0); the last
            // point is then removed and kept as the next spare, so the size stays constant. A
            // speedRate other than 1 or 2 leaves the body unchanged.
            movePoint0.x = x + dx;
            movePoint0.y = y + dy;
            pointArray.add(0, movePoint0);
            movePoint0.setPointsByDirection(bodyGlWith, movePoint0.x, movePoint0.y, dir);
            int lastIndex = pointArray.size() - 1;
            movePoint0 = pointArray.get(lastIndex);
            pointArray.remove(lastIndex);
        } else if (speedRate == 2) {
            // Two points are inserted; the farther one, at twice the step, ends at index 0 because
            // it is added last, and the two tail points become the spares.
            movePoint0.x = x + dx * 2;
            movePoint0.y = y + dy * 2;
            movePoint0.setPointsByDirection(bodyGlWith, movePoint0.x, movePoint0.y, dir);

            movePoint1.x = x + dx;
            movePoint1.y = y + dy;
            movePoint1.setPointsByDirection(bodyGlWith, movePoint1.x, movePoint1.y, dir);

            pointArray.add(0, movePoint1);
            pointArray.add(0, movePoint0);


            int lastIndex = pointArray.size() - 1;
            movePoint0 = pointArray.get(lastIndex);
            pointArray.remove(lastIndex);

            lastIndex = pointArray.size() - 1;
            movePoint1 = pointArray.get(lastIndex);
            pointArray.remove(lastIndex);
        }
    }

    public int getBodyCount() {
        return pointArray.size() / GameConfig.PER_NODE_POINT_COUNT;
    }

    public int getSafeBodyCount() {
        return pointArray.size() / GameConfig.getPerNodePointCount();
    }


    public void addNode() {
        // Needs at least two points. It extrapolates the step between the last two points: with
        // the last two x at 1.0 and 1.1 and PER_NODE_POINT_COUNT 3, the new x are 1.1, 1.2 and
        // 1.3, so the first sits on the old last point.
        PointInfo lastPoint0 = pointArray.get(pointArray.size() - 2);
        PointInfo lastPoint1 = pointArray.get(pointArray.size() - 1);

        float x0 = lastPoint0.x;
        float y0 = lastPoint0.y;

        float x1 = lastPoint1.x;
        float y1 = lastPoint1.y;

        float dx = x1 - x0;
        float dy = y1 - y0;

        for (int i = 0; i < GameConfig.PER_NODE_POINT_COUNT; i++) {
            PointInfo newPoint = new PointInfo();
            newPoint.x = x1 + i * dx;
            newPoint.y = y1 + i * dy;
            newPoint.setPointsByDirection(bodyGlWith, newPoint.x, newPoint.y, lastPoint0.direction);
            newPoint.snakeInfo = snakeInfo;
            pointArray.add(newPoint);
        }
        addZorder();

        //刷新身体宽度
        refreshBodyWidth();
    }

    public void addZorder() {
        // zIndex cycles through 0 to bodyTypeCount-1; with bodyTypeCount 3, successive nodes take
        // entries 0, 1, 2, 0.
        zOrderArray.add(SkinInfo.bodyZIndexArray[zIndex]);

        //添加新节点时自增zIndex
        nextZIndex();
    }

    private void nextZIndex() {
        zIndex++;
        if (zIndex >= bodyTypeCount) {
            zIndex = 0;
        }
    }

    public void clearZorder() {
        zOrderArray.clear();
        zIndex = 0;
    }

    //移除尾部的一个节点
    public void removeNode() {
        int lastIndex = pointArray.size() - 1;
        // Removing from the end inward keeps each index lastIndex - i pointing at the current last
        // element.
        for (int i = 0; i < GameConfig.PER_NODE_POINT_COUNT; i++) {
            pointArray.remove(lastIndex - i);
        }
        zOrderArray.remove(zOrderArray.size() - 1);

        //每次remove一个时，自减zIndex
        zIndex--;
        // Stepping back lets the next added node reuse the removed node's z entry; with
        // bodyTypeCount 3, 0 wraps to 2.
        if (zIndex < 0) {
            zIndex = bodyTypeCount - 1;
        }

        //刷新身体宽度
        refreshBodyWidth();
    }

    /**
     * 刷新身体宽度
     */
    public void refreshBodyWidth() {
        int length = snakeInfo.getLength();
        float result = BODY_GL_WIDTH_DEFAULT + length * BODY_SCALE_RATE;

        if (result > BODY_GL_WIDTH_MAX) {
            result = BODY_GL_WIDTH_MAX;
        }
        bodyGlWith = result;

        // Only the player's snake updates the shared map scale, so AI growth does not change it
        // here.
        if (!snakeInfo.isSnakeAi) {
            refreshMapScaleFactor(length);
        }
    }

    /**
     * 刷新地图的缩放系数
     *
     * @param length
     */
    private void refreshMapScaleFactor(int length) {
        float result = 1.00057f - length * MAP_SCALE_RATE;
        if (result < 0.5f) {
            result = 0.5f;
        }
        GameConfig.factor = result;
    }

    public void refreshVertexArray(float[] mVertexArray, int vindex) {
        int size = pointArray.size();
        int step = GameConfig.PER_NODE_POINT_COUNT;

        float factor = GameConfig.factor;
        PointInfo pointInfo;
        // TODO: 4 5 6 重复了
        float z;
        float x1;
        float y1;
        float x2;
        float y2;
        float x3;
        float y3;
        float x4;
        float y4;
        // Walks nodes from the tail toward the head and stops at node 1, so the node at index 0 is
        // not written. zindex moves backward in step with i. The caller's array needs 18 slots per
        // written node from vindex.
        int zindex = zOrderArray.size() - 1;
        for (int i = size - step; i >= step; i -= step) {
            pointInfo = pointArray.get(i);
            z = zOrderArray.get(zindex);
            zindex--;

            // The corners come precomputed on each PointInfo by setPointsByDirection; only the map
            // factor is applied here.
            x1 = pointInfo.x1 * factor;
            x2 = pointInfo.x2 * factor;
            x3 = pointInfo.x3 * factor;
            x4 = pointInfo.x4 * factor;
            y1 = pointInfo.y1 * factor;
            y2 = pointInfo.y2 * factor;
            y3 = pointInfo.y3 * factor;
            y4 = pointInfo.y4 * factor;

            // Same corner order as BaseVertexInfo.updateVertexByDirection: triangles (2, 3, 4) and
            // (4, 1, 2).
            mVertexArray[vindex] = x2;
            mVertexArray[vindex + 1] = y2;
            mVertexArray[vindex + 2] = z;

            mVertexArray[vindex + 3] = x3;
            mVertexArray[vindex + 4] = y3;
            mVertexArray[vindex + 5] = z;

            mVertexArray[vindex + 6] = x4;
            mVertexArray[vindex + 7] = y4;
            mVertexArray[vindex + 8] = z;

            mVertexArray[vindex + 9] = x4;
            mVertexArray[vindex + 10] = y4;
            mVertexArray[vindex + 11] = z;

            mVertexArray[vindex + 12] = x1;
            mVertexArray[vindex + 13] = y1;
            mVertexArray[vindex + 14] = z;

            mVertexArray[vindex + 15] = x2;
            mVertexArray[vindex + 16] = y2;
            mVertexArray[vindex + 17] = z;

            vindex += 18;
        }
    }

    public void refreshMesh(MeshUtil meshUtil) {
        int size = pointArray.size();
        int step = GameConfig.PER_NODE_POINT_COUNT;

        PointInfo pointInfo;
        // Unlike refreshVertexArray, this includes the node at index 0, passing the first point of
        // every node, tail first.
        for (int i = size - step; i >= 0; i -= step) {
            pointInfo = pointArray.get(i);
            meshUtil.addBodyMesh(pointInfo);
        }
    }

    public void addRevivePoints(ArrayList<PointInfo> revivePoints) {
        reviveArray.clear();
        reviveArray.addAll(revivePoints);
    }

    //死而复生
    public void doRevive() {
        // Replaces the whole body with the prepared points, then recomputes the width from the new
        // length.
        pointArray.clear();
        pointArray.addAll(reviveArray);

        refreshBodyWidth();
    }
}
