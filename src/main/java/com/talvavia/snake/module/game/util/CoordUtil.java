package com.talvavia.snake.module.game.util;

/**
 * 游戏画布坐标转换
 * <p>
 */
public class CoordUtil {
    /**
     * 屏幕宽度
     */
    private static final int SW = ScreenUtil.getScreenWidth();
    /**
     * 屏幕高度
     */
    private static final int SH = ScreenUtil.getScreenHeight();

    public static float camera_left;
    public static float camera_top;
    public static float rate;

    /**
     * screen x --> opgl x
     *
     * @param sx screen x
     */
    public static float screenX2GLX(float sx) {
        // Maps 0..SW linearly onto -camera_left..+camera_left; for example, sx = SW / 2 gives 0,
        // the horizontal centre of the GL view.
        float rx = sx / SW;
        float glx = -camera_left + 2 * rx * camera_left;
        return glx;
    }

    /**
     * screen y -> opgl y
     *
     * @param sy screen y
     */
    public static float screenY2GLY(float sy) {
        float ry = sy / SH;
        // The Y axis is flipped: screen top (sy = 0) gives +camera_top and screen bottom (sy = SH)
        // gives -camera_top.
        float gly = camera_top - 2 * ry * camera_top;
        return gly;
    }

    /**
     * screen size -> opgl size
     *
     * @param screenSize screen size
     */
    public static float screenSize2GLSize(float screenSize) {
        // Uses the same width scale as screenX2GLX, without the offset.
        return screenSize / SW * 2 * camera_left;
    }

    public static float getVectorRadians(float x1, float y1, float x2, float y2) {
        float dotProduct = x1 * x2 + y1 * y2;
        float s1 = (float) Math.sqrt(x1 * x1 + y1 * y1);
        float s2 = (float) Math.sqrt(x2 * x2 + y2 * y2);
        // Both vectors must be non-zero, or cosa becomes NaN.
        float cosa = dotProduct / (s1 * s2);
        float radians = (float) Math.acos(cosa);
        return radians;
    }

    /**
     * 获取向量到x轴正方向的夹角（获取一个方向值在opgl中x轴方向转转到该方向所需要的角度大小）
     *
     * @param dx
     * @param dy
     * @return 角度弧度值
     */
    public static float getAngle(float dx, float dy) {
        float r = getVectorRadians(dx, dy, 1, 0);
        // acos only returns 0..π, so a downward dy is mirrored to give the full 0..2π range; for
        // example, (0, -1) gives 3π/2.
        if (dy < 0) {
            r = (float) (2 * Math.PI - r);
        }
        return r;
    }
}
