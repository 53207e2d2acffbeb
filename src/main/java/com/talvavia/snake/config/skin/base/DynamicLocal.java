/*
 * Built-in fallback for animated skins, holding resource ids for head, body and tail frames that
 * fromConfig takes from fields a, b and c of b5.a_2. Texture arrays map each id through d_2.h,
 * bitmap info passes a part's first id to d_2.d, and every load check returns true. TextureInfo
 * pairs these textures with DynamicConfig's period and rule arrays when the downloaded images are
 * not loaded.
 */
package com.talvavia.snake.config.skin.base;

import b5.a_2;

import x4.d_2;

/**
 * 动态皮肤的默认资源
 */

public class DynamicLocal extends BaseSkin {
    public int[] head_ids;
    public int[] body_ids;
    public int[] tail_ids;
    /**
     * Set through setHeadAnchor. TextureInfo reads it for dynamic skins whose downloaded head
     * images are not loaded.
     */
    public float head_anchor_by_local; //本地头部配置的anchor
    public int body_type_count;

    // 对外接口

    @Override
    public int[] getBodyTextures() {
        return getTextures(body_ids);
    }

    @Override
    public int getHeadTextures() {
        return 0;
    }

    @Override
    public int getTailTextures() {
        return 0;
    }

    @Override
    public int getBodyTypeCount() {
        // Returns 0 whatever body_type_count holds.
        return 0;
    }

    @Override
    public boolean isBodyImageLoaded() {
        return true;
    }

    @Override
    public boolean isHeadImageLoaded() {
        return true;
    }

    @Override
    public boolean isTailImageLoaded() {
        return true;
    }

    @Override
    public d_2.a_2 getBodyBitmapInfo() {
        // An empty id array falls back to id 0.
        int id = body_ids.length > 0 ? body_ids[0] : 0;
        return d_2.d(id);
    }

    @Override
    public d_2.a_2 getHeadBitmapInfo() {
        int id = head_ids.length > 0 ? head_ids[0] : 0;
        return d_2.d(id);
    }

    @Override
    public d_2.a_2 getTailBitmapInfo() {
        int id = tail_ids.length > 0 ? tail_ids[0] : 0;
        return d_2.d(id);
    }

    public void setHeadAnchor(float anchor){
        head_anchor_by_local = anchor;
    }

    public int[] getHeadTextureArray(){
        return  getTextures(head_ids);
    }

    public int[] getTailTextureArray(){
        return  getTextures(tail_ids);
    }

    public void setBodyTypeCount(int body_type_count){
        this.body_type_count = body_type_count;
    }

    /**
     * Stores the config's arrays by reference. The anchor and body_type_count are set through
     * their own setters.
     */
    public void fromConfig(a_2 config){
        this.head_ids = config.a;
        this.body_ids = config.b;
        this.tail_ids = config.c;
    }

    // 内部方法
    private int[] getTextures(int[] imgIds){
        // Keeps id order, so frame rule indexes address the ids by position.
        int count = imgIds.length;
        int[] textures = new int[count];
        for (int i = 0; i < count; i++) {
            textures[i] = d_2.h(imgIds[i]);
        }
        return textures;
    }
}
