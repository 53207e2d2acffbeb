/*
 * Holds one pellet's position, z order, type and life status, plus a linear animation toward an
 * end point. setEndXY records the current position and splits the distance into anim_frame_count
 * equal steps, and the caller then sets status to STATUS_ANIMING. Each frame getAnimX must be
 * called before getAnimY, because only getAnimX advances the step and marks the pellet dead once
 * the step passes the count.
 */
package com.talvavia.snake.module.game.food;

/**
 * 食物信息
 *
 */
public class FoodInfo {
    public float x;
    public float y;
    public float endX;
    public float endY;

    private float startX;
    private float startY;
    public int zorder;

    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_ANIMING = 2;
    public static final int STATUS_DIE = 3;
    public int status = STATUS_NORMAL;

    public static final int TYPE_FOOD = 1;
    public static final int TYPE_WRECK = 2;
    public static final int TYPE_DROP = 3;
    /**
     * Number of animation steps, which Wreck lowers to 5 for its pieces.
     */
    public int anim_frame_count = 10;

    public int type = TYPE_FOOD;

    private int curStep;
    private float stepx;
    private float stepy;

    public FoodInfo(){}

    public FoodInfo(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setEndXY(float endX, float endY) {
        startX = x;
        startY = y;
        this.endX = endX;
        this.endY = endY;

        // For example, moving x from 0 to 1 over 10 frames gives a stepx of 0.1.
        stepx = (this.endX - startX) / anim_frame_count;
        stepy = (this.endY - startY) / anim_frame_count;

        curStep = 0;
    }

    public boolean isNormal() {
        return status == STATUS_NORMAL;
    }

    public boolean isDie() {
        return status == STATUS_DIE;
    }

    public boolean isAniming() {
        return status == STATUS_ANIMING;
    }

    /**
     * With 10 frames, the 10th call reaches endX and the 11th moves one step further. The 12th
     * call sets STATUS_DIE and returns x unchanged.
     */
    public float getAnimX() {
        if (curStep > anim_frame_count) {
            status = STATUS_DIE;
            return x;
        } else {
            curStep++;
            x = startX + curStep * stepx;

            return x;
        }
    }

    /**
     * Uses curStep as getAnimX left it and does not advance it.
     */
    public float getAnimY() {
        y = startY + curStep * stepy;

        return y;
    }
}
