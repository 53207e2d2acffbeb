/*
 * Still skin described by the server: one head URL, a list of body URLs and one tail URL, filled
 * in by fromConfig from the static section of a SkinConfig. Body textures come from d_2.g, while
 * head and tail textures come from d_2.i. A part counts as loaded when its texture id is non-zero.
 * TextureInfo checks each part's loaded flag and uses StaticLocal for any part that is not loaded.
 */
package com.talvavia.snake.config.skin.base;

import android.text.TextUtils;

import b5.c_2;

import com.talvavia.snake.config.skin.SkinConfig;
import com.talvavia.snake.config.skin.SkinResourceConfig;

import java.util.ArrayList;

import x4.d_2;

/**
 * 静态皮肤资源，从服务器下载的配置
 *
 * 服务器下载的配置都是由 图片路径 描述，对外提供对应的 Texture ID
 */

public class StaticConfig extends BaseSkin{

    public String snake_head_img_url;
    public ArrayList<String> snake_body_img_urls;
    public String snake_tail_img_url;

    public float head_anchor_by_net; //后台配置的头anchor

    // 对外接口
    @Override
    public int[] getBodyTextures() {
        int count = snake_body_img_urls.size();
        int[] bodyIds = new int[count];
        for (int i = 0; i < count; i++) {
            bodyIds[i] = d_2.g(snake_body_img_urls.get(i));
        }
        return bodyIds;
    }

    @Override
    public int getTailTextures() {
        // With no tail URL, the texture comes from d_2.f on c_2.j instead. isTailImageLoaded then
        // depends on that value, not on a download.
        if(TextUtils.isEmpty(snake_tail_img_url)){
            return  d_2.f(c_2.j);
        }
        return d_2.i(snake_tail_img_url);
    }

    @Override
    public int getBodyTypeCount() {
        // One body type per body URL, unlike the dynamic skin, which counts rule slots.
        return snake_body_img_urls.size();
    }

    @Override
    public boolean isBodyImageLoaded() {
        // Every body URL must give a non-zero value; an empty list counts as loaded.
        for (String imgUrl : snake_body_img_urls){
            if (d_2.i(imgUrl) == 0 ){
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isHeadImageLoaded() {
        // The head counts as loaded when its URL gives a non-zero texture id.
        return getHeadTextures() != 0;
    }

    @Override
    public boolean isTailImageLoaded() {
        return getTailTextures() != 0;
    }

    @Override
    public d_2.a_2 getBodyBitmapInfo() {
        // Size info comes from the first body URL only.
        String url = snake_body_img_urls.size() > 0 ? snake_body_img_urls.get(0) : "";
        return d_2.e(url);
    }

    @Override
    public d_2.a_2 getHeadBitmapInfo() {
        return d_2.e(snake_head_img_url);
    }

    @Override
    public d_2.a_2 getTailBitmapInfo() {
        return d_2.e(snake_tail_img_url);
    }

    @Override
    public int getHeadTextures() {
        return d_2.i(snake_head_img_url);
    }

    /**
     * Stores references from config.resourceConfig.staticResource. The anchor comes from
     * resourceConfig itself.
     */
    public void fromConfig(SkinConfig config){
        SkinResourceConfig skinResource = config.resourceConfig;
        SkinResourceConfig.StaticResource staticResource = skinResource.staticResource;
        this.snake_head_img_url = staticResource.snake_head_img_url;
        this.snake_body_img_urls = staticResource.snake_body_img_urls;
        this.snake_tail_img_url = staticResource.snake_tail_img_url;

        this.head_anchor_by_net = skinResource.snake_head_anchor_y_pos;
    }

}
