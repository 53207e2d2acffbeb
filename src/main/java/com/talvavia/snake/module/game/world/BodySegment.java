/*
 * Holds one snake body node. It stores the node's centre, heading angle, owning SnakeActor and an
 * optional bounding radius, plus the four corners of a square turned to that heading, which
 * setCorners computes.
 */
package com.talvavia.snake.module.game.world;

/**
 * 蛇体身子节点
 */
public class BodySegment {

    public float posX;
    public float posY;
    public double boundRadius;
    public float angle;

    public float cornerAX;
    public float cornerAY;
    public float cornerBX;
    public float cornerBY;
    public float cornerCX;
    public float cornerCY;
    public float cornerDX;
    public float cornerDY;
    public SnakeActor owner;

    /**
     * 设置四个点——四边形
     *
     * @param halfDimension 半径/边长
     * @param centerX       圆心位置(GL坐标系，下同)
     * @param centerY       圆心位置
     * @param angle         弧型矩形与X轴的夹角
     */
    public void setCorners(float halfDimension, float centerX, float centerY, float angle) {
        this.angle = angle;
        // The corners are placed from the heading turned a further 270 degrees.
        angle = (float) (angle + 3 * Math.PI / 2);

        // p is the distance from the centre to a corner of a square with half side halfDimension.
        // A sits 45° and B sits 135° from the turned angle, and C and D mirror A and B through the
        // centre. For heading 0, A lands at (h, -h).
        float p = (float) (halfDimension * Math.sqrt(2));
        float angle_A = (float) (Math.PI / 4 + angle);
        float angle_B = (float) (3 * Math.PI / 4 + angle);

        float aX = (float) (p * Math.cos(angle_A));
        float aY = (float) (p * Math.sin(angle_A));
        float bX = (float) (p * Math.cos(angle_B));
        float bY = (float) (Math.sin(angle_B) * p);

        this.cornerAX = centerX + aX;
        this.cornerAY = centerY + aY;
        this.cornerBX = centerX + bX;
        this.cornerBY = centerY + bY;
        this.cornerCX = centerX - aX;
        this.cornerCY = centerY - aY;
        this.cornerDX = centerX - bX;
        this.cornerDY = centerY - bY;
    }


}
