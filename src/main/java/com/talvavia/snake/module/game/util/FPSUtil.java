/*
 * Counts rendered frames in static state shared by both overloads; on every 100th call it turns
 * the wall-clock time since the previous 100th call into a frames-per-second value, stores it in
 * mFPS and passes it to the callback, while the first batch only records a start time.
 */
package com.talvavia.snake.module.game.util;

import android.content.Context;

import com.talvavia.snake.module.game.SnakeSurfaceView;

/**
 * FPS-Frames Per Second
 * fps相关
 * <p/>
 */
public class FPSUtil {
    private static int frameCount;
    private static long lCTM;
    public static float mFPS;

    public static void count(SnakeSurfaceView.GameStatusCallback callback) {
        frameCount++;
        if (frameCount >= 100) {
            frameCount = 0;
            long CTM = System.currentTimeMillis();
            if (lCTM > 0) {
                // Average milliseconds per frame over the batch, e.g. 2000 ms for 100 frames gives
                // 20 ms, so 1000 / 20 = 50 fps.
                mFPS = 1000f / ((CTM - lCTM) / 100f);
                callback.onFPSRefresh(mFPS);
            }
            lCTM = CTM;
        }
    }

    public static void count(Context context, SnakeSurfaceView.GameStatusCallback callback) {
        frameCount++;
        if (frameCount >= 100) {
            frameCount = 0;
            long CTM = System.currentTimeMillis();
            if (lCTM > 0) {
                mFPS = 1000f / ((CTM - lCTM) / 100f);
                callback.onFPSRefresh(mFPS);
            }
            lCTM = CTM;
        }
    }
}
