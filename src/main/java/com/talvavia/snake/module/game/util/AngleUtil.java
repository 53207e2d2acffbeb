/*
 * Static helpers that convert screen pixels to GL drawing units and compute angles of 2D vectors
 * in radians.
 */
package com.talvavia.snake.module.game.util;

public class AngleUtil {

    public  static float unitScale;

    public static float unitWidth;
    public static float unitHeight;

    private static final int   screenWidth  = ScreenUtil.getScreenWidth();
    private static final int   screenHeight = ScreenUtil.getScreenHeight();

    /**
     * 像素距离转换为gl 绘画长度
     */
    public static float pixelsToGl (float pixels) {
        // The screen width maps to 2 * unitScale GL units. For example, with a 1080 px screen and
        // unitScale 1, 540 px gives 1.0. unitScale is 0 until it is assigned, which makes every
        // result 0.
        return ((pixels / screenWidth) * 2.0f * unitScale);
    }

    /**
     * 获取两个向量之间的角度
     *
     * @return 向量(x1,y1),(x2,y2)的角度
     */
    public static float angleBetween(float x1, float y1, float x2, float y2) {

        // Dividing the dot product by the product of the lengths and taking acos gives radians in
        // [0, π]. A zero-length vector makes the divisor 0 and the result NaN.
        float tmp = (float) Math.acos((x1 * x2 + y1 * y2) /
                ((float) Math.sqrt(x1 * x1 + y1 * y1) * (float) Math.sqrt(x2 * x2 + y2 * y2)));

        return tmp;

    }

    /**
     * 获取向量的角度
     *
     * @param x 向量的x轴
     * @param y 向量的y轴
     * @return 向量a的角度
     */
    public static float polarAngle(float x, float y) {
        float d = angleBetween(x, y , 1f, 0f);
        // angleBetween cannot tell whether a vector lies above or below the x axis, so a negative
        // y is mirrored to 2π − d, giving a range of [0, 2π). For example, (0, −1) gives π/2 from
        // angleBetween and is returned as 3π/2.
        return  y < 0 ? (float)(Math.PI * 2 - d) : d;
    }
}
