/*
 * Turns bitmaps into GL textures and remembers the texture ids in two static maps, one keyed by
 * file path and one by resource id. loadTexture tries the path first and falls back to the
 * resource when that yields 0. Both loaders return a cached id when one is present. Otherwise they
 * load the bitmap, upload it through uploadBitmap and record the new id.
 */
package com.talvavia.snake.module.game.graphics;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextUtils;

import com.talvavia.snake.helper.clip.BlankBitmap;
import com.talvavia.snake.helper.loader.SkinImagePreloader;
import com.talvavia.snake.module.game.util.BitmapLoader;

import java.util.HashMap;

public class TextureLoader {

    public static HashMap<String, Integer> texturesByPath = new HashMap<>();
    public static HashMap<Integer, Integer> texturesByResId = new HashMap<>();

    public static int loadTexture(String localPath, int resId) {
        int textureId = loadTextureFromPath(localPath);
        // 0 means no bitmap came from the path, so the resource version is used instead.
        if (textureId == 0) {
            textureId = loadTextureFromResource(resId);
        }
        return textureId;
    }

    public static int loadTextureFromPath(String path) {
        // A key mapped to null counts as absent and is loaded again.
        if (texturesByPath.containsKey(path)) {
            Integer expIdObj = texturesByPath.get(path);
            if (expIdObj != null) {
                return expIdObj;
            }
        }

        Bitmap bitmap = SkinImagePreloader.loadBitmap(path);
        int textureId = 0;
        if (bitmap != null) {
            textureId = uploadBitmap(bitmap);
            // An empty path is never cached, so each call with it loads and uploads again.
            if (!TextUtils.isEmpty(path)) {
                texturesByPath.put(path, textureId);
            }
        }

        return textureId;
    }

    public static int loadTextureFromResource(int resId) {
        if (texturesByResId.containsKey(resId)) {
            Integer expIdObj = texturesByResId.get(resId);
            if (expIdObj != null) {
                return expIdObj;
            }
        }

        Bitmap bitmap = BitmapLoader.loadBitmap(resId);
        int textureId = 0;
        // Failed loads are not cached, so a missing bitmap is retried on the next call.
        if (bitmap != null) {
            textureId = uploadBitmap(bitmap);
            texturesByResId.put(resId, textureId);
        }

        return textureId;
    }

    public static Bitmap loadBitmap(String path) {
        Bitmap bitmap = SkinImagePreloader.loadBitmap(path);

        if (bitmap == null) {
            // Falls back to a 2x2 blank bitmap so that this method never returns null.
            bitmap = BlankBitmap.create(2, 2);
        }

        return bitmap;
    }

    public static Bitmap loadBitmapResource(int resId) {
        return BitmapLoader.loadBitmap(resId);
    }

    /**
     * Each call creates a new texture with the same filtering and edge clamping as the renderers,
     * and leaves it bound to GL_TEXTURE_2D.
     */
    public static int uploadBitmap(Bitmap bitmap) {
        int[] textId = new int[1];
        GLES20.glGenTextures(1, textId, 0);
        int textureId = textId[0];
        //设置纹理单元属性
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, android.opengl.GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, android.opengl.GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // 根据 Bitmap 来 Maps each level
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

        return textureId;
    }

    /**
     * Only the mappings are dropped; the GL textures stay as they are, so the next load of any key
     * uploads a new texture.
     */
    public static void clearCache() {
        texturesByPath.clear();
        texturesByResId.clear();
    }

}
