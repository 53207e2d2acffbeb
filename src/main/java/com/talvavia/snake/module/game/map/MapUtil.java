/*
 * Paints a small pattern of hexagon edges into a bitmap with Canvas, and saves any bitmap to a
 * file as PNG, or JPEG when the PNG is large. The sizes w, h, bw and bh are computed once when the
 * class loads, from the screen density, and are shared by getMapBitmap and draw5.
 */
package com.talvavia.snake.module.game.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.talvavia.snake.module.game.util.ScreenUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class MapUtil {

    private static float w = ScreenUtil.dpToPx(20);
    /**
     * h is the height of an equilateral triangle with side w, about 0.866·w; for w = 60 px, h ≈
     * 51.96.
     */
    private static float h = (float) (w * Math.sin(Math.toRadians(60)));
    public static int bw = (int) (w * 3);
    public static int bh = (int) (h * 4);


    public static Bitmap getMapBitmap() {

        // One extra row because bh truncates 4h: with h ≈ 51.96, 4h ≈ 207.8 and bh = 207, so the
        // lines at y = 4h only fit inside a 208-pixel-tall bitmap.
        Bitmap bitmap = Bitmap.createBitmap(bw, bh + 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#997799"));

        Paint paint = new Paint();
        // 抗锯齿
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.parseColor("#ffffff"));

        draw5(canvas, paint);


        return bitmap;


    }


    /**
     * 将图片按照路径保存
     *
     * @param bitmap don't be too big
     * @param desFilePath need absolutely path
     */
    public static boolean saveBitmap(Bitmap bitmap, String desFilePath) {
        boolean result = false;
        try {
            File file = new File(desFilePath);
            if (!file.exists()) {//如果路径不存在先新建文件夹，和文件
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // Integer division in kilobytes: 204,800 bytes gives 200 and keeps the PNG, while
            // 205,824 gives 201 and re-encodes as JPEG at quality 90.
            if (out.size() / 1024 > 200) { // 如果PNG大于200Kb，则改用JPEG压缩
                out.reset(); // 重置baos即清空baos
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out); // 以90%质量压缩，把压缩后的数据存放到baos中
            }
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(out.toByteArray());
            fos.flush();
            fos.close();
            out.reset();
            out.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }


    /**
     * Lines run left to right: a zigzag between x = 0 and w through rows 0 to 4h, a horizontal
     * link at 3h from w to 2w, a mirrored zigzag between 2w and 3w, and a link at h from 2w back
     * to w.
     */
    private static void draw5(Canvas canvas, Paint paint) {
        //斜线
        canvas.drawLine(0, 0, w / 2, 0, paint);
        canvas.drawLine(w / 2, 0, w, h, paint);

        canvas.drawLine(w, h, w / 2, 2 * h, paint);
        canvas.drawLine(w / 2, 2 * h, 0, 2 * h, paint);

        canvas.drawLine(w / 2, 2 * h, w, 3 * h, paint);
        canvas.drawLine(w, 3 * h, w / 2, 4 * h, paint);
        canvas.drawLine(w / 2, 4 * h, 0, 4 * h, paint);

        //中间
        canvas.drawLine(w, 3 * h, w * 2, 3 * h, paint);


        canvas.drawLine((w * 2), h * 3, (w * 2.5f), h * 4, paint);
        canvas.drawLine((w * 2.5f), h * 4, (w * 3), h * 4, paint);

        canvas.drawLine((w * 2), h * 3, (w * 2.5f), h * 2, paint);
        canvas.drawLine((w * 2.5f), h * 2, (w * 3), h * 2, paint);

        canvas.drawLine((w * 2.5f), h * 2, (w * 2), h, paint);
        canvas.drawLine((w * 2), h, (w * 2.5f), 0, paint);
        canvas.drawLine((w * 2.5f), 0, (w * 3), 0, paint);

        canvas.drawLine((w * 2), h, w, h, paint);


    }
}
