/*
 * Holds everything needed to draw one snake skin: image urls from the server config, matching
 * local drawable ids as a fallback, and size ratios taken from the loaded images. applyConfig must
 * run first, because it fills the urls and resource ids and derives bodyCount and wreckCount,
 * which size the arrays built later. loadTextureIds then uploads the default texture plus the
 * head, tail and body textures. It tries the urls first, falls back to the local drawables, and
 * records the head and tail scale relative to the body. buildTextureIds separately loads the wreck
 * and food textures, pairing each url with a local id.
 */
package com.talvavia.snake.module.game.entity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.entity.SkinConfig;
import com.talvavia.snake.module.game.image.TextureCache;
import com.talvavia.snake.module.game.graphics.TextureLoader;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;

public class SkinInfo {

    public static int[] DEFAULT_LENGTHS = {4, 5, 6, 7, 8, 9, 10};

    /* 皮肤id */
    public int skinId;
    /* 皮肤头部url */
    public String headImgUrl;
    /* 皮肤身体url */
    public ArrayList<String> bodyImgUrls = new ArrayList<>();
    /* 皮肤身体url(死亡) */
    public ArrayList<String> wreckImgUrls = new ArrayList<>();
    /* 皮肤尾部url */
    public String tailImgUrl;
    /* 皮肤食物url */
    public String foodImgUrl;

    /**
     * Anchor in use; applyConfig seeds it from the config, and the scale preparation steps reset
     * it from headAnchorYNet or headAnchorYLocal depending on which source loaded.
     */
    public float headAnchorY;
    public float headAnchorYNet;
    public float headAnchorYLocal;
    /**
     * Head and tail scales are ratios of those image sizes to the first body image, so 1.0 means
     * the same size as a body segment.
     */
    public float headScaleX;
    public float headScaleY;
    public float tailScaleX;
    public float tailScaleY;

    /* 是否显示皮肤 */
    public int isDisplay = 0;

    public int headResId;
    public int tailResId;
    public int[] bodyResIds;
    public int[] wreckResIds;
    public int foodResId;
    public int[] buffResIds = new int[]{R.drawable.online_speedup_body, R.drawable.ol_speed_buff_normal, R.drawable.ol_speed_buff_speedup};

    // 默认纹理宽高
    public int textureWidth;
    public int textureHeight;
    // 身体纹理宽高
    public int bodyWidth = 100;
    public int bodyHeight = 100;

    public float[] matrixValues = new float[6];
    // 身体纹理数
    public int bodyCount = 1;
    // 残骸纹理数
    public int wreckCount = 1;
    // 使用概率
    public int useProbability;

    /**
     * Used by buildTextureIds as the local id for any wreck index beyond wreckResIds.
     */
    public int defaultBodyResId = R.drawable.skin_1_body;

    /**
     * 应用皮肤配置及本地资源
     */
    public void applyConfig(SkinConfig config, SkinResources resources) {
        this.skinId = config.skin_id;

        this.headImgUrl = config.snake_head_img_url;
        this.bodyImgUrls = config.snake_body_img_urls;
        this.tailImgUrl = config.snake_tail_img_url;
        this.wreckImgUrls = config.snake_wreck_img_urls;
        this.foodImgUrl = config.snake_food_img_url;
        this.headAnchorY = config.snake_head_anchor_y_pos;
        this.useProbability = config.use_probability;
        this.isDisplay = config.is_display;

        // 本地资源id
        this.headResId = resources.headId;
        this.bodyResIds = resources.bodyIds;
        this.foodResId = resources.foodId;
        this.wreckResIds = resources.wreckIds;
        this.tailResId = resources.tailId;

        // bodyCount follows the url list, not the local id list; loadFromLocal reuses body id 0
        // when the local list is shorter.
        bodyCount = bodyImgUrls.size();
        // With no wreck urls the wreck count copies bodyCount, e.g. two body urls and no wreck
        // urls give two wreck textures built from the body urls.
        wreckCount = wreckImgUrls.size() == 0 ? bodyCount : wreckImgUrls.size();
        // Clearing both flags makes the next loadTextureIds recompute scales for the new config.
        netLoaded = false;
        localLoaded = false;

        // Both copies start equal; SkinManager may overwrite headAnchorYLocal afterwards, so it
        // must do so after this call.
        this.headAnchorYNet = headAnchorY;
        this.headAnchorYLocal = headAnchorY;
    }

    boolean netLoaded = false;
    boolean localLoaded = false;

    /**
     * 获取皮肤纹理ID
     */
    public int[] loadTextureIds(String defaultImgUrl) {
        // [0] 默认纹理，[1] 头部，[2] 尾部，[3-] 身体
        int[] textureResIds = new int[bodyCount + 3];

        // 默认纹理
        Bitmap bitmap = TextureCache.getBitmap(defaultImgUrl);
        // The array has bodyCount + 3 slots, e.g. bodyCount 2 gives length 5 with body textures at
        // indices 3 and 4.
        textureResIds[0] = TextureLoader.uploadBitmap(bitmap);
        textureWidth = bitmap.getWidth();
        textureHeight = bitmap.getHeight();
        // Recycled only after its width and height have been read above.
        bitmap.recycle();
        // 加载网络纹理
        if (loadFromNet(textureResIds)) {
            // Scale ratios come from the same source as the textures, so network textures are
            // measured from network bitmaps.
            prepareNetScale();
            Log.e("999", "------>SkinInfo getSkinTextureIds by net, skin_id=" + skinId + " head_anchor_y_pos=" + headAnchorY);
        } else {
            // 加载本地纹理
            loadFromLocal(textureResIds);
            // Local loading writes every slot from 1 up, replacing any ids left by a partial
            // network attempt.
            prepareLocalScale();
            Log.e("999", "------>SkinInfo getSkinTextureIds by local, skin_id=" + skinId + " head_anchor_y_pos=" + headAnchorY);
        }
        return textureResIds;
    }

