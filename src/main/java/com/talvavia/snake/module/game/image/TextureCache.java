package com.talvavia.snake.module.game.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.talvavia.snake.helper.clip.BlankBitmap;
import com.talvavia.snake.module.game.util.ScreenUtil;

/**
 *  disc:  蛇名字标签的纹理图
 *
 *  note:  Each call draws a new bitmap; the caller uploads it as a texture, reads its size for the
 *         label quad and then recycles it, so nothing is kept here.
 */
public class TextureCache {

    /** 名字左右留白之和 (px) */
    private static final int PADDING = 10;

    /**
     * 把名字画到一张新的透明位图上: 红色 10dp 字, 水平、垂直居中, 高 20dp, 宽为字宽加留白
     */
    public static Bitmap getBitmap(String name) {
        if (name == null) {
            name = "";
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(ScreenUtil.dpToPx(10));
        paint.setColor(Color.RED);

        float textWidth = paint.measureText(name);
        int width = (int) textWidth + PADDING;
        int height = ScreenUtil.dpToPx(20);

        // The baseline that puts the middle of ascent..descent on the middle of the bitmap.
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = height / 2f - (metrics.ascent + metrics.descent) / 2f;

        Bitmap bitmap = BlankBitmap.createBitmap(width, height);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(name, (width - textWidth) / 2f, baseline, paint);
        return bitmap;
    }
}
