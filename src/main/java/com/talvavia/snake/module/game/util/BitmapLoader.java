/*
 * Loads a drawable resource as a Bitmap and falls back to a 2×2 blank bitmap when resId is 0, when
 * the loader returns null, or when loading throws. Callers therefore get a placeholder instead of
 * an exception on these paths.
 */
package com.talvavia.snake.module.game.util;

import android.graphics.Bitmap;

import com.talvavia.snake.helper.clip.BlankBitmap;
import com.talvavia.snake.helper.image.ImageLoader;

/**
 *  disc:  加载bitmap
 *
 *  note:  空白图片，长2px, 宽2px
 */

public class BitmapLoader {

    public static Bitmap loadBitmap (int resId) {

        Bitmap drawableBitmap;

        try {
            if (resId == 0) {
                drawableBitmap = BlankBitmap.create(2, 2);
            } else {
                drawableBitmap = ImageLoader.loadDrawableBitmap(resId);

                if (drawableBitmap == null) {
                    drawableBitmap = BlankBitmap.create(2, 2);
                }
            }
        } catch (Exception e) {
            drawableBitmap = BlankBitmap.create(2, 2);
        }

        return drawableBitmap;
    }


}
