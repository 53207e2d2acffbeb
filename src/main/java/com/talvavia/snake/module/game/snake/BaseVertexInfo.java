/*
 * Writes 2D rectangles as two triangles into vertex arrays for drawing, 18 floats per rectangle
 * (six x, y, z vertices). Positions are multiplied by GameConfig.factor, the map scale, while z
 * passes through unchanged. updateVertexByDirection rotates the rectangle by a heading.
 * updateVertexBySize keeps it axis-aligned, and getPointBufferBySize returns that same
 * axis-aligned layout in one shared buffer.
 */
package com.talvavia.snake.module.game.snake;

public class BaseVertexInfo {
    /**
     * Holds the result of getPointBufferBySize and is overwritten on each call, so callers must
     * use the values before the next call, and calls must not overlap across threads.
     */
    private static float[] mBuffer = new float[18];

    /**
     * @param mVertexArray
     * @param vindex
     * @param cx
     * @param cy
     * @param rx
     * @param ry
     * @param dir
     * @param zorder
     */
    public static void updateVertexByDirection(float[] mVertexArray, int vindex, float cx, float cy, float rx,
                                               float ry, float dir, float zorder) {
        float factor = GameConfig.factor;
        //90度为标准初始位置
        float f = (float) (dir + Math.PI * 3 / 2);

        //ry与rx的角度
        float angle = (float) Math.atan(ry / rx);

        //中心点角度到中心点的距离
        float R = (float) Math.sqrt(rx * rx + ry * ry);

        //角度为1象限的角度
        float rad1 = angle + f;
        // Corner 2 mirrors corner 1 across the rotated vertical axis, and corners 3 and 4 are the
        // negations of 1 and 2, so the four go round the rectangle.
        float rad2 = (float) (Math.PI - angle + f);

        float x01 = (float) (R * Math.cos(rad1));
        float y01 = (float) (R * Math.sin(rad1));
        float x02 = (float) (R * Math.cos(rad2));
        float y02 = (float) (R * Math.sin(rad2));


        float x1 = (cx + x01) * factor;
        float y1 = (cy + y01) * factor;
        float x2 = (cx + x02) * factor;
        float y2 = (cy + y02) * factor;
        float x3 = (cx - x01) * factor;
        float y3 = (cy - y01) * factor;
        float x4 = (cx - x02) * factor;
        float y4 = (cy - y02) * factor;

        float z = zorder;

        // The triangles are (2, 3, 4) and (4, 1, 2), sharing the diagonal from 2 to 4; the caller
        // must leave 18 free slots from vindex.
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
    }


    /**
     * width高度竖向，height为垂直方向
     *
     * @param mVertexArray
     * @param index
     * @param cx
     * @param cy
     * @param width
     * @param height
     * @param zorder
     */
    public static void updateVertexBySize(float[] mVertexArray, int index, float cx, float cy, float width,
                                          float height, float zorder) {
        float rx = width / 2;
        float ry = height / 2;
        float z = zorder;
        float factor = GameConfig.factor;
        // x1 is left, x2 right, y1 top and y2 bottom. Example: center (1, 2), width 2, height 4
        // and factor 0.5 give x from 0 to 1 and y from 0 to 2.
        float x1 = (-rx + cx) * factor;
        float x2 = (rx + cx) * factor;
        float y1 = (ry + cy) * factor;
        float y2 = (-ry + cy) * factor;

        float[] mBuff = mVertexArray;
        // Triangles are top-left, bottom-left, bottom-right, then bottom-right, top-right,
        // top-left.
        mBuff[index] = x1;
        mBuff[index + 1] = y1;
        mBuff[index + 2] = z;

        mBuff[index + 3] = x1;
        mBuff[index + 4] = y2;
        mBuff[index + 5] = z;

        mBuff[index + 6] = x2;
        mBuff[index + 7] = y2;
        mBuff[index + 8] = z;

        mBuff[index + 9] = x2;
        mBuff[index + 10] = y2;
        mBuff[index + 11] = z;

        mBuff[index + 12] = x2;
        mBuff[index + 13] = y1;
        mBuff[index + 14] = z;

        mBuff[index + 15] = x1;
        mBuff[index + 16] = y1;
        mBuff[index + 17] = z;
    }

    public static float[] getPointBufferBySize(float cx, float cy, float width,
                                               float height, float zorder) {
        float rx = width / 2;
        float ry = height / 2;
        float z = zorder;
        float factor = GameConfig.factor;
        float x1 = (-rx + cx) * factor;
        float x2 = (rx + cx) * factor;
        float y1 = (ry + cy) * factor;
        float y2 = (-ry + cy) * factor;

        // Same layout as updateVertexBySize, written at offset 0 of the shared static buffer
        // instead of a caller's array.
        float[] mBuff = mBuffer;
        mBuff[0] = x1;
        mBuff[1] = y1;
        mBuff[2] = z;

        mBuff[3] = x1;
        mBuff[4] = y2;
        mBuff[5] = z;

        mBuff[6] = x2;
        mBuff[7] = y2;
        mBuff[8] = z;

        mBuff[9] = x2;
        mBuff[10] = y2;
        mBuff[11] = z;

        mBuff[12] = x2;
        mBuff[13] = y1;
        mBuff[14] = z;

        mBuff[15] = x1;
        mBuff[16] = y1;
        mBuff[17] = z;
        return mBuff;
    }
}
