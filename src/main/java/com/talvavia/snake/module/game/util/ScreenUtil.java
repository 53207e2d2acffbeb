package com.talvavia.snake.module.game.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.talvavia.snake.base.SkApplication;

/**
 *  disc:  屏幕尺寸与 dp/px 换算
 *
 *  note:  The game runs full screen in landscape, so the width is always the longer side of the
 *         display and the height the shorter one, whatever the orientation is when this class is
 *         first loaded. Static initialisers (RouletteView, world/GameConfig, AngleUtil) read it
 *         before any view exists, so nothing here needs a Context of the caller.
 */
public class ScreenUtil {

    private static final DisplayMetrics metrics = readMetrics();

    private static final int screenWidth  = Math.max(metrics.widthPixels, metrics.heightPixels);
    private static final int screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);

    /**
     * The real size of the default display (with the system bars, as the immersive game covers
     * them); the system resources' metrics when the application is not up yet.
     */
    private static DisplayMetrics readMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        try {
            Context context = SkApplication.getInstance();
            if (context != null) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getRealMetrics(dm);
                if (dm.widthPixels > 0 && dm.heightPixels > 0) {
                    return dm;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dm.setTo(Resources.getSystem().getDisplayMetrics());
        return dm;
    }

    /**
     * 屏幕宽度 (px, 横屏)
     */
    public static int getScreenWidth() {
        return screenWidth;
    }

    /**
     * 屏幕高度 (px, 横屏)
     */
    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * dp 转 px, 按屏幕密度, 四舍五入
     */
    public static int dpToPx(float dp) {
        return (int) (dp * metrics.density + 0.5F);
    }

    /**
     * dp 转 px, 按给定 context 的屏幕密度, 四舍五入
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
