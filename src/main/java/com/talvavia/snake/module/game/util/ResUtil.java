/*
 * Wraps the image loader so game code can get a Bitmap from a resource id.
 */
package com.talvavia.snake.module.game.util;

import android.graphics.Bitmap;

import com.talvavia.snake.helper.imageloader.ImageLoaderUtil;

public class ResUtil {
    public static Bitmap getBitmapFromRes(int res_id) {
        return ImageLoaderUtil.loadDrawableBitmap(res_id);
    }
}
