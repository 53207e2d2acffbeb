/*
 * Holds one snake skin's image URLs and its bundled drawable ids, and turns them into texture
 * arrays. initBodyTextures must be called first. It loads the remote bitmaps, and if the head or
 * any body image is missing it falls back to the local resources and records that choice in
 * isUseLocal. getExtraTextures and getWreckTypeCount then follow the same source. Both loaders
 * fill slot 1 with the head, slot 2 with the tail and slots 3 onward with body images. They also
 * set the head and tail size ratios against the first body image.
 */
package com.talvavia.snake.module.game.skin;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.helper.clip.BitmapUtil;
import com.talvavia.snake.helper.config.SkinLoadUtil;
import com.talvavia.snake.module.game.nick.NickConfig;
import com.talvavia.snake.module.game.util.ResUtil;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;

/**
 * 蛇皮肤数据
 */

public class SkinInfo {

    /**
     * Consecutive draw-order values: name 1, head 2, tail 3, then seven body slots from 4 to 10.
     */
    public final static int Z_ORDER_NAME = 1;
    public final static int Z_ORDER_HEAD = 2;
    public final static int Z_ORDER_TAIL = 3;
    public final static int Z_ORDER_BODY0 = 4;
    public final static int Z_ORDER_BODY1 = 5;
    public final static int Z_ORDER_BODY2 = 6;
    public final static int Z_ORDER_BODY3 = 7;
    public final static int Z_ORDER_BODY4 = 8;
    public final static int Z_ORDER_BODY5 = 9;
    public final static int Z_ORDER_BODY6 = 10;
    /**
     * Seven body z-orders in slot order, so index k holds Z_ORDER_BODYk.
     */
    public static int[] bodyZIndexArray = {Z_ORDER_BODY0, Z_ORDER_BODY1, Z_ORDER_BODY2, Z_ORDER_BODY3, Z_ORDER_BODY4, Z_ORDER_BODY5, Z_ORDER_BODY6};

    public final static float RENDER_TAG_DEFAULT = 0.0f;    //普通
    public final static float RENDER_TAG_FILTER = 1.0f;     //需要滤边

    /**
     * Only initBodyTextures sets this flag. Calling getExtraTextures or getWreckTypeCount before
     * it makes them take the remote branch.
     */
    private boolean isUseLocal = false;  //是否使用本地皮肤, 可能远程更新失败，使用本地兜底
    /**
     * Set by initBodyTextures to the number of local body ids or body URLs in use.
     * getWreckTypeCount reuses it when a remote skin lists no wreck URLs.
     */
    public int bodyTypeCount = 1;
    //皮肤的基础数据
    public int skin_id;
    public ArrayList<String> snake_body_img_urls = new ArrayList<>();   //身体贴图地址数组
    public ArrayList<String> snake_wreck_img_urls = new ArrayList<>();  //碎片贴图地址数组，可能没有
    public String snake_head_img_url;    //蛇头地址
    public String snake_tail_img_url;    //蛇尾地址（如果没有则没有）
    public String snake_food_img_url;    //食物的地址
    public int is_display = 0;
    public float render_tag = RENDER_TAG_DEFAULT;  //是否要滤边,默认不要滤边
    public float snake_head_anchor_y_pos;  //蛇头锚点在y轴上的位置
    public int use_probability; //皮肤使用概率

    //皮肤贴图本地路径
    public int head_id;
    /**
     * One local body bitmap is built per id. The array length becomes bodyTypeCount in local mode.
     */
    public int[] body_ids;
    /**
     * A value of 0 or -1 means there is no local tail, and a 2x2 empty bitmap is used instead.
     */
    public int tail_id;
    public int drop_id;
    /**
     * Substituted for any remote wreck or food image that fails to load, so the extra texture
     * array never holds null.
     */
    private int default_wreck_id = R.drawable.skin_8_wreck;
    public int[] wreck_ids;

    /**
     * Returns an array of body count + 3 slots: [0] nickname bitmap, [1] head, [2] tail, [3..]
     * body images.
     */
    public Object[] initBodyTextures(String nick){
        Object[] textures;
        if(isUseLocal){
            //1 本地
            textures = getLocalSkinTextures();
            bodyTypeCount = body_ids.length;
            Log.i("999", "---->SkinInfo initBodyTextures useLocal");
        }
        else {
            //2 远程
            textures = getRemoteSkinTextures();
            // Set from the URL count before success is known. It is overwritten at the fallback
            // below if the remote load fails.
            bodyTypeCount = snake_body_img_urls.size();
            if(textures == null){
                //远程不存在，全部切为本地
                isUseLocal = true;
                textures = getLocalSkinTextures();
                bodyTypeCount = body_ids.length;
                Log.i("999", "---->SkinInfo initBodyTextures useLocal");
            }
            else{
                isUseLocal = false;
            }
        }

        //设置[0]为Bitmap格式的昵称
        textures[0] = NickConfig.getBitmapByString(nick);
        return textures;
    }

    //头尾相对身体的尺寸比例
    public float headRateW;
    public float headRateH;
    public float tailRateW;
    public float tailRateH;

