/*
 * Represents one point of a snake body: its position, its owning snake, and the four corners of a
 * square centred on it and rotated to face its direction.
 */
package com.talvavia.snake.module.game.snake;

// 点信息
public class PointInfo {

    public float x;
    public float y;
    public float x1;
    public float y1;
    public float x2;
    public float y2;

    public float x3;
    public float y3;
    public float x4;
    public float y4;

    // 点对象所属的蛇对象
    public SnakeInfo snakeInfo;

    public float direction;


    /**
     * 根据朝向计算以(copX, copY)为中心的四个顶点
     */
    public void setPointsByDirection(float r, float copX, float copY, float dir) {
        direction = dir;
        // Corners lie r√2 from the centre. Corners 1 and 2 are on the forward side at dir − 45°
        // and dir + 45°; corners 3 and 4 are opposite them. Example: dir 0 and r 1 give (1,−1),
        // (1,1), (−1,1) and (−1,−1) relative to the centre.
        final float rotated = (float) (dir + Math.PI * 3 / 2);
        float bas = (float) (r * Math.sqrt(2));
        float rad1 = (float) (Math.PI / 4 + rotated);
        float rad2 = (float) (Math.PI / 4 * 3 + rotated);
        float r1 = (float) (bas * Math.cos(rad1));
        float r2 = (float) (bas * Math.sin(rad1));
        float r3 = (float) (bas * Math.cos(rad2));
        float r4 = (float) (bas * Math.sin(rad2));

        x1 = copX + r1;
        y1 = copY + r2;
        x2 = copX + r3;
        y2 = copY + r4;

        x3 = copX - r1;
        y3 = copY - r2;
        x4 = copX - r3;
        y4 = copY - r4;
    }

}