    /**
     * A zero id is treated as a failed load; success needs a non-zero head and a non-zero id for
     * every body url, and the method returns false at the first body that fails.
     */
    private boolean loadFromNet(int[] resIds) {
        boolean isLoaded = false;
        int headTexId = TextureLoader.loadTextureFromPath(headImgUrl);
        if (headTexId != 0) {
            resIds[1] = headTexId;
            resIds[2] = TextureLoader.loadTextureFromPath(tailImgUrl);
            for (int i = 0; i < bodyCount; i++) {
                int bodyTexId = TextureLoader.loadTextureFromPath(bodyImgUrls.get(i));
                if (bodyTexId != 0) {
                    resIds[i + 3] = bodyTexId;
                } else {
                    return isLoaded;
                }
            }
            isLoaded = true;
        }
        return isLoaded;
    }

    private void loadFromLocal(int[] resIds) {
        resIds[1] = TextureLoader.loadTextureFromResource(headResId);
        resIds[2] = TextureLoader.loadTextureFromResource(tailResId);
        for (int i = 0; i < bodyCount; i++) {
            // Example: bodyCount 3 with two local body ids loads ids[0], ids[1], ids[0].
            int bodyIndex = (i < bodyResIds.length) ? i : 0;
            resIds[i + 3] = TextureLoader.loadTextureFromResource(bodyResIds[bodyIndex]);
        }
    }


    /**
     * Runs once per applyConfig; the first body image is the reference size, e.g. a 150×120 head
     * over a 100×100 body gives headScaleX 1.5 and headScaleY 1.2.
     */
    private void prepareNetScale() {
        if (!netLoaded) {
            netLoaded = true;
            headAnchorY = headAnchorYNet;
            Bitmap headBmp = TextureLoader.loadBitmap(headImgUrl);
            Bitmap tailBmp = TextureLoader.loadBitmap(tailImgUrl);
            Bitmap bodyBmp = TextureLoader.loadBitmap(bodyImgUrls.get(0));
            bodyWidth = bodyBmp.getWidth();
            bodyHeight = bodyBmp.getHeight();
            headScaleX = headBmp.getWidth() * 1.0f / bodyWidth;
            headScaleY = headBmp.getHeight() * 1.0f / bodyHeight;
            tailScaleX = tailBmp.getWidth() * 1.0f / bodyWidth;
            tailScaleY = tailBmp.getHeight() * 1.0f / bodyHeight;
        }
    }

    private void prepareLocalScale() {
        if (!localLoaded) {
            localLoaded = true;
            // Restores the local anchor, which SkinManager sets to 0.5 when this skin id has no
            // matching local resources.
            headAnchorY = headAnchorYLocal;
            Bitmap headBmp = TextureLoader.loadBitmapResource(headResId);
            Bitmap tailBmp = TextureLoader.loadBitmapResource(tailResId);
            Bitmap bodyBmp = TextureLoader.loadBitmapResource(bodyResIds[0]);
            bodyWidth = bodyBmp.getWidth();
            bodyHeight = bodyBmp.getHeight();
            headScaleX = headBmp.getWidth() * 1.0f / bodyWidth;
            headScaleY = headBmp.getHeight() * 1.0f / bodyHeight;
            tailScaleX = tailBmp.getWidth() * 1.0f / bodyWidth;
            tailScaleY = tailBmp.getHeight() * 1.0f / bodyHeight;
        }
    }


    /**
     * 获取残骸ResId
     */
    public int[] buildTextureIds() {
        // [0-n] 残骸资源，[n+1] 食物资源
        int[] textureResIds = new int[wreckCount + 1];

        String wreckUrl;
        int wreckResId;
        for (int i = 0; i < wreckCount; i++) {
            // 残骸皮肤
            wreckUrl = "";
            // A url slot exists only while i is below the wreck url count; otherwise the empty
            // string sends the loop to the body url.
            if (i < wreckImgUrls.size()) {
                wreckUrl = wreckImgUrls.get(i);
            }
            // 没有残骸url时使用身体url
            if (TextUtils.isEmpty(wreckUrl)) {
                // Body urls wrap to index 0 past the end, e.g. three wrecks over two body urls use
                // body urls 0, 1, 0.
                int bodyIndex = i > bodyImgUrls.size() - 1 ? 0 : i;
                wreckUrl = bodyImgUrls.get(bodyIndex);
            }

            wreckResId = defaultBodyResId;
            // Local wreck ids beyond the array fall back to defaultBodyResId.
            if (i < wreckResIds.length) {
                wreckResId = wreckResIds[i];
            }

            // Each wreck texture is requested with both a url and a local id.
            textureResIds[i] = TextureLoader.loadTexture(wreckUrl, wreckResId);
        }

        // 食物纹理
        textureResIds[wreckCount] = TextureLoader.loadTexture(foodImgUrl, foodResId);
        // The food texture sits at index wreckCount, one past the last wreck.
        return textureResIds;
    }
}
