package com.talvavia.snake.helper.clip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 *  disc:  位图工具: 空白位图, 照片的读取、旋转与保存
 *
 *  note:  Photos are read scaled down so that neither side exceeds MAX_SIDE, which keeps a camera
 *         picture small enough to crop and upload as a head image.
 */
public class BlankBitmap {

    /** 读取照片时的最大边长 (px) */
    private static final int MAX_SIDE = 1280;
    /** 保存照片的 JPEG 质量 */
    private static final int JPEG_QUALITY = 90;

    /**
     * 创建一张全透明的 ARGB_8888 位图
     */
    public static Bitmap createBitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * 创建一张全透明的空白位图, 用作缺失图片的替代
     */
    public static Bitmap create(int width, int height) {
        return createBitmap(width, height);
    }

    /**
     * 读取照片 EXIF 中记录的旋转角度
     *
     * @return 0, 90, 180 或 270; 无法读取时为 0
     */
    public static int getRotationDegree(String path) {
        if (path == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 按不超过 MAX_SIDE 的尺寸读取图片文件
     *
     * @return 解码出的位图, 文件不是图片时为 null
     */
    public static Bitmap loadBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int sampleSize = 1;
        int longSide = Math.max(options.outWidth, options.outHeight);
        while (longSide / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 以 JPEG 格式把位图写入文件, 覆盖原有内容
     */
    public static void saveBitmap(Bitmap bitmap, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file, false);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("compress failed: " + file);
            }
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * 把图片文件按角度顺时针旋转后写回原文件
     *
     * @return 角度为 0 (无需旋转) 或旋转并保存成功时为 true
     */
    public static boolean applyRotation(String path, int degree) {
        if (degree % 360 == 0) {
            return true;
        }
        Bitmap source = null;
        Bitmap rotated = null;
        try {
            source = loadBitmap(path);
            if (source == null) {
                return false;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            saveBitmap(rotated, new File(path));
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        } finally {
            if (rotated != null && rotated != source) {
                rotated.recycle();
            }
            if (source != null) {
                source.recycle();
            }
        }
    }
}