    //获取本地贴图
    private Object[] getLocalSkinTextures(){
        int size = body_ids.length;
        // Two body ids give 5 slots: index 0 left empty, 1 head, 2 tail, 3 and 4 bodies.
        Object[] list = new Object[size + 3];

        Bitmap headBitmap = ResUtil.getBitmapFromRes(head_id);
        Bitmap tailBitmap = null;

        if(tail_id != 0 && tail_id != -1){
            tailBitmap = ResUtil.getBitmapFromRes(tail_id);
        }
        if(tailBitmap == null){
            tailBitmap = BitmapUtil.getEmptyBitmap(2, 2);
        }

        list[1] = headBitmap;
        list[2] = tailBitmap;

        // The 100x100 defaults are only used when there are no body ids, in which case the ratios
        // divide by 100.
        int bodyW = 100;
        int bodyH = 100;
        Bitmap temp;
        for(int i = 0; i < size; i++){
            temp = ResUtil.getBitmapFromRes(body_ids[i]);
            list[i + 3] = temp;

            // The first body image sets the reference size for all four ratios.
            if(i == 0){
                bodyW = temp.getWidth();
                bodyH = temp.getHeight();
            }
        }

        headRateW = headBitmap.getWidth() * 1.0f / bodyW;
        headRateH = headBitmap.getHeight() * 1.0f / bodyH;
        tailRateW = tailBitmap.getWidth() * 1.0f / bodyW;
        tailRateH = tailBitmap.getHeight() * 1.0f / bodyH;

        return list;
    }

    //获取远程下载的贴图
    private Object[] getRemoteSkinTextures(){
        int size = snake_body_img_urls.size();
        Object[] list = new Object[size + 3];

        try {
            Bitmap headBitmap = SkinLoadUtil.getBitmapByUrl(snake_head_img_url);
            // A missing head or body image fails the whole remote set with null, which triggers
            // the local fallback in initBodyTextures.
            if(headBitmap == null){
                Log.e("999", "----->SkinInfo headBitmap null url=" + snake_head_img_url + " id="+skin_id);
                return null;
            }
            list[1] = headBitmap;

            int bodyW = 100;
            int bodyH = 100;
            Bitmap temp;
            for(int i = 0; i < size; i++){
                temp = SkinLoadUtil.getBitmapByUrl(snake_body_img_urls.get(i));
                if(temp == null){
                    Log.e("999", "----->SkinInfo bodyBitmap null url=" + snake_body_img_urls.get(i) + " id="+skin_id);
                    return null;
                }
                list[i + 3] = temp;

                if(i == 0){
                    bodyW = temp.getWidth();
                    bodyH = temp.getHeight();
                }
            }

            // The tail is loaded after the bodies and is optional: a missing one becomes a 2x2
            // empty bitmap rather than a failure.
            Bitmap tailBitmap = SkinLoadUtil.getBitmapByUrl(snake_tail_img_url);
            if(tailBitmap == null){
                tailBitmap = BitmapUtil.getEmptyBitmap(2, 2);
            }
            list[2] = tailBitmap;

            headRateW = headBitmap.getWidth() * 1.0f / bodyW;
            headRateH = headBitmap.getHeight() * 1.0f / bodyH;
            tailRateW = tailBitmap.getWidth() * 1.0f / bodyW;
            tailRateH = tailBitmap.getHeight() * 1.0f / bodyH;

            return list;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wreck textures followed by the food texture in the last slot. The local branch returns boxed
     * drawable ids, while the remote branch returns Bitmaps.
     */
    public Object[] getExtraTextures(){
        //额外的一些贴图
        if(isUseLocal){
            return getLocalExtraTextures();
        }
        else {
            return getRemoteExtraTextures();
        }
    }

    public int getWreckTypeCount(){
        //碎片的种类
        if(isUseLocal){
            return wreck_ids.length;
        }
        else {
            int size = snake_wreck_img_urls.size();
            // With no wreck URLs, the wreck count falls back to the body count, so the body images
            // double as wreck pieces.
            if(size == 0){
                size = bodyTypeCount;
            }
            return size;
        }
    }

    private Object[] getLocalExtraTextures(){
        // One slot per wreck id plus a final slot for drop_id, e.g. two wreck ids give [w0, w1,
        // drop].
        Object[] arr = new Object[wreck_ids.length + 1];
        for(int i = 0; i < wreck_ids.length; ++i){
            arr[i] = wreck_ids[i];
        }
        arr[wreck_ids.length] = drop_id;
        return arr;
    }

    private Object[] getRemoteExtraTextures(){
        int length = getWreckTypeCount();
        Object[] arr = new Object[length + 1];

        Bitmap temp;
        String tempUrl;
        int size = snake_wreck_img_urls.size();
        for(int i = 0; i < length; ++i){
            // Slot i uses its own wreck URL, or the first body URL if that entry is empty. Past
            // the end of the wreck list it uses the body URL at the same index.
            if(i < size){
                tempUrl = snake_wreck_img_urls.get(i);
                if(TextUtils.isEmpty(tempUrl)){
                    tempUrl = snake_body_img_urls.get(0);
                }
            }
            else {
                tempUrl = snake_body_img_urls.get(i);
            }

            temp = SkinLoadUtil.getBitmapByUrl(tempUrl);
            if(temp == null){
                temp = ResUtil.getBitmapFromRes(default_wreck_id);
                Log.e("999", "----->SkinInfo use default wreck, url=" + tempUrl + " id="+skin_id);
            }
            arr[i] = temp;
        }

        temp = SkinLoadUtil.getBitmapByUrl(snake_food_img_url);
        if(temp == null){
            //兜底，使用默认碎片贴图
            temp = ResUtil.getBitmapFromRes(default_wreck_id);
            Log.e("999", "----->SkinInfo use default food, url=" + snake_food_img_url + " id="+skin_id);
        }

        // Food always takes the slot after the last wreck image.
        arr[length] = temp;

        return arr;
    }
}
