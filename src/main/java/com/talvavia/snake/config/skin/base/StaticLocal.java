/*
 * Built-in still skin used when the downloaded static images are not loaded. It holds one head id,
 * an array of body ids and one tail id, which fromConfig takes from fields a, d and b of b5.b_2.
 * Ids are mapped through d_2.h for textures and through d_2.d for bitmap info, and every load
 * check returns true. body_type_count is set separately through setBodyTypeCount.
 */
package com.talvavia.snake.config.skin.base;

import b5.b_2;

import x4.d_2;

/**
 * 静态-程序默认资源
 */

public class StaticLocal extends BaseSkin {

    public int head_id;
    public int body_ids[];
    public int tail_id;

    public int body_type_count;

    public float head_anchor_by_local; //本地头部配置的anchor

    // 对外接口

    @Override
    public int[] getBodyTextures() {
        // The output length is body_type_count, not the number of ids, and positions past the end
        // of body_ids reuse body_ids[0]. Example: ids {7, 8} with a count of 4 give textures for
        // ids 7, 8, 7, 7.
        int[] bodyIds = new int[body_type_count];
        int len = body_ids.length;
        for (int i = 0; i < body_type_count; i++) {
            int bodyIdIndex = i < len ? i : 0;
            bodyIds[i] = d_2.h(body_ids[bodyIdIndex]);
        }
        return bodyIds;
    }

    @Override
    public int getHeadTextures() {
        return d_2.h(head_id);
    }

    @Override
    public int getTailTextures() {
        return d_2.h(tail_id);
    }

    @Override
    public int getBodyTypeCount() {
        // Stays 0 until setBodyTypeCount is called.
        return body_type_count;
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
        // An empty body_ids falls back to id 0.
        int bodyId = body_ids.length > 0 ? body_ids[0] : 0;
        return d_2.d(bodyId);
    }

    @Override
    public d_2.a_2 getHeadBitmapInfo() {
        return d_2.d(head_id);
    }

    @Override
    public d_2.a_2 getTailBitmapInfo() {
        return d_2.d(tail_id);
    }

    public void setHeadAnchor(float anchor){
        head_anchor_by_local = anchor;
    }

    public void setBodyTypeCount(int body_type_count){
        this.body_type_count = body_type_count;
    }

    public void fromConfig(b_2 config1){
        this.head_id = config1.a;
        this.body_ids = config1.d;
        this.tail_id = config1.b;
    }
}
